/*
 * Sends the AEPS bank list, initiate and process requests through the given OkHttp client and
 * decodes the JSON answers with Gson. Each request is built fresh from the SDK configuration, so
 * the provider query parameter and the bearer token follow the current retailer; initiate and
 * process send their fields as a form body. Results and errors are posted to the main looper, so
 * callbacks may update views directly.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lordafen.aepssdk.data.BankAepsResponse;
import com.lordafen.aepssdk.data.InitiateAepsResponse;
import com.lordafen.aepssdk.data.ProcessAepsResponse;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;

import config.ApiConstants;

import core.AepsSdk;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The AEPS backend calls. Each sends the retailer's token as authorisation and the provider; answers come back
 * on the main thread.
 */
public final class AepsApiService {
    /** One call's outcome: the decoded answer, or a message when the call or the server failed. */
    public interface Callback<T> {
        void onSuccess(T response);

        void onError(String message);
    }

    private final OkHttpClient client;
    private final Gson gson = new Gson();
    /**
     * The pinning this service's client was built with; AepsApi compares it to decide whether to
     * rebuild.
     */
    final SslPinningConfiguration pinning;

    AepsApiService(OkHttpClient client, SslPinningConfiguration pinning) {
        this.client = client;
        this.pinning = pinning;
    }

    public void getBanks(Callback<BankAepsResponse> callback) {
        call(request("aeps/banks").get(), BankAepsResponse.class, callback);
    }

    public void initiateAeps(Map<String, String> fields, Callback<InitiateAepsResponse> callback) {
        call(request("aeps/initiate").post(form(fields)), InitiateAepsResponse.class, callback);
    }

    public void processAeps(Map<String, String> fields, Callback<ProcessAepsResponse> callback) {
        call(request("aeps/process").post(form(fields)), ProcessAepsResponse.class, callback);
    }

    private static Request.Builder request(String path) {
        AepsConfiguration configuration = AepsSdk.Companion.getSdkInstance().getConfiguration();
        // The path is resolved against BASE_URL and provider is appended as a query parameter,
        // giving the base URL plus "aeps/banks" and a provider value for the bank list.
        HttpUrl url = HttpUrl.get(ApiConstants.BASE_URL).newBuilder(path)
                .addQueryParameter("provider", String.valueOf(configuration.getProvider())).build();
        return new Request.Builder().url(url)
                .header("Authorization", "Bearer " + configuration.getRetailerDetail().getApiToken());
    }

    private static FormBody form(Map<String, String> fields) {
        FormBody.Builder form = new FormBody.Builder();
        // Fields go into the form in the map's iteration order.
        for (Map.Entry<String, String> field : fields.entrySet()) form.add(field.getKey(), field.getValue());
        return form.build();
    }

    private <T> void call(Request.Builder request, Class<T> type, Callback<T> callback) {
        // Every callback is posted through this handler, so OkHttp's background thread never calls
        // the caller directly.
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures, timeouts and pinning mismatches arrive here as
                // IOExceptions; a null exception message becomes the text "null".
                main.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the response whichever branch runs, releasing the
                // connection.
                try (response) {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        T answer = gson.fromJson(body, type);
                        main.post(() -> callback.onSuccess(answer));
                    } else {
                        String message = errorMessage(body, response.code());
                        main.post(() -> callback.onError(message));
                    }
                } catch (Exception e) {
                    // Body-reading and Gson decoding failures also end in onError, so each call
                    // posts exactly one outcome.
                    main.post(() -> callback.onError(String.valueOf(e.getMessage())));
                }
            }
        });
    }

    /** The server's "status" text of a refused call, else the HTTP code. */
    private static String errorMessage(String body, int code) {
        try {
            // Needs a JSON object with a string "status"; non-JSON text, a missing key or a
            // non-object body throws a RuntimeException, so a 500 with an HTML body yields "HTTP
            // 500".
            return JsonParser.parseString(body).getAsJsonObject().get("status").getAsString();
        } catch (RuntimeException e) {
            return "HTTP " + code;
        }
    }
}
