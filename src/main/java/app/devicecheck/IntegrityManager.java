/*
 * Lazily creates one shared IntegrityManager that wires settings, flags, configuration and a
 * ThreatMonitor together. getInstance uses double-checked locking on a volatile field. Arguments
 * passed after the first creation are ignored.
 */
package app.devicecheck;

import android.content.Context;

import core.IdProvider;

public final class IntegrityManager {
    public static volatile IntegrityManager instance;
    public final Flags flags;
    public final ThreatMonitor monitor;

    /**
     * Flags and the ThreatMonitor both draw on the same container's settings. The monitor gets the
     * flags' reporter, the install id, the SdkConfig built here and the probe.
     */
    public IntegrityManager(Context context, IdProvider idProvider) {
        ComponentContainer container = new ComponentContainer(context);
        this.flags = new Flags(container.getSettings());
        Probe probe = ConfigProvider.getInstance(idProvider);
        SdkConfig environment = SdkConfig.create(container, idProvider, context, probe.getCodes());
        this.monitor = new ThreatMonitor(context, this.flags.getReporter(), container.getSettings().getInstallId(), environment, probe);
    }

    public static IntegrityManager getInstance(Context context, IdProvider idProvider) {
        if (instance == null) {
            synchronized(IntegrityManager.class) {
                if (instance == null) {
                    instance = new IntegrityManager(context, idProvider);
                }
            }
        }

        return instance;
    }
}
