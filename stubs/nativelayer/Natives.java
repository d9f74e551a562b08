/*
 * Stand-in for the maker's native layer, which can't be had: plain Java doing, from its arguments
 * and the Android API, the work that its callers in app.devicecheck imply. Not a defect.
 */
package nativelayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Pair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

public final class Natives {
    public static final Natives a = new Natives();

    // The first signing-certificate digest that the list lacks, with the number of signers; null when all are listed.
    public Pair<String, Integer> a(Context context, String[] digests) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures == null ? new Signature[0] : signatures) {
                String digest = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()), Base64.NO_WRAP);
                if (Arrays.stream(digests).noneMatch(digest::equalsIgnoreCase)) {
                    return Pair.create(digest, signatures.length);
                }
            }
            return null;
        } catch (Exception e) {
            return Pair.create(null, 0);
        }
    }

    // A SHA-256 digest of the five strings.
    public byte[] c(String s1, String s2, String s3, String s4, String s5) {
        try {
            return MessageDigest.getInstance("SHA-256")
                    .digest(String.join("\n", s1, s2, s3, s4, s5).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    // The app's package name when the list lacks it, else null.
    public String d(Context context, String[] names) {
        return unlisted(context.getPackageName(), names);
    }

    // The app's installer (or "null") when the list lacks it, else null.
    public String e(Context context, String[] stores) {
        return unlisted(String.valueOf(context.getPackageManager().getInstallerPackageName(context.getPackageName())), stores);
    }

    private static String unlisted(String value, String[] list) {
        return Arrays.asList(list).contains(value) ? null : value;
    }

    // A tracer attached to this process.
    public boolean f() {
        return read("/proc/self/status").matches("(?s).*TracerPid:\\s*[1-9].*");
    }

    // Root managers whose installed source directories give root away.
    public String[] g() {
        return new String[]{"com.topjohnwu.magisk", "eu.chainfire.supersu", "me.weishu.kernelsu"};
    }

    // Files that a root hider leaves.
    public boolean h() {
        for (String path : new String[]{"/sbin/.magisk", "/data/adb/magisk", "/data/adb/ksu", "/cache/.disable_magisk"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    // Any of the directories exists.
    public boolean i(String[] dirs) {
        for (String dir : dirs) {
            if (dir != null && new File(dir).exists()) {
                return true;
            }
        }
        return false;
    }

    // A hooking framework mapped into this process.
    public boolean k() {
        String maps = read("/proc/self/maps").toLowerCase();
        return maps.contains("frida") || maps.contains("xposed") || maps.contains("substrate");
    }

    // A hooking server running on the device.
    public boolean l() {
        File[] processes = new File("/proc").listFiles((dir, name) -> name.matches("\\d+"));
        for (File process : processes == null ? new File[0] : processes) {
            if (read(process + "/cmdline").contains("frida-server")) {
                return true;
            }
        }
        return false;
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
