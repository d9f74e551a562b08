package app.devicecheck;

public abstract class BaseCheck extends EventBuffer {
    public static final String checkName;
    public final Callback store;
    public final Reporter config;
    
    /**
     * The check entry is made the store's current result before anything is reported. The passed
     * flag mirrors shouldRetry. When both failure and retry hold, both the send and the store
     * report happen.
     */
    public void runCheck(final TimedResult timedResult) {
        this.store.setResult(this.store.getResult().getHookCode());
        this.setPassed(timedResult.shouldRetry());
        this.reportResult(BaseCheck.checkName, timedResult);
        if (timedResult.hasFailure()) {
            this.flushFor(StringDecoder.unscramble(StringDecoder.unpack("C9A687610E")), this.store.getResult().getHookCode());
        }
        if (timedResult.shouldRetry()) {
            this.store.report(this.store.getResult().getHookCode(), StringDecoder.unscramble(StringDecoder.unpack("C9A687610E")));
        }
    }
    
    public final void setPassed(final boolean b) {
        this.config.setFlag(Flags.Key.CHECK_PASSED, b);
    }
    
    public BaseCheck(final Tracker tracker, final Reporter config, final Callback store) {
        super(tracker);
        this.config = config;
        this.store = store;
    }
    
    static {
        checkName = StringDecoder.decode("C9A687610E");
    }
}
