package app.devicecheck;

/**
 * The outcome of one check run: three pass flags (true means that group found nothing) and how
 * long the run took.
 */
public final class TimedResult {
    public final boolean first;
    public final boolean second;
    public final boolean third;
    public long durationMillis;

    public TimedResult(boolean first, boolean second, boolean third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public boolean hasFailure() {
        return !first || !second || !third;
    }

    // The third flag asks the app to be told of the run.
    public boolean shouldRetry() {
        return third;
    }
}
