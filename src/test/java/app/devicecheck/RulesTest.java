/*
 * Tests single rules of the checks, payloads and helpers by feeding chosen inputs to objects from
 * the host's registry or built directly, then asserting return values, stored flags, broadcasts
 * and posted reports.
 */
package app.devicecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.Signature;
import android.content.pm.PackageInfo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class RulesTest extends RobolectricHost {

    @Test
    public void failureFlushesAndRetryTellsTheApp() throws Exception {
        CheckRegistry registry = registry();
        registry.rootCheck.addEvent("event", "value");
        // With the last argument false the result sends an incident report carrying the added
        // event, but sets no retry flag and sends no broadcast.
        registry.rootCheck.applyResult(new TimedResult(true, true, false));
        assertFalse(flag(Flags.Key.RETRY));
        assertTrue(broadcasts().isEmpty());
        assertEquals("value", incident(false).getString("event"));
        // With the last argument true the retry flag is set and one broadcast goes out.
        registry.rootCheck.applyResult(new TimedResult(true, true, true));
        assertTrue(flag(Flags.Key.RETRY));
        assertEquals(1, broadcasts().size());
        // poll() without a timeout only checks that no second report is queued at this moment.
        assertNull(reports.poll());
    }

    @Test
    public void installSourceAcceptsBuiltInAndConfiguredPrefixes() {
        // Reaches the check through getFallbackIdList; names starting with it are then accepted.
        stores = new String[]{"com.example"};
        DeviceStateCheck check = registry().installSourceCheck;
        assertTrue(check.isAllowed(DeviceStateCheck.primaryPrefix + ".x"));
        assertTrue(check.isAllowed(DeviceStateCheck.secondaryPrefix));
        assertTrue(check.isAllowed("com.example.store"));
        assertFalse(check.isAllowed(null));
        assertFalse(check.isAllowed("org.other"));
        // The five calls leave two events on the check.
        assertEquals(2, check.events.size());
    }

    @Test
    public void signaturesAndPackageNameRules() {
        SignatureChecker check = registry().signatureCheck;
        // An empty array and two copies of the installed signature both give true.
        assertTrue(check.checkSignatures(new Signature[0]));
        assertTrue(check.checkSignatures(new Signature[]{new Signature(SIGNATURE), new Signature(SIGNATURE)}));
        // The app's own package name gives false and another name true; the four calls leave one
        // extras entry.
        assertFalse(check.checkPackageName(app, app.getPackageName()));
        assertTrue(check.checkPackageName(app, "com.example.other"));
        assertEquals(1, check.extras.size());
    }

    @Test
    public void deviceIdIsStoredFirstAndComparedAfter() {
        // Robolectric lets the test write ANDROID_ID, giving the check a known device id.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device");
        KeyStoreVerifier check = registry().deviceBindingCheck;
        // The first call finds nothing stored, stores the current id and gives false; a later call
        // gives true only once the stored id differs.
        assertFalse(check.validateStoredId());
        assertEquals(check.deviceIds.getAndroidId(), check.publicKeyStore.getDeviceId());
        assertFalse(check.validateStoredId());
        check.publicKeyStore.storeDeviceId("another");
        assertTrue(check.validateStoredId());
    }

    @Test
    public void degradedKeystoreEntryIsRebuiltAndOtherErrorsAreNot() {
        // The keyguard is forced to report a secure lock screen.
        ConditionalRunner runner = new ConditionalRunner(new KeyguardChecker(null) {
            @Override
            public boolean isSecure() {
                return true;
            }
        }, registry().rootCheck.reporter, new BroadcastNotifier(app, ConfigProvider.getInstance(ids()).getCodes()));
        // ChecksTest's fake verifier is built with an error code and counts deleted and created
        // entries; with this code the runner deletes and recreates once and leaves the
        // hardware-keystore flag clear.
        ChecksTest.FakeVerifier degraded = new ChecksTest.FakeVerifier(-7779);
        runner.runChecks(degraded);
        assertEquals(1, degraded.deleted);
        assertEquals(1, degraded.created);
        assertFalse(flag(Flags.Key.HARDWARE_KEYSTORE));
        // This code leads to no deletion and sets the hardware-keystore flag instead.
        ChecksTest.FakeVerifier failing = new ChecksTest.FakeVerifier(-7778);
        runner.runChecks(failing);
        assertEquals(0, failing.deleted);
        assertTrue(flag(Flags.Key.HARDWARE_KEYSTORE));
    }

    @Test
    public void certChainNeedsANonceAndOneList() throws Exception {
        CheckRegistry registry = registry();
        Tracker tracker = registry.rootCheck.tracker;
        ArrayList<JsonWritable> entries = new ArrayList<>(Collections.singletonList(new JsonEntry("k", null)));
        // With a nonce, null events and one extras entry, the chain holds the nonce and extras but
        // no events key.
        JSONObject chain = new CertChainPayload(tracker.environment, tracker.deviceInfo, "n", null, entries, tracker.results, null, false)
                .toJson().getJSONObject(CertChainPayload.chainKey);
        assertEquals("n", chain.getString(CertChainPayload.nonceKey));
        assertFalse(chain.has(CertChainPayload.eventsKey));
        assertTrue(chain.getJSONObject(CertChainPayload.extrasKey).has("k"));
        // A missing nonce, or an empty events list with null extras, both make toJson throw;
        // AssertionError escapes the catch and fails the test.
        for (CertChainPayload payload : new CertChainPayload[]{
                new CertChainPayload(tracker.environment, tracker.deviceInfo, null, entries, entries, tracker.results, null, false),
                new CertChainPayload(tracker.environment, tracker.deviceInfo, "n", new ArrayList<>(), null, tracker.results, null, false)}) {
            try {
                payload.toJson();
                throw new AssertionError("built without nonce or entries");
            } catch (JSONException expected) {
                // required fields missing
            }
        }
    }

    @Test
    public void reportItemsSplitIntoFirstAndExtras() throws Exception {
        digests = new String[]{"a", "b", "c"};
        // The first digest is stored alone and the other two go into an array.
        JSONObject report = new AppReportBuilder().buildReport(registry().rootCheck.tracker.environment);
        assertEquals("a", report.getString(AppReportBuilder.firstDigestKey));
        assertEquals(2, report.getJSONArray(AppReportBuilder.otherDigestsKey).length());
        assertEquals(app.getPackageName(), report.getString(AppReportBuilder.packageNameKey));
        assertEquals("C0AD8A", report.getString(AppReportBuilder.installerKey));
        // Cleared so that registry() builds a new ConfigProvider for the one-digest list.
        ConfigProvider.instance = null;
        digests = new String[]{"a"};
        report = new AppReportBuilder().buildReport(registry().rootCheck.tracker.environment);
        // With a single digest the key is left out rather than written as an empty array.
        assertFalse(report.has(AppReportBuilder.otherDigestsKey));
    }

    @Test
    public void commandSpecEqualityAndHash() {
        String[] args = {"1"};
        // Equality and hash compare the argument arrays by content, not by reference.
        assertEquals(new CommandSpec("p", args), new CommandSpec("p", new String[]{"1"}));
        assertEquals(new CommandSpec("p", args).hashCode(), new CommandSpec("p", new String[]{"1"}).hashCode());
        assertNotEquals(new CommandSpec("p", args), new CommandSpec("q", args));
        // Null arguments add nothing: "p".hashCode() is 112, so the hash is 112 * 31 = 3472.
        assertEquals("p".hashCode() * 31, new CommandSpec("p", null).hashCode());
    }

    @Test
    public void readAllTrimsAndGivesNullForNoOutput() {
        // Surrounding spaces and the trailing newline are trimmed, and an empty stream yields null
        // rather than an empty string.
        assertEquals("out", ShellUtil.readAll(new ByteArrayInputStream(" out \n".getBytes(StandardCharsets.UTF_8))));
        assertNull(ShellUtil.readAll(new ByteArrayInputStream(new byte[0])));
        // A command that cannot be started gives null instead of throwing.
        assertNull(ShellUtil.execSafely("/nonexistent/command"));
    }
}
