package app.devicecheck;

import com.aheaditec.talsec_security.security.Natives;

import ac.ComparisonUtils;

public final class NativeBridge2 {

    public static final NativeBridge2 INSTANCE = new NativeBridge2();

    public static final byte[] nativeDigest(String str, String str2, String str3, String str4, String str5) {
        // Only the first argument is null-checked before the native call; the others pass through
        // as given.
        ComparisonUtils.checkNotNull(str, StringDecoder.decode("C5A89C6B"));
        return Natives.a.c(str, str2, str3, str4, str5);
    }
}
