/*
 * Hands out one shared AepsApiService whose OkHttp client pins the configured domain's public keys
 * when pinning is switched on. Each call rereads the SDK configuration and rebuilds the service
 * whenever the pinning object differs from the one it was built with.
 */
package api;

import com.lordafen.aepssdk.util.config.SslPinningConfiguration;

import core.AepsSdk;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/** Makes the AEPS service once, again only when the configured SSL pinning changes. */
public final class AepsApi {
    private static AepsApiService service;

    private AepsApi() {
    }

    public static synchronized AepsApiService getService() {
        SslPinningConfiguration pinning = AepsSdk.Companion.getSdkInstance().getConfiguration()
                .getSslPinningConfiguration();
        // The check is by reference, so a new but equal configuration object still causes a
        // rebuild.
        if (service == null || service.pinning != pinning) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            if (pinning != null && pinning.getCheckSslPinning()) {
                client.certificatePinner(new CertificatePinner.Builder()
                        .add(pinning.getDomain(), pinning.getPublicKey().toArray(new String[0])).build());
            }
            service = new AepsApiService(client.build(), pinning);
        }
        return service;
    }
}
