/*
 * Shared base for the debugger checks: a subclass builds a TimedResult and passes it to apply,
 * which sets the callback's result to the debugger code, reports the result, flushes buffered
 * events on failure and reports to the callback on retry. The three setters write pass flags to
 * the Reporter, and isEnabled ties the check to the priority of the debugger code.
 */
package app.devicecheck;

public abstract class BaseDebugCheck extends EventBuffer {
    public static final String debugKey;
    public static final String debugFlagKey;
    public final Callback callback;
    public final Reporter reporter;
    
    public void setHookPassed(final boolean b) {
        this.reporter.setFlag(Flags.Key.HOOK_PASSED, b);
    }
    
    public BaseDebugCheck(final Tracker tracker, final Reporter reporter, final Callback callback) {
        super(tracker);
        this.reporter = reporter;
        this.callback = callback;
    }
    
    /**
     * The debugger code is handed to the callback's setResult before reporting. A failure flushes
     * events under the debug flag key, and a retry also reports the entry to the callback.
     */
    public void apply(final TimedResult timedResult) {
        this.callback.setResult(this.callback.getCodes().getDebuggerCode());
        this.reportResult(StringDecoder.decode("C0B99843138048D5A56FCAD9"), timedResult);
        if (timedResult.hasFailure()) {
            this.flushFor(BaseDebugCheck.debugFlagKey, this.callback.getCodes().getDebuggerCode());
        }
        if (timedResult.shouldRetry()) {
            this.callback.report(this.callback.getCodes().getDebuggerCode(), StringDecoder.unscramble(StringDecoder.unpack("D5A8857A1886")));
        }
    }
    
    public void setDebugPassed(final boolean b) {
        this.reporter.setFlag(Flags.Key.DEBUG_PASSED, b);
    }
    
    @Override
    public boolean isEnabled() {
        // True only when the EventBuffer treats the debugger code as high priority; ThreatMonitor
        // runs enabled steps synchronously and disabled ones once on a background thread.
        return this.isPriorityHigh(this.callback.getCodes().getDebuggerCode());
    }
    
    static {
        debugKey = StringDecoder.decode("D5A8857A1886");
        debugFlagKey = StringDecoder.unscramble(StringDecoder.unpack("C0B99843138048D5A56FCAD9"));
    }
}
