package app.devicecheck;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Keeps the device id and a public key in HashedFileStore. The key is stored as Base64 text of its
 * X.509 encoding.
 */
public class PublicKeyStore {
    public static final String DEVICE_ID_KEY = StringDecoder.decode("C3A0866E149A4AEDB668DAD25E2CCC6EFEF3");
    public static final String PUBLIC_KEY_KEY = StringDecoder.toText(StringDecoder.toRaw("C3A0866E149A4AEDA773DCCC5826F75AF2EE"));
    public final HashedFileStore storage;

    public PublicKeyStore(Context context) {
        this.storage = new HashedFileStore(context);
    }

    public void storePublicKey(PublicKey key) {
        // NO_WRAP keeps line breaks out of the text. getPublicKey must decode with the same flag.
        String encoded = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
        this.storage.putValue(StringDecoder.decode("C3A0866E149A4AEDA773DCCC5826F75AF2EE"), encoded);
    }

    public String getDeviceId() {
        // Null means no device id has been stored.
        return !this.storage.containsKey(DEVICE_ID_KEY) ? null : this.storage.getValue(StringDecoder.toText(StringDecoder.toRaw("C3A0866E149A4AEDB668DAD25E2CCC6EFEF3")));
    }

    /**
     * Returns null when nothing is stored or when the stored bytes cannot be rebuilt into a key.
     * Factory exceptions are swallowed.
     */
    public PublicKey getPublicKey() {
        if (!this.storage.containsKey(StringDecoder.decode("C3A0866E149A4AEDA773DCCC5826F75AF2EE"))) {
            return null;
        } else {
            String stored = this.storage.getValue(StringDecoder.toText(StringDecoder.toRaw("C3A0866E149A4AEDA773DCCC5826F75AF2EE")));
            byte[] keyBytes = Base64.decode(stored, Base64.NO_WRAP);

            try {
                KeyFactory factory = KeyFactory.getInstance(StringDecoder.toText(StringDecoder.toRaw("F39AA9")));
                X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
                return factory.generatePublic(spec);
            } catch (Exception ex) {
                return null;
            }
        }
    }

    public void storeDeviceId(String deviceId) {
        this.storage.putValue(DEVICE_ID_KEY, deviceId);
    }

    public boolean hasDeviceId() {
        return this.storage.containsKey(DEVICE_ID_KEY);
    }
}
