package network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import config.ApiConstants;

/** A form POST (the params are the form fields) whose reply is the body text. Replies are not cached. */
public class PostRequest extends StringRequest {
    private final Map<String, String> params;

    public PostRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
        // Every send reaches the server, and no reply is stored in the queue's disk cache.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes these as the form body. A null or empty map sends no body.
        return params;
    }

    /** Sends a form POST through the app's request queue; the reply reaches the listeners on the main thread. */
    public static void send(Context context, String url, Map<String, String> params, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        RequestQueueProvider.getInstance(context).getRequestQueue()
                .add(new PostRequest(url, params, listener, errorListener));
    }

    /** What a failed request tells the user: the server's reply text, or why no reply came. */
    public static String errorText(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // No response means the request got no reply at all, such as after a timeout or with no
        // connection.
        if (response == null) return ApiConstants.SERVICE_UNAVAILABLE_MESSAGE;
        if (response.data == null || response.data.length == 0) return ApiConstants.DEFAULT_ERROR_MESSAGE;
        // The body is decoded as UTF-8, whatever charset the server declared.
        return new String(response.data, StandardCharsets.UTF_8);
    }
}
