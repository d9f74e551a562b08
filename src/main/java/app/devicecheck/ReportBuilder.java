package app.devicecheck;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of every report: the device ids and the debug flag.
 */
public abstract class ReportBuilder {
    public final Environment environment;
    public final boolean debug;

    public ReportBuilder(Environment environment, boolean debug) {
        this.environment = environment;
        this.debug = debug;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ids", new DeviceInfoPayload(environment.getDeviceIds()).toJson());
        json.put("debug", debug);
        return json;
    }
}
