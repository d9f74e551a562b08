/*
 * A JCA Provider for tests that offers KeyStore, KeyPairGenerator, KeyFactory and Cipher services
 * under the names the code under test asks for. Generator writes each new pair into the static
 * pairs map under the alias from its KeyGenParameterSpec. Store reads, lists and deletes directly
 * from that same map, so a test can plant, replace or clear pairs and the next keystore call sees
 * the change. Load and store do nothing and the set-entry methods throw, so entries come only from
 * generation or from a direct put.
 */
package app.devicecheck;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's keystore for tests: a provider under the code names that KeyStoreVerifier and
 * PublicKeyStore ask for. Its pairs live in memory; its cipher and key factory are the JDK's RSA.
 */
public class CodeNameKeystore extends Provider {
    /**
     * The map is static and concurrent, so it is shared by every Store and Generator instance and
     * by all tests. This is why the tests clear it in finally.
     */
    public static final Map<String, KeyPair> pairs = new ConcurrentHashMap<>();

    public CodeNameKeystore() {
        // The provider name must equal KEYSTORE_PROVIDER, because the tests remove it by that
        // name.
        super(KeyStoreVerifier.KEYSTORE_PROVIDER, "1", "test keystore");
        put("KeyStore." + KeyStoreVerifier.KEYSTORE_PROVIDER, Store.class.getName());
        put("KeyPairGenerator.F39AA9", Generator.class.getName());
        // The key factory and cipher reuse JDK class names. If SunRsaSign or SunJCE is not
        // installed, getProvider returns null and this constructor throws.
        put("KeyFactory.F39AA9", Security.getProvider("SunRsaSign").getService("KeyFactory", "RSA").getClassName());
        put("Cipher." + KeyStoreVerifier.CIPHER_TRANSFORM, Security.getProvider("SunJCE").getService("Cipher", "RSA").getClassName());
    }

    public static class Generator extends KeyPairGeneratorSpi {
        /**
         * getInstance can throw NoSuchAlgorithmException while the field is being initialised,
         * which is why the constructor declares it.
         */
        private final KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        private String alias;

        public Generator() throws NoSuchAlgorithmException {
        }

        @Override
        public void initialize(int keySize, SecureRandom random) {
            // Size-only initialisation leaves alias as it was.
            rsa.initialize(keySize, random);
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Only a KeyGenParameterSpec is accepted; any other spec fails the cast. The alias and
            // key size both come from the spec.
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            rsa.initialize(spec.getKeySize(), random);
        }

        @Override
        public KeyPair generateKeyPair() {
            KeyPair pair = rsa.generateKeyPair();
            // A pair generated for an existing alias replaces the old pair.
            pairs.put(alias, pair);
            return pair;
        }
    }

    public static class Store extends KeyStoreSpi {
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            KeyPair pair = pairs.get(alias);
            // An absent alias gives null, so an entry-type check reports false instead of
            // throwing.
            return pair == null ? null : new KeyStore.PrivateKeyEntry(pair.getPrivate(), engineGetCertificateChain(alias));
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            // This is only reached for aliases that have a pair, as in engineGetEntry. A missing
            // alias makes getPublic fail on null.
            PublicKey key = pairs.get(alias).getPublic();
            // A minimal certificate: its encoding is the public key's own encoding, and its verify
            // methods return without checking anything.
            return new Certificate("X.509") {
                @Override
                public PublicKey getPublicKey() {
                    return key;
                }

                @Override
                public byte[] getEncoded() {
                    return key.getEncoded();
                }

                @Override
                public void verify(PublicKey publicKey) {
                }

                @Override
                public void verify(PublicKey publicKey, String provider) {
                }

                @Override
                public String toString() {
                    return alias;
                }
            };
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return pairs.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            pairs.remove(alias);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            // Returns the private key directly. The password is ignored.
            return pairs.get(alias).getPrivate();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // The chain is a single certificate, built fresh on each call.
            return new Certificate[]{engineGetCertificate(alias)};
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(pairs.keySet());
        }

        @Override
        public int engineSize() {
            return pairs.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every stored alias is a key entry. No certificate-only entries exist.
            return pairs.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Load is a no-op, so KeyStore.load succeeds and the contents of the map stay as they
         * were.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
