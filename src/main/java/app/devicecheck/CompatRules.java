/*
 * Checks the running device's Build values against a fixed table of emulator rules and returns the
 * rules that fit. Each rule can also be written out as JSON.
 */
package app.devicecheck;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Known emulators, each told by its manufacturer and hardware.
 */
public final class CompatRules {
    public static final DeviceRule[] rules = {
            new DeviceRule("Genymotion", "Genymotion", "vbox86"),
            new DeviceRule("Android Emulator", "Google", "ranchu"),
            new DeviceRule("Android Emulator (goldfish)", "unknown", "goldfish")
    };

    /**
     * Returns the rules in table order. The list is empty when no rule fits, and it can hold more
     * than one rule.
     */
    public List<DeviceRule> matchingRules() {
        List<DeviceRule> matching = new ArrayList<>();
        for (DeviceRule rule : rules) {
            if (rule.matches()) {
                matching.add(rule);
            }
        }
        return matching;
    }

    public static final class DeviceRule {
        public final String label;
        public final String manufacturer;
        public final String hardware;

        public DeviceRule(String label, String manufacturer, String hardware) {
            this.label = label;
            this.manufacturer = manufacturer;
            this.hardware = hardware;
        }

        public boolean matches() {
            // The manufacturer must match exactly, ignoring case, while the hardware only has to
            // appear as a case-sensitive substring. For example, manufacturer "google" with
            // hardware "ranchu64" matches the second rule.
            return manufacturer.equalsIgnoreCase(Build.MANUFACTURER) && Build.HARDWARE.contains(hardware);
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("label", label).put("manufacturer", manufacturer).put("hardware", hardware);
            } catch (JSONException e) {
                // put fails only on a null key.
            }
            return json;
        }
    }
}
