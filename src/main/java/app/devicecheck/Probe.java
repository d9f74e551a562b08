package app.devicecheck;

/**
 * The configuration that the checks read.
 */
public interface Probe {
    ProbeFlags getFlags();
    ProbeResult getIdResult();
    ProbeCodes getCodes();
    String getPrimaryText();
    String getSecondaryText();
}
