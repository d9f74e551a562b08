/*
 * Starts device checks in three phases on construction. Enabled steps run synchronously on the
 * calling thread. Disabled steps run once on a new thread, followed by device info submission. A
 * single-thread scheduler re-runs StartupTask every 180 seconds after an initial 180-second delay.
 * The native library loads when the class initialises, before any instance exists, and the
 * scheduled future sits in a static field, so a later instance overwrites the earlier handle.
 */
package app.devicecheck;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ThreatMonitor implements StringTransformer {
    public static ScheduledFuture monitorTask;
    public final Context appContext;
    public final CheckRegistry registry;
    public final Tracker tracker;
    
    static {
        System.loadLibrary(StringDecoder.decode("D2AC8B7F0F9D59CB"));
    }
    
    public ThreatMonitor(Context context, Reporter reporter, String installId, Environment environment, Probe probe) {
        // The Tracker receives this instance as its StringTransformer, whose transform always
        // returns null.
        this.tracker = new Tracker(environment, new DeviceInfo(context), installId, probe, this);
        this.registry = new CheckRegistry(context, reporter, this.tracker, environment, probe, new BroadcastNotifier(context, probe.getCodes()));
        this.appContext = context;
        this.runInitialChecks(context);
        this.scheduleChecks(context);
        startAsyncChecks(context);
    }
    
    public final Runnable createMonitorTask(final Context context) {
        return new StartupTask(registry, context);
    }
    
    public final void runInitialChecks(final Context context) {
        for (final Step next : registry.allChecks()) {
            if (next != null && next.isEnabled()) {
                next.run(context);
            }
        }
    }
    
    // Runs the checks that were not run synchronously, then hands over the device info.
    private void runDelayedChecks(final Context context) {
        final List<Step> allChecks = this.registry.allChecks();
        for (final Step next : allChecks) {
            if (next != null && !next.isEnabled()) {
                next.run(context);
            }
        }
        tracker.submitDeviceInfo(context);
    }
    
    // Re-runs the checks every 180 seconds.
    public final void scheduleChecks(final Context context) {
        // Fixed delay is measured from the end of one run to the start of the next, so a slow run
        // pushes every later run back.
        monitorTask = Executors.newScheduledThreadPool(1).scheduleWithFixedDelay(this.createMonitorTask(context), 180L, 180L, TimeUnit.SECONDS);
    }
    
    public final void startAsyncChecks(Context context) {
        new Thread(() -> runDelayedChecks(context)).start();
    }
    
    @Override
    public String transform(final String str) {
        return null;
    }
}
