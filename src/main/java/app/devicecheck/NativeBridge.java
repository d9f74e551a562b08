/*
 * Static wrappers that check their arguments and forward to native methods on Natives.a.
 * Objects.requireNonNull throws NullPointerException with the given message before any native call
 * is made.
 */
package app.devicecheck;

import android.content.Context;
import android.util.Pair;

import java.util.Objects;

import nativelayer.Natives;

public final class NativeBridge {
    public static final NativeBridge INSTANCE;
    
    static {
        // Eagerly created singleton, although every method is static.
        INSTANCE = new NativeBridge();
    }
    
    public static final Pair checkDigests(final Context context, final String[] array) {
        Objects.requireNonNull(context, StringDecoder.decode("C2A6867E188C59"));
        Objects.requireNonNull(array, StringDecoder.unscramble(StringDecoder.unpack("C0B998421C8745D7A4")));
        return Natives.a.a(context, array);
    }
    
    public static final String checkInstaller(final Context context, final String[] array) {
        Objects.requireNonNull(context, StringDecoder.decode("C2A6867E188C59"));
        Objects.requireNonNull(array, StringDecoder.unscramble(StringDecoder.unpack("C0A584650A9149E1A369CCC542")));
        return Natives.a.e(context, array);
    }
    
    public static final String checkPackageName(final Context context, final String[] array) {
        Objects.requireNonNull(context, StringDecoder.decode("C2A6867E188C59"));
        Objects.requireNonNull(array, StringDecoder.unscramble(StringDecoder.unpack("C0A584650A9149E2BC61F0C15C20DB")));
        return Natives.a.d(context, array);
    }

    /**
     * Only the first argument is checked; the other four reach the native call unchanged and may
     * be null.
     */
    public static final byte[] nativeDigest(String str, String str2, String str3, String str4, String str5) {
        Objects.requireNonNull(str, StringDecoder.decode("C5A89C6B"));
        return Natives.a.c(str, str2, str3, str4, str5);
    }
}
