package app.devicecheck;

/**
 * What RootChecker looks for.
 */
public final class RootIndicators {
    // Binary names looked for in binaryDirs.
    public static final String[] binaries = {"su", "busybox", "magisk"};

    // Directories that root tools install into.
    public static final String[] binaryDirs = {
            "/system/bin/", "/system/xbin/", "/su/bin/", "/system/sd/xbin/", "/system/bin/failsafe/",
            "/data/local/", "/data/local/bin/", "/data/local/xbin/"
    };

    // Commands that look a binary up.
    public static final String[] lookupCommands = {"which", "/system/xbin/which"};

    // Files that root tools leave.
    public static final String[] rootFiles = {
            "/system/app/Superuser.apk", "/system/etc/init.d/99SuperSUDaemon", "/system/xbin/daemonsu",
            "/dev/com.koushikdutta.superuser.daemon/"
    };

    // Paths that must not be writable.
    public static final String[] protectedPaths = {"/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin"};

    // Packages and processes of root managers.
    public static final String[] rootPackages = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.noshufou.android.su",
            "com.thirdparty.superuser"
    };

    // Packages and processes of hooking frameworks.
    public static final String[] hookPackages = {"de.robv.android.xposed.installer", "org.lsposed.manager", "com.saurik.substrate"};
}
