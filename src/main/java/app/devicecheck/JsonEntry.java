/*
 * A single key/value pair that writes itself into a JSONObject. A null value is replaced at
 * construction with a fixed decoded default, so value is never null.
 */
package app.devicecheck;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntry implements JsonWritable {

    public final String key;
    public final String value;

    public JsonEntry(String key, String value) {
        this.key = key;
        this.value = value == null ? StringDecoder.decode("CFBC8466") : value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same class, so an instance of a subclass never equals a JsonEntry.
        if (o == null || getClass() != o.getClass()) return false;
        JsonEntry entry = (JsonEntry) o;
        return Objects.equals(key, entry.key) && Objects.equals(value, entry.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public void writeTo(JSONObject target) throws JSONException {
        target.put(key, value);
    }
}
