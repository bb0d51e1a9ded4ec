/*
 * Holds SSL pinning settings for AepsConfiguration: an on/off flag, a domain and a list of public
 * key strings, all fixed at construction, with the caller's list stored without copying.
 */
package com.lordafen.aepssdk.util.config;

import java.util.List;

public final class SslPinningConfiguration {
    private final boolean checkSslPinning;
    private final String domain;
    private final List<String> publicKey;

    public SslPinningConfiguration(boolean checkSslPinning, String domain, List<String> publicKey) {
        this.checkSslPinning = checkSslPinning;
        this.domain = domain;
        this.publicKey = publicKey;
    }

    public final boolean getCheckSslPinning() {
        return checkSslPinning;
    }

    public final String getDomain() {
        return domain;
    }

    public final List<String> getPublicKey() {
        return publicKey;
    }
}
