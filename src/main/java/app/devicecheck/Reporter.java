package app.devicecheck;

/**
 * Writes the stored flags as bits of the small array that InstallIdStore keeps.
 */
public final class Reporter {
    public final InstallIdStore store;

    public Reporter(InstallIdStore store) {
        this.store = store;
    }

    public void setFlag(Flags.Key key, boolean value) {
        synchronized (store) {
            byte[] bytes = store.loadBytes();
            int index = key.ordinal() / 8;
            int bit = 1 << (key.ordinal() % 8);
            bytes[index] = (byte) (value ? bytes[index] | bit : bytes[index] & ~bit);
            store.storeBytes(bytes);
        }
    }
}
