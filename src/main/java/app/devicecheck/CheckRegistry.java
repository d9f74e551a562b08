/*
 * Builds every check object from one shared Tracker, Reporter and Callback, and hands them out as
 * a list of Steps in a fixed order. The keyguard runner is created only when a keyguard checker
 * can be obtained from the context, so that field may stay null, and callers of allChecks skip
 * null entries.
 */
package app.devicecheck;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CheckRegistry {
    public final TelephonyCheck emulatorCheck;
    public StatusController accessibilityStatus;
    public final RootChecker rootCheck;
    public final DeviceStateCheck installSourceCheck;
    public final DebuggerCheck debuggerCheck;
    public final PackageCheck hookCheck;
    public final ContextEventBuffer accessibilityCheck;
    public final ReflectiveProbe obfuscationCheck;
    public final KeyStoreVerifier deviceBindingCheck;
    public final SignatureChecker signatureCheck;
    public ConditionalRunner keyguardCheck;
    
    public CheckRegistry(final Context context, final Reporter reporter, final Tracker tracker, final Environment environment, final Probe probe, final Callback callback) {
        final KeyguardChecker keyguard = KeyguardChecker.fromContext(context);
        this.rootCheck = new RootChecker(tracker, reporter, callback);
        this.debuggerCheck = new DebuggerCheck(tracker, reporter, callback);
        this.emulatorCheck = new TelephonyCheck(tracker, reporter, callback);
        this.hookCheck = new PackageCheck(tracker, reporter, callback);
        this.signatureCheck = new SignatureChecker(tracker, reporter, callback, environment.getAppInfo(), probe);
        this.installSourceCheck = new DeviceStateCheck(tracker, reporter, callback, environment.getAppInfo());
        this.accessibilityCheck = new ContextEventBuffer(tracker, context);
        this.deviceBindingCheck = new KeyStoreVerifier(tracker, callback, context, environment.getDeviceIds());
        this.accessibilityStatus = new StatusController(context, reporter, callback);
        this.obfuscationCheck = new ReflectiveProbe(tracker, callback);
        // KeyguardChecker.fromContext may return null; the field then stays null and its slot in
        // allChecks holds null.
        if (keyguard != null) {
            this.keyguardCheck = new ConditionalRunner(keyguard, reporter, callback);
        }
    }
    
    /**
     * Returns a new mutable list of eleven entries on each call, so callers may change it without
     * touching the registry; this order is the order in which ThreatMonitor runs the steps.
     */
    public List<Step> allChecks() {
        return new ArrayList<Step>(Arrays.asList(this.signatureCheck, this.debuggerCheck, this.installSourceCheck, this.emulatorCheck, this.rootCheck, this.hookCheck, this.obfuscationCheck, this.accessibilityStatus, this.keyguardCheck, this.deviceBindingCheck, this.accessibilityCheck));
    }
}
