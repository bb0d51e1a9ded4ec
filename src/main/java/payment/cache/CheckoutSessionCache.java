package payment.cache;

import app.response.ConfigResponse;

/**
 * Keeps the last prefetched checkout config in memory; OrderFetcher falls back to it when a fetch fails.
 */
public class CheckoutSessionCache {
    private static final CheckoutSessionCache INSTANCE = new CheckoutSessionCache();

    /**
     * Volatile, so a config set on one thread is seen by readers on others; it is null until first
     * set.
     */
    private volatile ConfigResponse configResponse;

    public static CheckoutSessionCache getInstance() {
        return INSTANCE;
    }

    public ConfigResponse getConfigResponse() {
        return configResponse;
    }

    public void setConfigResponse(ConfigResponse configResponse) {
        this.configResponse = configResponse;
    }
}
