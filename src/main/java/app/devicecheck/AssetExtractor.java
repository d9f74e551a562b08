/*
 * Copies a bundled asset into the app's files directory and keeps the file's path only when the
 * copied bytes hash to an expected Base64 digest. The constructor runs the copy once.
 * copyAndDigest streams the asset to the file and feeds the same bytes to a MessageDigest, and
 * copyAssetToFile compares the result with the expected value. Any failure leaves filePath null,
 * and getFilePath hands that null on to callers.
 */
package app.devicecheck;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AssetExtractor {
    public static final String ASSET_NAME = StringDecoder.decode("D5A884791897");
    public static final String FILE_NAME = StringDecoder.toText(StringDecoder.toRaw("D5AA8A"));
    public static final String EXPECTED_DIGEST = StringDecoder.toText(StringDecoder.toRaw("D9BA8C7A0A8D47DCE361DDD56771995CE3AE827A6E7541FC13AAB03F4BA05EF794BE803205837AD1984DD59D"));
    public final String filePath;

    public AssetExtractor(Context context) {
        String result = null;

        try {
            result = this.copyAssetToFile(context);
        } catch (Exception e) {
        }

        // Exceptions above are swallowed, so a failed copy shows up only as a null path.
        this.filePath = result;
    }

    public final String copyAssetToFile(Context context) {
        File destination = new File(context.getFilesDir(), StringDecoder.decode("D5AA8A"));
        // An existing file is removed first. If it cannot be deleted, the method returns null
        // instead of writing.
        if (destination.exists() && !destination.delete()) {
            return null;
        } else {
            try (InputStream input = context.getAssets().open(StringDecoder.toText(StringDecoder.toRaw("D5A884791897")));
                 OutputStream output = new FileOutputStream(destination)) {
                byte[] digest = this.copyAndDigest(input, output);
                String digestBase64 = Base64.encodeToString(digest, Base64.NO_WRAP);
                // On a digest mismatch the written file stays on disk, but null is returned, so
                // this call does not expose its path.
                if (!StringDecoder.toText(StringDecoder.toRaw("D9BA8C7A0A8D47DCE361DDD56771995CE3AE827A6E7541FC13AAB03F4BA05EF794BE803205837AD1984DD59D")).equals(digestBase64)) {
                    return null;
                }

                output.flush();
                return destination.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }
    }

    public final byte[] copyAndDigest(InputStream input, OutputStream output) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode("F281A9274FC11B"));

        byte[] buffer;
        int read;
        // Each chunk of up to 8192 bytes is written and then added to the digest, so the digest
        // covers exactly the bytes written. The loop ends when read returns zero or less.
        for(buffer = new byte[8192]; (read = input.read(buffer)) > 0; digest.update(buffer, 0, read)) {
            output.write(buffer, 0, read);
        }

        return digest.digest();
    }

    public String getFilePath() {
        return this.filePath;
    }
}
