package app.devicecheck;

public interface ProbeFlags {
    boolean isDebugEnabled();
    boolean isStrictMode();
    boolean isEnabled();
    // The log endpoint; an override, when non-null, wins.
    String getEndpoint();
    String getEndpointOverride();
}
