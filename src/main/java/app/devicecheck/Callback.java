package app.devicecheck;

/**
 * What every check reports a finding to.
 */
public interface Callback {
    void setResult(Integer code);
    void report(Integer severity, String message);
    ProbeCodes getCodes();
}
