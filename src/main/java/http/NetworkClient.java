package http;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The app's OkHttp client, for requests with a JSON body. */
public final class NetworkClient {
    /**
     * The body is encoded and labelled as UTF-8.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static NetworkClient instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * The client is created lazily once. The lock stops two threads from each building a client
     * with its own connection pool.
     */
    public static synchronized NetworkClient getInstance() {
        if (instance == null) instance = new NetworkClient();
        return instance;
    }

    /** A POST of the JSON text to the URL, ready to enqueue or execute. */
    public Call postJson(String url, String json) {
        // Nothing is sent until the caller enqueues or executes the call.
        return client.newCall(new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build());
    }
}
