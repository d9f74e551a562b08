package app.devicecheck;

import android.content.Context;

public final class StartupTask implements Runnable {

    public final CheckRegistry registry;

    public final Context context;

    public final Verifier verifier;

    public StartupTask(CheckRegistry registry, Context context) {
        this.registry = registry;
        this.context = context;
        // The verifier is loaded once. It is null when it cannot be created, which skips the
        // accessibility and keystore steps in run.
        this.verifier = loadVerifier();
    }

    @Override
    public void run() {
        // The root, debugger and hook checks always run, in this order, before anything that needs
        // the verifier.
        registry.rootCheck.runChecks(context);

        registry.debuggerCheck.runDebuggerChecks(context);

        registry.hookCheck.scan(context);

        if (registry.keyguardCheck != null) registry.keyguardCheck.reportStatus();

        if (verifier != null) {
            registry.accessibilityStatus.refresh();

            if (registry.keyguardCheck != null) {
                // Repair runs before the checks so that runChecks probes an entry that exists.
                registry.keyguardCheck.tryRepair(verifier);
                registry.keyguardCheck.runChecks(verifier);
            }
        }
    }

    public final Verifier loadVerifier() {
        try {
            return KeyStoreProvider.createVerifier();
        } catch (ApiException e) {
            return null;
        }
    }
}
