/*
 * Stores preference values under digests of their names, on top of SecurePrefs with a fixed store
 * name and a list of blocked names. Writes always use the hashed key. Reads try the hashed key
 * first and then the plain name, so entries stored under plain names stay readable. Each
 * construction deletes a leftover file in the store's directory and removes one hashed entry
 * before the store is used.
 */
package app.devicecheck;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class HashedFileStore extends SecurePrefs {

    /**
     * Store name passed to SecurePrefs; values are only found again under this same name.
     */
    public static final String PREFS_NAME =
            StringDecoder.decode("E081AA6214A374FEA44CFBF27524EA09E7D0854737743DCD67AABE3208EC5BD2D8BA905F38BB4583B474869D");

    public static final String TMP_SUFFIX = StringDecoder.decodeWrapped(StringDecoder.wrap("F5A88479189772E187"));

    public static final String[] BLOCKED_NAMES = {
            StringDecoder.decodeWrapped(StringDecoder.wrap("C2A6853B")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E2A6853B")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C286853B")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E286853B")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C2A6A53B")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E2A6A53B")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C286A53B")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E286A53B")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E286A53B")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C2A68538")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E2A68538")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C2868538")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E2868538")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C2A6A538")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E2A6A538")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C286A538")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E286A538")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E286A538")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C2A68539")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E2A68539")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C2868539")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E2868539")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C2A6A539")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E2A6A539")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C286A539")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E286A539")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E286A539")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C2A6853E")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E2A6853E")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C286853E")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E286853E")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C2A6A53E")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E2A6A53E")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("C286A53E")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E286A53E")),
            StringDecoder.decodeWrapped(StringDecoder.wrap("E286A53E"))
    };

    /**
     * Cleanup runs on every construction: the legacy file is deleted if present, then the value
     * under the hashed form of one fixed name is removed.
     */
    public HashedFileStore(Context context) {
        super(context, PREFS_NAME, BLOCKED_NAMES);
        deleteLegacyFile(context);
        removeValue(hashKey(StringDecoder.decode("E9A89B62189072DFBE61CCC14520CC")));
    }

    // Returns the Base64 digest of the key, or the key itself if hashing fails.
    public static String hashKey(String data) {
        // Starts as the input, so any failure in digest lookup or hashing leaves the plain name,
        // which then addresses the unhashed entry.
        String result = data;

        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode("F281A9274FC11B"));
            byte[] hash = digest.digest(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 text on one line, so the key has no line breaks, and the
            // same name always maps to the same key.
            result = Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            // ignore
        }

        return result;
    }

    // Prefers the hashed key and falls back to the plain one.
    @Override
    public String getValue(String name) {
        String key = hashKey(name);
        // A name written by putValue is found under its hash. A name that exists only in plain
        // form is read from there instead.
        return prefs.contains(key) ? super.getValue(key) : super.getValue(name);
    }

    public final void deleteLegacyFile(Context context) {
        try {
            // The path is the parent of the app files directory plus the shared dirPath, followed
            // by a file name built from two decoded parts.
            String parentDir = context.getFilesDir().getParent() + SecurePrefs.dirPath;
            File tmpFile = new File(parentDir + StringDecoder.decode("F5A88479189772E187") + StringDecoder.decode("8FB18566"));

            if (tmpFile.exists()) {
                // On API 26 and later, Files.delete throws on failure, and the outer catch absorbs
                // it. Earlier versions use File.delete, which reports failure as a boolean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Files.delete(tmpFile.toPath());
                } else if (!tmpFile.delete()) {
                    new ApiException(-7774, StringDecoder.decode("E2A69D66199A0AC6F762DBCC5431CD11F8FBA30031561CE837909A691CA20BE2C8A58D"));
                }
            }
        } catch (Exception e) {
            new ApiException(-7774, StringDecoder.decode("E4B18B6F0D8044DDB926DAD5432CC656B7F8AB4461540BEB34878D6211A44EF781BB8D6712824CDEF9"), e);
        }
    }

    @Override
    public void putValue(String name, String value) {
        // Only the hashed key is written. An existing plain-name entry stays in place but is
        // shadowed by the hashed one in getValue.
        super.putValue(hashKey(name), value);
    }

    @Override
    public boolean containsKey(String key) {
        // Goes through getValue, so a value under either the hashed or the plain name counts as
        // present.
        return getValue(key) != null;
    }
}
