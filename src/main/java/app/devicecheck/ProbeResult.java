package app.devicecheck;

/**
 * The app's own lists: signing-certificate digests, its package name, and extra allowed stores.
 */
public interface ProbeResult {
    String[] getDigests();
    String[] getStores();
    String[] getPackageNames();
}
