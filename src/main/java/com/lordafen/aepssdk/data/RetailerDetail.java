package com.lordafen.aepssdk.data;

import bi.l_2;

/**
 * Holds the API token for a retailer; the constructor rejects null.
 */
public final class RetailerDetail {
    private final String apiToken;

    public RetailerDetail(final String apiToken) {
        l_2.e(apiToken, "apiToken");
        this.apiToken = apiToken;
    }

    public final String getApiToken() {
        return apiToken;
    }
}
