package app.devicecheck;

import android.content.Context;

/**
 * The obfuscation check: a release build renames this library's classes and members, so finding
 * them by their source names means the code was left readable.
 */
public final class ReflectiveProbe extends OperationReporter {

    public ReflectiveProbe(Tracker tracker, Callback callback) {
        super(tracker, callback);
    }

    public final boolean hasClass(String name) {
        try {
            Class.forName(name);
            addEvent("readableClass", name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public final boolean hasMethod(Class<?> owner, String name) {
        for (java.lang.reflect.Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                addEvent("readableMethod", owner.getName() + "." + name);
                return true;
            }
        }
        return false;
    }

    @Override
    public void run(Context context) {
        reportOutcome(runTimed(() -> new TimedResult(
                !hasClass("app.devicecheck.IntegrityManager"), !hasMethod(ThreatMonitor.class, "runInitialChecks"), true)));
    }
}
