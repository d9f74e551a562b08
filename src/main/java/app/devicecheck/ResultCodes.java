/*
 * Base result codes read by ConfigProvider's NumberConfig. Every code here is null, so those
 * getters return null unless they substitute 0.
 */
package app.devicecheck;

public abstract class ResultCodes {

    public static final Integer ATTESTATION_CODE = null;
    public static final Integer SDK_CODE = null;
    public static final Integer ROOT_CODE = null;
    public static final Integer PACKAGE_CODE = null;
    public static final Integer OPERATION_CODE = null;
    public static final Integer HOOK_CODE = null;
    public static final Integer EMULATOR_CODE = null;
    public static final Integer DEBUGGER_CODE = null;

}
