package network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import config.ApiConstants;
import listeners.MessageListener;

/**
 * Base of the beneficiary senders: a form POST whose reply is {statuscode, status, ...}. A "SUCCESS" reply goes to
 * the sender's onSuccess; another statuscode calls back ("FAILED", status); a refused or failed request, or a reply
 * that is not such an object, ("ERROR", text).
 */
public abstract class StatusRequester {
    protected final Context context;

    protected StatusRequester(Context context) {
        // Only the application context is kept, so a requester holds no activity.
        this.context = context.getApplicationContext();
    }

    public void sendRequest(final MessageListener listener, String url, Map<String, String> params) {
        PostRequest.send(context, url, params, body -> {
            JsonObject reply;
            try {
                // Non-JSON, or JSON that is not an object, throws here. Both cases report ERROR.
                reply = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                listener.onResponse("ERROR", ApiConstants.DEFAULT_ERROR_MESSAGE);
                return;
            }
            // A missing or null statuscode reads as "" and takes the FAILED branch.
            if (text(reply, "statuscode").equals("SUCCESS")) onSuccess(listener, reply, body);
            else listener.onResponse("FAILED", text(reply, "status"));
        }, error -> listener.onResponse("ERROR", PostRequest.errorText(error)));
    }

    /** Handles a "SUCCESS" reply (parsed, and its raw text). */
    protected abstract void onSuccess(MessageListener listener, JsonObject reply, String body);

    protected static String text(JsonObject reply, String key) {
        JsonElement value = reply.get(key);
        // A missing field or a JSON null reads as empty text, never null.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The reply's "data" array as a list of this type. */
    protected static <T> List<T> data(JsonObject reply, Class<T> type) {
        // A missing "data" field yields null, not an empty list.
        return new Gson().fromJson(reply.get("data"), TypeToken.getParameterized(List.class, type).getType());
    }
}
