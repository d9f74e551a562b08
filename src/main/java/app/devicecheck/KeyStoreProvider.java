/*
 * Creates the Verifier for a key in the platform key store, choosing one of three implementations
 * by Android API level. createVerifier loads the key store first, so a load failure surfaces as
 * ApiException before any verifier is built. Every variant gets the same KeyParams from
 * buildParams under one fixed alias.
 */
package app.devicecheck;

import android.os.Build;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public abstract class KeyStoreProvider {

    public static final String keystoreAlias =
            StringDecoder.decode("92F88B6F4AC64B83B133D8910620CC52AFA7F519791540EB62849E6546F013B7C2AAD83A4ACC158BB53E8CC200739000A6AEFE11701C1CE86684CD324AF21FB7");

    public static final String providerName = StringDecoder.decodeBytes(StringDecoder.hexToBytes("E08CBB"));


    // Chooses the verifier implementation by API level.
    public static Verifier createVerifier() throws ApiException {
        KeyStore ks = loadKeyStore();
        int sdk = Build.VERSION.SDK_INT;
        // Example: API 31 or later gets ModernVerifier, 28 to 30 gets KeyEntryValidator, and
        // anything lower gets SecretKeyHandler.
        if (sdk >= Build.VERSION_CODES.S) {
            return createModernVerifier(keystoreAlias, ks);
        }
        if (sdk >= Build.VERSION_CODES.P) {
            return createLegacyVerifier(keystoreAlias, ks);
        }
        return createBasicVerifier(keystoreAlias, ks);
    }


    public static Verifier createBasicVerifier(String alias, KeyStore store) {
        return new SecretKeyHandler(buildParams(alias), store);
    }


    /**
     * Every verifier shares these settings, so a change here affects all API levels.
     */
    public static SecretKeyHandler.KeyParams buildParams(String alias) {
        return new SecretKeyHandler.KeyParams(
                alias,
                16,
                StringDecoder.decode("E08CBB"),
                KeyProperties.PURPOSE_ENCRYPT,
                StringDecoder.decodeBytes(StringDecoder.hexToBytes("E28BAB")),
                StringDecoder.decodeBytes(StringDecoder.hexToBytes("EFA6B86B199044DCB0")));
    }


    public static KeyStore loadKeyStore() throws ApiException {
        try {
            KeyStore ks = KeyStore.getInstance(StringDecoder.decode("E0A78C78129D49F9B27FEDD45E37CD"));
            // A KeyStore must be loaded before its entries are used, or its methods throw
            // KeyStoreException. null means no input stream is read.
            ks.load(null);
            return ks;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException ex) {
            // All four checked failures become one ApiException with code -7772, and the cause is
            // kept.
            throw new ApiException(-7772,StringDecoder.decode("E4BB9A650FD45ADABE6ADB805D2AC955FEF9A000006F2A"), ex);
        }
    }


    public static Verifier createLegacyVerifier(String alias, KeyStore store) {
        return new KeyEntryValidator(buildParams(alias), store);
    }


    public static Verifier createModernVerifier(String alias, KeyStore store) {
        return new ModernVerifier(buildParams(alias), store);
    }
}
