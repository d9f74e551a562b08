package app.devicecheck;

public abstract class ReportingCheck extends EventBuffer {
        public final Reporter store;
        public final Callback session;
        public static final String SESSION_KEY = StringDecoder.decode("C4A49D661C8042C0");
        public static final String RESULT_KEY = StringDecoder.toText(StringDecoder.toRaw("D2A0857F119559DDA5"));

        public ReportingCheck(Tracker checker, Reporter reporter, Callback session) {
            super(checker);
            this.store = reporter;
            this.session = session;
        }

        /**
         * The session result is advanced first, so the flush and the report below both use next()
         * of the new value. The flush runs only on failure, and the session report only when a
         * retry is requested.
         */
        public void applyResult(TimedResult result) {
            this.session.setResult(this.session.getResult().getEmulatorCode());
            this.saveFlag(result.shouldRetry());
            this.reportResult(StringDecoder.decode("D2A0857F119559DDA5"), result);
            if (result.hasFailure()) {
                this.flushFor(StringDecoder.toText(StringDecoder.toRaw("D2A0857F119559DDA5")), this.session.getResult().getEmulatorCode());
            }

            if (result.shouldRetry()) {
                this.session.report(this.session.getResult().getEmulatorCode(), StringDecoder.toText(StringDecoder.toRaw("C4A49D661C8042C0")));
            }

        }

        @Override
        public boolean isEnabled() {
            // Enabled state follows the priority of the session's next result, which changes as
            // applyResult advances it.
            return this.isPriorityHigh(this.session.getResult().getEmulatorCode());
        }

        public final void saveFlag(boolean shouldRetry) {
            this.store.setFlag(Flags.Key.CHECK_RESULT, shouldRetry);
        }
}
