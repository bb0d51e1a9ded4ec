package lookup;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selverex.model.BankIfsc;

import cache.BankCache;
import listeners.MessageListener;
import network.StatusRequester;

/** Looks up the banks (with IFSC) of an account number into BankCache.banks, then calls back ("LOAD", ""). */
public class AccountLookupRequester extends StatusRequester {
    private AccountLookupRequester(Context context) {
        super(context);
    }

    /**
     * This is not a singleton, because every call builds a new requester.
     */
    public static AccountLookupRequester getInstance(Context context) {
        return new AccountLookupRequester(context);
    }

    @Override
    protected void onSuccess(MessageListener listener, JsonObject reply, String body) {
        // BankCache.banks is replaced wholesale. A reply without "data" leaves it null.
        BankCache.banks = data(reply, BankIfsc.class);
        listener.onResponse("LOAD", "");
    }
}
