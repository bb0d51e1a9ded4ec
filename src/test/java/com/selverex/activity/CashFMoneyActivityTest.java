/*
 * Exercises the wallet load screen: first the amount banner and wallet choice, then the path from
 * the load button through the checkout activity it starts, a card payment and the result dialog.
 * checkout opens the screen, submits an amount, and builds CheckoutActivity from the very intent
 * the screen launched, waiting until its payment sections exist. payByCard then fills and submits
 * the card section. order looks up the server's order by the id held in the CheckoutSession
 * singleton, so it works only after checkout has created one.
 */
package com.selverex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cashfree.pg.core.api.state.PaymentMode;
import com.selverex.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.checkout.CheckoutFixture;
import app.checkout.methods.CardPaymentView;
import network.WalletApiClient;
import payment.CheckoutActivity;
import session.CheckoutSession;
import session.UserSession;
import standin.server.CheckoutEndpoints;
import support.Backend;
import support.Poll;

@RunWith(RobolectricTestRunner.class)
public class CashFMoneyActivityTest {
    private UserSession session;
    private CashFMoneyActivity screen;
    private TextView amount;

    @Before
    public void signIn() {
        Backend.signIn();
        session = new UserSession(RuntimeEnvironment.getApplication());
    }

    /**
     * Each call builds a fresh activity, so session flags changed just before it take effect on
     * the new screen.
     */
    private void open() {
        screen = Robolectric.buildActivity(CashFMoneyActivity.class).setup().get();
        amount = screen.findViewById(R.id.load_amount);
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Loads the amount and returns the checkout screen started for the order, its sections shown. */
    private CheckoutActivity checkout(String value) {
        open();
        amount.setText(value);
        screen.findViewById(R.id.btn_load).performClick();
        // The intent may be started later than the click, so the test polls with peek, which
        // leaves it queued for getNextStartedActivity below.
        Poll.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // sections maps each PaymentMode to its view and is filled after setup; its key order is
        // what the card test checks.
        Poll.until(() -> !checkout.sections.isEmpty());
        return checkout;
    }

    private static void payByCard(CheckoutActivity checkout) {
        // The toggle row is clicked before the inputs are filled, and payButton then submits them.
        CardPaymentView card = (CardPaymentView) checkout.sections.get(PaymentMode.CARD);
        card.toggleRow.performClick();
        card.nameInput.setText("Asha Verma");
        card.numberInput.setText("4111111111111111");
        card.expiryInput.setText("12/40");
        card.cvvInput.setText("123");
        card.payButton.performClick();
    }

    private static CheckoutEndpoints.Order order() {
        return CheckoutEndpoints.findOrder(CheckoutSession.getInstance().getPayment().getCfSession().getOrderId());
    }

    @Test
    public void amountBannerFollowsTheLimitsAndWalletChoiceTheSessionFlags() {
        open();
        TextView banner = screen.findViewById(R.id.valid);
        // Each pair is an input and the expected banner: below the minimum, including 0, pays the
        // default ₹10, and above 5000 pays the maximum ₹5000.
        for (String[] c : new String[][] {{"5", "Paying Default Amount ₹ 10"}, {"6000", "Paying Max Amount ₹ 5000"},
                {"0", "Paying Default Amount ₹ 10"}}) {
            amount.setText(c[0]);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(c[1], banner.getText().toString());
        }
        // After the loop the field reads empty, so the screen cleared the final "0" input.
        assertEquals("", amount.getText().toString());
        amount.setText("100");
        // A value inside the limits hides the banner entirely.
        assertEquals(View.GONE, banner.getVisibility());

        // With the DMR flag off, its option is hidden and the main wallet stays checked; with the
        // main wallet also off, the DMR row is removed from layout.
        session.put(UserSession.DMR_WALLET, "false");
        open();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.dmr).getVisibility());
        assertEquals(R.id.main, ((RadioGroup) screen.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
        session.put(UserSession.MAIN_WALLET, "false");
        open();
        assertEquals(View.GONE, screen.findViewById(R.id.dmr_view).getVisibility());
    }

    @Test
    public void unpaidCardPaymentTimesOutAndShowsTheFailure() {
        CheckoutActivity checkout = checkout("100");
        assertEquals(Arrays.asList(PaymentMode.CARD, PaymentMode.UPI_INTENT, PaymentMode.NET_BANKING,
                PaymentMode.WALLET, PaymentMode.PAY_LATER), Arrays.asList(checkout.sections.keySet().toArray()));
        // The order is created for the entered amount of 100.
        assertEquals(100, order().amount, 0);
        payByCard(checkout);
        // Advancing the main looper five minutes lets the unpaid payment time out, after which
        // checkout finishes and the failure dialog shows the error code and reason.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertTrue(checkout.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Payment failed", text(dialog, R.id.message_title));
        assertEquals("payment_failed (payment_error)", text(dialog, R.id.message_content));
    }

    @Test
    public void paidOrderIsVerifiedAndTheWalletRefreshed() {
        // With the main wallet off the screen shows DMR chosen, and DMR is the wallet loaded.
        session.put(UserSession.MAIN_WALLET, "false");
        // An empty amount loads the ₹10 default, as the order's amount confirms.
        CheckoutActivity checkout = checkout("");
        assertEquals(10, order().amount, 0);
        // The order is marked SUCCESS on the server before paying, so the verify step finds it
        // paid.
        CheckoutEndpoints.setTxStatus(order().orderId, "SUCCESS");
        payByCard(checkout);
        CheckoutFixture.await(checkout::isFinishing);
        // The DMR balance is written to shared preferences when the wallet refresh completes, and
        // the poll waits for that value.
        Poll.until(() -> "260.00".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences(UserSession.PREFS, 0).getString(WalletApiClient.DMR_BALANCE, null)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("SUCCESS", text(dialog, R.id.message_title));
        assertEquals("\u20B9 10.00 added to the dmr wallet", text(dialog, R.id.message_content));
        // The result dialog lives on the UI thread, so the verify call's OkHttp thread is free again.
        assertEquals(Looper.getMainLooper(), dialog.getWindow().getDecorView().getHandler().getLooper());
    }

    @Test
    public void refusedOrderShowsTheRedPopupAndNoNetworkTheConnectionPopup() {
        // An expired token makes the order request fail, shown as a FAILED popup carrying the
        // server's message.
        session.put(UserSession.AUTH_TOKEN, "expired-token");
        open();
        amount.setText("100");
        screen.findViewById(R.id.btn_load).performClick();
        Poll.until(() -> ShadowDialog.getLatestDialog() instanceof popup.PopupDialog);
        assertEquals("FAILED", text(ShadowDialog.getLatestDialog(), R.id.popup_title));
        assertEquals("Invalid token", text(ShadowDialog.getLatestDialog(), R.id.popup_message));

        // With no active network, the click shows the connection popup with no poll, so it appears
        // before any request.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btn_load).performClick();
        assertEquals("Oops!", text(ShadowDialog.getLatestDialog(), R.id.popup_title));
        assertEquals(screen.getString(R.string.network_conn), text(ShadowDialog.getLatestDialog(), R.id.popup_message));
    }
}
