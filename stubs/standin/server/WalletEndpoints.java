/*
 * Stand-in for the app backend's wallet endpoints (see StandInServer): "wallet/load" creates a gateway order
 * (CheckoutEndpoints) to load the user's main or DMR wallet, "payment/verify" answers an order's state and credits
 * the wallet once when the order is paid, "wallet/balance" answers the user's balances. The opening balances and
 * the customers' phones are in wallet.json.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

public final class WalletEndpoints {
    private static final JsonObject ACCOUNTS = StandInServer.data("wallet.json").getAsJsonObject();
    /** Each wallet load's order id → {userid, wallet, credited}. */
    private static final Map<String, JsonObject> LOADS = new ConcurrentHashMap<>();

    private WalletEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("wallet/load", WalletEndpoints::load);
        server.route("payment/verify", WalletEndpoints::verify);
        server.route("wallet/balance", WalletEndpoints::balance);
    }

    private static JsonObject status(String statuscode, String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", statuscode);
        reply.addProperty("status", status);
        return reply;
    }

    private static Reply load(Request request) {
        JsonObject user = AppEndpoints.user(String.valueOf(request.param("token")));
        if (user == null) return Reply.json(status("FAILED", "Invalid token"));
        String wallet = request.param("wallettype");
        JsonElement allowed = user.get(wallet + "wallet");
        if (!("main".equals(wallet) || "dmr".equals(wallet)) || !"true".equals(allowed.getAsString())) {
            return Reply.json(status("FAILED", "This wallet cannot be loaded"));
        }
        double min = user.get("minamount").getAsDouble();
        double max = user.get("maxamount").getAsDouble();
        String text = request.param("amount");
        double amount;
        try {
            amount = text == null || text.isEmpty() ? min : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Reply.json(status("FAILED", "Invalid amount"));
        }
        if (!(amount >= min && amount <= max)) {
            return Reply.json(status("FAILED", "The amount must be between " + min + " and " + max));
        }
        String userId = user.get("userid").getAsString();
        CheckoutEndpoints.Order order = CheckoutEndpoints.createOrder(amount,
                ACCOUNTS.getAsJsonObject(userId).get("mobile").getAsString());
        JsonObject load = new JsonObject();
        load.addProperty("userid", userId);
        load.addProperty("wallet", wallet);
        load.addProperty("credited", false);
        LOADS.put(order.orderId, load);
        JsonObject reply = status("SUCCESS", "Order created");
        reply.addProperty("cf_order_id", order.orderId.substring(order.orderId.indexOf('_') + 1));
        reply.addProperty("orderid", order.orderId);
        reply.addProperty("order_token", order.orderToken);
        return Reply.json(reply);
    }

    private static Reply verify(Request request) {
        JsonElement id = request.json().get("orderId");
        CheckoutEndpoints.Order order = id == null ? null : CheckoutEndpoints.findOrder(id.getAsString());
        JsonObject load = order == null ? null : LOADS.get(order.orderId);
        if (load == null) return Reply.json(status("FAILED", "Unknown order"));
        if (!order.isPaid()) {
            String state = order.txStatus();
            return Reply.json(status(state.equals("PENDING") ? "PENDING" : "FAILED", "Payment " + state.toLowerCase(Locale.ROOT)));
        }
        String balance = load.get("wallet").getAsString() + "balance";
        synchronized (LOADS) {
            if (!load.get("credited").getAsBoolean()) {
                JsonObject account = ACCOUNTS.getAsJsonObject(load.get("userid").getAsString());
                account.addProperty(balance, account.get(balance).getAsDouble() + order.amount);
                load.addProperty("credited", true);
            }
        }
        return Reply.json(status("SUCCESS", String.format(Locale.ROOT, "\u20B9 %.2f added to the %s wallet",
                order.amount, load.get("wallet").getAsString())));
    }

    private static Reply balance(Request request) {
        JsonObject user = AppEndpoints.user(String.valueOf(request.param("userid")));
        if (user == null || !"1".equals(request.param("flag"))) return Reply.json(status("FAILED", "Unknown user or flag"));
        JsonObject account = ACCOUNTS.getAsJsonObject(user.get("userid").getAsString());
        JsonObject reply = status("SUCCESS", "Balances");
        synchronized (LOADS) {
            for (String key : new String[] {"mainbalance", "dmrbalance"}) {
                reply.addProperty(key, String.format(Locale.ROOT, "%.2f", account.get(key).getAsDouble()));
            }
        }
        return Reply.json(reply);
    }
}
