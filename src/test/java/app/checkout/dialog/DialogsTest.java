/*
 * Drives the checkout dialogs under Robolectric and pumps the main looper by hand to run posted
 * work and timers. PaymentModeSheet is checked for its default selection, its phone masking and
 * the request it passes on. PaymentProcessingDialog and QrPaymentDialog poll an order status set
 * through CheckoutEndpoints and report through one shared listener that appends to told.
 * ConfirmDialog's two buttons are checked for whether each one calls back.
 */
package app.checkout.dialog;

import static app.checkout.CheckoutFixture.ICON;
import static app.checkout.CheckoutFixture.THEME;
import static app.checkout.CheckoutFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.ui.hidden.checkout.SessionData;
import com.cashfree.pg.ui.hidden.checkout.WalletRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.checkout.CheckoutFixture;
import standin.server.CheckoutEndpoints;
import state.CheckoutState;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Context context;
    /**
     * A copy-on-write list, because callbacks may arrive off the test thread while the test reads
     * it; the order of entries is what the assertions check.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    private final PaymentProcessingDialog.PaymentProcessingListener listener =
            new PaymentProcessingDialog.PaymentProcessingListener() {
                @Override
                public void onSuccess(String orderId) {
                    told.add("success " + orderId);
                }

                @Override
                public void onFailed() {
                    told.add("failed");
                }

                @Override
                public void onCancelled() {
                    told.add("cancelled");
                }
            };

    @Before
    public void setUp() {
        context = CheckoutFixture.host().getContext();
    }

    /**
     * Runs every task already posted to the main looper without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedMethodsSheetPreselectsTheFirstRowKeepsTheChoiceOverARebindAndPaysIt() {
        SessionData saved = new SessionData();
        for (String name : new String[] {"HDFC", "SBI", "PhonePe"}) {
            SessionData.PaymentOption option = new SessionData.PaymentOption();
            option.setMode(name.equals("PhonePe") ? PaymentMode.WALLET : PaymentMode.NET_BANKING);
            // Each code is the length of the name, so the second row's bank gets code 3, which the
            // payment request must carry.
            option.setCode(name.length());
            option.setName(name);
            // Only the wallet row has a phone, and the sheet shows it masked.
            if (name.equals("PhonePe")) option.setPhone("+919876543210");
            saved.addPaymentOption(option);
        }
        List<WalletRequest> chosen = new CopyOnWriteArrayList<>();
        PaymentModeSheet sheet = new PaymentModeSheet(context, saved, CheckoutFixture.config().getOrderDetails(),
                THEME, chosen::add);
        sheet.show();
        idle();

        assertTrue(CheckoutState.getInstance().isDialogShown());
        assertTrue(sheet.payButton.isEnabled());
        assertTrue(row(sheet, 0).radioButton.isChecked());
        // The ten digits after the country code keep their first two and last three, with the
        // middle five replaced: 9876543210 becomes 98XXXXX210.
        assertEquals("98XXXXX210", row(sheet, 2).detailView.getText().toString());
        // Picks the second row, then rebinds every row, so the choice must survive rebinding
        // rather than sit only in a view's radio button.
        PaymentModeSheet.PaymentModeViewHolder.getContainer(row(sheet, 1)).performClick();
        sheet.recyclerView.getAdapter().notifyDataSetChanged();
        idle();
        for (int i = 0; i < 3; i++) assertEquals("row " + i, i == 1, row(sheet, i).radioButton.isChecked());
        // Paying hands one WalletRequest built from the chosen option to the callback and closes
        // the sheet.
        sheet.payButton.performClick();
        assertEquals("SBI", chosen.get(0).getName());
        assertEquals(3, chosen.get(0).getCode());
        assertEquals(PaymentMode.NET_BANKING, chosen.get(0).getMode());
        assertFalse(sheet.isShowing());
    }

    private static PaymentModeSheet.PaymentModeViewHolder row(PaymentModeSheet sheet, int position) {
        return (PaymentModeSheet.PaymentModeViewHolder) sheet.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void processingDialogReportsSuccessOncePaidAndFailureOnAFailedState() {
        CheckoutEndpoints.Order order = CheckoutFixture.order();
        CheckoutFixture.startCheckout(order);
        // Clears any status a previous test left in CFPersistence, so only the server's answer can
        // end the dialog.
        CFPersistence.getInstance().setStatus(null);
        PaymentProcessingDialog dialog = new PaymentProcessingDialog(context, new WalletRequest(PaymentMode.CARD),
                THEME, listener);
        dialog.show();
        // Twelve seconds of polling with no transaction status on the server must produce no
        // callback.
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        assertTrue(told.isEmpty());
        // Once the server reports SUCCESS, the dialog calls onSuccess with the order id, stores
        // SUCCESS in CFPersistence and closes.
        CheckoutEndpoints.setTxStatus(order.orderId, "SUCCESS");
        await(() -> !told.isEmpty());
        assertEquals("success " + order.orderId, told.get(0));
        assertEquals(TxnState.SUCCESS, CFPersistence.getInstance().getStatus());
        assertFalse(dialog.isShowing());

        CheckoutEndpoints.Order failed = CheckoutFixture.order();
        // The FAILED status is in place before this checkout starts and before the dialog begins
        // polling.
        CheckoutEndpoints.setTxStatus(failed.orderId, "FAILED");
        CheckoutFixture.startCheckout(failed);
        WalletRequest upi = new WalletRequest(PaymentMode.UPI_INTENT);
        upi.setIcon(ICON);
        new PaymentProcessingDialog(context, upi, THEME, listener).show();
        // The processing dialog reports a failed state to onFailed rather than waiting it out,
        // unlike the QR dialog below.
        await(() -> told.size() > 1);
        assertEquals("failed", told.get(1));
    }

    @Test
    public void qrDialogWaitsThroughAFailedStateUntilTimeoutAndCancelIsReported() {
        CheckoutEndpoints.Order order = CheckoutFixture.order();
        CheckoutEndpoints.setTxStatus(order.orderId, "FAILED");
        CheckoutFixture.startCheckout(order);
        QrPaymentDialog dialog = new QrPaymentDialog(context, ICON, THEME, listener);
        dialog.show();
        // The order is already FAILED, yet after twelve seconds nothing has been reported, because
        // the QR dialog keeps waiting.
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        assertTrue(told.isEmpty());
        // Advancing five more minutes passes its timeout; it then reports failure and closes.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals("failed", told.get(0));
        assertFalse(dialog.isShowing());

        PaymentProcessingDialog processing = new PaymentProcessingDialog(context,
                new WalletRequest(PaymentMode.UPI_COLLECT), THEME, listener);
        processing.show();
        // The cancel button reports onCancelled and closes the dialog without waiting for any
        // status.
        processing.cancelButton.performClick();
        assertEquals("cancelled", told.get(1));
        assertFalse(processing.isShowing());
    }

    @Test
    public void confirmDialogYesCallsTheListenerAndNoOnlyCloses() {
        List<String> confirmed = new CopyOnWriteArrayList<>();
        ConfirmDialog no = new ConfirmDialog(context, THEME, () -> confirmed.add("yes"));
        no.show();
        // No closes the dialog and leaves the callback uncalled, while yes below calls it exactly
        // once and closes.
        no.noButton.performClick();
        assertFalse(no.isShowing());
        assertTrue(confirmed.isEmpty());

        ConfirmDialog yes = new ConfirmDialog(context, THEME, () -> confirmed.add("yes"));
        yes.show();
        yes.yesButton.performClick();
        assertFalse(yes.isShowing());
        assertEquals(1, confirmed.size());
    }
}
