package app.devicecheck;

/**
 * The code of each kind of check. It tells how a finding of that kind is handled: 0 silences it,
 * 1 or null reports it, and 2 or more also runs the check at once on start.
 */
public interface ProbeCodes {
    Integer getAttestationCode();
    Integer getSdkCode();
    Integer getRootCode();
    Integer getPackageCode();
    Integer getOperationCode();
    Integer getHookCode();
    Integer getDebuggerCode();
    Integer getEmulatorCode();
    Integer getScreenCode();
    Integer getAccessibilityCode();
    Integer getOverlayCode();
}
