/*
 * Builds the JSON body of an attestation report on top of ReportBuilder. toJson starts from the
 * base builder's object, then adds an app section built from the environment, the device info, the
 * results' own JSON, the environment name and a fixed type value. Version, install id, source
 * version and challenge nonce are added only when present or when a gating check passes.
 * Subclasses call super.toJson() and extend the object it returns.
 */
package app.devicecheck;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AttestationPayload extends ReportBuilder {

    /**
     * Key constants are decoded once at class load. toJson reads the results to challenge keys
     * from here but decodes the app and device keys inline.
     */
    public static final String deviceKey = StringDecoder.decode("C5AC9E631E917EC6B672DB");

    public static final String appKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("C0B99843139242"));

    public static final String resultsKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("C2A18D691687"));

    public static final String installIdKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("D6A89C6915915FFFB66FD2"));

    public static final String sourceKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("D2AC9B79149B43FBB3"));

    public static final String typeKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("D2AD835A119559D4B874D3"));

    public static final String versionKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("D2AD8343199143C6BE60D7C543"));

    public static final String sourceVersionKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("C2A6866C14937BD7A575D7CF5F"));

    public static final String challengeKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("C5B0866B109D4EF1B868D8C95613CD43E4FEA84E"));

    public final Environment environment;

    public final DeviceInfo deviceInfo;

    public final ReportOptions results;

    /**
     * Optional. toJson writes it only when it is non-null and the gating check passes.
     */
    public final String challengeNonce;

    public AttestationPayload(
            final Environment environment,
            final DeviceInfo deviceInfo,
            final ReportOptions results,
            final String challengeNonce,
            final boolean debug) {
        super(environment, debug);
        this.environment = environment;
        this.deviceInfo = deviceInfo;
        this.results = results;
        this.challengeNonce = challengeNonce;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Starting from the base object keeps the base fields beside the ones added here.
        final JSONObject json = super.toJson();
        // A new AppReportBuilder runs on each call, so the app section is rebuilt from the current
        // environment every time.
        final JSONObject appJson = new AppReportBuilder().buildReport(this.environment);
        json.put(StringDecoder.decode("C0B99843139242"), appJson);
        final JSONObject deviceJson = new DeviceInfoJson().toJson(this.deviceInfo);
        json.put(StringDecoder.decodeBytes(StringDecoder.hexToBytes("C5AC9E631E917EC6B672DB")), deviceJson);
        // results and environment must be non-null here, or this throws NullPointerException.
        json.put(resultsKey, this.results.toJson());
        json.put(sourceKey, this.environment.getName());
        // The type is a fixed decoded constant, not taken from any field.
        json.put(typeKey, StringDecoder.decodeBytes(StringDecoder.hexToBytes("E7A59D7E09915F")));
        // getAppInfo() must not return null. A null version only leaves the key out.
        if (this.environment.getAppInfo().getVersion() != null) {
            json.put(versionKey, this.environment.getAppInfo().getVersion());
        }
        // When the install id is null the key is left out rather than written as null.
        if (this.environment.getInstallId() != null) {
            json.put(installIdKey, this.environment.getInstallId());
        }
        // Source version and challenge share this gate. The same Checks.matchesEncoded test is
        // evaluated again for each field.
        if (Checks.matchesEncoded(
                        "C7BC8466", StringDecoder.decodeBytes(StringDecoder.hexToBytes("C3A89B631E")))
                && StringDecoder.decodeBytes(StringDecoder.hexToBytes("CFBC8466")) != null) {
            json.put(sourceVersionKey, StringDecoder.decodeBytes(StringDecoder.hexToBytes("CFBC8466")));
        }
        if (Checks.matchesEncoded(
                        "C7BC8466", StringDecoder.decodeBytes(StringDecoder.hexToBytes("C3A89B631E")))
                && this.challengeNonce != null) {
            json.put(challengeKey, this.challengeNonce);
        }
        return json;
    }
}
