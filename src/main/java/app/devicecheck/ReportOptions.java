/*
 * Keeps the latest TimedResult for each tag, with a newer put replacing the older one, and renders
 * them as one JSON object keyed by tag. Both methods lock the instance, so a put cannot change the
 * map while toJson is iterating over it.
 */
package app.devicecheck;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The latest result of each check, by its tag.
 */
public final class ReportOptions {
    /**
     * A LinkedHashMap keeps tags in the order they were first added, and putting a tag again keeps
     * its place.
     */
    public final Map<String, TimedResult> results = new LinkedHashMap<>();

    public synchronized void put(String tag, TimedResult result) {
        results.put(tag, result);
    }

    public synchronized JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, TimedResult> entry : results.entrySet()) {
            TimedResult result = entry.getValue();
            JSONObject item = new JSONObject();
            // The flags go into the array in first, second, third order, for example
            // [true,false,true].
            item.put("passed", new JSONArray().put(result.first).put(result.second).put(result.third));
            item.put("durationMillis", result.durationMillis);
            json.put(entry.getKey(), item);
        }
        return json;
    }
}
