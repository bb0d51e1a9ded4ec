package network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selverex.model.BillDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import config.ServiceConfig;
import listeners.MessageListener;

/** Sends the bill request and keeps the fetched bill in ServiceConfig.viewBills. */
public class RequestHelper {
    private static RequestHelper instance;
    private final Context context;

    private RequestHelper(Context context) {
        // Only the application context is kept, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized RequestHelper getInstance(Context context) {
        if (instance == null) instance = new RequestHelper(context);
        return instance;
    }

    /** The bill reply: {statuscode, status, data: [bill]}. */
    private static final class BillReply {
        /**
         * Gson fills these fields by name, so they must keep the JSON key names.
         */
        String statuscode;
        String status;
        List<BillDetail> data;
    }

    /**
     * Calls back ("BILL", "true") when a bill came (it is in ServiceConfig.viewBills), ("BILL", "false") when the
     * account has none, ("ERROR", text) when the server refused the request or could not be reached, and
     * ("SERVER", body) for a reply that is not a bill reply.
     */
    public void postRequest(final MessageListener listener, String url, Map<String, String> params) {
        PostRequest.send(context, url, params, body -> {
            BillReply reply;
            try {
                // An empty body gives null and non-JSON throws. Both end up in the SERVER branch
                // below.
                reply = new Gson().fromJson(body, BillReply.class);
            } catch (JsonParseException e) {
                reply = null;
            }
            // Without a statuscode the reply is not treated as a bill reply.
            if (reply == null || reply.statuscode == null) {
                listener.onResponse("SERVER", body);
            } else if (reply.statuscode.equals("SUCCESS") || reply.statuscode.equals("FAILED")) {
                // viewBills is always replaced, never left over from an earlier request. A SUCCESS
                // reply without data also leaves it empty, which reports "false".
                ServiceConfig.viewBills = reply.statuscode.equals("SUCCESS") && reply.data != null
                        ? reply.data : new ArrayList<>();
                listener.onResponse("BILL", String.valueOf(!ServiceConfig.viewBills.isEmpty()));
            } else {
                // Any other statuscode is passed on with its status text, which may be null.
                listener.onResponse("ERROR", reply.status);
            }
        }, error -> listener.onResponse("ERROR", PostRequest.errorText(error)));
    }
}
