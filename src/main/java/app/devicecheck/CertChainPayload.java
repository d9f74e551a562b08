/*
 * Extends the attestation payload with certificate data. toJson calls the base toJson, then nests
 * the object from buildChainJson when there is a nonce and at least one non-empty list. Otherwise
 * it throws JSONException rather than returning JSON without the chain. buildChainJson fills one
 * container per list by handing it to every writer in turn.
 */
package app.devicecheck;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the base attestation fields and adds one nested object under chainKey that holds the nonce
 * and the lists of events and extras.
 */
public final class CertChainPayload extends AttestationPayload {

    public static final String chainKey = StringDecoder.decode("C8A78B63199143C68563CECF4331");

    public static final String nonceKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("D5B0986F"));

    public static final String eventsKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("C8A78E65"));

    public static final String extrasKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("C7AC897E088648E6B275CAC95F22E156F9F8B54525"));

    public final String nonce;

    public final List<JsonWritable> events;

    public final List<JsonWritable> extras;

    /**
     * tag goes up as the base challenge nonce. nonce is a separate value used only in the chain
     * object.
     */
    public CertChainPayload(
            final Environment environment,
            final DeviceInfo deviceInfo,
            final String nonce,
            final List<JsonWritable> events,
            final List<JsonWritable> extras,
            final ReportOptions results,
            final String tag,
            final boolean debug) {
        super(environment, deviceInfo, results, tag, debug);
        this.nonce = nonce;
        this.events = events;
        this.extras = extras;
    }

    // Requires a nonce and at least one non-empty certificate list.
    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        // Both branches write the same object, and the split only accepts a nonce with either
        // list. Example: a nonce with empty events and one extra takes the second branch. A nonce
        // with both lists empty throws.
        if (nonce != null && events != null && !events.isEmpty()) {
            json.put(chainKey, this.buildChainJson());
                  } else if (nonce != null && extras != null && !extras.isEmpty()) {
            json.put(chainKey, this.buildChainJson());
        } else {
            throw new JSONException(StringDecoder.decode("E3A88C2A1C864AC7BA63D0D4112CC611DDE4A84E"));
        }
        return json;
    }

    /**
     * Public and callable on its own. Unlike toJson it does not check the nonce, and with org.json
     * a null nonce drops the nonce key.
     */
    public final JSONObject buildChainJson() throws JSONException {
        final JSONObject json = new JSONObject();
        // A null or empty list adds no container. A non-empty list can still give an empty object
        // if every writer writes nothing.
        if (events != null && !events.isEmpty()) {
            final JSONObject eventsContainer = new JSONObject();
            // All writers share one container, so two entries with the same label overwrite each
            // other.
            for (final JsonWritable entry : events) {
                entry.writeTo(eventsContainer);
            }
            json.put(StringDecoder.decode("C8A78E65"), eventsContainer);
        }
        if (extras != null && !extras.isEmpty()) {
            final JSONObject extrasContainer = new JSONObject();
            for (final JsonWritable entry : extras) {
                entry.writeTo(extrasContainer);
            }
            json.put(StringDecoder.decode("C7AC897E088648E6B275CAC95F22E156F9F8B54525"), extrasContainer);
        }
        json.put(StringDecoder.decode("D5B0986F"), nonce);
        return json;
    }
}
