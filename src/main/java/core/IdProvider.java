package core;

/**
 * Implemented by the host app: what it tells the library of itself.
 */
public interface IdProvider {
    boolean isAttestationEnabled();
    // Base64 digests of the app's signing certificates.
    String[] getIdList();
    // Extra stores that may install the app.
    String[] getFallbackIdList();
    // The app's package name.
    String getId();
}
