package app.devicecheck;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CheckRegistry {
    public final TelephonyCheck buildCheck;
    public StatusController fileCheck;
    public final RootChecker rootCheck;
    public final DeviceStateCheck debugCheck;
    public final DebuggerCheck hookCheck;
    public final PackageCheck packageCheck;
    public final ContextEventBuffer appCheck;
    public final ReflectiveProbe emulatorCheck;
    public final KeyStoreVerifier networkCheck;
    public final SignatureChecker signatureCheck;
    public ConditionalRunner telephonyCheck;
    
    /**
     * Builds every check once. All of them share the same tracker, reporter and callback, so
     * results from different checks land in the same store.
     */
    public CheckRegistry(final Context context, final Reporter config, final Tracker tracker, final Environment checker, final Probe configFlags, final Callback store) {
        super();
        this.telephonyCheck = null;
        this.fileCheck = null;
        final KeyguardChecker fromContext = KeyguardChecker.fromContext(context);
        this.rootCheck = new RootChecker(tracker, config, store);
        this.hookCheck = new DebuggerCheck(tracker, config, store);
        this.buildCheck = new TelephonyCheck(tracker, config, store);
        this.packageCheck = new PackageCheck(tracker, config, store);
        this.signatureCheck = new SignatureChecker(tracker, config, store, checker.getLevel(), configFlags);
        this.debugCheck = new DeviceStateCheck(tracker, config, store, checker.getLevel());
        this.appCheck = new ContextEventBuffer(tracker, context);
        this.networkCheck = new KeyStoreVerifier(tracker, store, context, checker.getSource());
        this.fileCheck = new StatusController(context, config, store);
        this.emulatorCheck = new ReflectiveProbe(tracker, store);
        // The conditional runner exists only when KeyguardChecker.fromContext returns non-null.
        // Otherwise the field stays null, and allChecks returns a null entry that callers must
        // skip.
        if (fromContext != null) {
            this.telephonyCheck = new ConditionalRunner(fromContext, config, store);
        }
    }
    
    /**
     * Returns a fresh mutable copy on each call, so callers may change it without affecting the
     * registry. The order here is the run order used by ThreatMonitor.
     */
    public List<Step> allChecks() {
        final List<Step> list = new ArrayList<Step>(Arrays.asList(this.signatureCheck, this.hookCheck, this.debugCheck, this.buildCheck, this.rootCheck, this.packageCheck, this.emulatorCheck, this.fileCheck, this.telephonyCheck, this.networkCheck, this.appCheck));
        return list;
    }
}
