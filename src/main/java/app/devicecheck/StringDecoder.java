package app.devicecheck;

/**
 * Reads the hidden strings. By the owner's rule it decodes nothing: every path hands the hex code
 * back unchanged, so equal codes stay equal keys.
 */
public final class StringDecoder {

    public static String decode(String code) {
        return code;
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // Turns the bytes back into their upper-case hex code.
    public static String unmask(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static String decodeBytes(byte[] bytes) {
        return unmask(bytes);
    }

    public static String wrap(String code) {
        return code;
    }

    public static String decodeWrapped(String wrapped) {
        return wrapped;
    }

    public static byte[] unpack(String code) {
        return hexToBytes(code);
    }

    public static String unscramble(byte[] bytes) {
        return unmask(bytes);
    }

    public static byte[] toRaw(String code) {
        return hexToBytes(code);
    }

    public static String toText(byte[] raw) {
        return unmask(raw);
    }
}
