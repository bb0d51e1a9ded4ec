/*
 * Stand-in for the app's sign-in, which is not in the tree: it signs the demo user in at the backend (the
 * stand-in server's user/login) and fills session.UserSession and config.ServiceConfig (services, operators) from
 * the returned user record, as a login would.
 */
package standin.signin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selverex.model.Operator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.ApiConstants;
import config.ServiceConfig;
import network.PostRequest;
import session.UserSession;

public final class SignIn {
    public static final String USERNAME = "RT1001";
    public static final String PASSWORD = "demo@1001";

    /** The user record fields kept in the session (the session keys are the record's names). */
    private static final String[] SESSION_FIELDS = {UserSession.FIRST_NAME, UserSession.LAST_NAME,
            UserSession.USER_ID, UserSession.AUTH_TOKEN, UserSession.SESSION_KEY, UserSession.USERNAME,
            UserSession.LOCATION, UserSession.MAIN_WALLET, UserSession.DMR_WALLET, UserSession.MIN_AMOUNT,
            UserSession.MAX_AMOUNT};

    public interface Callback {
        void onSignIn(boolean signedIn, String message);
    }

    private SignIn() {
    }

    /** A session exists: a token is stored and the operators are loaded. */
    public static boolean isSignedIn(Context context) {
        return ServiceConfig.operators != null && !new UserSession(context).getAuthToken().isEmpty();
    }

    /** Signs in; the callback runs on the main thread, with the server's message when it fails. */
    public static void signIn(Context context, Callback callback) {
        Context app = context.getApplicationContext();
        Map<String, String> params = new HashMap<>();
        params.put(ApiConstants.KEY_USERNAME, USERNAME);
        params.put("password", PASSWORD);
        PostRequest.send(app, ApiConstants.BASE_URL + "user/login", params, body -> {
            JsonObject user;
            try {
                user = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
            } catch (RuntimeException e) {
                callback.onSignIn(false, body);
                return;
            }
            UserSession session = new UserSession(app);
            for (String field : SESSION_FIELDS) session.put(field, user.get(field).getAsString());
            ServiceConfig.INSTANCE.setServices(user.get("services").getAsString());
            ServiceConfig.operators = new Gson().fromJson(user.get("operators"),
                    new TypeToken<List<Operator>>() { }.getType());
            callback.onSignIn(true, "");
        }, error -> callback.onSignIn(false, PostRequest.errorText(error)));
    }
}
