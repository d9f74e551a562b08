package app.devicecheck;

public abstract class BaseCheck extends EventBuffer {
    public static final String checkName;
    public final Callback callback;
    public final Reporter reporter;
    
    /**
     * The hook code is handed to the callback's setResult before anything is reported. The passed
     * flag mirrors shouldRetry. When both failure and retry hold, both the send and the callback
     * report happen.
     */
    public void runCheck(final TimedResult timedResult) {
        this.callback.setResult(this.callback.getCodes().getHookCode());
        this.setPassed(timedResult.shouldRetry());
        this.reportResult(BaseCheck.checkName, timedResult);
        if (timedResult.hasFailure()) {
            this.flushFor(StringDecoder.unscramble(StringDecoder.unpack("C9A687610E")), this.callback.getCodes().getHookCode());
        }
        if (timedResult.shouldRetry()) {
            this.callback.report(this.callback.getCodes().getHookCode(), StringDecoder.unscramble(StringDecoder.unpack("C9A687610E")));
        }
    }
    
    public final void setPassed(final boolean b) {
        this.reporter.setFlag(Flags.Key.CHECK_PASSED, b);
    }
    
    public BaseCheck(final Tracker tracker, final Reporter reporter, final Callback callback) {
        super(tracker);
        this.reporter = reporter;
        this.callback = callback;
    }
    
    static {
        checkName = StringDecoder.decode("C9A687610E");
    }
}
