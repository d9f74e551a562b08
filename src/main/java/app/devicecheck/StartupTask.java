package app.devicecheck;

import android.content.Context;

public final class StartupTask implements Runnable {

    public final CheckRegistry owner;

    public final Context context;

    public final Verifier handler;

    public StartupTask(CheckRegistry owner, Context context) {
        this.owner = owner;
        this.context = context;
        // The verifier is loaded once. It is null when it cannot be created, which skips the file
        // and repair steps in run.
        this.handler = loadDependency();
    }

    @Override
    public void run() {
        // The root, hook and package checks always run, in this order, before anything that needs
        // the verifier.
        owner.rootCheck.runChecks(context);

        owner.hookCheck.runDebuggerChecks(context);

        owner.packageCheck.scan(context);

        if (owner.telephonyCheck != null) owner.telephonyCheck.reportStatus();

        if (handler != null) {
            owner.fileCheck.refresh();

            if (owner.telephonyCheck != null) {
                // Repair runs before the checks so that runChecks probes an entry that exists.
                owner.telephonyCheck.tryRepair(handler);
                owner.telephonyCheck.runChecks(handler);
            }
        }
    }

    public final Verifier loadDependency() {
        try {
            return KeyStoreProvider.createVerifier();
        } catch (ApiException e) {
            return null;
        }
    }
}
