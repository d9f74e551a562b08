package app.devicecheck;

/**
 * The configuration that the checks read.
 */
public interface Probe {
    ProbeFlags getFlags();
    ProbeResult getIds();
    ProbeCodes getCodes();
    String getPrimaryText();
    String getSecondaryText();
}
