/*
 * Keeps a per-install identifier and a byte blob in a HashedFileStore. The constructor reads the
 * identifier if it is already stored, and otherwise creates a random UUID and stores it, so later
 * instances get the same value. The byte blob is kept as Base64 text without line breaks.
 */
package app.devicecheck;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

public final class InstallIdStore extends HashedFileStore {

	public final String installId;

	public final AssetExtractor assetCopy;

    // Keys
    public static final String bytesKey = StringDecoder.unmask(StringDecoder.hexToBytes("C7A5896D0E"));
    public static final String installIdKey = StringDecoder.decode("C8A79B7E1C9A4ED79E62");

    public InstallIdStore(Context context) {
		super(context);
		if (!containsKey(installIdKey)) {
			installId = UUID.randomUUID().toString();
			putValue(installIdKey, installId);
		} else {
			installId = getValue(installIdKey);
		}
		assetCopy = new AssetExtractor(context);
	}

	public void storeBytes(byte[] bytes) {
		// loadBytes decodes with the same flag, so both must change together.
		putValue(StringDecoder.decode("C7A5896D0E"), Base64.encodeToString(bytes, Base64.NO_WRAP));
	}

	public byte[] loadBytes() {
		if (containsKey(StringDecoder.decode("C7A5896D0E"))) {
			return Base64.decode(getValue(StringDecoder.unmask(StringDecoder.hexToBytes("C7A5896D0E"))), Base64.NO_WRAP);
		}
		// With no stored blob, a two-byte array of zeros is returned rather than null.
		return new byte[2];
	}

	public String getInstallId() {
		return installId;
	}
}
