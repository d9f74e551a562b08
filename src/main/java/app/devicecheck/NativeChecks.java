/*
 * Static facade that hands each root, hook and debugger question to the shared Natives.a object
 * and returns its answer unchanged; no method reads INSTANCE.
 */
package app.devicecheck;

import nativelayer.Natives;

public final class NativeChecks {
    public static final NativeChecks INSTANCE;
    
    static {
        INSTANCE = new NativeChecks();
    }
    
    public static final boolean isRooted() {
        return Natives.a.h();
    }
    
    public static final boolean isHookFrameworkLoaded() {
        return Natives.a.k();
    }
    
    public static final boolean isHookServerRunning() {
        return Natives.a.l();
    }

    public static final boolean isDebuggerPresent() {
        return Natives.a.f();
    }

    // Package names whose installed source directories give root away; null when there are none.
    public static final String[] sourceNames() {
        return Natives.a.g();
    }

    /**
     * True as soon as one non-null entry of sourceDirs exists on disk; null entries are skipped.
     */
    public static final boolean matchesSources(String[] sourceDirs) {
        return Natives.a.i(sourceDirs);
    }
}
