package app.devicecheck;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of every check: it times runs, buffers what a run found, and flushes it to the
 * Tracker as one incident.
 */
public abstract class EventBuffer implements Step {
    public final Tracker tracker;
    public final List<JsonWritable> events = new ArrayList<>();
    public final List<JsonWritable> extras = new ArrayList<>();

    public EventBuffer(Tracker tracker) {
        this.tracker = tracker;
    }

    public interface Task {
        TimedResult run();
    }

    public final TimedResult runTimed(Task task) {
        long start = System.nanoTime();
        TimedResult result = task.run();
        result.durationMillis = (System.nanoTime() - start) / 1000000;
        return result;
    }

    public final synchronized void addEvent(String key, String value) {
        events.add(new JsonEntry(key, value));
    }

    public final synchronized void addExtra(String key, String value) {
        extras.add(new JsonEntry(key, value));
    }

    public final synchronized void addCertificate(String key, X509Certificate certificate) {
        extras.add(new CertificateInfoWriter(key, certificate));
    }

    public final synchronized void addJson(String key, JSONObject json) {
        events.add(target -> target.put(key, json));
    }

    // Records a probe that hit, with no value of its own.
    public final void fail(String name) {
        addEvent(name, null);
    }

    public final void reportResult(String tag, TimedResult result) {
        tracker.results.put(tag, result);
    }

    /**
     * Sends the buffered entries as one incident under the tag, unless the code silences it, and
     * empties the buffer either way.
     */
    public final synchronized void flushFor(String tag, Integer code) {
        try {
            if (isCodeActive(code)) {
                tracker.send(new CertChainPayload(tracker.environment, tracker.deviceInfo, UUID.randomUUID().toString(),
                        new ArrayList<>(events), new ArrayList<>(extras), tracker.results, tag,
                        tracker.probe.getFlags().isDebugEnabled()).toJson());
            }
        } catch (JSONException e) {
            // Nothing was buffered, so there is no incident to send.
        }
        events.clear();
        extras.clear();
    }

    public final boolean isPriorityHigh(Integer code) {
        return code != null && code >= 2;
    }

    // A null code counts as 1, like BroadcastNotifier's severity.
    public final boolean isCodeActive(Integer code) {
        return code == null || code != 0;
    }
}
