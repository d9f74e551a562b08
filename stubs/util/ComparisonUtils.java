/*
 * Stand-in for the outside null-check helper: only the member that app.devicecheck calls.
 */
package util;

public final class ComparisonUtils {
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }
}
