/*
 * Handles a successful beneficiary-list reply by storing the list in ServiceConfig, then
 * signalling the listener with a fixed tag.
 */
package requests;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selverex.model.Beneficiary;

import config.ServiceConfig;
import listeners.MessageListener;
import network.StatusRequester;

/** Fetches the user's beneficiaries into ServiceConfig.beneficiaries, then calls back ("BENE", ""). */
public class BeneficiaryListRequester extends StatusRequester {
    private BeneficiaryListRequester(Context context) {
        super(context);
    }

    public static BeneficiaryListRequester getInstance(Context context) {
        return new BeneficiaryListRequester(context);
    }

    @Override
    protected void onSuccess(MessageListener listener, JsonObject reply, String body) {
        // Replaces the shared static list on each success. The listener receives only the tag, so
        // it must read ServiceConfig.beneficiaries to see the list.
        ServiceConfig.beneficiaries = data(reply, Beneficiary.class);
        listener.onResponse("BENE", "");
    }
}
