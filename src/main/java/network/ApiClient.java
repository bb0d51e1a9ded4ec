package network;

import android.content.Context;

import com.selverex.model.Operator;

import java.util.Map;

import config.ServiceConfig;
import listeners.MessageListener;

/** Sends the wallet order request and looks up the biller codes of the signed-in user's operators. */
public class ApiClient {
    private static ApiClient instance;
    private final Context context;

    public ApiClient(Context context) {
        // Only the application context is kept, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ApiClient getInstance(Context context) {
        // The first caller's context is used, and later contexts are ignored.
        if (instance == null) instance = new ApiClient(context);
        return instance;
    }

    /** Posts the form; calls back ("CASHFREE", reply body) on success, ("ERROR", text) on failure. */
    public void post(final MessageListener listener, String url, Map<String, String> params) {
        PostRequest.send(context, url, params, body -> listener.onResponse("CASHFREE", body),
                error -> listener.onResponse("ERROR", PostRequest.errorText(error)));
    }

    /** The biller code of the operator with this name and provider type, or null. */
    public String getBillerCode(Context context, String providerName, String providerType) {
        return findBillerCode(providerName, providerType);
    }

    /** The biller code of the operator with this name, whatever its type, or null. */
    public String getDefaultBillerCode(Context context, String providerName) {
        return findBillerCode(providerName, null);
    }

    private static String findBillerCode(String providerName, String providerType) {
        // Without an operator list, no code can be found.
        if (ServiceConfig.operators == null) return null;
        for (Operator operator : ServiceConfig.operators) {
            // The first match wins, and names are compared exactly, including case.
            if (operator.getProvidername().equals(providerName)
                    && (providerType == null || providerType.equals(operator.getProvidertype()))) {
                return operator.getBillercode();
            }
        }
        return null;
    }
}
