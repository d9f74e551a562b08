package app.devicecheck;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gathers the check results and sends reports as JSON to the log endpoint, off the calling
 * thread. A failed send is dropped, so the app never sees it.
 */
public final class Tracker {
    public final Environment environment;
    public final DeviceInfo deviceInfo;
    public final String installId;
    public final Probe probe;
    public final StringTransformer transformer;
    public final ReportOptions results = new ReportOptions();
    public final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });

    public Tracker(Environment environment, DeviceInfo deviceInfo, String installId, Probe probe, StringTransformer transformer) {
        this.environment = environment;
        this.deviceInfo = deviceInfo;
        this.installId = installId;
        this.probe = probe;
        this.transformer = transformer;
    }

    public boolean isEnabled() {
        return probe.getFlags().isEnabled();
    }

    // Sends the device and accessibility report.
    public void submitDeviceInfo(Context context) {
        try {
            send(new AccessibilityInfo(environment, deviceInfo, results, AccessibilityInfo.getEnabledAccessibilityPackages(context),
                    installId, probe.getFlags().isDebugEnabled()).toJson());
        } catch (JSONException e) {
            // A report that cannot be built is not sent.
        }
    }

    public void send(JSONObject payload) {
        if (!isEnabled()) {
            return;
        }
        String override = probe.getFlags().getEndpointOverride();
        String endpoint = override != null ? override : probe.getFlags().getEndpoint();
        // The transformer may replace the body; null keeps it as it is.
        String json = payload.toString();
        String transformed = transformer.transform(json);
        String body = transformed != null ? transformed : json;
        sender.execute(() -> post(endpoint, body));
    }

    public final void post(String endpoint, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // The app is kept from send failures.
        }
    }
}
