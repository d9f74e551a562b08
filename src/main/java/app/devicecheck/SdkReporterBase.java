package app.devicecheck;

public abstract class SdkReporterBase extends EventBuffer {
    public final Callback notifier;
    public static final String TAG = StringDecoder.decode("C5AC9E631E916FDBB962D7CE56");

    public SdkReporterBase(Tracker sink, Callback notifier) {
        super(sink);
        this.notifier = notifier;
    }

    public void reportResult(TimedResult result) {
        // The SDK code is read again before each step, so a change made through setResult or
        // report is seen by the next one.
        Integer currentResult = notifier.getResult().getSdkCode();
        notifier.setResult(currentResult);
        reportResult(StringDecoder.decode("C5AC9E631E916FDBB962D7CE56"), result);

        // Buffered events are flushed only on failure. The retry report is independent, and both
        // can happen in one call.
        if (result.hasFailure()) {
            Integer severity = notifier.getResult().getSdkCode();
            flushFor(StringDecoder.decodeWrapped(StringDecoder.wrap("C5AC9E631E916FDBB962D7CE56")), severity);
        }

        if (result.shouldRetry()) {
            Integer retrySeverity = notifier.getResult().getSdkCode();
            notifier.report(
                    retrySeverity, StringDecoder.decodeWrapped(StringDecoder.wrap("C5AC9E631E916FDBB962D7CE56")));
        }
    }
}
