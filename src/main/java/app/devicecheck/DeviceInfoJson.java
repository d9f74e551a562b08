/*
 * Builds the JSON object for a DeviceInfo, reading each of its getters once. The top level holds
 * keyguard state, biometric status, device id, the global-setting, Play services and known-package
 * results, and the security patch. The shell-property, file and reflection results are grouped
 * under a nested details object.
 */
package app.devicecheck;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoJson {
    /**
     * Each key string is produced once, when the class loads, through StringDecoder.
     */
    public static final String KEYGUARD_KEY = StringDecoder.decode("D2AC8B7F0F9D59CB");
    public static final String STATUS_KEY = StringDecoder.toText(StringDecoder.toRaw("C3A0876718805FDBB475"));
    public static final String DEVICE_ID_KEY = StringDecoder.toText(StringDecoder.toRaw("C9BEAA6B1E9F48D69C63C7C35924C15F"));
    public static final String GLOBAL_SETTING_KEY = StringDecoder.toText(StringDecoder.toRaw("C8BAA96E1FB143D3B56ADBC4"));
    public static final String PLAY_PROTECT_KEY = StringDecoder.toText(StringDecoder.toRaw("C9A89B4D129B4ADEB24BD1C25829CD62F2E5B14922410A"));
    public static final String KNOWN_PACKAGE_KEY = StringDecoder.toText(StringDecoder.toRaw("C9A89B4208955AD7BE4BD1C25829CD62F2E5B14922410A"));
    public static final String SECURITY_PATCH_KEY = StringDecoder.toText(StringDecoder.toRaw("D2AC8B7F0F9D59CB8767CAC359"));
    public static final String PROPERTY_ONE_KEY = StringDecoder.toText(StringDecoder.toRaw("C3BC816619A748DEBE68CBD86137C741F2E5B359"));
    public static final String PROPERTY_THREE_KEY = StringDecoder.toText(StringDecoder.toRaw("C3A6877E2E9141DBB973C6F0432AD854E5E3BE"));
    public static final String PROPERTY_TWO_KEY = StringDecoder.toText(StringDecoder.toRaw("D2AC8463138155FFB862DB"));
    public static final String FILE_STATE_KEY = StringDecoder.toText(StringDecoder.toRaw("D2AC8463138155F7B960D1D25220C554F9E381492D413AE13C969A690B"));
    public static final String REFLECT_FLAG_ONE_KEY = StringDecoder.toText(StringDecoder.toRaw("D2AC8463138155F7B967DCCC5421FA54F1FBA24335"));
    public static final String REFLECT_FLAG_TWO_KEY = StringDecoder.toText(StringDecoder.toRaw("D2AC8463138155F7B960D1D25220CC63F2F1AB452250"));
    public static final String DETAILS_KEY = StringDecoder.toText(StringDecoder.toRaw("D2AC8463138155E2A569CEC54331C154E4"));

    public JSONObject toJson(DeviceInfo deviceInfo) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEYGUARD_KEY, deviceInfo.getKeyguardState());
        // getStatus is null when there is no biometric manager or a SecurityException occurred,
        // and the key is then left out.
        String status = deviceInfo.getStatus();
        if (status != null) {
            json.put(STATUS_KEY, status);
        }

        // getDeviceId asks the provider on every read, so this line is where the id is actually
        // fetched.
        json.put(DEVICE_ID_KEY, deviceInfo.getDeviceId());
        json.put(GLOBAL_SETTING_KEY, deviceInfo.getGlobalSettingString());
        // These two go in as JSON booleans, unlike the global setting, which goes in as a string.
        json.put(PLAY_PROTECT_KEY, deviceInfo.isPlayProtectOk());
        json.put(KNOWN_PACKAGE_KEY, deviceInfo.isKnownPackageInstalled());
        // The six detail values are all strings, each either a probe's result or one of
        // DeviceInfo's fixed fallback strings.
        JSONObject details = new JSONObject();
        details.put(PROPERTY_ONE_KEY, deviceInfo.getPropertyOne());
        details.put(PROPERTY_TWO_KEY, deviceInfo.getPropertyTwo());
        details.put(PROPERTY_THREE_KEY, deviceInfo.getPropertyThree());
        details.put(FILE_STATE_KEY, deviceInfo.getFileState());
        details.put(REFLECT_FLAG_ONE_KEY, deviceInfo.getReflectFlagOne());
        details.put(REFLECT_FLAG_TWO_KEY, deviceInfo.getReflectFlagTwo());
        json.put(DETAILS_KEY, details);
        String patch = deviceInfo.getSecurityPatch();
        // The security patch key is left out when the platform returns null.
        if (patch != null) {
            json.put(SECURITY_PATCH_KEY, patch);
        }

        return json;
    }
}
