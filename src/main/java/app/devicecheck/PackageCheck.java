package app.devicecheck;

import android.content.Context;

/**
 * The hook check: asks the native layer for a root hider, a hooking framework in this process,
 * and a hooking server on the device.
 */
public final class PackageCheck extends BaseCheck {

    public PackageCheck(Tracker tracker, Reporter reporter, Callback callback) {
        super(tracker, reporter, callback);
    }

    public void scan(Context context) {
        runCheck(runTimed(() -> {
            boolean rooted = probe(NativeChecks.isRooted(), "nativeRoot");
            boolean hooked = probe(NativeChecks.isHookFrameworkLoaded(), "hookFramework");
            boolean server = probe(NativeChecks.isHookServerRunning(), "hookServer");
            return new TimedResult(!rooted, !hooked, !server);
        }));
    }

    public final boolean probe(boolean hit, String name) {
        if (hit) {
            fail(name);
        }
        return hit;
    }

    @Override
    public boolean isEnabled() {
        return isPriorityHigh(callback.getCodes().getHookCode());
    }

    @Override
    public void run(Context context) {
        scan(context);
    }
}
