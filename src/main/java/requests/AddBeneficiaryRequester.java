package requests;

import android.content.Context;

import com.google.gson.JsonObject;

import listeners.MessageListener;
import network.StatusRequester;

/** Adds a beneficiary; calls back ("SUCCESS", the server's message) when it is stored. */
public class AddBeneficiaryRequester extends StatusRequester {
    private AddBeneficiaryRequester(Context context) {
        super(context);
    }

    /**
     * Every call returns a new requester; nothing is shared between calls.
     */
    public static AddBeneficiaryRequester getInstance(Context context) {
        return new AddBeneficiaryRequester(context);
    }

    @Override
    protected void onSuccess(MessageListener listener, JsonObject reply, String body) {
        // "SUCCESS" is fixed here; the server's status text becomes the message.
        listener.onResponse("SUCCESS", text(reply, "status"));
    }
}
