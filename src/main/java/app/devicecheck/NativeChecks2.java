package app.devicecheck;

import com.aheaditec.talsec_security.security.Natives;

public final class NativeChecks2 {
    public static final NativeChecks2 INSTANCE;
    
    static {
        INSTANCE = new NativeChecks2();
    }
    
    /**
     * Each query goes straight to the native layer. Nothing here caches or reinterprets the
     * result.
     */
    public static final boolean isRooted() {
        return Natives.a.h();
    }
    
    public static final boolean isSecondaryFlagSet() {
        return Natives.a.k();
    }
    
    public static final boolean isTertiaryFlagSet() {
        return Natives.a.l();
    }
}
