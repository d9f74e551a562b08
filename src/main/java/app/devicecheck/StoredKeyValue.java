/*
 * Configures a SecurePrefs store with a decoded store name and a list of blocked names, and reads
 * one value from it. The constructor passes both to the base class. getStoredValue returns the
 * value under a decoded key, or null when that key is absent.
 */
package app.devicecheck;

import android.content.Context;

public class StoredKeyValue extends SecurePrefs {

    /**
     * Decoded when the class loads, before any instance exists. The constructor passes it to
     * SecurePrefs as the store's name.
     */
    public static final String storeName = StringDecoder.decode("F5A88479189772F7AF72DBD25F24C4");
    public static final String valueKey = StringDecoder.unmask(StringDecoder.hexToBytes("C4B19C6F0F9A4CDE886FDA"));

    /**
     * Each entry is unmasked from four hex bytes when the class loads. The array is handed
     * unchanged to the SecurePrefs constructor, which decides how it is used.
     */
    public static final String[] blockedNames = new String[]{
            StringDecoder.unmask(StringDecoder.hexToBytes("ED99BC3F")), StringDecoder.unmask(StringDecoder.hexToBytes("CDB99C3C")),
            StringDecoder.unmask(StringDecoder.hexToBytes("EDB99C3C")), StringDecoder.unmask(StringDecoder.hexToBytes("CD999C3C")),
            StringDecoder.unmask(StringDecoder.hexToBytes("ED999C3C")), StringDecoder.unmask(StringDecoder.hexToBytes("CDB9BC3C")),
            StringDecoder.unmask(StringDecoder.hexToBytes("EDB9BC3C")), StringDecoder.unmask(StringDecoder.hexToBytes("CD99BC3C")),
            StringDecoder.unmask(StringDecoder.hexToBytes("ED99BC3C")), StringDecoder.unmask(StringDecoder.hexToBytes("ED99BC3C")),
            StringDecoder.unmask(StringDecoder.hexToBytes("CDB99C3D")), StringDecoder.unmask(StringDecoder.hexToBytes("EDB99C3D")),
            StringDecoder.unmask(StringDecoder.hexToBytes("CD999C3D")), StringDecoder.unmask(StringDecoder.hexToBytes("ED999C3D")),
            StringDecoder.unmask(StringDecoder.hexToBytes("CDB9BC3D")), StringDecoder.unmask(StringDecoder.hexToBytes("EDB9BC3D")),
            StringDecoder.unmask(StringDecoder.hexToBytes("CD99BC3D")), StringDecoder.unmask(StringDecoder.hexToBytes("ED99BC3D")),
            StringDecoder.unmask(StringDecoder.hexToBytes("ED99BC3D")), StringDecoder.unmask(StringDecoder.hexToBytes("CDB99C32")),
            StringDecoder.unmask(StringDecoder.hexToBytes("EDB99C32")), StringDecoder.unmask(StringDecoder.hexToBytes("CD999C32")),
            StringDecoder.unmask(StringDecoder.hexToBytes("ED999C32")), StringDecoder.unmask(StringDecoder.hexToBytes("CDB9BC32")),
            StringDecoder.unmask(StringDecoder.hexToBytes("EDB9BC32")), StringDecoder.unmask(StringDecoder.hexToBytes("CD99BC32")),
            StringDecoder.unmask(StringDecoder.hexToBytes("ED99BC32")), StringDecoder.unmask(StringDecoder.hexToBytes("ED99BC32")),
            StringDecoder.unmask(StringDecoder.hexToBytes("CDB99C33")), StringDecoder.unmask(StringDecoder.hexToBytes("EDB99C33")),
            StringDecoder.unmask(StringDecoder.hexToBytes("CD999C33")), StringDecoder.unmask(StringDecoder.hexToBytes("ED999C33")),
            StringDecoder.unmask(StringDecoder.hexToBytes("CDB9BC33")), StringDecoder.unmask(StringDecoder.hexToBytes("EDB9BC33")),
            StringDecoder.unmask(StringDecoder.hexToBytes("CD99BC33")), StringDecoder.unmask(StringDecoder.hexToBytes("ED99BC33")),
            StringDecoder.unmask(StringDecoder.hexToBytes("ED99BC33"))
    };

    public StoredKeyValue(Context context) {
        super(context, storeName, blockedNames);
    }

    /**
     * containsKey is checked before reading, so a missing key gives null rather than whatever
     * getValue would return for it.
     */
    public String getStoredValue() {
        if (containsKey(StringDecoder.decode("C4B19C6F0F9A4CDE886FDA"))) {
            return getValue(StringDecoder.unmask(StringDecoder.hexToBytes("C4B19C6F0F9A4CDE886FDA")));
        }
        return null;
    }
}
