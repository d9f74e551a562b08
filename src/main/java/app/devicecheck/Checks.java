/*
 * Compares a target string with a hex reference after it is unmasked into text.
 */
package app.devicecheck;

public abstract class Checks {

    public static boolean matchesEncoded(String encodedRef, String target) {
        final String decoded = StringDecoder.unmask(StringDecoder.hexToBytes(encodedRef));
        // target must not be null, since equals is called on it.
        return target.equals(decoded);
    }
}
