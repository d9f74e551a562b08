/*
 * Manages one symmetric key stored under params.alias and turns each failure into an ApiException
 * with its own code. The codes are -7773 for a failed entry lookup, -7776 for a failed creation,
 * -7777 for a failed deletion and -7778 for any other probe failure. The code -7779 means the
 * entry is absent or has been permanently invalidated. verify shows that the key still works by
 * initialising an encrypting cipher with it. create generates through the store's provider so that
 * the new key ends up in that store.
 */
package app.devicecheck;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * A secret key in the keystore, made by the keystore's own provider. A key that the keystore has
 * invalidated, as it does when the lock screen is removed, is degraded.
 */
public class SecretKeyHandler implements Verifier {
    public final KeyParams params;
    public final KeyStore store;

    public SecretKeyHandler(KeyParams params, KeyStore store) {
        this.params = params;
        this.store = store;
    }

    /**
     * Subclasses can override this to require another entry type. hasMatchingEntry, and through it
     * exists and verify, follow whatever type it returns.
     */
    public Class<? extends KeyStore.Entry> getEntryClass() {
        return KeyStore.SecretKeyEntry.class;
    }

    public boolean hasMatchingEntry() throws KeyStoreException {
        return store.entryInstanceOf(params.getAlias(), getEntryClass());
    }

    @Override
    public boolean exists() throws ApiException {
        try {
            return hasMatchingEntry();
        } catch (KeyStoreException e) {
            throw new ApiException(-7773, e.getMessage(), e);
        }
    }

    @Override
    public void create() throws ApiException {
        try {
            // Asking for the store's own provider makes the generator keep the key under
            // params.alias in that keystore, instead of only returning it.
            KeyGenerator generator = KeyGenerator.getInstance(params.algorithm, store.getProvider());
            generator.init(new KeyGenParameterSpec.Builder(params.alias, params.purposes)
                    .setKeySize(params.size)
                    .setBlockModes(params.blockMode)
                    .setEncryptionPaddings(params.padding)
                    .build());
            generator.generateKey();
        } catch (Exception e) {
            throw new ApiException(-7776, e.getMessage(), e);
        }
    }

    @Override
    public void delete() throws ApiException {
        try {
            store.deleteEntry(params.alias);
        } catch (KeyStoreException e) {
            throw new ApiException(-7777, e.getMessage(), e);
        }
    }

    @Override
    public void verify() throws ApiException {
        try {
            // A missing entry uses the same -7779 code as an invalidated key, so callers treat
            // both cases as a rebuild.
            if (!hasMatchingEntry()) {
                throw new ApiException(-7779, params.alias);
            }
            // The transformation is built from the parameters. For example, AES, CBC and
            // PKCS7Padding give "AES/CBC/PKCS7Padding".
            Cipher cipher = Cipher.getInstance(params.algorithm + "/" + params.blockMode + "/" + params.padding);
            // Only init is needed. Init is where an invalidated key raises
            // KeyPermanentlyInvalidatedException, and no data is encrypted.
            cipher.init(Cipher.ENCRYPT_MODE, store.getKey(params.alias, null));
        } catch (KeyPermanentlyInvalidatedException e) {
            throw new ApiException(-7779, e.getMessage(), e);
        } catch (ApiException e) {
            // Rethrows the -7779 raised above so that the catch-all below does not wrap it again
            // as -7778.
            throw e;
        } catch (Exception e) {
            throw new ApiException(-7778, e.getMessage(), e);
        }
    }

    public static class KeyParams {
        public final String alias;
        public final int size;
        public final String algorithm;
        public final int purposes;
        public final String blockMode;
        public final String padding;

        public KeyParams(String alias, int size, String algorithm, int purposes, String blockMode, String padding) {
            this.alias = alias;
            this.size = size;
            this.algorithm = algorithm;
            this.purposes = purposes;
            this.blockMode = blockMode;
            this.padding = padding;
        }

        public String getAlias() {
            return alias;
        }
    }
}
