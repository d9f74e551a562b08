/*
 * Stand-in for the outside charset holder: only the member that app.devicecheck reads.
 */
package encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextEncoding {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;
}
