/*
 * Reports the outcome of the operation check through EventBuffer and the shared Callback, keyed by
 * TAG and the callback's operation code.
 */
package app.devicecheck;

public abstract class OperationReporter extends EventBuffer {
    public final Callback callback;
    public static final String TAG = StringDecoder.decode("CEAB8E7F0E974CC6BE69D0E94236DD54E4");

    public OperationReporter(Tracker tracker, Callback callback) {
        super(tracker);
        this.callback = callback;
    }

    /**
     * The steps run in this order: the callback first gets the operation code, then the result is
     * recorded. Buffered events are flushed only on failure, and report is called only when a
     * retry is wanted.
     */
    public void reportOutcome(TimedResult timedResult) {
        callback.setResult(callback.getCodes().getOperationCode());
        reportResult(StringDecoder.decode("CEAB8E7F0E974CC6BE69D0E94236DD54E4"), timedResult);

        if (timedResult.hasFailure()) {
            flushFor(
                    StringDecoder.decodeWrapped(StringDecoder.wrap("CEAB8E7F0E974CC6BE69D0E94236DD54E4")),
                    callback.getCodes().getOperationCode());
        }

        if (timedResult.shouldRetry()) {
            callback.report(
                    callback.getCodes().getOperationCode(), StringDecoder.decodeWrapped(StringDecoder.wrap("CEAB8E7F0E974CC6BE69D0E94236DD54E4")));
        }
    }

    @Override
    public boolean isEnabled() {
        return isCodeActive(callback.getCodes().getOperationCode());
    }
}
