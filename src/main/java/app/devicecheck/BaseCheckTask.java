package app.devicecheck;

/**
 * Base for checks that save a retry flag and report their outcome through the stored preferences.
 */
public abstract class BaseCheckTask extends EventBuffer {

    public static final String enabledKey = StringDecoder.decode("D3A6877E");

    public static final String resultKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("D1BB817C149848D5B262FFC35220DB42"));

    public final Reporter stateStore;

    public final Callback preferences;

    public BaseCheckTask(
            final Tracker job, final Reporter stores, final Callback storedValues) {
        super(job);
        this.stateStore = stores;
        this.preferences = storedValues;
    }

    public void applyResult(final TimedResult result) {
        preferences.setResult(preferences.getResult().getRootCode());
        // The retry flag is saved from the result before anything is reported.
        this.saveFlag(result.shouldRetry());
        reportResult(StringDecoder.decode("D1BB817C149848D5B262FFC35220DB42"), result);
        // Failure and retry reports are independent, so one result can trigger both.
        if (result.hasFailure()) {
            flushFor(
                    StringDecoder.decodeBytes(StringDecoder.hexToBytes("D1BB817C149848D5B262FFC35220DB42")),
                    preferences.getResult().getRootCode());
        }
        if (result.shouldRetry()) {
            preferences.report(
                    preferences.getResult().getRootCode(),
                    StringDecoder.decodeBytes(StringDecoder.hexToBytes("D3A6877E")));
        }
    }

    @Override
    public boolean isEnabled() {
        // Enablement depends only on the stored result value, so it changes once setResult changes
        // it.
        return isPriorityHigh(preferences.getResult().getRootCode());
    }

    public final void saveFlag(final boolean active) {
        // Overwrites the previous RETRY flag; it is not accumulated.
        stateStore.setFlag(Flags.Key.RETRY, active);
    }
}
