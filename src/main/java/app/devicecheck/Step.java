package app.devicecheck;

import android.content.Context;

/**
 * One check that ThreatMonitor runs. Enabled steps run at once on start, the others on a thread.
 */
public interface Step {
    boolean isEnabled();
    void run(Context context);
}
