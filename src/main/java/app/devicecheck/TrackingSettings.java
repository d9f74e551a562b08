package app.devicecheck;

/**
 * Stores the lock-screen and hardware-keystore outcomes and tells the app of a failed one.
 */
public abstract class TrackingSettings implements Step {
    public final Reporter reporter;
    public final Callback callback;

    public TrackingSettings(Reporter reporter, Callback callback) {
        this.reporter = reporter;
        this.callback = callback;
    }

    // The hardware-keystore outcome: degraded when its key entry had to be rebuilt.
    public final void reportHardwareKeystore(boolean degraded) {
        reporter.setFlag(Flags.Key.HARDWARE_KEYSTORE, !degraded);
        if (degraded) {
            callback.report(callback.getCodes().getAttestationCode(), "hardwareKeystore");
        }
    }

    // The lock-screen outcome.
    public final void reportLockScreen(boolean secured) {
        reporter.setFlag(Flags.Key.LOCK_SCREEN, secured);
        if (!secured) {
            callback.report(callback.getCodes().getScreenCode(), "lockScreen");
        }
    }
}
