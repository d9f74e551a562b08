/*
 * Starts the whole monitor through IntegrityManager and checks its results, stored flags, repeat
 * schedule and broadcasts, then checks which severities BroadcastNotifier delivers.
 */
package app.devicecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StartTest extends RobolectricHost {

    @Test
    public void startRunsEveryCheckOnceAndSchedulesTheRepeat() throws Exception {
        IntegrityManager manager = IntegrityManager.getInstance(app, ids());
        assertTrue(manager == IntegrityManager.getInstance(app, ids()));
        ReportOptions results = manager.monitor.tracker.results;
        // Waits up to 100 rounds of 100 ms, ten seconds, for the eight results from the background
        // start.
        for (int i = 0; i < 100 && results.results.size() < 8; i++) {
            Thread.sleep(100);
        }
        // The eight checks on EventBuffer report their results; the two others store flags.
        assertEquals(8, results.results.size());
        assertFalse(flag(Flags.Key.LOCK_SCREEN));
        assertTrue(flag(Flags.Key.ACCESSIBILITY));
        long delay = ThreatMonitor.monitorTask.getDelay(TimeUnit.SECONDS);
        // The delay is read first, then the repeat is cancelled so it cannot fire during later
        // tests.
        ThreatMonitor.monitorTask.cancel(false);
        assertTrue(delay > 170 && delay <= 180);
        assertTrue(broadcasts().contains("lockScreen"));
    }

    @Test
    public void reportReachesTheReceiverByItsSeverity() {
        BroadcastNotifier notifier = new BroadcastNotifier(app, ConfigProvider.getInstance(ids()).getCodes());
        notifier.report(1, "one");
        notifier.report(null, "null");
        notifier.report(0, "silenced");
        notifier.report(2, "unknown");
        // Severity 1 and null reach the receiver in order; 0 and 2 are dropped.
        assertEquals(Arrays.asList("one", "null"), broadcasts());
    }
}
