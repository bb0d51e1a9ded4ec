/*
 * Stand-in for the app backend's user and bill endpoints (see StandInServer): "user/login" signs a user in from
 * the user records in app-users.json and answers with the record; "bill/fetch" looks up the bill of an account
 * under one of the user's enabled electricity operators in app-bills.json. user(..) finds a user record for the
 * other areas' endpoints.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

public final class AppEndpoints {
    private static final JsonArray USERS = StandInServer.data("app-users.json").getAsJsonArray();
    private static final JsonObject BILLS = StandInServer.data("app-bills.json").getAsJsonObject();

    /** The user id of the user who signed in last, or null. */
    static volatile String signedInUserId;

    private AppEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("user/login", AppEndpoints::login);
        server.route("bill/fetch", AppEndpoints::fetchBill);
    }

    /** The user record whose token, session key or user id is the given value, or null. */
    public static JsonObject user(String key) {
        for (JsonElement element : USERS) {
            JsonObject user = element.getAsJsonObject();
            for (String field : new String[]{"token", "session", "userid"}) {
                if (user.get(field).getAsString().equals(key)) return user;
            }
        }
        return null;
    }

    private static JsonObject reply(String statuscode, String status, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", statuscode);
        reply.addProperty("status", status);
        reply.add("data", data);
        return reply;
    }

    private static Reply login(Request request) {
        for (JsonElement element : USERS) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equals(request.param("username"))
                    && user.get("password").getAsString().equals(request.param("password"))) {
                JsonObject record = user.deepCopy();
                record.remove("password");
                signedInUserId = user.get("userid").getAsString();
                return Reply.json(reply("SUCCESS", "Signed in", record));
            }
        }
        return new Reply(401, "Wrong username or password");
    }

    private static Reply fetchBill(Request request) {
        JsonObject user = user(request.param("userid"));
        if (user == null) return new Reply(400, "Unknown user");
        String billerCode = request.param("billercode");
        boolean known = false;
        for (JsonElement element : user.getAsJsonArray("operators")) {
            JsonObject operator = element.getAsJsonObject();
            known |= operator.get("billercode").getAsString().equals(billerCode)
                    && operator.get("providertype").getAsString().equals("Electricity")
                    && operator.get("isenabled").getAsString().equals("true");
        }
        if (!known) return new Reply(400, "Unknown biller code: " + billerCode);
        JsonObject accounts = BILLS.getAsJsonObject(billerCode);
        JsonElement bill = accounts == null ? null : accounts.get(request.param("accountnumber"));
        JsonArray data = new JsonArray();
        if (bill == null) return Reply.json(reply("FAILED", "No bill found for this account", data));
        data.add(bill);
        return Reply.json(reply("SUCCESS", "Bill fetched", data));
    }
}
