package requests;

import android.content.Context;

import com.google.gson.JsonObject;

import listeners.MessageListener;
import network.StatusRequester;

/** Verifies a bank account or a UPI address; a verified reply {status, remark, acname} goes on as ("UPI", reply). */
public class VerifyRequester extends StatusRequester {
    private VerifyRequester(Context context) {
        super(context);
    }

    /**
     * Returns a new requester on every call; callers share no instance.
     */
    public static VerifyRequester getInstance(Context context) {
        return new VerifyRequester(context);
    }

    @Override
    protected void onSuccess(MessageListener listener, JsonObject reply, String body) {
        // The parsed reply is not used here; listeners always get the raw body under the code
        // "UPI", for bank accounts too.
        listener.onResponse("UPI", body);
    }
}
