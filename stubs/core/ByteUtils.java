/*
 * Stand-in for the outside byte helper: only the member that app.devicecheck calls.
 */
package core;

import java.util.Arrays;

public final class ByteUtils {
    public static void wipe(byte[] bytes) {
        Arrays.fill(bytes, (byte) 0);
    }
}
