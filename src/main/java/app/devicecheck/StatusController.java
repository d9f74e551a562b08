/*
 * Checks whether any accessibility service is enabled, stores the inverse as the ACCESSIBILITY
 * flag, and reports an enabled service through the callback. isEnabled returns false, so this step
 * never runs among the enabled ones.
 */
package app.devicecheck;

import android.content.Context;

/**
 * Tells the app when accessibility services are enabled, which can read and drive its screen.
 */
public final class StatusController implements Step {
    public final Context context;
    public final Reporter reporter;
    public final Callback callback;

    public StatusController(Context context, Reporter reporter, Callback callback) {
        this.context = context;
        this.reporter = reporter;
        this.callback = callback;
    }

    public void refresh() {
        boolean enabled = !AccessibilityInfo.getEnabledAccessibilityPackages(context).isEmpty();
        // The flag is true when no service is found, matching TimedResult where true means that
        // nothing was found.
        reporter.setFlag(Flags.Key.ACCESSIBILITY, !enabled);
        if (enabled) {
            callback.report(callback.getCodes().getAccessibilityCode(), "accessibility");
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void run(Context context) {
        // Ignores the argument and uses the Context given at construction.
        refresh();
    }
}
