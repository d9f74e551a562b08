/*
 * Contract for objects that add their own entries to a given JSONObject.
 */
package app.devicecheck;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonWritable {
    void writeTo(JSONObject target) throws JSONException;
}
