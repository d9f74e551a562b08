/*
 * Adds a second step to the base key check: it reads the stored secret key's KeyInfo and rejects
 * the key when its security level is software.
 */
package app.devicecheck;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

/**
 * From API 31 the keystore tells where a key lives: a key kept only in software is degraded too.
 */
public final class ModernVerifier extends KeyEntryValidator {

    public ModernVerifier(SecretKeyHandler.KeyParams params, KeyStore store) {
        super(params, store);
    }

    @Override
    public void verify() throws ApiException {
        // The base checks run first, and if they throw, the security level is never read.
        super.verify();
        try {
            SecretKey key = (SecretKey) store.getKey(params.alias, null);
            KeyInfo info = (KeyInfo) SecretKeyFactory.getInstance(key.getAlgorithm(), store.getProvider()).getKeySpec(key, KeyInfo.class);
            if (info.getSecurityLevel() == KeyProperties.SECURITY_LEVEL_SOFTWARE) {
                throw new ApiException(-7779, params.alias);
            }
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure becomes -7778. For example, a missing alias gives a null key,
            // which fails on getAlgorithm.
            throw new ApiException(-7778, e.getMessage(), e);
        }
    }
}
