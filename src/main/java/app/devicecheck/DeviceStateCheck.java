package app.devicecheck;

import android.content.Context;

/**
 * Check that accepts the installer only if it matches an allowed prefix, then runs the native
 * installer check.
 */
public class DeviceStateCheck extends BaseSourceCheck {

    public static final String primaryPrefix = StringDecoder.decode("C2A685241C9A49C0B86FDA8E4720C655FEF9A0");

    public static final String secondaryPrefix = StringDecoder.decodeBytes(StringDecoder.hexToBytes("C2A6852415814CC5B26F90C14135C550E5FCA254"));

    public final ScanResult appInfo;

    public DeviceStateCheck(
            final Tracker tracker, final Reporter reporter, final Callback callback, final ScanResult appInfo) {
        super(tracker, reporter, callback);
        this.appInfo = appInfo;
    }

    private TimedResult buildResult(final Context ctx) {
        // The prefix result is saved as the enabled flag here.
        final boolean allowed = this.isAllowedCurrent();
        setEnabled(allowed);
        final boolean installerListed = checkNativeInstaller(ctx);
        return new TimedResult(allowed, installerListed, true);
    }

    public final boolean checkNativeInstaller(final Context ctx) {
        // A non-null native result is an unlisted installer: it is logged as an event and the
        // method returns false. Null means the installer is listed.
        final String raw = NativeBridge.checkInstaller(ctx, appInfo.getStores());
        if (raw != null) {
            addEvent(StringDecoder.decode("D4A7876C1B9D4EDBB66AF7CE4231C95DFBF6B3492E4A2AE127909C6231A65FEDD7AC"), raw);
            return false;
        }
        return true;
    }

    public void runChecks(final Context ctx) {
        // The whole check runs inside runTimed, and its result goes to BaseSourceCheck.report.
        super.report(runTimed(() -> this.buildResult(ctx)));
    }

    // Accepts the value if it starts with a built-in or a configured prefix.
    public final boolean isAllowed(final String installer) {
        // A null installer is replaced so startsWith cannot throw. The event logs this replaced
        // value.
        final String normalized = installer != null ? installer : StringDecoder.decode("C0AD8A");
        final boolean matchesPrimary = this.startsWithPrefix(normalized, StringDecoder.decode("C2A685241C9A49C0B86FDA8E4720C655FEF9A0"));
        final boolean matchesSecondary = this.startsWithPrefix(normalized, StringDecoder.decodeBytes(StringDecoder.hexToBytes("C2A6852415814CC5B26F90C14135C550E5FCA254")));
        boolean userMatches = false;
        // getStores() must be non-null, and so must its elements. Every prefix is tested with no
        // short circuit, and an empty prefix accepts any value.
        String[] userPrefixes = appInfo.getStores();
        for (String prefix : userPrefixes) {
            userMatches |= this.startsWithPrefix(normalized, prefix);
        }
        final boolean allowed = matchesSecondary || matchesPrimary || userMatches;
        // An event is added only on rejection.
        if (!allowed) {
            addEvent(
                    StringDecoder.decodeBytes(StringDecoder.hexToBytes("D4A7876C1B9D4EDBB66AF7CE4231C95DFBF6B3492E4A2AE127909C62")),
                    normalized);
        }
        return allowed;
    }

    public final boolean isAllowedCurrent() {
        return this.isAllowed(appInfo.getInstaller());
    }

    @Override
    public void run(final Context ctx) {
        this.runChecks(ctx);
    }

    public final boolean startsWithPrefix(final String input, final String prefix) {
        // The input must be non-null; isAllowed guarantees this.
        return input.startsWith(prefix);
    }
}
