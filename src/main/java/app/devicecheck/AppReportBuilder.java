package app.devicecheck;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppReportBuilder {
    public static final String packageNameKey;
    public static final String firstDigestKey;
    public static final String otherDigestsKey;
    public static final String installerKey;
    public static final String versionKey;
    
    /**
     * Every field comes from environment.getAppInfo(): the package name, the digests, then the
     * version and the installer, each with a fallback when null.
     */
    public JSONObject buildReport(final Environment environment) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(AppReportBuilder.packageNameKey, environment.getAppInfo().getPackageName());
        final String[] digests = environment.getAppInfo().getDigests();
        // A null or empty digests array adds neither digest key, and a single digest adds no array.
        // For example, digests {a, b, c} give a first digest of a and others of [b, c].
        if (digests != null && digests.length >= 1) {
            jsonObject.put(AppReportBuilder.firstDigestKey, digests[0]);
            if (digests.length > 1) {
                final JSONArray jsonArray = new JSONArray();
                for (int i = 1; i < digests.length; ++i) {
                    jsonArray.put(digests[i]);
                }
                jsonObject.put(AppReportBuilder.otherDigestsKey, jsonArray);
            }
        }
        String version = environment.getAppInfo().getVersion();
        if (version == null) {
            version = StringDecoder.unscramble(StringDecoder.unpack(""));
        }
        jsonObject.put(AppReportBuilder.versionKey, version);
        String installer = environment.getAppInfo().getInstaller();
        if (installer == null) {
            installer = StringDecoder.unscramble(StringDecoder.unpack("C0AD8A"));
        }
        jsonObject.put(AppReportBuilder.installerKey, installer);
        return jsonObject;
    }
    
    static {
        packageNameKey = StringDecoder.decode("C0B99843199143C6BE60D7C543");
        firstDigestKey = StringDecoder.unscramble(StringDecoder.unpack("C2AC9A7E35955EDA"));
        otherDigestsKey = StringDecoder.unscramble(StringDecoder.unpack("C0A59C6F0F9A4CC6BE70DBE35437DC79F6E4AF4532"));
        installerKey = StringDecoder.unscramble(StringDecoder.unpack("C8A79B7E1C9841D3A36FD1CE622ADD43F4F2"));
        versionKey = StringDecoder.unscramble(StringDecoder.unpack("C0B9985C18865EDBB868"));
    }
}
