/*
 * Reports the lock-screen state. When the keyguard is secure, it also probes a Verifier and
 * reports whether the hardware keystore looks degraded. A degraded probe triggers a
 * delete-then-recreate of the handler's entry before the report is made. run only reports
 * lock-screen status, so the keystore path runs only when a caller invokes runChecks directly.
 */
package app.devicecheck;

import android.content.Context;

public final class ConditionalRunner extends TrackingSettings {

    public final KeyguardChecker keyguard;

    public ConditionalRunner(KeyguardChecker keyguard, Reporter reporter, Callback callback) {
        super(reporter, callback);
        this.keyguard = keyguard;
    }

    public void reportStatus() {
        boolean secured = keyguard.isSecure();
        reportLockScreen(secured);
    }

    /**
     * Creates the entry only when it is absent. An ApiException from either call is dropped, so
     * the caller carries on.
     */
    public void tryRepair(Verifier handler) {
        try {
            if (!handler.exists()) handler.create();
        } catch (ApiException e) {
            // nothing to do
        }
    }

    public void runChecks(Verifier handler) {
        // Without a secure keyguard the dependency is not probed, and the hardware keystore is
        // reported as not degraded.
        if (!keyguard.isSecure()) {
            reportHardwareKeystore(false);
            return;
        }
        // This stays false if verify fails with any code other than -7779, because that rethrown
        // exception is swallowed below. If the repair throws after a -7779, the report still says
        // degraded.
        boolean degraded = false;
        try {
            degraded = probeDependency(handler);
            if (degraded) repairDependency(handler);
        } catch (ApiException e) {
        }
        reportHardwareKeystore(degraded);
    }

    // Only error code -7779 marks the dependency as degraded; other errors are rethrown.
    public final boolean probeDependency(Verifier handler) throws ApiException {
        try {
            handler.verify();
            return false;
        } catch (ApiException e) {
            if (e.getCode() == -7779) {
                return true;
            } else {
                throw e;
            }
        }
    }

    public final void repairDependency(Verifier handler) throws ApiException {
        if (handler.exists()) handler.delete();
        tryRepair(handler);
    }

    @Override
    public void run(Context context) {
        reportStatus();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
