package app.devicecheck;

/**
 * What the reports say of the app and the device.
 */
public interface Environment {
    ScanResult getAppInfo();
    // Device ids; the first is the Android id.
    StringSource getDeviceIds();
    String getName();
    String getInstallId();
}
