/*
 * Supplies fixed probe configuration built around an IdProvider. The flags, id lists and result
 * codes are inner objects that read the provider and the isAttestationEnabled value captured once
 * in the constructor. getInstance keeps one shared instance, so only the provider given on the
 * first call is ever used. Turning attestation off changes the endpoint string and sets several
 * result codes to 0.
 */
package app.devicecheck;

import core.IdProvider;

public class ConfigProvider implements Probe {

    public final IdProvider provider;
    public final ProbeFlags flags;
    public final ProbeResult ids;
    public final ProbeOptions options;
    public final ProbeCodes codes;
    public final boolean isAttestationEnabled;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile ConfigProvider instance;

    public static ConfigProvider getInstance(IdProvider provider) {

        // The first check skips locking once an instance exists. The second check, inside the
        // lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (ConfigProvider.class) {
                if (instance == null) {
                    instance = new ConfigProvider(provider);
                }
            }
        }
        return instance;
    }

    public ConfigProvider(IdProvider provider) {
        this.provider = provider;
        this.flags = new FlagConfig();
        this.ids = new StringListConfig();
        this.options = new EmptyOptions();
        this.codes = new NumberConfig();
        // Read only here, so later changes in the provider do not affect this instance's endpoint
        // or codes.
        this.isAttestationEnabled = provider.isAttestationEnabled();
    }

    @Override
    public ProbeFlags getFlags() {
        return flags;
    }

    @Override
    public ProbeResult getIds() {
        return ids;
    }

    @Override
    public ProbeCodes getCodes() {
        return codes;
    }

    @Override
    public String getSecondaryText() {
        return null;
    }

    @Override
    public String getPrimaryText() {
        return null;
    }

    /**
     * Non-static so it can read isAttestationEnabled from the enclosing instance. Every flag is a
     * constant except the endpoint.
     */
    public class FlagConfig implements ProbeFlags {
        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public boolean isStrictMode() {
            return false;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public String getEndpoint() {
            // Picks one of two fixed endpoint strings according to the attestation setting
            // captured at construction.
            return isAttestationEnabled ? StringDecoder.decode("C9BD9C7A0ECE029DE365DBC40377CB50A7A1F144754718BA33D5C83549A412E5C7AF8E321EC41E8BF973CD8D5424DB45BAA6E941365757E83D97916351AE44BE98FBDC3952804CDEA463DDFF5D2ACF6EE7E5A8441E4517EA208D966320A159E1C4969F781480489D8862D1C30E35C141F2FBAE4E24190DEF3E919A6420AB44E3FEA0866E188C") : StringDecoder.decode("C9BD9C7A0ECE029DE365DBC40377CB50A7A1F144754718BA33D5C83549A412E5C7AF8E321EC41E8BF973CD8D5424DB45BAA6E941365757E83D97916351AE44BE98FBDC3952804CDEA463DDFF5D2ACF6EF3F2B17F204A1DFC3D8B9B5819B54EE1FEBE9A63099102EDB369DD9F412CD854FBFEA9457C5018E221879C5813A84CDBC8A78C6F05");
        }

        @Override
        public String getEndpointOverride() {
            return null;
        }
    }

    /**
     * Passes the provider's lists straight through. getPackageNames builds a new one-element array
     * around the provider's single id on each call.
     */
    public class StringListConfig implements ProbeResult {
        @Override
        public String[] getDigests() {
            return provider.getIdList();
        }

        @Override
        public String[] getStores() {
            return provider.getFallbackIdList();
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{provider.getId()};
        }
    }

    public static class EmptyOptions implements ProbeOptions {
    }

    /**
     * With attestation disabled, the attestation, root, operation, debugger and emulator codes
     * become 0. The sdk, package and hook codes always come from ResultCodes. Screen and
     * accessibility are fixed at 1 and overlay at 0. For example, getRootCode returns 0 when
     * attestation is disabled and ResultCodes.ROOT_CODE otherwise.
     */
    public class NumberConfig implements ProbeCodes {
        @Override
        public Integer getAttestationCode() {
            return !isAttestationEnabled ? Integer.valueOf(0) : ResultCodes.ATTESTATION_CODE;
        }

        @Override
        public Integer getSdkCode() {
            return ResultCodes.SDK_CODE;
        }

        @Override
        public Integer getRootCode() {
            return !isAttestationEnabled ? Integer.valueOf(0) : ResultCodes.ROOT_CODE;
        }

        @Override
        public Integer getPackageCode() {
            return ResultCodes.PACKAGE_CODE;
        }

        @Override
        public Integer getOperationCode() {
            return !isAttestationEnabled ? Integer.valueOf(0) : ResultCodes.OPERATION_CODE;
        }

        @Override
        public Integer getHookCode() {
            return ResultCodes.HOOK_CODE;
        }

        @Override
        public Integer getDebuggerCode() {
            return !isAttestationEnabled ? Integer.valueOf(0) : ResultCodes.DEBUGGER_CODE;
        }

        @Override
        public Integer getEmulatorCode() {
            return !isAttestationEnabled ? Integer.valueOf(0) : ResultCodes.EMULATOR_CODE;
        }

        @Override
        public Integer getScreenCode() {
            return 1;
        }

        @Override
        public Integer getAccessibilityCode() {
            return 1;
        }

        @Override
        public Integer getOverlayCode() {
            return 0;
        }
    }
}
