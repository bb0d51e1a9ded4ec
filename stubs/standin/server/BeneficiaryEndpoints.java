/*
 * Stand-in for the app backend's money-transfer endpoints (see StandInServer): "bank/lookup" answers the banks (with
 * IFSC) for an account number of 9 to 18 digits, "beneficiary/verify-bank" and "beneficiary/verify-upi" give the holder's name of a
 * bank account or UPI address, all from beneficiary.json; "beneficiary/add" stores a beneficiary for the session's
 * user and "beneficiary/list" lists them. A request without a known session or a required field is refused.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

public final class BeneficiaryEndpoints {
    private static final JsonObject DATA = StandInServer.data("beneficiary.json").getAsJsonObject();
    private static final String[] BANK_FIELDS = {"name", "mobile", "accountnumber", "ifsc"};
    private static final String[] UPI_FIELDS = {"name", "mobile", "upiaddress"};
    /** The beneficiaries added, by user id. */
    private static final Map<String, JsonArray> BENEFICIARIES = new ConcurrentHashMap<>();

    private interface Handler {
        JsonObject handle(JsonObject user, Request request);
    }

    private BeneficiaryEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("bank/lookup", request -> answer(request, BeneficiaryEndpoints::lookup, "number"));
        server.route("beneficiary/verify-bank", request -> answer(request, BeneficiaryEndpoints::verifyBank,
                "accountnumber", "ifsc", "location"));
        server.route("beneficiary/verify-upi", request -> answer(request, BeneficiaryEndpoints::verifyUpi,
                "upiaddress", "location"));
        server.route("beneficiary/add", request -> answer(request, BeneficiaryEndpoints::add,
                empty(request.param("upiaddress")) ? BANK_FIELDS : UPI_FIELDS));
        server.route("beneficiary/list", request -> answer(request, BeneficiaryEndpoints::list));
    }

    /** Refuses a request without a known session or with an empty required field; else the handler answers. */
    private static Reply answer(Request request, Handler handler, String... fields) {
        JsonObject user = AppEndpoints.user(request.param("session"));
        if (user == null) return new Reply(400, "Unknown session");
        for (String field : fields) {
            if (empty(request.param(field))) return new Reply(400, "Missing field: " + field);
        }
        return Reply.json(handler.handle(user, request));
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static JsonObject reply(String statuscode, String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", statuscode);
        reply.addProperty("status", status);
        return reply;
    }

    private static JsonObject lookup(JsonObject user, Request request) {
        if (!request.param("number").trim().matches("\\d{9,18}")) {
            return reply("FAILED", "No bank found for this account number");
        }
        JsonObject reply = reply("SUCCESS", "Banks found");
        reply.add("data", DATA.getAsJsonArray("banks"));
        return reply;
    }

    /** A verified reply with the holder's name, or a failure when the name is null. */
    private static JsonObject verified(String name, String what) {
        if (name == null) return reply("FAILED", what + " not found");
        JsonObject reply = reply("SUCCESS", what + " verified");
        reply.addProperty("remark", "Holder: " + name);
        reply.addProperty("acname", name);
        return reply;
    }

    private static JsonObject verifyBank(JsonObject user, Request request) {
        JsonObject account = DATA.getAsJsonObject("accounts").getAsJsonObject(request.param("accountnumber"));
        boolean found = account != null && account.get("ifsc").getAsString().equalsIgnoreCase(request.param("ifsc"));
        return verified(found ? account.get("name").getAsString() : null, "Account");
    }

    private static JsonObject verifyUpi(JsonObject user, Request request) {
        JsonElement name = DATA.getAsJsonObject("upi").get(request.param("upiaddress"));
        return verified(name == null ? null : name.getAsString(), "UPI address");
    }

    private static JsonObject add(JsonObject user, Request request) {
        JsonArray list = BENEFICIARIES.computeIfAbsent(user.get("userid").getAsString(), id -> new JsonArray());
        JsonObject beneficiary = new JsonObject();
        for (String field : new String[]{"name", "mobile", "accountnumber", "ifsc", "upiaddress"}) {
            beneficiary.addProperty(field, empty(request.param(field)) ? "" : request.param(field).trim());
        }
        String key = empty(request.param("upiaddress")) ? "accountnumber" : "upiaddress";
        synchronized (list) {
            for (JsonElement element : list) {
                if (element.getAsJsonObject().get(key).equals(beneficiary.get(key))) {
                    return reply("FAILED", "This beneficiary is already added");
                }
            }
            list.add(beneficiary);
        }
        return reply("SUCCESS", "Beneficiary " + beneficiary.get("name").getAsString() + " added");
    }

    private static JsonObject list(JsonObject user, Request request) {
        JsonArray list = BENEFICIARIES.getOrDefault(user.get("userid").getAsString(), new JsonArray());
        JsonObject reply = reply("SUCCESS", list.size() + " beneficiaries");
        synchronized (list) {
            reply.add("data", list.deepCopy());
        }
        return reply;
    }
}
