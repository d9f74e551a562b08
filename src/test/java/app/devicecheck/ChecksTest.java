/*
 * Robolectric tests that run each check from CheckRegistry against staged device state. They then
 * read what the check left behind through RobolectricHost helpers: the incident report, the
 * TimedResult stored under a tag, the stored bit flags and the broadcast tags. Most tests run a
 * check once on the clean state, change one fact and run it again, expecting the result to flip.
 * Report keys are hex codes that StringDecoder returns unchanged, so the tests compare against the
 * same codes.
 */
package app.devicecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.util.Base64;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Security;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class ChecksTest extends RobolectricHost {

    @Test
    public void rootFindsSuOnTheSearchPath() throws Exception {
        // The directory comes from an environment variable and the file name is a coded string.
        // Only the file is deleted in finally, so the directory can outlive the test.
        File dir = new File(System.getenv("F188BC42"));
        File su = new File(dir, "D2BC");
        dir.mkdirs();
        su.createNewFile();
        try {
            CheckRegistry registry = registry();
            registry.rootCheck.run(app);
            // The incident records the directory in which the file was found.
            assertEquals(dir.getPath(), incident(false).getString("C8BABB7F329A7DD3A36E"));
            assertFalse(result(registry, BaseCheckTask.resultKey).first);
            assertTrue(flag(Flags.Key.RETRY));
            assertTrue(broadcasts().contains(BaseCheckTask.enabledKey));
        } finally {
            su.delete();
        }
    }

    @Test
    public void debuggerFindsADebuggableApp() throws Exception {
        CheckRegistry registry = registry();
        registry.debuggerCheck.run(app);
        assertTrue(result(registry, BaseDebugCheck.debugFlagKey).first);
        // This changes the live ApplicationInfo, so the first run above sees a clean app and this
        // second run sees a debuggable one.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        registry.debuggerCheck.run(app);
        assertTrue(incident(false).has("C8BAA97A0D9844D1B672D7CF5F03C450F0D2A94123481CEA"));
        assertFalse(result(registry, BaseDebugCheck.debugFlagKey).first);
        assertTrue(broadcasts().contains(BaseDebugCheck.debugKey));
    }

    @Test
    public void emulatorIsToldByItsBuild() throws Exception {
        CheckRegistry registry = registry();
        registry.emulatorCheck.run(app);
        assertTrue(result(registry, ReportingCheck.RESULT_KEY).first);
        // The second run should report the hardware as a plain string and the manufacturer as the
        // label of a nested object.
        ShadowBuild.setManufacturer("Genymotion");
        ShadowBuild.setHardware("vbox86");
        registry.emulatorCheck.run(app);
        JSONObject events = incident(false);
        assertEquals("vbox86", events.getString("C2A18D6916B140C7BB67CACF430DC943F3E0A65224"));
        assertEquals("Genymotion", events.getJSONObject("C7A8836F39915BDBB463EED25E23C15DF2").getString("label"));
        assertFalse(result(registry, ReportingCheck.RESULT_KEY).first);
        assertTrue(flag(Flags.Key.CHECK_RESULT));
    }

    @Test
    public void signatureAndPackageNameAreComparedWithTheApp() throws Exception {
        // The expected digest is the Base64 (NO_WRAP) of SHA-256 over SIGNATURE, so the first run
        // matches.
        digests = new String[]{Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(SIGNATURE), Base64.NO_WRAP)};
        CheckRegistry registry = registry();
        registry.signatureCheck.run(app);
        assertTrue(result(registry, BaseDebugCheck.debugFlagKey).second);
        nextReport();

        // The cached ConfigProvider is cleared before the digests and appId change, and a new
        // registry is then built.
        ConfigProvider.instance = null;
        digests = new String[]{"b3RoZXI="};
        appId = "com.example.other";
        registry = registry();
        registry.signatureCheck.run(app);
        JSONObject extras = incident(true);
        assertEquals(app.getPackageName(), extras.getString("C8A78B650F8648D1A356DFC35A24CF54D9F6AA45"));
        assertTrue(extras.has("C9A89B4313824CDEBE62EDC9562BC945E2E5A26428431CFD26AC9E7316B14E"));
        assertFalse(result(registry, BaseDebugCheck.debugFlagKey).second);
    }

    @Test
    public void installSourceMustBeAnAllowedStore() throws Exception {
        // The shadow package manager reports this store as the installer.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.store");
        stores = new String[]{"com.example.store"};
        CheckRegistry registry = registry();
        registry.installSourceCheck.run(app);
        assertTrue(result(registry, BaseSourceCheck.reportKey).first);
        assertTrue(flag(Flags.Key.enabled));

        ConfigProvider.instance = null;
        // With an empty allowed list the same installer now fails, and the report names it under
        // two coded keys.
        stores = new String[0];
        registry = registry();
        registry.installSourceCheck.run(app);
        JSONObject events = incident(false);
        assertEquals("com.example.store", events.getString("D4A7876C1B9D4EDBB66AF7CE4231C95DFBF6B3492E4A2AE127909C62"));
        assertEquals("com.example.store", events.getString("D4A7876C1B9D4EDBB66AF7CE4231C95DFBF6B3492E4A2AE127909C6231A65FEDD7AC"));
        assertFalse(result(registry, BaseSourceCheck.reportKey).first);
        assertFalse(flag(Flags.Key.enabled));
    }

    @Test
    public void deviceBindingSeesAChangedDeviceId() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "first");
        // A first registry runs the binding check with id "first". A second registry then runs it
        // after the id changes to "second".
        registry().deviceBindingCheck.run(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "second");
        CheckRegistry registry = registry();
        registry.deviceBindingCheck.run(app);
        // The expected value puts both ids between coded pieces.
        assertEquals("EEA58C305Dfirst8DE9866F0ACE0Dsecond", incident(false).getString("C5A08C4B13905FDDBE62F7C4722DC95FF0F2"));
        assertFalse(result(registry, SdkReporterBase.TAG).first);
    }

    @Test
    public void deviceBindingSeesAReplacedOrLostKeystorePair() throws Exception {
        // Registers the test keystore provider. finally removes it and clears the pairs so that
        // later tests start without it.
        Security.addProvider(new CodeNameKeystore());
        try {
            CheckRegistry registry = registry();
            registry.deviceBindingCheck.run(app);
            assertTrue(result(registry, SdkReporterBase.TAG).second);
            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
            rsa.initialize(2048);
            // Putting a new RSA pair under KEY_ALIAS replaces the pair the check made, which
            // should fail the second flag.
            CodeNameKeystore.pairs.put(KeyStoreVerifier.KEY_ALIAS, rsa.generateKeyPair());
            registry.deviceBindingCheck.run(app);
            assertEquals("CAAC917A1C9D5F92BA6FCDCD5031CB59", incident(false).getString("C5A08C41188D7EC6B874DBE35924C656F2"));
            assertFalse(result(registry, SdkReporterBase.TAG).second);
            // Removing every pair should fail the third flag, and the check then creates a new
            // pair under KEY_ALIAS.
            CodeNameKeystore.pairs.clear();
            registry.deviceBindingCheck.run(app);
            assertEquals("C0A5816B0ED443DDA326D8CF442BCC", incident(false).getString("C5A08C41188D7EC6B874DBE35924C656F2"));
            assertFalse(result(registry, SdkReporterBase.TAG).third);
            assertTrue(CodeNameKeystore.pairs.containsKey(KeyStoreVerifier.KEY_ALIAS));
        } finally {
            Security.removeProvider(KeyStoreVerifier.KEYSTORE_PROVIDER);
            CodeNameKeystore.pairs.clear();
        }
    }

    @Test
    public void hookFindsAFrameworkMappedIntoTheProcess() throws Exception {
        File library = File.createTempFile("frida-gadget", ".so");
        try (RandomAccessFile file = new RandomAccessFile(library, "rw")) {
            file.setLength(4096);
            // Maps the temp library into the process. Reading the buffer after the check keeps the
            // mapping reachable until then.
            MappedByteBuffer mapped = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, 4096);
            CheckRegistry registry = registry();
            registry.hookCheck.run(app);
            assertTrue(incident(false).has("hookFramework"));
            assertFalse(result(registry, BaseCheck.checkName).second);
            assertTrue(flag(Flags.Key.CHECK_PASSED));
            assertEquals(0, mapped.get(0));
        } finally {
            Files.delete(library.toPath());
        }
    }

    @Test
    public void obfuscationFindsReadableNames() throws Exception {
        CheckRegistry registry = registry();
        registry.obfuscationCheck.run(app);
        JSONObject events = incident(false);
        assertEquals("app.devicecheck.IntegrityManager", events.getString("readableClass"));
        // Both names are expected to be reported as readable, and a report is broadcast under
        // OperationReporter.TAG.
        assertEquals("app.devicecheck.ThreatMonitor.runInitialChecks", events.getString("readableMethod"));
        assertTrue(broadcasts().contains(OperationReporter.TAG));
    }

    @Test
    public void lockScreenAndKeystoreOutcomesAreStoredAndTold() {
        CheckRegistry registry = registry();
        // The default shadow keyguard is not secure, so the lock-screen flag is stored false and
        // "lockScreen" is broadcast.
        registry.keyguardCheck.run(app);
        assertFalse(flag(Flags.Key.LOCK_SCREEN));
        assertTrue(broadcasts().contains("lockScreen"));
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // runChecks is driven with a verifier that always fails with -7779, which should clear the
        // HARDWARE_KEYSTORE flag.
        registry.keyguardCheck.runChecks(new FakeVerifier(-7779));
        assertFalse(flag(Flags.Key.HARDWARE_KEYSTORE));
        assertTrue(broadcasts().contains("hardwareKeystore"));
        // After the device is made secure, a new run stores the lock-screen flag as true.
        registry.keyguardCheck.run(app);
        assertTrue(flag(Flags.Key.LOCK_SCREEN));
    }

    @Test
    public void accessibilityFindsNoServiceOnACleanDevice() throws Exception {
        CheckRegistry registry = registry();
        registry.accessibilityCheck.run(app);
        registry.accessibilityStatus.run(app);
        assertTrue(result(registry, AccessibilityInfo.ACCESSIBILITY_KEY).first);
        assertTrue(flag(Flags.Key.ACCESSIBILITY));
        // An empty queue shows that neither the check nor the status step reported anything.
        assertNull(reports.poll());
    }

    // A keystore entry that exists and fails its probe with the given code.
    public static class FakeVerifier implements Verifier {
        public final int code;
        /**
         * The entry starts out present. delete and create toggle this flag and count their calls,
         * so a test can see a rebuild.
         */
        public boolean exists = true;
        public int deleted;
        public int created;

        public FakeVerifier(int code) {
            this.code = code;
        }

        @Override
        public boolean exists() {
            return exists;
        }

        @Override
        public void create() {
            created++;
            exists = true;
        }

        @Override
        public void delete() {
            deleted++;
            exists = false;
        }

        @Override
        public void verify() throws ApiException {
            // Every probe throws, so with -7779 the entry always reads as degraded.
            throw new ApiException(code, "probe");
        }
    }
}
