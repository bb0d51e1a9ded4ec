/*
 * Stand-in for the AEPS backend (not part of the app; see README, "Stand-ins"): the bank list, the initiation and
 * the processing of AEPS transactions against customer accounts kept in memory (loaded from aeps.json), and the
 * receipts of processed transactions. Every call needs a retailer token of aeps.json as "Authorization: Bearer".
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class AepsEndpoints {
    private static final List<String> TYPES = List.of("WAP", "WAPY", "BAP", "SAP");
    private static final int STATEMENT_ENTRIES = 5;

    private final Set<String> tokens = new HashSet<>();
    private final JsonArray banks;
    /** Accounts by Aadhaar number and bank IIN. */
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** Initiated, not yet processed transactions by reference id. */
    private final Map<String, Map<String, String>> initiated = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> receipts = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger(1000);
    private final String baseUrl;

    private AepsEndpoints(JsonObject data, String baseUrl) {
        for (JsonElement retailer : data.getAsJsonArray("retailers")) {
            tokens.add(retailer.getAsJsonObject().get("token").getAsString());
        }
        banks = data.getAsJsonArray("banks");
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            JsonObject record = account.getAsJsonObject();
            accounts.put(record.get("aadhaar").getAsString() + "|" + record.get("iin").getAsString(), record);
        }
        this.baseUrl = baseUrl;
    }

    static void register(StandInServer server) {
        AepsEndpoints aeps = new AepsEndpoints(StandInServer.data("aeps.json").getAsJsonObject(), server.baseUrl());
        server.route("aeps/banks", request -> aeps.authorised(request, aeps::banks));
        server.route("aeps/initiate", request -> aeps.authorised(request, aeps::initiate));
        server.route("aeps/process", request -> aeps.authorised(request, aeps::process));
        server.route("aeps/receipt", aeps::receipt);
    }

    private StandInServer.Reply authorised(StandInServer.Request request, StandInServer.Endpoint endpoint)
            throws Exception {
        String authorization = request.header("Authorization");
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            return new StandInServer.Reply(401, answer("ERR", "Invalid retailer token").toString());
        }
        return endpoint.handle(request);
    }

    private StandInServer.Reply banks(StandInServer.Request request) {
        JsonObject answer = answer("SUCCESS", "Bank list");
        answer.add("data", banks);
        return StandInServer.Reply.json(answer);
    }

    private StandInServer.Reply initiate(StandInServer.Request request) {
        Map<String, String> fields = request.params;
        String type = fields.get("transactionType");
        String refusal = !TYPES.contains(type) ? "Unsupported transaction type " + type
                : !String.valueOf(fields.get("aadhaar")).matches("\\d{12}") ? "Invalid Aadhaar number"
                : !String.valueOf(fields.get("mobile")).matches("\\d{10}") ? "Invalid mobile number"
                : bankName(fields.get("bankIin")) == null ? "Unknown bank"
                : moves(type) && amount(fields.get("amount")) == null ? "Invalid amount" : null;
        if (refusal != null) return StandInServer.Reply.json(answer("FAILED", refusal));
        String referenceId = "REF" + sequence.incrementAndGet();
        initiated.put(referenceId, Map.copyOf(fields));
        JsonObject data = new JsonObject();
        data.addProperty("referenceId", referenceId);
        JsonObject answer = answer("SUCCESS", "Transaction initiated");
        answer.add("data", data);
        return StandInServer.Reply.json(answer);
    }

    private StandInServer.Reply process(StandInServer.Request request) {
        Map<String, String> fields = request.params;
        Map<String, String> started = fields.get("referenceId") == null ? null
                : initiated.remove(fields.get("referenceId"));
        if (started == null || !started.equals(withoutProcessFields(fields))) {
            return StandInServer.Reply.json(answer("FAILED", "Unknown transaction reference"));
        }
        if (!String.valueOf(fields.get("pidData")).matches("(?s).*<Resp\\b[^>]*\\berrCode=\"0\".*")) {
            return StandInServer.Reply.json(answer("FAILED", "Biometric data not captured"));
        }
        String type = fields.get("transactionType");
        JsonObject account = accounts.get(fields.get("aadhaar") + "|" + fields.get("bankIin"));
        if (account == null) {
            return StandInServer.Reply.json(answer("FAILED",
                    "No account is linked with this Aadhaar at " + bankName(fields.get("bankIin"))));
        }
        BigDecimal amount = moves(type) ? amount(fields.get("amount")) : BigDecimal.ZERO.setScale(2);
        JsonObject data = new JsonObject();
        synchronized (account) {
            BigDecimal balance = account.get("balance").getAsBigDecimal();
            if (amount.compareTo(balance) > 0) {
                return StandInServer.Reply.json(answer("FAILED", "Insufficient balance in the customer's account"));
            }
            JsonArray statement = account.getAsJsonArray("statement");
            if (moves(type)) {
                balance = balance.subtract(amount);
                account.addProperty("balance", balance.toPlainString());
                JsonObject entry = new JsonObject();
                entry.addProperty("date", new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date()));
                entry.addProperty("txnType", "Dr");
                entry.addProperty("amount", amount.toPlainString());
                entry.addProperty("narration", type.equals("WAP") ? "AEPS cash withdrawal" : "Aadhaar Pay");
                statement.add(entry);
            } else if (type.equals("SAP")) {
                JsonArray last = new JsonArray();
                for (int i = statement.size() - 1; i >= Math.max(0, statement.size() - STATEMENT_ENTRIES); i--) {
                    last.add(statement.get(i));
                }
                data.add("miniStatement", last);
            }
            data.addProperty("transactionValue", amount.toPlainString());
            data.addProperty("bankAccountBalance", balance.toPlainString());
        }
        String id = "AEPS" + sequence.incrementAndGet();
        data.addProperty("walletIpayId", id);
        JsonObject receipt = data.deepCopy();
        receipt.addProperty("transactionType", type);
        receipt.addProperty("bankName", bankName(fields.get("bankIin")));
        receipt.addProperty("aadhaar", "XXXXXXXX" + fields.get("aadhaar").substring(8));
        receipts.put(id, receipt);
        JsonObject answer = answer("SUCCESS", "Transaction successful");
        answer.addProperty("printurl", baseUrl + "aeps/receipt?id=" + id + "&format=print");
        answer.addProperty("pdfurl", baseUrl + "aeps/receipt?id=" + id + "&format=pdf");
        answer.add("data", data);
        return StandInServer.Reply.json(answer);
    }

    /** A processed transaction's receipt, as the print and PDF addresses show it. */
    private StandInServer.Reply receipt(StandInServer.Request request) {
        JsonObject receipt = receipts.get(String.valueOf(request.param("id")));
        return receipt == null ? new StandInServer.Reply(404, "No such receipt") : StandInServer.Reply.json(receipt);
    }

    private static Map<String, String> withoutProcessFields(Map<String, String> fields) {
        Map<String, String> rest = new ConcurrentHashMap<>(fields);
        rest.remove("referenceId");
        rest.remove("pidData");
        return rest;
    }

    private static boolean moves(String type) {
        return type.equals("WAP") || type.equals("WAPY");
    }

    /** A positive amount in rupees with at most two decimals, else null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(String.valueOf(text)).setScale(2);
            return amount.signum() > 0 ? amount : null;
        } catch (ArithmeticException | NumberFormatException e) {
            return null;
        }
    }

    private String bankName(String iin) {
        for (JsonElement bank : banks) {
            JsonObject record = bank.getAsJsonObject();
            String bankIin = record.get("iin").getAsString();
            if (!bankIin.equals("NULL") && bankIin.equals(iin)) return record.get("name").getAsString();
        }
        return null;
    }

    private static JsonObject answer(String statuscode, String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("statuscode", statuscode);
        answer.addProperty("status", status);
        return answer;
    }
}
