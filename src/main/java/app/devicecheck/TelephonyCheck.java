/*
 * Scores the device as an emulator on three separate axes: build values and known directories,
 * telephony identifiers, and system properties read through a shell. runTelephonyChecks runs these
 * probes inside runTimed and passes the negated findings as a TimedResult to applyResult. Each
 * matching probe adds an event naming what matched, so the buffered events explain the result. A
 * matching CompatRules rule can force a finding onto either the build axis or the property axis.
 */
package app.devicecheck;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.List;

public class TelephonyCheck extends ReportingCheck {
    public TelephonyCheck(Tracker tracker, Reporter reporter, Callback callback) {
        super(tracker, reporter, callback);
    }

    @Override
    public void run(Context context) {
        runTelephonyChecks(context);
    }

    public void runTelephonyChecks(final Context context) {
        super.applyResult(runTimed(new EventBuffer.Task() {
            @Override
            public TimedResult run() {
                // The non-short-circuit | runs every probe, so each matching build value adds its
                // own event; a brand match and a model match both log, even though either alone
                // would set buildMatched.
                boolean buildMatched = checkProductStatic(TelephonyCheck.this) | checkManufacturer() | checkBrand() | checkDeviceName() | checkModel() | checkHardware() | checkFingerprint() | checkEmulatorDirs();
                boolean telephonyMatched = checkTelephony(context);
                boolean propertiesMatched = checkProperties();
                // Only the first matching rule is recorded, as a label event and a JSON entry.
                List<CompatRules.DeviceRule> emulatorMatchingRules = new CompatRules().matchingRules();
                if (!emulatorMatchingRules.isEmpty()) {
                    addEvent(StringDecoder.decode("C2A18D6916B140C7BB67CACF4307DA50F9F3"), emulatorMatchingRules.get(0).label);
                    addJson(StringDecoder.unscramble(StringDecoder.unpack("C7A8836F39915BDBB463EED25E23C15DF2")), emulatorMatchingRules.get(0).toJson());
                    // When Checks.matchesEncoded holds, the rule hit counts as a property finding;
                    // otherwise it counts as a build finding.
                    if (Checks.matchesEncoded("C7BC8466", StringDecoder.unscramble(StringDecoder.unpack("C3A89B631E")))) {
                        propertiesMatched = true;
                    } else {
                        buildMatched = true;
                    }
                }
                // A true argument means that axis found nothing; for example, a telephony hit
                // alone yields true, false, true.
                return new TimedResult(!buildMatched, !telephonyMatched, !propertiesMatched);
            }
        }));
    }

    /**
     * Static indirection to checkProduct, called with the enclosing instance from inside the
     * anonymous Task.
     */
    public static boolean checkProductStatic(TelephonyCheck instance) {
        return instance.checkProduct();
    }

    /**
     * Substring match against each listed value that stops at the first hit, so at most one entry
     * is logged; the other build probes below follow the same pattern.
     */
    public final boolean checkManufacturer() {
        for (String str : Constants.manufacturers) {
            if (Build.MANUFACTURER.contains(str)) {
                addEvent(StringDecoder.decode("C2A18D6916B140C7BB67CACF4308C95FE2F1A64335510BEB20"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkBrand() {
        for (String str : Constants.brands) {
            if (Build.BRAND.contains(str)) {
                addEvent(StringDecoder.decode("C2A18D6916B140C7BB67CACF4307DA50F9F3"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkDeviceName() {
        for (String str : Constants.devices) {
            if (Build.DEVICE.contains(str)) {
                addEvent(StringDecoder.decode("C2A18D6916B140C7BB67CACF4301CD47FEF4A2"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkProduct() {
        for (String str : Constants.products) {
            if (Build.PRODUCT.contains(str)) {
                addEvent(StringDecoder.decode("C2A18D6916B140C7BB67CACF4315DA5EF3E2A454"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkHardware() {
        for (String str : Constants.hardware) {
            if (Build.HARDWARE.contains(str)) {
                addEvent(StringDecoder.decode("C2A18D6916B140C7BB67CACF430DC943F3E0A65224"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkFingerprint() {
        for (String str : Constants.fingerprints) {
            if (Build.FINGERPRINT.contains(str)) {
                addEvent(StringDecoder.decode("C2A18D6916B140C7BB67CACF4303C15FF0F2B550334D17FA"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkModel() {
        for (String str : Constants.models) {
            if (Build.MODEL.contains(str)) {
                addEvent(StringDecoder.decode("C2A18D6916B140C7BB67CACF4308C755F2FB"), str);
                return true;
            }
        }
        return false;
    }

    /**
     * A path counts only if it exists and is a directory; a SecurityException for one path is
     * ignored and the loop moves on to the next path.
     */
    public final boolean checkEmulatorDirs() {
        for (String str : Constants.emulatorDirs) {
            File file = new File(str);
            try {
                if (file.exists() && file.isDirectory()) {
                    addEvent(StringDecoder.decode("C2A18D6916B140C7BB67CACF4315DA5EF3E2A454"), StringDecoder.decode("E3A59D6F2E804CD1BC75"));
                    return true;
                }
            } catch (SecurityException e) {
            }
        }
        return false;
    }

    public final boolean checkTelephony(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return false;
        }
        // Short-circuit || stops at the first matching identifier, so at most one telephony event
        // is logged per run.
        return checkLine1Number(tm) || checkSubscriberId(tm) || checkSimSerial(tm) || checkVoiceMail(tm);
    }

    public final boolean checkProperties() {
        boolean hasCheckFailed = false;
        for (CommandSpec step : Constants.properties) {
            // Each property name is appended to a fixed command prefix and executed; a null output
            // skips that property.
            String output = ShellUtil.execSafely(StringDecoder.decode("C6AC9C7A0F9B5D92") + step.name);
            if (output != null) {
                // Without expected values any non-empty output counts; otherwise the output is matched against them.
                hasCheckFailed |= step.args == null ? reportPropertyMissing(step, output) : checkPropertyValues(step, output);
            }
        }
        return hasCheckFailed;
    }

    public final TelephonyManager getTelephonyManager(Context context) {
        // Returns null, which checkTelephony treats as no match, on API 29 and above. It also
        // returns null whenever the permission is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || context.checkSelfPermission(StringDecoder.decode("C0A78C78129D499CA763CCCD5836DB58F8F9E97204653DD102AAB0493A9878D0E09DAD")) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // The cast service may itself be null, which checkTelephony also treats as no match.
        return (TelephonyManager) context.getSystemService(StringDecoder.unscramble(StringDecoder.unpack("D1A1876418")));
    }

    public final boolean checkLine1Number(TelephonyManager tm) {
        if (containsValue(tm.getLine1Number(), StringDecoder.decode("90FCDD3F48C61C87E2"))) {
            // The event carries the raw number, read a second time from the manager.
            addEvent(StringDecoder.unscramble(StringDecoder.unpack("C2A18D6916B844DCB237F0D55C27CD43")), tm.getLine1Number());
            return true;
        }
        return false;
    }

    /**
     * Null-tolerant contains: a null identifier counts as no match, which telephony getters can
     * return.
     */
    public final boolean containsValue(String value, String needle) {
        if (value == null) {
            return false;
        }
        return value.contains(needle);
    }

    public final boolean checkSubscriberId(TelephonyManager tm) {
        if (containsValue(tm.getSubscriberId(), StringDecoder.decode("92F8D8384BC41D82E7368E90017598"))) {
            addEvent(StringDecoder.unscramble(StringDecoder.unpack("C2A18D6916A758D0A474D7C25437E155")), tm.getSubscriberId());
            return true;
        }
        return false;
    }

    public final boolean checkSimSerial(TelephonyManager tm) {
        if (containsValue(tm.getSimSerialNumber(), StringDecoder.decode("99F0D83B49C51D81E5378F91007D9D00A7A0F510"))) {
            addEvent(StringDecoder.unscramble(StringDecoder.unpack("C2A18D6916A744DF8463CCC95029")), tm.getSimSerialNumber());
            return true;
        }
        return false;
    }

    public final boolean checkVoiceMail(TelephonyManager tm) {
        if (containsValue(tm.getVoiceMailNumber(), StringDecoder.decode("90FCDD3F4FC51A87E73287"))) {
            addEvent(StringDecoder.unscramble(StringDecoder.unpack("C2A18D6916A242DBB463F3C15829E644FAF5A252")), tm.getVoiceMailNumber());
            return true;
        }
        return false;
    }

    /**
     * Every expected value is compared rather than stopping at the first hit, so duplicate entries
     * in args log duplicate events. The event text joins the property name, a separator and the
     * value.
     */
    public final boolean checkPropertyValues(CommandSpec spec, String value) {
        boolean z = false;
        for (String str : spec.args) {
            if (value.equals(str)) {
                addEvent(StringDecoder.decode("C2A18D6916B140C7BB67CACF4315DA5EE7F2B554387218E227878C"), spec.name + StringDecoder.unscramble(StringDecoder.unpack("81F3C8")) + value);
                z = true;
            }
        }
        return z;
    }

    /**
     * Used when a property has no expected values: any non-empty output is reported by name, while
     * an empty string counts as no match.
     */
    public final boolean reportPropertyMissing(CommandSpec commandSpec, String str) {
        if (!str.isEmpty()) {
            addEvent(StringDecoder.decode("C2A18D6916A45FDDA763CCD44812C058F4FF8E530E4A15F71D8CBA6A0AAB4AF0CEBB"), commandSpec.name);
            return true;
        }
        return false;
    }
}
