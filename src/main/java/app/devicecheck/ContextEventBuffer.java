/*
 * Buffers each enabled accessibility package as an event and records a timed result under the
 * accessibility key.
 */
package app.devicecheck;

import android.content.Context;

import java.util.Set;

/**
 * Reports the packages of the enabled accessibility services as an incident.
 */
public final class ContextEventBuffer extends EventBuffer {
    public final Context context;

    public ContextEventBuffer(Tracker tracker, Context context) {
        super(tracker);
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        // Always false, whatever the accessibility code is.
        return false;
    }

    @Override
    public void run(Context context) {
        TimedResult result = runTimed(() -> {
            // This reads the context kept from the constructor, and the one passed to run is
            // ignored.
            Set<String> packages = AccessibilityInfo.getEnabledAccessibilityPackages(this.context);
            for (String pkg : packages) {
                addEvent(AccessibilityInfo.ACCESSIBILITY_KEY, pkg);
            }
            // The first flag is whether the set is empty, and the other two flags are fixed to
            // true.
            return new TimedResult(packages.isEmpty(), true, true);
        });
        reportResult(AccessibilityInfo.ACCESSIBILITY_KEY, result);
        if (result.hasFailure()) {
            // A code of 0 clears the buffered packages without sending them.
            flushFor(AccessibilityInfo.ACCESSIBILITY_KEY, tracker.probe.getCodes().getAccessibilityCode());
        }
    }
}
