package app.devicecheck;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the base attestation fields and adds one nested object under chainKey that holds the nonce
 * and the certificate lists.
 */
public final class CertChainPayload extends AttestationPayload {

    public static final String chainKey = StringDecoder.decode("C8A78B63199143C68563CECF4331");

    public static final String nonceKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("D5B0986F"));

    public static final String certificatesKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("C8A78E65"));

    public static final String intermediatesKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("C7AC897E088648E6B275CAC95F22E156F9F8B54525"));

    public final String nonce;

    public final List certificates;

    public final List intermediates;

    public CertChainPayload(
            final Environment info,
            final DeviceInfo app,
            final String nonce,
            final List certificates,
            final List intermediates,
            final ReportOptions session,
            final String challenge,
            final boolean statements) {
        super(info, app, session, challenge, statements);
        this.nonce = nonce;
        this.certificates = certificates;
        this.intermediates = intermediates;
    }

    // Requires a nonce and at least one non-empty certificate list.
    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        // Either list is enough to build the chain, but the nonce is required in both branches.
        if (nonce != null && certificates != null && !certificates.isEmpty()) {
            json.put(chainKey, this.buildChainJson());
                  } else if (nonce != null && intermediates != null && !intermediates.isEmpty()) {
            json.put(chainKey, this.buildChainJson());
        } else {
            // Thrown when the nonce is null or both lists are null or empty, so the caller gets no
            // partial JSON.
            throw new JSONException(StringDecoder.decode("E3A88C2A1C864AC7BA63D0D4112CC611DDE4A84E"));
        }
        return json;
    }

    /**
     * A null or empty list leaves its section out. The nonce is always put last.
     */
    public final JSONObject buildChainJson() throws JSONException {
        final JSONObject json = new JSONObject();
        if (certificates != null && !certificates.isEmpty()) {
            final JSONObject certContainer = new JSONObject();
            // Unchecked cast: every element must implement JsonWritable or iteration throws
            // ClassCastException. All writers share one container, so two entries with the same
            // label overwrite each other.
            for (final JsonWritable user : (List<JsonWritable>) certificates) {
                user.writeTo(certContainer);
            }
            json.put(StringDecoder.decode("C8A78E65"), certContainer);
        }
        if (intermediates != null && !intermediates.isEmpty()) {
            final JSONObject intermediatesContainer = new JSONObject();
            for (final JsonWritable user : (List<JsonWritable>) intermediates) {
                user.writeTo(intermediatesContainer);
            }
            json.put(StringDecoder.decode("C7AC897E088648E6B275CAC95F22E156F9F8B54525"), intermediatesContainer);
        }
        json.put(StringDecoder.decode("D5B0986F"), nonce);
        return json;
    }
}
