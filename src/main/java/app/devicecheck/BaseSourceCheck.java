/*
 * Extends EventBuffer with a reporting step built on a Callback and a Reporter. report first sets
 * the callback result to the package code. It then passes the timed result to reportResult,
 * flushes buffered events for a decoded key when the result has a failure, and asks the callback
 * to report when a retry is wanted. isEnabled depends on isPriorityHigh for that same package
 * code, while setEnabled writes an enabled flag through the reporter.
 */
package app.devicecheck;

public abstract class BaseSourceCheck extends EventBuffer {

    public final Reporter reporter;

    public final Callback callback;

    // Keys
    public static final String resultKey = StringDecoder.decode("D4A79C78088759D7B34FD0D34524C45DF6E3AE4F2F7716FB20819A");
    public static final String reportKey = StringDecoder.unmask(StringDecoder.hexToBytes("D4A7876C1B9D4EDBB66AEDD45E37CD"));

    public BaseSourceCheck(Tracker tracker, Reporter reporter, Callback callback) {
        super(tracker);
        this.reporter = reporter;
        this.callback = callback;
    }

    /**
     * The callback result is set before reportResult runs. The flush depends on hasFailure and the
     * callback report on shouldRetry; the two tests are independent, so one result can trigger
     * both.
     */
    public void report(TimedResult timedResult) {
        callback.setResult(callback.getCodes().getPackageCode());
        reportResult(StringDecoder.decode("D4A7876C1B9D4EDBB66AEDD45E37CD"), timedResult);
        if (timedResult.hasFailure()) {
            flushFor(StringDecoder.unmask(StringDecoder.hexToBytes("D4A7876C1B9D4EDBB66AEDD45E37CD")), callback.getCodes().getPackageCode());
        }
        if (timedResult.shouldRetry()) {
            callback.report(callback.getCodes().getPackageCode(), StringDecoder.unmask(StringDecoder.hexToBytes("D4A79C78088759D7B34FD0D34524C45DF6E3AE4F2F7716FB20819A")));
        }
    }

    @Override
    public boolean isEnabled() {
        return isPriorityHigh(callback.getCodes().getPackageCode());
    }

    public void setEnabled(boolean enabled) {
        reporter.setFlag(Flags.Key.enabled, enabled);
    }
}
