package app.devicecheck;

/**
 * What TelephonyCheck looks for on an emulator.
 */
public final class Constants {
    // Substrings of Build.MANUFACTURER.
    public static final String[] requiredKeys = {"Genymotion", "unknown"};
    // Of Build.BRAND.
    public static final String[] optionalKeys = {"generic"};
    // Of Build.DEVICE.
    public static final String[] reservedKeys = {"generic", "vbox86p", "emulator"};
    // Of Build.PRODUCT.
    public static final String[] fieldNames = {"sdk", "google_sdk", "vbox86p", "emulator", "simulator"};
    // Of Build.HARDWARE.
    public static final String[] aliases = {"goldfish", "ranchu", "vbox86"};
    // Of Build.FINGERPRINT.
    public static final String[] defaultKeys = {"generic", "unknown"};
    // Of Build.MODEL.
    public static final String[] ignoredKeys = {"google_sdk", "Emulator", "Android SDK built for"};

    // Directories that only an emulator has.
    public static final String[] headers = {"/sys/qemu_trace", "/sys/module/goldfish_audio", "/sys/module/goldfish_sync"};

    // System properties and their emulator values; null means any value gives the emulator away.
    public static final CommandSpec[] fieldSpecs = {
            new CommandSpec("ro.kernel.qemu", new String[]{"1"}),
            new CommandSpec("ro.hardware", new String[]{"goldfish", "ranchu", "vbox86"}),
            new CommandSpec("init.svc.qemud", null)
    };
}
