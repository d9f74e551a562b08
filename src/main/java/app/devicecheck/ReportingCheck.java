package app.devicecheck;

public abstract class ReportingCheck extends EventBuffer {
        public final Reporter reporter;
        public final Callback callback;
        public static final String SESSION_KEY = StringDecoder.decode("C4A49D661C8042C0");
        public static final String RESULT_KEY = StringDecoder.toText(StringDecoder.toRaw("D2A0857F119559DDA5"));

        public ReportingCheck(Tracker tracker, Reporter reporter, Callback callback) {
            super(tracker);
            this.reporter = reporter;
            this.callback = callback;
        }

        /**
         * The emulator code is handed to the callback's setResult first, then read again for the
         * flush and the report below. The flush runs only on failure, and the callback report only
         * when a retry is requested.
         */
        public void applyResult(TimedResult result) {
            this.callback.setResult(this.callback.getCodes().getEmulatorCode());
            this.saveFlag(result.shouldRetry());
            this.reportResult(StringDecoder.decode("D2A0857F119559DDA5"), result);
            if (result.hasFailure()) {
                this.flushFor(StringDecoder.toText(StringDecoder.toRaw("D2A0857F119559DDA5")), this.callback.getCodes().getEmulatorCode());
            }

            if (result.shouldRetry()) {
                this.callback.report(this.callback.getCodes().getEmulatorCode(), StringDecoder.toText(StringDecoder.toRaw("C4A49D661C8042C0")));
            }

        }

        @Override
        public boolean isEnabled() {
            // Enabled state follows the priority of the emulator code, read again on every call.
            return this.isPriorityHigh(this.callback.getCodes().getEmulatorCode());
        }

        public final void saveFlag(boolean shouldRetry) {
            this.reporter.setFlag(Flags.Key.CHECK_RESULT, shouldRetry);
        }
}
