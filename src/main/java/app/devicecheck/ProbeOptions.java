/*
 * Declares no methods, so implementing it adds nothing.
 */
package app.devicecheck;

public interface ProbeOptions {
}
