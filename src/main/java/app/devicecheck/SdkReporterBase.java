/*
 * Base class for SDK-level checks; it reports a TimedResult through EventBuffer under TAG and
 * notifies the Callback with the SDK code.
 */
package app.devicecheck;

public abstract class SdkReporterBase extends EventBuffer {
    public final Callback callback;
    public static final String TAG = StringDecoder.decode("C5AC9E631E916FDBB962D7CE56");

    public SdkReporterBase(Tracker tracker, Callback callback) {
        super(tracker);
        this.callback = callback;
    }

    /**
     * Sets the SDK code as the result, records the result, flushes buffered events on failure and
     * calls report when a retry is wanted, in that order.
     */
    public void reportResult(TimedResult result) {
        callback.setResult(callback.getCodes().getSdkCode());
        reportResult(StringDecoder.decode("C5AC9E631E916FDBB962D7CE56"), result);

        if (result.hasFailure()) {
            flushFor(StringDecoder.decodeWrapped(StringDecoder.wrap("C5AC9E631E916FDBB962D7CE56")), callback.getCodes().getSdkCode());
        }

        if (result.shouldRetry()) {
            callback.report(
                    callback.getCodes().getSdkCode(), StringDecoder.decodeWrapped(StringDecoder.wrap("C5AC9E631E916FDBB962D7CE56")));
        }
    }
}
