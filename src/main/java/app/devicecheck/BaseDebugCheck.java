package app.devicecheck;

public abstract class BaseDebugCheck extends EventBuffer {
    public static final String debugKey;
    public static final String debugFlagKey;
    public final Callback store;
    public final Reporter config;
    
    public void setHookPassed(final boolean b) {
        this.config.setFlag(Flags.Key.HOOK_PASSED, b);
    }
    
    public BaseDebugCheck(final Tracker tracker, final Reporter config, final Callback store) {
        super(tracker);
        this.config = config;
        this.store = store;
    }
    
    /**
     * The debug entry is made the store's current result before reporting. A failure flushes
     * events under the debug flag key, and a retry also reports the entry to the store.
     */
    public void apply(final TimedResult timedResult) {
        this.store.setResult(this.store.getResult().getDebuggerCode());
        this.reportResult(StringDecoder.decode("C0B99843138048D5A56FCAD9"), timedResult);
        if (timedResult.hasFailure()) {
            this.flushFor(BaseDebugCheck.debugFlagKey, this.store.getResult().getDebuggerCode());
        }
        if (timedResult.shouldRetry()) {
            this.store.report(this.store.getResult().getDebuggerCode(), StringDecoder.unscramble(StringDecoder.unpack("D5A8857A1886")));
        }
    }
    
    public void setDebugPassed(final boolean b) {
        this.config.setFlag(Flags.Key.DEBUG_PASSED, b);
    }
    
    /**
     * Enabled, and therefore run synchronously at startup, only when the debug entry is high
     * priority. Otherwise the check runs on the delayed thread.
     */
    @Override
    public boolean isEnabled() {
        return this.isPriorityHigh(this.store.getResult().getDebuggerCode());
    }
    
    static {
        debugKey = StringDecoder.decode("D5A8857A1886");
        debugFlagKey = StringDecoder.unscramble(StringDecoder.unpack("C0B99843138048D5A56FCAD9"));
    }
}
