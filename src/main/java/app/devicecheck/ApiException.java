/*
 * Marks failures from the API layer with a status code and message, and optionally a cause, and
 * passes them all unchanged to ProbeException.
 */
package app.devicecheck;

public class ApiException extends ProbeException {
    public ApiException(int statusCode, String message) {
        super(statusCode, message);
    }

    public ApiException(int statusCode, String message, Throwable cause) {
        super(statusCode, message, cause);
    }
}
