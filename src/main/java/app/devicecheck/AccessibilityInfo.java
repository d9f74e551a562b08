/*
 * Extends the attestation payload with the package names of enabled accessibility services.
 * getEnabledAccessibilityPackages gathers that set from the system's accessibility manager, the
 * caller passes it into the constructor, and toJson adds it as a JSON array on top of the base
 * payload's JSON.
 */
package app.devicecheck;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessibilityInfo extends AttestationPayload {
    /**
     * Built from the same hex literal that toJson decodes for its key, but toJson decodes its own
     * copy rather than reading this field.
     */
    public static final String ACCESSIBILITY_KEY = StringDecoder.decode("C0AA8B6F0E8744D0BE6AD7D44804D841E4");
    public final Set<String> accessibilityPackages;

    public AccessibilityInfo(Environment environment, DeviceInfo deviceInfo, ReportOptions reportOptions, Set<String> packages, String installId, boolean debug) {
        super(environment, deviceInfo, reportOptions, installId, debug);
        this.accessibilityPackages = packages;
    }

    /**
     * Returns a new empty set when the manager is missing or its service list is null or empty, so
     * the method does not return null. A set collapses duplicates, so two enabled services from
     * one package give one entry.
     */
    public static Set<String> getEnabledAccessibilityPackages(Context context) {
        AccessibilityManager manager = (AccessibilityManager)context.getSystemService(StringDecoder.decode("C0AA8B6F0E8744D0BE6AD7D448"));
        if (manager == null) {
            return new HashSet<>();
        } else {
            // FEEDBACK_ALL_MASK asks for enabled services of every feedback type, not just one
            // kind.
            List<AccessibilityServiceInfo> services = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            if (services != null && !services.isEmpty()) {
                Set<String> packages = new HashSet<>(services.size());
                Iterator<AccessibilityServiceInfo> iterator = services.iterator();

                while(iterator.hasNext()) {
                    AccessibilityServiceInfo info = iterator.next();
                    String packageName = info.getResolveInfo().serviceInfo.applicationInfo.packageName;
                    packages.add(packageName);
                }

                return packages;
            } else {
                return new HashSet<>();
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // A null set leaves the key out of the JSON entirely, while an empty set still writes an
        // empty array.
        if (this.accessibilityPackages != null) {
            JSONArray array = new JSONArray();
            Iterator<String> iterator = this.accessibilityPackages.iterator();

            while(iterator.hasNext()) {
                String packageName = iterator.next();
                array.put(packageName);
            }

            json.put(StringDecoder.decode("C0AA8B6F0E8744D0BE6AD7D44804D841E4"), array);
        }

        return json;
    }
}
