package app.devicecheck;

/**
 * A key entry in the hardware keystore that can be probed and rebuilt.
 */
public interface Verifier {
    boolean exists() throws ApiException;
    void create() throws ApiException;
    void delete() throws ApiException;
    // Throws code -7779 when the entry is degraded and must be rebuilt.
    void verify() throws ApiException;
}
