/*
 * Collects device security signals and exposes them through getters, as strings or booleans, for
 * DeviceInfoJson to serialize. Most values are computed once in the constructor and kept in final
 * fields. getStatus, getKeyguardState and getDeviceId instead query their helper objects on each
 * call. Most probes turn a failure into a fixed marker string instead of throwing, so one failing
 * probe does not stop construction.
 */
package app.devicecheck;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import androidx.biometric.BiometricManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

public class DeviceInfo {
    /**
     * Marker string for a probe that failed or gave no answer. The methods below decode the same
     * literal again rather than reading this field.
     */
    public static final String UNAVAILABLE = StringDecoder.decode("C4BB9A650F");
    public final BiometricManager biometricManager;
    /**
     * Null when the system has no keyguard service, and getKeyguardState then reports the failure
     * marker.
     */
    public final KeyguardChecker keyguard;
    public final DeviceIdProvider deviceIdProvider;
    public final boolean globalSettingOn;
    public final boolean playProtectOk;
    public final boolean knownPackageInstalled;
    public final String securityPatch;
    public final String propertyOne;
    public final String propertyTwo;
    public final String propertyThree;
    public final String fileState;
    public final String reflectFlagOne;
    public final String reflectFlagTwo;

    public DeviceInfo(Context context) {
        // && binds tighter than ||, so the second permission alone is enough on any SDK level,
        // while the first counts only on API 28 and above. Without either permission
        // biometricManager stays null and getStatus returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            && context.checkSelfPermission(StringDecoder.decode("C0A78C78129D499CA763CCCD5836DB58F8F9E975126126CC1BADB2422B9562C7"))
                == PackageManager.PERMISSION_GRANTED
            || context.checkSelfPermission(StringDecoder.decode("C0A78C78129D499CA763CCCD5836DB58F8F9E975126126C81BACB8422D9779CDEF9D"))
                == PackageManager.PERMISSION_GRANTED) {
            this.biometricManager = BiometricManager.from(context);
        } else {
            this.biometricManager = null;
        }

        // The keyguard checker and the id provider are kept so their state is read at
        // serialization time. The remaining fields are computed once, here.
        this.keyguard = KeyguardChecker.fromContext(context);
        this.deviceIdProvider = new DeviceIdProvider(context);
        this.globalSettingOn = this.isGlobalSettingOn(context);
        this.playProtectOk = this.checkPlayProtect(context);
        this.knownPackageInstalled = this.checkKnownPackage(context);
        this.securityPatch = this.readSecurityPatch();
        this.propertyOne = this.readPropertyOne();
        this.propertyTwo = this.readPropertyTwo();
        this.propertyThree = this.readPropertyThree();
        this.fileState = this.readFileState();
        // Both flags call a static no-argument method, chosen by name, on the same class through
        // invokeStaticBoolean.
        this.reflectFlagOne = this.invokeStaticBoolean(StringDecoder.decode("C8BABB4F319D43C7AF43D0C15329CD55"));
        this.reflectFlagTwo = this.invokeStaticBoolean(StringDecoder.decode("C8BABB4F319D43C7AF43D0C65E37CB54F3"));
    }

    /**
     * Passes the key to ShellUtil.execForOutput, with three outcomes. Non-empty output is returned
     * as is, an exception gives the failure marker, and null or empty output gives a different
     * fixed string.
     */
    public final String lookupProperty(String key) {
        try {
            String value = ShellUtil.execForOutput(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        } catch (Exception e) {
            return StringDecoder.decode("C4BB9A650F");
        }
        return StringDecoder.decode("CFA6866F");
    }

    public String getStatus() {
        if (this.biometricManager == null) {
            return null;
        } else {
            try {
                // No hardware and unavailable hardware share one result. Any unlisted code returns
                // UNAVAILABLE's value.
                int code = this.biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);

                switch(code) {
                    case BiometricManager.BIOMETRIC_SUCCESS:
                        return StringDecoder.decode("C0AA9C630B91");
                    case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                        return StringDecoder.decode("CFA6A06B0F905AD3A563");
                    case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                        return StringDecoder.decode("CFA6866F389A5FDDBB6ADBC4");
                    default:
                        return StringDecoder.decode("C4BB9A650F");
                }
            } catch (SecurityException e) {
                return null;
            }
        }
    }

    /**
     * Looks the class up by name and calls the method statically with no arguments, returning its
     * Boolean as "true" or "false". A missing class or method, a null or non-Boolean result, and
     * even linkage errors all land in the catch blocks and return the failure marker.
     */
    public final String invokeStaticBoolean(String methodName) {
        try {
            Class<?> targetClass = Class.forName(StringDecoder.decode("C0A78C78129D499CB87590F37409C15FE2EF"));
            Method method = targetClass.getMethod(methodName);
            Boolean result = (Boolean)method.invoke(null);
            return String.valueOf(result.booleanValue());
        } catch (Exception ex) {
            return StringDecoder.decode("C4BB9A650F");
        } catch (Error err) {
            return StringDecoder.decode("C4BB9A650F");
        }
    }

    public final boolean checkKnownPackage(Context context) {
        if (context == null) {
            return false;
        } else {
            boolean installed = false;

            try {
                PackageManager pm = context.getPackageManager();
                // Only whether the package resolves matters, and NameNotFoundException leaves the
                // result false.
                PackageInfo info = pm.getPackageInfo(StringDecoder.decode("C2A6852415814CC5B26F90C8462CCC"), PackageManager.GET_META_DATA);
                if (info != null) {
                    installed = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }

            return installed;
        }
    }

    /**
     * Each of the three property readers passes one fixed key to lookupProperty. They differ only
     * in that key.
     */
    public final String readPropertyThree() {
        return this.lookupProperty(StringDecoder.decode("C6AC9C7A0F9B5D92A56990C25E2ADC1FE4F2AB492F5101"));
    }

    public final String readPropertyOne() {
        return this.lookupProperty(StringDecoder.decode("C6AC9C7A0F9B5D92A56990C2442CC455B9E4A24C284A0CF6"));
    }

    /**
     * Maps isSecure to one of two fixed strings, or returns the failure marker when no keyguard
     * service was found.
     */
    public String getKeyguardState() {
        if (this.keyguard == null) {
            return StringDecoder.decode("C4BB9A650F");
        } else {
            boolean secure = this.keyguard.isSecure();
            return StringDecoder.decode(secure ? "CDA68B611890" : "D4A784651E9F48D6");
        }
    }

    /**
     * Calls toString on whatever the provider's getId returns, each time this getter is called.
     */
    public String getDeviceId() {
        return this.deviceIdProvider.getId().toString();
    }

    public final String readPropertyTwo() {
        return this.lookupProperty(StringDecoder.decode("C6AC9C6F139242C0B463"));
    }

    /**
     * Reads the platform's Build.VERSION.SECURITY_PATCH once at construction. DeviceInfoJson
     * leaves the key out when it is null.
     */
    public final String readSecurityPatch() {
        return Build.VERSION.SECURITY_PATCH;
    }

    public String getSecurityPatch() {
        return this.securityPatch;
    }

    public String getPropertyThree() {
        return this.propertyThree;
    }

    public String getReflectFlagOne() {
        return this.reflectFlagOne;
    }

    public String getReflectFlagTwo() {
        return this.reflectFlagTwo;
    }

    public String getFileState() {
        return this.fileState;
    }

    /**
     * Reads only the first line of a fixed file, and an empty file gives one fixed result.
     * Otherwise the two substring tests run in order, so a line matching both takes the first
     * branch, and a line matching neither gives a fourth value. Any IOException, including a
     * missing file, returns the failure marker.
     */
    public final String readFileState() {
        File file = new File(StringDecoder.decode("8EBA917952925E9DA463D2C95F30D01EF2F9A14F33471C"));

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            if (line == null) {
                return StringDecoder.toText(StringDecoder.toRaw("CFA6866F"));
            }

            if (line.contains(StringDecoder.toText(StringDecoder.toRaw("91")))) {
                return StringDecoder.toText(StringDecoder.toRaw("D1AC9A6714875EDBA163"));
            }

            if (line.contains(StringDecoder.toText(StringDecoder.toRaw("90")))) {
                return StringDecoder.toText(StringDecoder.toRaw("C4A78E650F9744DCB0"));
            }

            return StringDecoder.toText(StringDecoder.toRaw("D4A78364128343"));
        } catch (IOException e) {
            return StringDecoder.toText(StringDecoder.toRaw("C4BB9A650F"));
        }
    }

    /**
     * A missing setting reads as 0 through the default argument.
     */
    public final int readGlobalSetting(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), StringDecoder.decode("C0AD8A55189A4CD0BB63DA"), 0);
    }

    /**
     * Stringified, so the JSON holds the text "true" or "false" rather than a JSON boolean.
     */
    public String getGlobalSettingString() {
        return String.valueOf(this.globalSettingOn);
    }

    public final boolean checkPlayProtect(Context context) {
        int status = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
        // Only SUCCESS counts as OK. Every other code is treated as not OK.
        return status == ConnectionResult.SUCCESS;
    }

    public String getPropertyTwo() {
        return this.propertyTwo;
    }

    /**
     * Any value other than exactly 1, such as 0, 2 or -1, counts as off.
     */
    public final boolean isGlobalSettingOn(Context context) {
        return this.readGlobalSetting(context) == 1;
    }

    public String getPropertyOne() {
        return this.propertyOne;
    }

    public boolean isPlayProtectOk() {
        return this.playProtectOk;
    }

    public boolean isKnownPackageInstalled() {
        return this.knownPackageInstalled;
    }
}
