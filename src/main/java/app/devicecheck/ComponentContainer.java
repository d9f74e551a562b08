/*
 * Builds one InstallIdStore from the context when constructed, and exposes it both as the field
 * and through getSettings.
 */
package app.devicecheck;

import android.content.Context;

/**
 * Holds the library's store, built once.
 */
public final class ComponentContainer {
    public final InstallIdStore settings;

    public ComponentContainer(Context context) {
        this.settings = new InstallIdStore(context);
    }

    public InstallIdStore getSettings() {
        return settings;
    }
}
