/*
 * Parses server JSON into PaymentOptions, EnabledPaymentModes and PaymentConfig and checks what
 * each then reports: the per-mode BankItem lists and UPI flags, the set of enabled modes, and the
 * order fields with the expiry check that can turn an active order expired. Inputs use org.json's
 * lenient syntax, with unquoted keys and single-quoted strings, to keep the fixtures short.
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cashfree.pg.ui.api.CFPaymentComponent;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import checkout.support.OrderStatus;

@RunWith(RobolectricTestRunner.class)
public class PaymentModelsTest {

    @Test
    public void settingsObjectFillsEveryListAndTheUpiFlags() throws Exception {
        PaymentOptions options = new PaymentOptions();
        // isCollectEnabled sits at the top level beside paymentSettings, while the lists sit under
        // paymentSettings.paymentModes; Paypal is null and UPI holds a single inactive entry.
        options.fromJson(new JSONObject("{isCollectEnabled:false, paymentSettings:{paymentModes:{"
                + "NET_BANKING:[{code:3021,nick:'hdfc',display:'HDFC Bank',isActive:true,paymentGroup:'nb'}],"
                + "Wallet:[{code:4001,nick:'paytm',display:'Paytm',isActive:false,paymentGroup:'wallet'}],"
                + "Paypal:null,"
                + "PAY_LATER:[{code:5001,nick:'lazypay',display:'LazyPay',isActive:true}],"
                + "UPI:[{isActive:false}]}}}"));

        BankItem bank = options.getNetBankingOptions().get(0);
        assertEquals(3021, bank.code);
        assertEquals("hdfc", bank.nick);
        assertEquals("HDFC Bank", bank.display);
        assertTrue(bank.active);
        assertFalse(options.getWalletOptions().get(0).active);
        // A null list for a mode comes out as an empty list, not null.
        assertTrue(options.paypalOptions.isEmpty());
        // "paymentGroup" is missing: the item keeps what was read before it.
        BankItem payLater = options.getPayLaterOptions().get(0);
        assertTrue(payLater.active);
        assertNull(payLater.paymentGroup);
        assertFalse(options.getUpiSettings().isUpiActive());
        assertFalse(options.getUpiSettings().isCollectEnabled());
    }

    @Test
    public void anOrderWithoutAModeListAllowsEveryModeAndTheSettingsStillEnableTheirs() throws Exception {
        EnabledPaymentModes modes = new EnabledPaymentModes();
        modes.fromJson(new JSONObject("{orderDetails:{}, paymentSettings:{enabledModes:['UPI', 'NET_BANKING']}}"));

        // With no mode list in orderDetails, getPaymentModes equals the full set from
        // allPaymentModes, while enabledPaymentModes maps the settings' names, here NET_BANKING to
        // the component's NB.
        assertEquals(modes.allPaymentModes(), modes.getPaymentModes());
        assertEquals(new HashSet<>(Arrays.asList(CFPaymentComponent.CFPaymentModes.UPI,
                CFPaymentComponent.CFPaymentModes.NB)), modes.enabledPaymentModes());
    }

    @Test
    public void orderDetailsStopAtTheFirstMissingKey() throws Exception {
        PaymentConfig config = new PaymentConfig();
        // orderAmount is absent: status and currency are set, yet orderId, present in the JSON,
        // stays null, so reading is expected to stop at the first missing key in its own order,
        // with amount read before the id.
        config.fromJson(new JSONObject("{orderStatus:'ACTIVE', orderCurrency:'INR', orderId:'order_1'}"));

        assertEquals(OrderStatus.ACTIVE, config.getStatus());
        assertEquals("INR", config.getCurrency());
        assertNull(config.getOrderId());
    }

    @Test
    public void anOrderPastItsExpiryTurnsExpired() throws Exception {
        // Each %s takes one expiry time below; every other field is the same for the three orders.
        String order = "{orderStatus:'ACTIVE', orderCurrency:'INR', orderAmount:100.5, orderId:'order_1',"
                + " customerPhone:'9876543210', orderExpiryTime:'%s'}";
        PaymentConfig live = new PaymentConfig();
        live.fromJson(new JSONObject(String.format(order, "2999-01-01 00:00:00")));
        PaymentConfig expired = new PaymentConfig();
        expired.fromJson(new JSONObject(String.format(order, "2020-01-01 00:00:00")));
        // The near-future time is formatted in Asia/Kolkata, the zone the expiry is expected to be
        // read in; formatted in UTC the same instant would print 5 hours 30 minutes earlier and
        // land in the past.
        SimpleDateFormat india = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        india.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        PaymentConfig inAnHour = new PaymentConfig();
        inAnHour.fromJson(new JSONObject(String.format(order, india.format(new Date(System.currentTimeMillis() + 3_600_000)))));

        assertEquals(OrderStatus.ACTIVE, live.getStatus());
        // A delta of 0 is enough because 100.5 is exact as a double.
        assertEquals(100.5, live.getAmount(), 0);
        assertEquals("9876543210", live.getCustomerPhone());
        assertEquals(OrderStatus.EXPIRED, expired.getStatus());
        assertEquals(OrderStatus.ACTIVE, inAnHour.getStatus());
    }
}
