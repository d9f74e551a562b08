package app.devicecheck;

/**
 * An exception that carries a numeric code, so callers can tell failures apart.
 */
public class ProbeException extends Exception {
    public final int code;

    public ProbeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ProbeException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
