/*
 * ProbeException subtype that carries a numeric code, a message and a cause.
 */
package app.devicecheck;

public class CodedException extends ProbeException {
    public CodedException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
