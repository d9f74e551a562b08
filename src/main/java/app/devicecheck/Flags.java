package app.devicecheck;

/**
 * The flags that the checks store, through one Reporter.
 */
public final class Flags {
    public final Reporter reporter;

    public Flags(InstallIdStore settings) {
        this.reporter = new Reporter(settings);
    }

    public Reporter getReporter() {
        return reporter;
    }

    // At most 16 keys, the bits of the stored two-byte array.
    public enum Key {
        CHECK_PASSED, CHECK_RESULT, HOOK_PASSED, DEBUG_PASSED, RETRY, enabled, LOCK_SCREEN, HARDWARE_KEYSTORE, ACCESSIBILITY
    }
}
