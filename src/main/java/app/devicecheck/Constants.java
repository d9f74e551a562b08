package app.devicecheck;

/**
 * What TelephonyCheck looks for on an emulator.
 */
public final class Constants {
    // Substrings of Build.MANUFACTURER.
    public static final String[] manufacturers = {"Genymotion", "unknown"};
    // Of Build.BRAND.
    public static final String[] brands = {"generic"};
    // Of Build.DEVICE.
    public static final String[] devices = {"generic", "vbox86p", "emulator"};
    // Of Build.PRODUCT.
    public static final String[] products = {"sdk", "google_sdk", "vbox86p", "emulator", "simulator"};
    // Of Build.HARDWARE.
    public static final String[] hardware = {"goldfish", "ranchu", "vbox86"};
    // Of Build.FINGERPRINT.
    public static final String[] fingerprints = {"generic", "unknown"};
    // Of Build.MODEL.
    public static final String[] models = {"google_sdk", "Emulator", "Android SDK built for"};

    // Directories that only an emulator has.
    public static final String[] emulatorDirs = {"/sys/qemu_trace", "/sys/module/goldfish_audio", "/sys/module/goldfish_sync"};

    // System properties and their emulator values; null means any value gives the emulator away.
    public static final CommandSpec[] properties = {
            new CommandSpec("ro.kernel.qemu", new String[]{"1"}),
            new CommandSpec("ro.hardware", new String[]{"goldfish", "ranchu", "vbox86"}),
            new CommandSpec("init.svc.qemud", null)
    };
}
