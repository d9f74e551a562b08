/*
 * Shared result handling for checks built on EventBuffer. applyResult sets the callback's result
 * to the root code, stores the retry flag through the reporter and reports the result. It flushes
 * buffered events for failed results, and reports again under the enabled key when a retry is
 * wanted.
 */
package app.devicecheck;

/**
 * Base for checks that save a retry flag and report their outcome through the callback.
 */
public abstract class BaseCheckTask extends EventBuffer {

    public static final String enabledKey = StringDecoder.decode("D3A6877E");

    public static final String resultKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("D1BB817C149848D5B262FFC35220DB42"));

    public final Reporter reporter;

    public final Callback callback;

    public BaseCheckTask(
            final Tracker tracker, final Reporter reporter, final Callback callback) {
        super(tracker);
        this.reporter = reporter;
        this.callback = callback;
    }

    public void applyResult(final TimedResult result) {
        callback.setResult(callback.getCodes().getRootCode());
        this.saveFlag(result.shouldRetry());
        reportResult(StringDecoder.decode("D1BB817C149848D5B262FFC35220DB42"), result);
        if (result.hasFailure()) {
            flushFor(
                    StringDecoder.decodeBytes(StringDecoder.hexToBytes("D1BB817C149848D5B262FFC35220DB42")),
                    callback.getCodes().getRootCode());
        }
        if (result.shouldRetry()) {
            callback.report(
                    callback.getCodes().getRootCode(),
                    StringDecoder.decodeBytes(StringDecoder.hexToBytes("D3A6877E")));
        }
    }

    @Override
    public boolean isEnabled() {
        // This is re-evaluated on each call, so it follows the callback's current root code.
        return isPriorityHigh(callback.getCodes().getRootCode());
    }

    /**
     * Final, so every subclass stores the retry state under Flags.Key.RETRY in the same way.
     */
    public final void saveFlag(final boolean active) {
        reporter.setFlag(Flags.Key.RETRY, active);
    }
}
