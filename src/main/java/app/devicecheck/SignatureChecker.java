/*
 * Verifies the app's signing certificates and package name against the lists in a ScanResult. It
 * adds native-side digest and package-name checks and a token from the probe. run delegates to
 * runSignatureCheck, which wraps buildResult in runTimed. buildResult calls each check in a fixed
 * order, and each check records its own extras before returning whether it found something.
 */
package app.devicecheck;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

 /**
  * Runs signing, package-name, native package-name, native pair and token checks. It folds them
  * into the app and environment pass flags of a TimedResult.
  */
 public final class SignatureChecker extends BaseDebugCheck {
         public final ScanResult appInfo;
         public final Probe probe;

        public SignatureChecker(
            Tracker tracker,
            Reporter reporter,
            Callback callback,
            ScanResult appInfo,
            Probe probe
        ) {
            super(tracker, reporter, callback);
            this.appInfo = appInfo;
            this.probe = probe;
        }

        @Override
        public void run(Context context) {
            this.runSignatureCheck(context);
        }

        public void runSignatureCheck(Context context) {
            // runTimed wraps the whole check. apply then hands the debugger code to the callback and
            // reports the outcome.
            this.apply(this.runTimed(() -> this.buildResult(context)));
        }

        /**
         * Findings are combined with non-short-circuit |, so every check runs and records its
         * extras even after an earlier one has found something. Each pass flag is the negation of
         * its findings. For example, a signature mismatch with clean environment checks gives
         * TimedResult(false, true, true).
         */
        private TimedResult buildResult(Context context) {
            // setHookPassed receives true only below API 26 and with the global setting at 1.
            this.setHookPassed(this.isLegacySettingEnabled(context));
            Signature[] signatures = this.getSignatures(context);
            boolean signatureMismatch = this.checkSignatures(signatures);
            this.setDebugPassed(signatureMismatch);
            boolean appFindings = signatureMismatch | this.checkPackageName(context, context.getPackageName());
            boolean packageNameFindings = this.checkNativePackageName(context);
            boolean environmentFindings = this.checkIntegrityPair(context) | packageNameFindings | this.checkToken();
            return new TimedResult(!appFindings, !environmentFindings, true);
        }

        public final boolean isLegacySettingEnabled(Context context) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O && this.isGlobalSettingEnabled(context);
        }

        /**
         * Any other case counts as a mismatch, including zero signatures, several signatures, or
         * one unknown one. Each signature's hash and certificate are then recorded as extras, and
         * a signature that fails to hash or parse is skipped without stopping the loop.
         */
        public final boolean checkSignatures(Signature[] signatures) {
            // A single known signature means the app is untouched
            if (signatures.length == 1 && this.isSignatureKnown(signatures[0])) {
                return false;
            }

            for (Signature sig : signatures) {
                try {
                  this.addExtra(StringDecoder.decode("C9A89B4313824CDEBE62EDC9562BC945E2E5A26428431CFD26"), this.hashSignature(sig));
                  this.addCertificate(StringDecoder.decode("C2AC9A7E149244D1B672DBE95F23C7"), toCertificate(sig));
                } catch (Exception e) {
                }
            }
            return true;
        }

        /**
         * A hashing failure counts as not known, which sends checkSignatures down the mismatch
         * path.
         */
        public final boolean isSignatureKnown(Signature signature) {
            try {
                return this.matchesKnownSignature(signature);
            } catch (CodedException e) {
                return false;
            }
        }

        /**
         * Compares the Base64 hash case-insensitively with each digest from the ScanResult. An
         * empty digest list never matches.
         */
        public final boolean matchesKnownSignature(Signature signature) throws CodedException {
            String hash = this.hashSignature(signature);
            String[] knownHashes = this.appInfo.getDigests();

            for (String knownHash : knownHashes) {
                if (knownHash.equalsIgnoreCase(hash)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * If the app's own package cannot be found, an empty array is returned, and
         * checkSignatures treats that as a mismatch.
         */
        public final Signature[] getSignatures(Context context) {
            Signature[] signatures;

            try {
                PackageInfo info = this.getPackageInfo(context);
                signatures = info.signatures;
            } catch (PackageManager.NameNotFoundException e) {
                signatures = new Signature[0];
            }

            return signatures;
        }

        public final PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        }

        /**
         * Any non-null Pair from the native side is a finding. Its first element is recorded as an
         * extra only when non-null, and is cast to String.
         */
        public final boolean checkIntegrityPair(Context context) {
            String[] digests = this.appInfo.getDigests();
            Pair result = NativeBridge.checkDigests(context, digests);
            boolean findings = result != null;
            if (findings) {
                Object status = result.first;
                if (status != null) {
                    this.addExtra(StringDecoder.decode("C9A89B4313824CDEBE62EDC9562BC945E2E5A26428431CFD26AC9E7316B14E"), (String)result.first);
                }
            }

            return findings;
        }

        /**
         * A non-null string from the native check is both the finding and the value of the extra.
         */
        public final boolean checkNativePackageName(Context context) {
            String[] packageNames = this.appInfo.getPackageNames();
            String result = NativeBridge.checkPackageName(context, packageNames);
            boolean findings = result != null;
            if (findings) {
                this.addExtra(StringDecoder.decode("C8A78B650F8648D1A356DFC35A24CF54D9F6AA450F450DE72487"), result);
            }

            return findings;
        }

        /**
         * A token is a finding simply by being present, and its text is stored as an extra.
         */
        public final boolean checkToken() {
            String token = this.probe.getPrimaryText();
            boolean found = token != null;
            if (found) {
                this.addExtra(StringDecoder.decode("D2AD8343138048D5A56FCAD9722AC541E5F8AA4932411D"), token);
            }

            return found;
        }

        /**
         * The raw digest is zeroed after encoding, so only the Base64 string leaves the method.
         */
        public final String hashSignature(Signature signature) throws CodedException {
            byte[] digest = hashBytes(signature.toByteArray());
            String result = Base64.encodeToString(digest, Base64.NO_WRAP);
            Arrays.fill(digest, (byte) 0);
            return result;
        }

        /**
         * A missing algorithm is wrapped in a CodedException with code -8884, so callers deal with
         * one checked type.
         */
        public static byte[] hashBytes(byte[] input) throws CodedException {
            try {
                MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode("F281A9274FC11B"));
                return digest.digest(input);
            } catch (NoSuchAlgorithmException cause) {
                String message = StringDecoder.decode("E4BB9A650FD45ADABE6ADB805924DB59FEF9A00025450DEF7C");
                throw new CodedException(-8884, message, cause);
            }
        }

        /**
         * The signature bytes are parsed as an encoded certificate. A parse failure throws
         * CertificateException, which checkSignatures swallows.
         */
        public static X509Certificate toCertificate(Signature signature) throws CertificateException {
            CertificateFactory factory = CertificateFactory.getInstance(StringDecoder.decode("F9FCD833"));
            return (X509Certificate)factory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
        }

        public final boolean checkPackageName(Context context, String currentName) {
            // Compares against getPackageNames, the same list checkNativePackageName passes to native
            // code. An empty list means the current name is always a finding.
            String[] allowedNames = this.appInfo.getPackageNames();

            for (String allowedName : allowedNames) {
                if (allowedName.equals(currentName)) {
                    return false;
                }
            }

            // The extra records context.getPackageName() rather than the currentName argument.
            // buildResult passes the same value for both.
            this.addExtra(StringDecoder.decode("C8A78B650F8648D1A356DFC35A24CF54D9F6AA45"), context.getPackageName());
            return true;
        }

        /**
         * A missing setting reads as 0, so isGlobalSettingEnabled is false unless the stored value
         * is exactly 1.
         */
        public final int readGlobalSetting(Context context) {
            return Settings.Global.getInt(context.getContentResolver(), StringDecoder.decode("C8A79B7E1C9841EDB969D0FF5C24DA5AF2E3984131540A"), 0);
        }

        public final boolean isGlobalSettingEnabled(Context context) {
            return readGlobalSetting(context) == 1;
        }
}
