/*
 * Checks that each storage class keeps its data in shared preferences across new instances, and
 * that the device report posted to the host's server carries ids, results, app data and
 * accessibility entries.
 */
package app.devicecheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.security.KeyPairGenerator;

import org.json.JSONObject;
import org.junit.Test;

public class StoresTest extends RobolectricHost {

    @Test
    public void hashedStoreWritesHashedKeysAndReadsPlainOnes() {
        // A plain, unhashed key is written straight into the store's preferences file and is still
        // found by name.
        app.getSharedPreferences(HashedFileStore.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("legacy", "old").commit();
        HashedFileStore store = new HashedFileStore(app);
        assertEquals("old", store.getValue("legacy"));
        assertTrue(store.containsKey("legacy"));
        store.putValue("name", "new");
        // New values are written under the hashed key, yet read back by the plain name.
        assertTrue(store.prefs.contains(HashedFileStore.hashKey("name")));
        assertEquals("new", store.getValue("name"));
        assertFalse(store.containsKey("missing"));
    }

    @Test
    public void installIdAndFlagsLastAcrossInstances() {
        InstallIdStore first = new InstallIdStore(app);
        // A fresh store loads two zero bytes, the sixteen flag bits that flag() reads.
        assertArrayEquals(new byte[2], first.loadBytes());
        first.storeBytes(new byte[]{5, 1});
        InstallIdStore second = new InstallIdStore(app);
        // The second instance reads the same install id from storage rather than making a new one.
        assertEquals(first.installId, second.installId);
        assertEquals(first.installId, second.getInstallId());
        assertArrayEquals(new byte[]{5, 1}, second.loadBytes());
    }

    @Test
    public void publicKeyStoreKeepsTheToken() throws Exception {
        PublicKeyStore store = new PublicKeyStore(app);
        assertNull(store.getDeviceId());
        assertNull(store.getPublicKey());
        store.storeDeviceId("token");
        // A generated RSA key just gives the store a public key to save; after reopening only the
        // presence of its entry is checked.
        store.storePublicKey(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic());
        PublicKeyStore reopened = new PublicKeyStore(app);
        assertTrue(reopened.hasDeviceId());
        assertEquals("token", reopened.getDeviceId());
        assertTrue(reopened.storage.containsKey(PublicKeyStore.PUBLIC_KEY_KEY));
    }

    @Test
    public void storedValueAndBlockedNamesAreDroppedOnOpen() {
        StoredKeyValue store = new StoredKeyValue(app);
        assertNull(store.getStoredValue());
        store.putValue(StoredKeyValue.valueKey, "v");
        // The blocked name is removed when a new instance opens the file, while the value key
        // survives.
        store.putValue(StoredKeyValue.blockedNames[0], "blocked");
        StoredKeyValue reopened = new StoredKeyValue(app);
        assertEquals("v", reopened.getStoredValue());
        assertFalse(reopened.containsKey(StoredKeyValue.blockedNames[0]));
    }

    @Test
    public void deviceReportCarriesIdsResultsAndAccessibility() throws Exception {
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device");
        CheckRegistry registry = registry();
        // The emulator check runs first; the report then holds an entry under
        // ReportingCheck.RESULT_KEY in its results.
        registry.emulatorCheck.run(app);
        registry.rootCheck.tracker.submitDeviceInfo(app);
        JSONObject report = nextReport();
        // The accessibility array is present but empty.
        assertEquals(0, report.getJSONArray(AccessibilityInfo.ACCESSIBILITY_KEY).length());
        assertTrue(report.getJSONObject("ids").has(DeviceInfoPayload.androidIdKey));
        assertTrue(report.getJSONObject(AttestationPayload.resultsKey).has(ReportingCheck.RESULT_KEY));
        assertEquals(app.getPackageName(), report.getJSONObject(AttestationPayload.appKey).getString(AppReportBuilder.packageNameKey));
    }
}
