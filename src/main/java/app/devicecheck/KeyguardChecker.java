/*
 * Wraps KeyguardManager to answer whether the device has a secure lock. fromContext returns null
 * instead of a checker when the service is unavailable, so callers must check for null before
 * calling isSecure.
 */
package app.devicecheck;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardChecker {
    public final KeyguardManager keyguardManager;

    public KeyguardChecker(KeyguardManager keyguardManager) {
        this.keyguardManager = keyguardManager;
    }

    public static KeyguardChecker fromContext(Context context) {
        KeyguardManager manager = context.getSystemService(KeyguardManager.class);
        return manager != null ? new KeyguardChecker(manager) : null;
    }

    public boolean isSecure() {
        return this.isDeviceSecure();
    }

    public final boolean isDeviceSecure() {
        return this.keyguardManager.isDeviceSecure();
    }
}
