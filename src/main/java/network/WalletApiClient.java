package network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import config.ApiConstants;
import listeners.MessageListener;
import session.UserSession;

/** Asks the backend for the user's wallet balances, keeps them in the session and reports the reply's status. */
public class WalletApiClient {
    public static final String KEY_FLAG = "flag";
    /** The balances the reply carries, kept in UserSession under these names. */
    public static final String MAIN_BALANCE = "mainbalance";
    public static final String DMR_BALANCE = "dmrbalance";

    private static WalletApiClient instance;
    private final Context context;

    private WalletApiClient(Context context) {
        // The application context is kept, so the singleton never holds on to the Activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized WalletApiClient getInstance(Context context) {
        if (instance == null) instance = new WalletApiClient(context);
        return instance;
    }

    /**
     * Posts the user id and the flag with the params; calls back (statuscode, status) of the reply, ("ERROR", text)
     * on failure. With keep set, the balances in the reply are stored in the session first.
     */
    public void post(final MessageListener listener, String userId, String flag, boolean keep, String url,
                     Map<String, String> params) {
        // These go into the caller's map and replace any entries of the same name there.
        params.put(ApiConstants.KEY_USER_ID, userId);
        params.put(KEY_FLAG, flag);
        PostRequest.send(context, url, params, body -> {
            try {
                JSONObject reply = new JSONObject(body);
                UserSession session = new UserSession(context);
                // A balance missing from the reply leaves the earlier session value in place; with
                // keep false nothing is stored.
                for (String key : new String[] {MAIN_BALANCE, DMR_BALANCE}) {
                    if (keep && reply.has(key)) session.put(key, reply.getString(key));
                }
                // A reply without statuscode or status reports ERROR, even when balances were
                // already stored above.
                listener.onResponse(reply.getString("statuscode"), reply.getString("status"));
            } catch (JSONException e) {
                listener.onResponse("ERROR", ApiConstants.DEFAULT_ERROR_MESSAGE);
            }
        }, error -> listener.onResponse("ERROR", PostRequest.errorText(error)));
    }
}
