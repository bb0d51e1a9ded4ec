/*
 * Stand-in for the app backend's AEPS transaction report (see StandInServer): "report/aeps" pages the AEPS
 * transactions of the user whose token it gets, from report-aeps.json (a table: column names, then one row per
 * transaction, newest first, the user id in column 0), and adds each row's receipt addresses; "receipt/<id>" and
 * "receipt/<id>/pdf" answer the signed-in user's row as a receipt.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

public final class ReportEndpoints {
    private static final JsonObject TABLE = StandInServer.data("report-aeps.json").getAsJsonObject();

    private ReportEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("report/aeps", request -> aeps(request, server.baseUrl() + "receipt/"));
        for (JsonElement row : TABLE.getAsJsonArray("rows")) {
            JsonObject record = record(row.getAsJsonArray());
            String receipt = "receipt/" + record.get("id").getAsString();
            server.route(receipt, request -> receipt(record));
            server.route(receipt + "/pdf", request -> receipt(record));
        }
    }

    private static JsonObject record(JsonArray row) {
        JsonArray columns = TABLE.getAsJsonArray("columns");
        JsonObject record = new JsonObject();
        for (int i = 0; i < columns.size(); i++) record.add(columns.get(i).getAsString(), row.get(i));
        return record;
    }

    /** A report row's receipt, in the form of the AEPS receipts; 404 unless the row is the signed-in user's. */
    private static Reply receipt(JsonObject record) {
        if (!record.get("userid").getAsString().equals(AppEndpoints.signedInUserId)) {
            return new Reply(404, "No such receipt");
        }
        JsonObject receipt = new JsonObject();
        receipt.add("walletIpayId", record.get("id"));
        receipt.add("transactionValue", record.get("amt"));
        receipt.add("transactionType", record.get("aeps_matm_type"));
        receipt.add("bankName", record.get("aeps_matm_bank"));
        receipt.add("aadhaar", record.get("aeps_aadhaar_matm_card"));
        return Reply.json(receipt);
    }

    /** Params: token, page (from 1), pagesize. 404 for an unknown user, 500 for a page that is not one. */
    private static Reply aeps(Request request, String receiptUrl) {
        JsonObject user = AppEndpoints.user(String.valueOf(request.param("token")));
        if (user == null) return new Reply(404, "Unknown user");
        long skip;
        int size;
        try {
            skip = (Integer.parseInt(request.param("page")) - 1L) * (size = Integer.parseInt(request.param("pagesize")));
        } catch (NumberFormatException e) {
            return new Reply(500, "Bad page: " + e.getMessage());
        }
        if (skip < 0 || size < 1) return new Reply(500, "Bad page");
        JsonArray data = new JsonArray();
        for (JsonElement element : TABLE.getAsJsonArray("rows")) {
            JsonArray row = element.getAsJsonArray();
            if (data.size() == size) break;
            if (!row.get(0).getAsString().equals(user.get("userid").getAsString()) || skip-- > 0) continue;
            JsonObject record = record(row);
            String receipt = receiptUrl + record.get("id").getAsString();
            record.addProperty("printurl", receipt);
            record.addProperty("pdfurl", receipt + "/pdf");
            data.add(record);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", "SUCCESS");
        reply.addProperty("status", data.size() + " transactions");
        reply.add("data", data);
        return Reply.json(reply);
    }
}
