/*
 * Checks whether a keystore holds an entry of the expected kind under the alias from the given
 * KeyParams. Both objects are passed on to SecretKeyHandler and also kept here for the check.
 */
package app.devicecheck;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

public class KeyEntryValidator extends SecretKeyHandler {

    public final SecretKeyHandler.KeyParams entryRef;
    public final KeyStore keyStore;

    public KeyEntryValidator(SecretKeyHandler.KeyParams entryRef, KeyStore keyStore) {
        super(entryRef, keyStore);
        this.entryRef = entryRef;
        this.keyStore = keyStore;
    }

    // True when the alias exists and its entry has the expected entry class.
    @Override
    public boolean hasMatchingEntry() throws KeyStoreException {
        if (entryRef == null || keyStore == null) {
            throw new KeyStoreException(
                    StringDecoder.decode("EAAC9179099B5FD7F769CC805A20D111E7F6B5412C5759E721C2917213AB05"));
        }
        if (!keyStore.containsAlias(entryRef.getAlias())) return false;

        try {
            KeyStore.Entry e = keyStore.getEntry(entryRef.getAlias(), null);
            // Compares exact classes, so an entry of a subclass of the expected class does not
            // match. A null entry throws NullPointerException here, which is rethrown below as a
            // KeyStoreException.
            return e.getClass() == getEntryClass();
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException e) {
            // Lookup failures are rethrown as KeyStoreException, so that is the only checked
            // exception callers see.
            throw new KeyStoreException(
                    StringDecoder.decode(
                            "E4BB9A650FD442D1B473CCD254218846FFFEAB45614711EB3189966918E742E281A28D730E8042C0B226DDCF5F31C958F9E4E7452F500BF77C"));
        } catch (NullPointerException e) {
            throw new KeyStoreException(
                    StringDecoder.decode("E8A79C6F0F9A4CDEF76FCDD344208858F9B7B348240412EB2B918B680DA20BE6C8A78C6F0FD449D7A363DDD4542186"),
                    e);
        }
    }
}
