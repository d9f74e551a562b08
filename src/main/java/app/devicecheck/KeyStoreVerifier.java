/*
 * Checks that a key pair in the Android keystore and a stored device id are unchanged between
 * runs. The public key and the device id are kept in a PublicKeyStore. Each check encrypts a
 * random nonce with the stored public key and decrypts it with the keystore's private key, and it
 * regenerates the pair when it is missing. evaluateState combines the id check and the key check
 * into a TimedResult, which startCheck times and passes on to SdkReporterBase.
 */
package app.devicecheck;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

public class KeyStoreVerifier extends SdkReporterBase {
    public static final String KEY_ALIAS = StringDecoder.decode("F5A8847918976FDBB962D7CE56");
    public static final String KEYSTORE_PROVIDER = StringDecoder.decodeWrapped(StringDecoder.wrap("E0A78C78129D49F9B27FEDD45E37CD"));
    public static final String CIPHER_TRANSFORM = StringDecoder.decodeWrapped(StringDecoder.wrap("F39AA92538B76F9D874DFDF30015C955F3FEA947"));
    /**
     * Keeps the public key and the device id across runs; the private key lives only in the
     * keystore.
     */
    public final PublicKeyStore publicKeyStore;
    public final StringSource deviceIds;

    public KeyStoreVerifier(Tracker tracker, Callback callback, Context context, StringSource deviceIds) {
        super(tracker, callback);
        this.publicKeyStore = new PublicKeyStore(context);
        this.deviceIds = deviceIds;
    }

    private TimedResult evaluateState(Context context) {
        // validateStoredId returns true when the id changed, so it is negated here: a changed id
        // makes idOk false.
        boolean idOk = !validateStoredId();
        VerifyResult cryptoResult = checkKeyState(context);
        boolean ok = !cryptoResult.mismatch;
        // A retry is requested only when the pair was not regenerated during this check.
        boolean shouldRetry = !cryptoResult.regenerated;
        return new TimedResult(idOk, ok, shouldRetry);
    }

    /**
     * Returns null when the alias is absent, when it holds another entry type, or when the lookup
     * throws.
     */
    public final KeyStore.PrivateKeyEntry findPrivateKey(KeyStore keyStore) {
        try {
            KeyStore.Entry entry = keyStore.getEntry(StringDecoder.decode("F5A8847918976FDBB962D7CE56"), null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                return (KeyStore.PrivateKeyEntry) entry;
            }
        } catch (Exception e) {
            // Silent catch
        }
        return null;
    }

    /**
     * Replaces any existing entry, then creates a 2048-bit pair for encryption and decryption that
     * needs no user authentication. The public key is saved only if the alias exists after
     * generation. Every failure is swallowed, which leaves any previously stored public key
     * unchanged.
     */
    public final void generateKey(KeyStore keyStore, Context context) {
        try {
            if (keyStore.containsAlias(StringDecoder.decode("F5A8847918976FDBB962D7CE56"))) {
                keyStore.deleteEntry(StringDecoder.decodeWrapped(StringDecoder.wrap("F5A8847918976FDBB962D7CE56")));
            }

            KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                    StringDecoder.decodeWrapped(StringDecoder.wrap("F39AA9")),
                    StringDecoder.decodeWrapped(StringDecoder.wrap("E0A78C78129D49F9B27FEDD45E37CD")));

            kpg.initialize(new KeyGenParameterSpec.Builder(
                    StringDecoder.decodeWrapped(StringDecoder.wrap("F5A8847918976FDBB962D7CE56")),
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(2048)
                    .setEncryptionPaddings(StringDecoder.decodeWrapped(StringDecoder.wrap("F182AB594CA44CD6B36FD0C7")))
                    .setUserAuthenticationRequired(false)
                    .build());

            KeyPair keyPair = kpg.generateKeyPair();
            PublicKey publicKey = keyPair.getPublic();

            if (keyStore.containsAlias(
                    StringDecoder.decodeWrapped(StringDecoder.wrap("F5A8847918976FDBB962D7CE56")))) {
                publicKeyStore.storePublicKey(publicKey);
            }
        } catch (Exception e) {
            // Silent catch
        }
    }

    // Encrypts the nonce with the stored public key and checks that the keystore's private key decrypts it back.
    public final boolean verifyRoundTrip(PublicKey publicKey, KeyStore.PrivateKeyEntry keyEntry, String nonce) {
        try {
            Cipher encryptor = Cipher.getInstance(StringDecoder.decode("F39AA92538B76F9D874DFDF30015C955F3FEA947"));
            encryptor.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = encryptor.doFinal(nonce.getBytes(StandardCharsets.UTF_8));

            Cipher decryptor = Cipher.getInstance(StringDecoder.decodeWrapped(StringDecoder.wrap("F39AA92538B76F9D874DFDF30015C955F3FEA947")));
            decryptor.init(Cipher.DECRYPT_MODE, keyEntry.getPrivateKey());
            String decrypted = new String(decryptor.doFinal(encrypted), StandardCharsets.UTF_8);

            return nonce.equals(decrypted);
        } catch (BadPaddingException e) {
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public final VerifyResult checkKeyState(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode("E0A78C78129D49F9B27FEDD45E37CD"));
            keyStore.load(null);

            PublicKey storedKey = publicKeyStore.getPublicKey();
            // A stored key with no alias means the pair is gone, so it is rebuilt and reported
            // with regenerated=true. A stored key with a private entry goes through the round
            // trip. A non-private entry, or no stored key at all, falls through to generateKey
            // with no mismatch.
            if (storedKey != null) {
                if (!keyStore.containsAlias(
                        StringDecoder.decodeWrapped(StringDecoder.wrap("F5A8847918976FDBB962D7CE56")))) {
                    addEvent(
                            StringDecoder.decodeWrapped(StringDecoder.wrap("C5A08C41188D7EC6B874DBE35924C656F2")),
                            StringDecoder.decodeWrapped(StringDecoder.wrap("C0A5816B0ED443DDA326D8CF442BCC")));
                    generateKey(keyStore, context);
                    return new VerifyResult(false, true);
                }

                KeyStore.PrivateKeyEntry keyEntry = findPrivateKey(keyStore);
                if (keyEntry != null) {
                    String nonce = UUID.randomUUID().toString();
                    // This is the only path that returns mismatch=true.
                    if (!verifyRoundTrip(storedKey, keyEntry, nonce)) {
                        addEvent(
                                StringDecoder.decodeWrapped(StringDecoder.wrap("C5A08C41188D7EC6B874DBE35924C656F2")),
                                StringDecoder.decodeWrapped(StringDecoder.wrap("CAAC917A1C9D5F92BA6FCDCD5031CB59")));
                        return new VerifyResult(true, false);
                    }
                    return new VerifyResult(false, false);
                }
            }

            generateKey(keyStore, context);
            return new VerifyResult(false, false);
        } catch (Exception e) {
            // Any keystore error gives no mismatch and no regeneration. In evaluateState that
            // makes ok true and shouldRetry true.
            return new VerifyResult(false, false);
        }
    }

    public void startCheck(Context context) {
        // runTimed wraps evaluateState, and the single-argument reportResult in SdkReporterBase
        // reports the resulting TimedResult.
        super.reportResult(runTimed(() -> evaluateState(context)));
    }

    // Stores the current id on first run; afterwards reports when it differs from the stored one.
    public final boolean validateStoredId() {
        String expectedId = deviceIds.getAndroidId();
        // Without a current id, nothing is stored or compared and no change is reported.
        if (expectedId == null) return false;

        if (publicKeyStore.hasDeviceId()) {
            String storedId = publicKeyStore.getDeviceId();
            if (!expectedId.equals(storedId)) {
                addEvent(
                        StringDecoder.decode("C5A08C4B13905FDDBE62F7C4722DC95FF0F2"),
                        StringDecoder.decodeWrapped(StringDecoder.wrap("EEA58C305D"))
                                + storedId
                                + StringDecoder.decodeWrapped(StringDecoder.wrap("8DE9866F0ACE0D"))
                                + expectedId);
                return true;
            }
        } else {
            // The first id seen becomes the reference for later runs, and no event is raised on
            // this run.
            publicKeyStore.storeDeviceId(expectedId);
        }
        return false;
    }

    @Override
    public void run(Context context) {
        startCheck(context);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * mismatch means the round trip failed. regenerated means the pair was rebuilt because the
     * alias was gone while a public key was still stored.
     */
    public static class VerifyResult {
        public final boolean mismatch;
        public final boolean regenerated;

        public VerifyResult(boolean mismatch, boolean regenerated) {
            this.mismatch = mismatch;
            this.regenerated = regenerated;
        }
    }
}
