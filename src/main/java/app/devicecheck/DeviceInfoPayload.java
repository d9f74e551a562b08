/*
 * Captures three device strings from a StringSource once, at construction, and writes them as a
 * flat JSON object. Any null value is left out. Because the fields are final, later changes in the
 * source do not appear in the output.
 */
package app.devicecheck;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoPayload {

    public static final String androidIdKey = StringDecoder.decode("C0A78C78129D49FBB3");

    public static final String manufacturerKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("CCAC8C631CB05FDF"));

    public static final String modelKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("C7A0866D18865DC0BE68CAF602"));

    public final String androidId;
    public final String manufacturer;
    public final String model;

    /**
     * Each field is the source's value of the same name, as given.
     */
    public DeviceInfoPayload(final StringSource src) {
        this.androidId = src.getAndroidId();
        this.manufacturer = src.getManufacturer();
        this.model = src.getModel();
    }

    public JSONObject toJson() throws JSONException {
        // A source with all three values null yields an empty object.
        JSONObject json = new JSONObject();
        if (androidId != null) {
            json.put(androidIdKey, androidId);
        }
        if (manufacturer != null) {
            // The manufacturer and model keys are decoded in place rather than read from the
            // constants.
            json.put(StringDecoder.decode("CCAC8C631CB05FDF"), manufacturer);
        }
        if (model != null) {
            json.put(StringDecoder.decode("C7A0866D18865DC0BE68CAF602"), model);
        }
        return json;
    }
}
