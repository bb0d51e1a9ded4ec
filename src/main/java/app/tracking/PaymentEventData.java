/*
 * Immutable record of a payment event as the caller passes it: token, environment, SDK and release
 * versions, source, request id, contexts text and a timestamp. Every field is final and set once
 * by the constructor; the getters only read them back.
 */
package app.tracking;

/**
 * A payment as the caller reports it; contexts is JSON text (for example the app, device and OS
 * contexts of app.context).
 */
public final class PaymentEventData {
    private final String token;
    private final String environment;
    private final String sdkVersion;
    private final String source;
    private final String requestId;
    private final String releaseVersion;
    /**
     * Stored as given; nothing here parses or checks it as JSON.
     */
    private final String contexts;
    /**
     * Whatever time value the caller passes; unlike UserEventData it is not read from the clock
     * here.
     */
    private final long timestamp;

    public PaymentEventData(String token, String environment, String sdkVersion, String source, String requestId,
                            String releaseVersion, String contexts, long timestamp) {
        this.token = token;
        this.environment = environment;
        this.sdkVersion = sdkVersion;
        this.source = source;
        this.requestId = requestId;
        this.releaseVersion = releaseVersion;
        this.contexts = contexts;
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSource() {
        return source;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public String getContexts() {
        return contexts;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
