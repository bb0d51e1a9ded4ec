/*
 * Stand-in for the payment gateway's checkout server (see README, "Stand-ins"): it keeps the orders that the
 * backend creates and answers an order's checkout config and its transaction status, found by the order token
 * (the session id). An order stays unpaid (PENDING) until a test's own call sets another state.
 * The merchant, the enabled modes and the bank, wallet and pay-later lists come from checkout.json.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class CheckoutEndpoints {
    /** The transaction states an order can be given; SUCCESS marks it paid. */
    private static final List<String> TX_STATES = Arrays.asList("PENDING", "SUCCESS", "FAILED", "FAILURE", "CANCELLED");
    private static final Map<String, Order> BY_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, Order> BY_ID = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    /** One order: its ids, amount, customer phone, allowed payment methods and transaction state. */
    public static final class Order {
        public final String orderId;
        public final String orderToken;
        public final String transactionId;
        public final double amount;
        public final String customerPhone;
        public final String paymentModes;
        private volatile String txStatus = "PENDING";

        Order(String orderId, double amount, String customerPhone, String paymentModes) {
            this.orderId = orderId;
            this.orderToken = "session_" + UUID.randomUUID().toString().replace("-", "");
            this.transactionId = "txn_" + orderId;
            this.amount = amount;
            this.customerPhone = customerPhone;
            this.paymentModes = paymentModes;
        }

        public String txStatus() {
            return txStatus;
        }

        public boolean isPaid() {
            return "SUCCESS".equals(txStatus);
        }
    }

    private CheckoutEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("checkout/order/config", request -> answer(request, CheckoutEndpoints::config));
        server.route("checkout/order/status", request -> answer(request, CheckoutEndpoints::status));
    }

    /** A new unpaid order allowing the payment methods of checkout.json ("" allows all). */
    public static Order createOrder(double amount, String customerPhone) {
        return createOrder(amount, customerPhone, settings().get("orderPaymentModes").getAsString());
    }

    /** A new unpaid order allowing only the given comma-separated methods (e.g. "cc,dc,nb,upi"). */
    public static Order createOrder(double amount, String customerPhone, String paymentModes) {
        if (!(amount > 0)) throw new IllegalArgumentException("The order amount must be positive");
        Order order = new Order("order_" + NEXT.getAndIncrement(), amount, customerPhone, paymentModes);
        BY_ID.put(order.orderId, order);
        BY_TOKEN.put(order.orderToken, order);
        return order;
    }

    /** The order with this id, or null. */
    public static Order findOrder(String orderId) {
        return BY_ID.get(orderId);
    }

    /** For tests: sets an order's transaction state, e.g. SUCCESS (paid) or FAILED. */
    public static void setTxStatus(String orderId, String txStatus) {
        Order order = BY_ID.get(orderId);
        if (order == null) throw new IllegalArgumentException("No order " + orderId);
        if (!TX_STATES.contains(txStatus)) throw new IllegalArgumentException("No transaction state " + txStatus);
        order.txStatus = txStatus;
    }

    private static JsonObject settings() {
        return StandInServer.data("checkout.json").getAsJsonObject();
    }

    /** Answers with the body for the request's order; refuses a request without the gateway headers or order. */
    private static StandInServer.Reply answer(StandInServer.Request request, Function<Order, JsonObject> body) {
        if (request.header("x-api-version") == null || request.header("x-request-id") == null) {
            return error(400, "x-api-version and x-request-id headers are required", "request_invalid");
        }
        String token = request.param("order_token");
        if (token == null || token.isEmpty()) return error(400, "order_token is missing", "request_invalid");
        Order order = BY_TOKEN.get(token);
        if (order == null) return error(404, "order not found for the given token", "order_not_found");
        return StandInServer.Reply.json(body.apply(order));
    }

    private static JsonObject config(Order order) {
        JsonObject data = settings();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        JsonObject details = new JsonObject();
        details.addProperty("orderStatus", order.isPaid() ? "PAID" : "ACTIVE");
        details.addProperty("orderCurrency", data.get("currency").getAsString());
        details.addProperty("orderAmount", order.amount);
        details.addProperty("orderId", order.orderId);
        details.addProperty("customerPhone", order.customerPhone);
        details.addProperty("orderExpiryTime", format.format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30))));
        details.addProperty("paymentModes", order.paymentModes);
        JsonObject body = new JsonObject();
        body.add("orderDetails", details);
        for (String key : new String[] {"merchantInfo", "paymentSettings", "isCollectEnabled", "emiDetails"}) {
            body.add(key, data.get(key));
        }
        return body;
    }

    private static JsonObject status(Order order) {
        JsonObject body = new JsonObject();
        body.addProperty("orderId", order.orderId);
        body.addProperty("transactionId", order.transactionId);
        body.addProperty("txStatus", order.txStatus);
        return body;
    }

    private static StandInServer.Reply error(int status, String message, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "FAILED");
        body.addProperty("message", message);
        body.addProperty("code", code);
        body.addProperty("type", "request_failed");
        return new StandInServer.Reply(status, body.toString());
    }
}
