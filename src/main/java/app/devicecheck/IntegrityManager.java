package app.devicecheck;

import android.content.Context;

import core.IdProvider;

/**
 * Process-wide singleton. Only the first caller's context and idProvider are ever used.
 */
public final class IntegrityManager {
    public static volatile IntegrityManager instance;
    public final Flags storage;
    public final ThreatMonitor reporter;

    public IntegrityManager(Context context, IdProvider idProvider) {
        ComponentContainer container = new ComponentContainer(context);
        this.storage = new Flags(container.getSettings());
        Probe configProvider = ConfigProvider.getInstance(idProvider);
        SdkConfig config = SdkConfig.create(container, idProvider, context, configProvider.getCodes());
        this.reporter = new ThreatMonitor(context, this.storage.getState(), container.getSettings().getInstallId(), config, configProvider);
    }

    public static IntegrityManager getInstance(Context context, IdProvider idProvider) {
        // Double-checked locking. The volatile field keeps other threads from seeing a partly
        // built instance.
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
