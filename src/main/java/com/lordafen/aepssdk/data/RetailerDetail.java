/*
 * Holds a retailer's API token as an immutable value; the constructor throws if the token is null.
 */
package com.lordafen.aepssdk.data;

import kotlin.jvm.internal.Intrinsics;

public final class RetailerDetail {
    private final String apiToken;

    public RetailerDetail(final String apiToken) {
        Intrinsics.checkNotNullParameter(apiToken, "apiToken");
        this.apiToken = apiToken;
    }

    public final String getApiToken() {
        return apiToken;
    }
}
