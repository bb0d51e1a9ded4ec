/*
 * Flattens one stored payment event into the JSON report: the event's columns at top level, then a
 * "user_events" array and an "exceptions" array built from its stored lists. A null list gives an
 * empty array, and a JSON error is logged with the partly built payload still returned.
 */
package app.payload;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.crash.UserException;
import app.logging.AppLogger;
import payment.storage.PaymentEvent;
import payment.storage.UserEvent;

/**
 * The report of one payment event: its columns, its user events and its exceptions.
 */
public final class EventPayloadBuilder {

    public static JSONObject build(PaymentEvent event, String paymentId, Context context) {
        JSONObject payload = new JSONObject();
        try {
            // The payment id comes from the argument, not from the event.
            payload.put("payment_id", paymentId).put("environment", event.getEnvironment())
                    .put("sdk_version", event.getSdkVersion()).put("release_version", event.getReleaseVersion())
                    .put("source", event.getSource()).put("request_id", event.getRequestId())
                    .put("contexts", event.getContexts()).put("timestamp", event.getTimestamp());
            JSONArray userEvents = new JSONArray();
            if (event.getDbEventList() != null) {
                for (UserEvent item : event.getDbEventList()) {
                    userEvents.put(new JSONObject().put("name", item.getName())
                            .put("network_type", item.getNetworkType()).put("free_ram", item.getFreeRam())
                            .put("extra_params", item.getExtraParams()).put("timestamp", item.getTimestamp()));
                }
            }
            JSONArray exceptions = new JSONArray();
            if (event.getLoggedExceptions() != null) {
                for (UserException item : event.getLoggedExceptions()) {
                    // Each exception's values stay a JSON string inside the object rather than a
                    // nested array.
                    exceptions.put(new JSONObject().put("level", item.getLevel()).put("culprit", item.getCulprit())
                            .put("values", item.getValues()).put("timestamp", item.getTimestamp()));
                }
            }
            // Both arrays are added last; if any earlier put throws, the payload is returned
            // without them, holding only the fields put so far.
            payload.put("user_events", userEvents).put("exceptions", exceptions);
        } catch (JSONException e) {
            AppLogger.getInstance().error("EventPayloadBuilder", e.getMessage());
        }
        return payload;
    }
}
