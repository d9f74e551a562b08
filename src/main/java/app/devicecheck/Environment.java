package app.devicecheck;

/**
 * What the reports say of the app and the device.
 */
public interface Environment {
    ScanResult getLevel();
    // Device ids; the first is the Android id.
    StringSource getSource();
    String getName();
    String getTag();
}
