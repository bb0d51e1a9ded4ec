/*
 * Stand-in for the payment gateway's helpers (see README, "Stand-ins"): error bodies and request ids.
 */
package com.cashfree.pg.core.api.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class CFUtil {

    /** A failure body of the same shape as the gateway's errors: status, message, code and type. */
    public static JSONObject getFailedResponse(String message) {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "FAILED");
            response.put("message", message);
            response.put("code", "request_failed");
            response.put("type", "request_failed");
        } catch (JSONException ignored) {
            // the keys are fixed
        }
        return response;
    }

    public static CFErrorResponse getResponseFromError(JSONObject error) {
        return new CFErrorResponse(error.optString("message"), error.optString("code"), error.optString("type"));
    }

    /** A new id for one request, tied to the order token and the environment. */
    public static String getRequestId(String token, String environment) {
        return environment.toLowerCase() + "-" + Integer.toHexString(String.valueOf(token).hashCode())
                + "-" + UUID.randomUUID();
    }
}
