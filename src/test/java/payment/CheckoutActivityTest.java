/*
 * Drives the checkout screen under Robolectric against an order prepared by CheckoutFixture, and
 * records in a list what the registered payment callback is told. Before each test, the callback
 * is registered, an order is created and checkout is started; only then is the activity opened,
 * and the helper waits until its payment sections exist. The first test checks that expanding one
 * section collapses the section opened before it, that the bank list opens a selection dialog and
 * that the QR dialog encodes the order id, then cancels. The second test fakes one installed UPI
 * app and one saved net banking method, then cancels through the back-press confirmation. Both
 * tests expect the callback to receive "Payment cancelled" with the order id and the activity to
 * be finishing.
 */
package payment;

import static app.checkout.CheckoutFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.hidden.checkout.SessionData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selverex.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.checkout.CheckoutFixture;
import app.checkout.dialog.BankSelectionDialog;
import app.checkout.dialog.ConfirmDialog;
import app.checkout.dialog.PaymentModeSheet;
import app.checkout.dialog.QrPaymentDialog;
import app.checkout.methods.CardPaymentView;
import app.checkout.methods.NetBankingSection;
import app.checkout.methods.UpiPaymentView;
import app.checkout.methods.WalletPaymentView;
import session.CheckoutSession;
import standin.server.CheckoutEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {
    /**
     * A copy-on-write list keeps appends from whatever thread runs the callback visible to the
     * test's reads without locking.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();
    private CheckoutEndpoints.Order order;

    @Before
    public void registerCallback() throws Exception {
        // Passing a null callback must throw, and this is asserted before the real callback is
        // registered.
        assertThrows(Exception.class, () -> PaymentManager.getInstance().setCheckoutCallback(null));
        PaymentManager.getInstance().setCheckoutCallback(new CFCheckoutResponseCallback() {
            @Override
            public void onPaymentVerify(String orderId) {
                told.add("verify " + orderId);
            }

            @Override
            public void onPaymentFailure(CFErrorResponse error, String orderId) {
                // A failure is recorded as the error message, a space and the order id, which is
                // the form the tests compare against.
                told.add(error.getMessage() + " " + orderId);
            }
        });
        order = CheckoutFixture.order();
        // This runs before every test, so each activity opens on a freshly created and started
        // order.
        CheckoutFixture.startCheckout(order);
    }

    private static CheckoutActivity open() {
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        // The sections map may still be empty when setup returns, so the helper waits for at least
        // one entry before a test looks sections up.
        await(() -> !checkout.sections.isEmpty());
        return checkout;
    }

    @Test
    public void anOpenedSectionClosesTheOthersAndQrPaysTheOrdersCode() throws Exception {
        CheckoutActivity checkout = open();
        CardPaymentView card = (CardPaymentView) checkout.sections.get(PaymentMode.CARD);
        WalletPaymentView wallets = (WalletPaymentView) checkout.sections.get(PaymentMode.WALLET);
        NetBankingSection banks = (NetBankingSection) checkout.sections.get(PaymentMode.NET_BANKING);
        card.toggleRow.performClick();
        // Opening wallets while the card section is open must collapse card, and opening net
        // banking after that collapses wallets.
        wallets.toggleRow.performClick();
        assertFalse(card.isExpanded());
        banks.toggleRow.performClick();
        assertFalse(wallets.isExpanded());
        // The show-more text in the net banking section must open the bank selection dialog.
        banks.showMoreText.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BankSelectionDialog);

        ((UpiPaymentView) checkout.sections.get(PaymentMode.UPI_INTENT)).rootView
                .findViewById(R.id.qrCodeView).performClick();
        QrPaymentDialog qr = (QrPaymentDialog) ShadowDialog.getLatestDialog();
        Bitmap bitmap = ((BitmapDrawable) qr.qrImage.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied row by row into one int array, with the bitmap width
        // as the stride; RGBLuminanceSource takes its input in this form.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing binarizes the pixels and decodes the QR code back to its text, a URI whose tr
        // query parameter must equal the order id.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(order.orderId, Uri.parse(text).getQueryParameter("tr"));
        // Cancelling the QR dialog must report the failure "Payment cancelled" with the order id
        // and close checkout.
        qr.cancelButton.performClick();
        assertEquals("Payment cancelled " + order.orderId, told.get(0));
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void offersInstalledUpiAppsAndSavedMethodsAndBackCancelsOnConfirm() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.upi";
        app.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), app);
        // A saved net banking option with code 3021 is put into the checkout session before the
        // activity opens, so there is a saved method to offer.
        SessionData.PaymentOption saved = new SessionData.PaymentOption();
        saved.setMode(PaymentMode.NET_BANKING);
        saved.setCode(3021);
        SessionData options = new SessionData();
        options.addPaymentOption(saved);
        CheckoutSession.getInstance().setOptionSet(options);

        CheckoutActivity checkout = open();
        // The payment mode sheet appears after the activity opens, so the test waits until it is
        // the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentModeSheet);
        // There must be exactly one app card, matching the single resolver entry registered above.
        assertEquals(1, ((UpiPaymentView) checkout.sections.get(PaymentMode.UPI_INTENT)).appCards.size());
        // Back opens a confirm dialog instead of closing at once; the payment is cancelled only
        // when its yes button is clicked.
        checkout.onBackPressed();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.yesButton.performClick();
        assertEquals("Payment cancelled " + order.orderId, told.get(0));
        assertTrue(checkout.isFinishing());
    }
}
