/*
 * Exercises CheckoutManager against orders created on the test server, through CheckoutFixture
 * helpers that put a payment in the shared CheckoutSession and run the main looper until callbacks
 * arrive. It checks that the enabled modes are the session's requested modes narrowed by the order
 * and the settings, that a failed fetch falls back to the cached config, how order details map to
 * a status, and how the status timer and single checks report pending, success and failure.
 */
package app.checkout;

import static app.checkout.CheckoutFixture.await;
import static app.checkout.CheckoutFixture.load;
import static app.checkout.CheckoutFixture.manager;
import static app.checkout.CheckoutFixture.order;
import static app.checkout.CheckoutFixture.startCheckout;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.CARD;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.EMI;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.NB;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.PAYPAL;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.PAY_LATER;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.UPI;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.WALLET;
import static org.junit.Assert.assertEquals;

import android.os.CountDownTimer;

import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.payment.BankItem;
import app.response.ConfigResponse;
import checkout.support.OrderStatus;
import payment.cache.CheckoutSessionCache;
import session.CheckoutSession;
import standin.server.CheckoutEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CheckoutManagerTest {

    @After
    public void clearCache() {
        // The config cache is static state; without clearing it, a later offline test could pass
        // by reading this test's config.
        CheckoutSessionCache.getInstance().setConfigResponse(null);
    }

    private static List<String> names(List<BankItem> items) {
        List<String> names = new ArrayList<>();
        for (BankItem item : items) names.add(item.getName());
        return names;
    }

    @Test
    public void configGivesTheSessionModesNarrowedBySettingsAndOrderWithTidiedLists() {
        // The order allows cc, nb, upi, paylater and paypal, while the session below asks for all
        // seven modes.
        CheckoutEndpoints.Order order = CheckoutEndpoints.createOrder(250, "9876543210", "cc,nb,upi,paylater,paypal");
        startCheckout(order, PAY_LATER, PAYPAL, NB, WALLET, UPI, EMI, CARD);

        // The result keeps the session's order of the requested modes, minus the three that are
        // excluded.
        CheckoutFixture.Loaded loaded = load(manager(true));

        // Wallet is off for the order, PayPal and EMI in the settings.
        assertEquals(Arrays.asList(PAY_LATER, NB, UPI, CARD), loaded.modes.get());
        ConfigResponse config = loaded.config.get();
        assertEquals(order.orderId, config.getOrderDetails().getOrderId());
        // Comparing whole lists checks both which names the config yields and their order.
        assertEquals(Arrays.asList("HDFC", "SBI", "ICICI", "Kotak", "UBI", "Axis", "Federal", "Yes"),
                names(config.getPaymentSettings().getPaymentOptions().getNetBankingOptions()));
        assertEquals(Arrays.asList("LazyPay", "Simpl", "ZestMoney"),
                names(config.getPaymentSettings().getPaymentOptions().getPayLaterOptions()));
    }

    @Test
    public void aFailedFetchFallsBackToTheCachedConfigAndNoEnabledModeIsAnError() throws Exception {
        startCheckout(order());
        // The cached config enables no modes, so falling back to it while offline must end in
        // onError rather than in an empty success.
        ConfigResponse cached = ConfigResponse.fromJson(new JSONObject("{orderDetails:{orderStatus:'ACTIVE'},"
                + " merchantInfo:{}, paymentSettings:{enabledModes:[], paymentModes:{}}}"));
        CheckoutSessionCache.getInstance().setConfigResponse(cached);

        CheckoutFixture.Loaded loaded = load(manager(false));

        assertEquals("no payment_modes are enabled.", loaded.error.get().getMessage());
    }

    /**
     * Collects the first callback of fetchOrderDetails, the status name or "error", running the
     * main looper until one arrives.
     */
    private static String orderStatus(CheckoutManager manager, CFDropCheckoutPayment payment) {
        List<String> result = new CopyOnWriteArrayList<>();
        manager.fetchOrderDetails(payment, new CheckoutManager.OrderDetailsCallback() {
            @Override
            public void onSuccess(OrderStatus status) {
                result.add(status.name());
            }

            @Override
            public void onError() {
                result.add("error");
            }
        });
        await(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void orderDetailsGiveTheOrderStatusAndFailuresGiveOnError() {
        CheckoutEndpoints.Order order = order();
        CFDropCheckoutPayment payment = startCheckout(order);

        assertEquals("ACTIVE", orderStatus(manager(true), payment));
        // Marking the transaction SUCCESS turns the order's status from ACTIVE to PAID.
        CheckoutEndpoints.setTxStatus(order.orderId, "SUCCESS");
        assertEquals("PAID", orderStatus(manager(true), payment));
        // Being offline and an unknown token both reach onError instead of a status.
        assertEquals("error", orderStatus(manager(false), payment));
        assertEquals("error", orderStatus(manager(true), CheckoutFixture.payment(order.orderId, "unknown-token")));
    }

    /** Records what a status check reports. */
    private static final class Reports implements CheckoutManager.StatusCallback {
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess() {
            seen.add("success");
        }

        @Override
        public void onPending() {
            seen.add("pending");
        }

        @Override
        public void onFailure() {
            seen.add("failure");
        }

        /**
         * Waits until the report at index has arrived, so callers read reports in arrival order.
         */
        String next(int index) {
            await(() -> seen.size() > index);
            return seen.get(index);
        }
    }

    @Test
    public void theTimerReportsPendingWhileUnpaidThenSuccessAndStops() {
        CheckoutEndpoints.Order order = order();
        CFDropCheckoutPayment payment = startCheckout(order);
        Reports reports = new Reports();

        CheckoutManager manager = manager(true);
        // The test starts the timer itself; its first check reports pending while the order is
        // unpaid.
        CountDownTimer timer = manager.startTimer(payment, 5, reports);
        timer.start();
        assertEquals("pending", reports.next(0));
        CheckoutEndpoints.setTxStatus(order.orderId, "SUCCESS");
        String last;
        int index = 1;
        while ((last = reports.next(index)).equals("pending")) index++;
        assertEquals("success", last);

        // No more checks: a later call on the same executor finds no reports after the success.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals("PAID", orderStatus(manager, payment));
        // index is the success's position, so index + 1 reports means none came after it.
        assertEquals(index + 1, reports.seen.size());
    }

    @Test
    public void aFinalFailedStateIsAFailureAndAnotherOrdersStatusFallsBackToTheOrderState() {
        CheckoutEndpoints.Order failed = order();
        // The transaction is marked FAILED before any check, so the very first report is already
        // failure.
        CheckoutEndpoints.setTxStatus(failed.orderId, "FAILED");
        Reports reports = new Reports();
        manager(true).checkStatus(startCheckout(failed), reports);
        assertEquals("failure", reports.next(0));

        // The status names the order of the token, not the session's order id.
        CheckoutEndpoints.Order order = order();
        // This payment carries an unrelated order id but the new order's token.
        CFDropCheckoutPayment other = CheckoutFixture.payment("order_of_someone_else", order.orderToken);
        CheckoutSession.getInstance().setPayment(other);
        manager(true).checkStatus(other, reports);
        // Reports keeps one list, so this pending and the later success sit at indexes 1 and 2,
        // after the failure at 0; both follow the state of the token's order.
        assertEquals("pending", reports.next(1));
        CheckoutEndpoints.setTxStatus(order.orderId, "SUCCESS");
        manager(true).checkStatus(other, reports);
        assertEquals("success", reports.next(2));
    }
}
