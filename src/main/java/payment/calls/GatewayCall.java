/*
 * Base for the gateway GET calls. start() queues one task on the executor that checks
 * connectivity, requests BASE_URL plus the subclass path with the order token as a query
 * parameter, and has the subclass parse the JSON reply. Any failure becomes an error JSON: a
 * no-network message, the server's own error object, or the exception message. The task calls
 * exactly one of onResult or onError, on the executor thread, unless cancel() has set the flag.
 */
package payment.calls;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import config.ApiConstants;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One GET to a gateway endpoint of the stand-in server for the payment's order token, run on the executor. No
 * network, an HTTP error or an unreadable answer ends in onError; after cancel() nothing is delivered.
 */
abstract class GatewayCall<T> {
    /**
     * One client shared by every call, so all calls use the same connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final CFDropCheckoutPayment payment;
    private final ExecutorService executor;
    private final String path;
    private volatile boolean cancelled;
    private volatile Call call;

    GatewayCall(CFDropCheckoutPayment payment, ExecutorService executor, String path) {
        this.payment = payment;
        this.executor = executor;
        this.path = path;
    }

    abstract T parse(JSONObject body) throws Exception;

    abstract void onResult(T result);

    abstract void onError(JSONObject error);

    final void start(INetworkDetails details) {
        executor.execute(() -> {
            // Checked both before the work and after it, so a cancel that lands during the request
            // still stops delivery.
            if (cancelled) return;
            T result = null;
            JSONObject error = null;
            try {
                if (!details.isNetworkConnected()) {
                    error = CFUtil.getFailedResponse("no internet connection");
                } else {
                    // A parse failure in the subclass lands in the generic catch below and is
                    // reported as an error.
                    result = parse(fetch(details.getDefaultHeaders()));
                }
            } catch (ErrorBody e) {
                error = e.body;
            } catch (Exception e) {
                error = CFUtil.getFailedResponse(String.valueOf(e.getMessage()));
            }
            // For example, if cancel() runs while execute() is blocked, the call is cancelled, its
            // exception is caught, and this check drops the result.
            if (cancelled) return;
            if (error == null) onResult(result);
            else onError(error);
        });
    }

    private JSONObject fetch(Map<String, String> headers) throws Exception {
        HttpUrl url = HttpUrl.get(ApiConstants.BASE_URL + path).newBuilder()
                .addQueryParameter("order_token", payment.getCfSession().getToken()).build();
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) request.header(header.getKey(), header.getValue());
        call = CLIENT.newCall(request.build());
        try (Response response = call.execute()) {
            // A missing body is read as empty. On success, an empty body then fails JSON parsing
            // and is reported through the generic catch.
            String body = response.body() != null ? response.body().string() : "";
            if (response.isSuccessful()) return new JSONObject(body);
            // A body that starts with "{" is passed on as the server's error. Otherwise, for
            // example, a 500 with body "oops" becomes a failed response reading "HTTP 500: oops".
            throw new ErrorBody(body.startsWith("{") ? new JSONObject(body)
                    : CFUtil.getFailedResponse("HTTP " + response.code() + ": " + body));
        }
    }

    public void cancel() {
        cancelled = true;
        // Copied to a local because the field can change between reads. Before fetch() runs, call
        // is null, so cancel only sets the flag.
        Call current = call;
        if (current != null) current.cancel();
    }

    /** The server's error answer. */
    private static final class ErrorBody extends Exception {
        final JSONObject body;

        ErrorBody(JSONObject body) {
            this.body = body;
        }
    }
}
