/*
 * Builds the checkout screen for the payment that PaymentManager put in CheckoutSession. onCreate
 * lists the installed UPI apps, then fetches the enabled payment modes on a single-thread
 * executor; back on the UI thread, show() adds one expandable section per known mode into a
 * scrolling vertical list. The sections and the dialogs they open report back through the listener
 * interfaces this class implements, and each of the six submit callbacks hands its request to
 * pay(), which opens a processing or QR dialog. A success, a failure, a cancellation or a failed
 * config fetch goes to PaymentManager's callback through finishWith, which then closes the screen.
 */
package payment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes;
import com.cashfree.pg.ui.hidden.checkout.WalletRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selverex.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.checkout.CheckoutManager;
import app.checkout.PaymentOptionFilter;
import app.checkout.dialog.BankSelectionDialog;
import app.checkout.dialog.ConfirmDialog;
import app.checkout.dialog.PaymentModeSheet;
import app.checkout.dialog.PaymentProcessingDialog;
import app.checkout.dialog.QrPaymentDialog;
import app.checkout.dialog.UpiAppsSheet;
import app.checkout.methods.CardPaymentView;
import app.checkout.methods.ExpandableSection;
import app.checkout.methods.NetBankingSection;
import app.checkout.methods.PayLaterSection;
import app.checkout.methods.UpiPaymentView;
import app.checkout.methods.WalletPaymentView;
import app.payment.BankItem;
import app.payment.PaymentConfig;
import app.payment.PaymentOptions;
import app.response.ConfigResponse;
import device.DeviceState;
import session.CheckoutSession;

/**
 * The checkout screen for the payment in the checkout session: one section per enabled mode, the dialogs the
 * sections ask for, and the processing (or QR) dialog after a submit. The result goes to PaymentManager's callback,
 * then the screen closes.
 */
public class CheckoutActivity extends AppCompatActivity implements CardPaymentView.CardSubmitListener,
        NetBankingSection.NetBankingListener, PayLaterSection.PayLaterListener, WalletPaymentView.WalletSubmitListener,
        UpiPaymentView.UpiListener, UpiAppsSheet.OnUpiIntentListener, PaymentModeSheet.OnPaymentSelectedListener,
        PaymentProcessingDialog.PaymentProcessingListener {

    /** The sections shown, by the mode each reports when it opens, in the order of the enabled modes. */
    public final Map<PaymentMode, ExpandableSection> sections = new LinkedHashMap<>();
    /**
     * Holds each mode's collapse or reset action under the same key as its section.
     * onSectionExpanded runs every entry except the expanded mode's, so only one section stays
     * open. Insertion order follows the modes list.
     */
    private final Map<PaymentMode, Runnable> collapsers = new LinkedHashMap<>();
    /**
     * One background thread, shared by CheckoutManager and both PaymentOptionFilter instances, so
     * their tasks run one at a time in the order they are submitted. It is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private CFDropCheckoutPayment payment;
    private CFTheme theme;
    /**
     * Stays null until show() runs. qrCode() reads the order and merchant details from it.
     */
    private ConfigResponse config;
    /**
     * Filled once in onCreate, before the fetch starts, so the UPI view, the option filter and
     * pay() all work from the same list.
     */
    private ArrayList<CFUPIApp> upiApps;
    /**
     * The request last passed to pay(). onSuccess reports it as the option that paid.
     */
    private WalletRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the payment that PaymentManager.doPayment put in the session before starting this
        // screen. The theme and the order id are both taken from it.
        payment = CheckoutSession.getInstance().getPayment();
        theme = payment.getCFNativeCheckoutUIConfiguration();
        // Sections are added to this vertical container later, once the async fetch returns. A
        // ScrollView holds a single child, so the container is that child.
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(container);
        setContentView(scroll);
        // Runs on the main thread and renders an icon for each app. It comes before the fetch
        // because show() and the filter both take the list.
        upiApps = installedUpiApps();
        // The readiness check is passed as a lambda, so it is evaluated each time the manager
        // calls it rather than once here.
        new CheckoutManager(executor, () -> DeviceState.isReady(this)).fetchEnabledPaymentModes(payment,
                new CheckoutManager.PaymentOptionsCallback() {
                    @Override
                    public void onSuccess(ConfigResponse response, List<CFPaymentModes> modes) {
                        // Views are built only through runOnUiThread, so a reply delivered on
                        // another thread never touches them directly.
                        runOnUiThread(() -> show(container, response, modes));
                    }

                    @Override
                    public void onError(CFErrorResponse error) {
                        // A failed config fetch ends checkout at once, reporting the SDK's error
                        // together with the order id.
                        runOnUiThread(() -> finishWith(callback -> callback.onPaymentFailure(error, orderId())));
                    }
                });
    }

    private void show(LinearLayout container, ConfigResponse response, List<CFPaymentModes> modes) {
        // The reply can arrive after the user has left the screen; in that case no views are built
        // into the closing activity.
        if (isFinishing()) return;
        config = response;
        PaymentConfig order = response.getOrderDetails();
        PaymentOptions options = response.getPaymentSettings().getPaymentOptions();
        // Modes other than the five handled here are skipped. The order of the list sets both the
        // on-screen order and the order of the maps.
        for (CFPaymentModes mode : modes) {
            if (mode == CFPaymentModes.UPI) {
                UpiPaymentView upi = new UpiPaymentView(container, order,
                        options.getUpiSettings().isCollectEnabled(), theme, upiApps, this);
                // UPI is registered under UPI_INTENT. onSectionExpanded compares against this key
                // when deciding which sections to collapse.
                add(PaymentMode.UPI_INTENT, upi, upi::resetIntent);
            } else if (mode == CFPaymentModes.CARD) {
                CardPaymentView card = new CardPaymentView(container, order, theme, this);
                add(PaymentMode.CARD, card, card::collapseIfExpanded);
            } else if (mode == CFPaymentModes.NB) {
                NetBankingSection banks = new NetBankingSection(container, options.getNetBankingOptions(), order,
                        theme, this);
                add(PaymentMode.NET_BANKING, banks, banks::resetIfExpanded);
            } else if (mode == CFPaymentModes.WALLET) {
                WalletPaymentView wallets = new WalletPaymentView(container, options.getWalletOptions(), order,
                        theme, this);
                add(PaymentMode.WALLET, wallets, wallets::collapseIfExpanded);
            } else if (mode == CFPaymentModes.PAY_LATER) {
                PayLaterSection payLater = new PayLaterSection(container, options.getPayLaterOptions(), order,
                        theme, this);
                add(PaymentMode.PAY_LATER, payLater, payLater::resetIfExpanded);
            }
        }
        // Runs after every section is built. The filter's result comes back through runOnUiThread
        // before any UI is shown.
        new PaymentOptionFilter(executor).filterAsync(modes, options, order, upiApps, (saved, details, apps) ->
                runOnUiThread(() -> {
                    // The saved-options sheet opens only if at least one saved option is left
                    // after filtering and the screen is still open.
                    if (!saved.getPaymentOptions().isEmpty() && !isFinishing()) {
                        new PaymentModeSheet(this, saved, details, theme, this).show();
                    }
                }));
    }

    /**
     * Keeps both maps keyed alike. Adding the same mode twice replaces its earlier section and
     * collapser.
     */
    private void add(PaymentMode mode, ExpandableSection section, Runnable collapse) {
        sections.put(mode, section);
        collapsers.put(mode, collapse);
    }

    @Override
    public void onSectionExpanded(PaymentMode mode) {
        // For example, with CARD, NET_BANKING and WALLET registered and CARD just expanded, the
        // NET_BANKING and WALLET actions run and CARD's does not.
        for (Map.Entry<PaymentMode, Runnable> entry : collapsers.entrySet()) {
            if (entry.getKey() != mode) entry.getValue().run();
        }
    }

    @Override
    public void onSectionCollapsed(PaymentMode mode) {
    }

    @Override
    public void onSubmit(String name, String number, String month, String year, String cvv) {
        // Only the CARD mode goes into the request built here.
        pay(new WalletRequest(PaymentMode.CARD));
    }

    @Override
    public void submitPayment(WalletRequest details) {
        pay(details);
    }

    @Override
    public void submitWallet(WalletRequest walletRequest) {
        pay(walletRequest);
    }

    @Override
    public void onPaymentRequested(WalletRequest request) {
        pay(request);
    }

    @Override
    public void onUpiIntentSelected(WalletRequest request) {
        pay(request);
    }

    @Override
    public void onPaymentSelected(WalletRequest request) {
        pay(request);
    }

    @Override
    public void showAllBanks(List<BankItem> banks, PaymentConfig details) {
        // The dialog takes this activity as its listener as well as the banks and order details.
        new BankSelectionDialog(this, banks, details, theme, this).show();
    }

    @Override
    public void onAppsSelected(ArrayList<CFUPIApp> installedApps, PaymentConfig details) {
        new UpiAppsSheet(this, installedApps, details, theme, this).show();
    }

    /** Shows the processing dialog for the request (the QR dialog for a QR payment), which polls the status. */
    private void pay(WalletRequest submitted) {
        // Stored before either dialog opens, so onSuccess can record which option paid.
        request = submitted;
        // A QR payment returns early. Its dialog is built from the order's UPI link, not from the
        // request, so the icon lookup below is skipped.
        if (submitted.getMode() == PaymentMode.QR_CODE) {
            new QrPaymentDialog(this, qrCode(), theme, this).show();
            return;
        }
        // A saved UPI app option carries no icon; the dialog shows the installed app's.
        for (CFUPIApp app : upiApps) {
            // Matches the installed app's package name against the request id. The icon is filled
            // only while it is still null, so a request that has its own icon keeps it, and only
            // the first matching app counts.
            if (submitted.getIcon() == null && app.getAppId().equals(submitted.getId())) submitted.setIcon(app.getBase64Icon());
        }
        // The dialog's onSuccess, onFailed and onCancelled calls on this activity each end the
        // screen.
        new PaymentProcessingDialog(this, submitted, theme, this).show();
    }

    @Override
    public void onSuccess(String orderId) {
        // Records the request stored by pay() as successful, then reports the order id for
        // verification.
        new PaymentOptionFilter(executor).recordSuccessfulTxn(request);
        finishWith(callback -> callback.onPaymentVerify(orderId));
    }

    @Override
    public void onFailed() {
        fail(R.string.checkout_failed, "payment_failed");
    }

    @Override
    public void onCancelled() {
        fail(R.string.checkout_cancelled, "payment_cancelled");
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen by itself. Only the confirm dialog's action runs
        // onCancelled, which reports a cancellation and finishes.
        new ConfirmDialog(this, theme, this::onCancelled).show();
    }

    private void fail(int message, String code) {
        // The message comes from resources, the code from the caller, and the type is fixed. For
        // example, onCancelled gives (checkout_cancelled text, "payment_cancelled",
        // "payment_error").
        CFErrorResponse error = new CFErrorResponse(getString(message), code, "payment_error");
        finishWith(callback -> callback.onPaymentFailure(error, orderId()));
    }

    /**
     * Defers the choice of callback method until finishWith has looked up the callback.
     */
    private interface Result {
        void tell(CFCheckoutResponseCallback callback);
    }

    private void finishWith(Result result) {
        CFCheckoutResponseCallback callback = PaymentManager.getInstance().getCheckoutCallback();
        // When no callback has been set, nothing is reported, but the screen still closes.
        if (callback != null) result.tell(callback);
        finish();
    }

    /**
     * Taken from the payment's session; every failure report carries it.
     */
    private String orderId() {
        return payment.getCfSession().getOrderId();
    }

    @Override
    protected void onDestroy() {
        // Stops the executor thread when the screen goes away. Tasks already submitted may still
        // finish, which is why show() checks isFinishing.
        executor.shutdown();
        super.onDestroy();
    }

    /** The UPI QR code of the order (its id, amount and merchant) as a base64 PNG. */
    private String qrCode() {
        PaymentConfig order = config.getOrderDetails();
        String text = Uri.parse("upi://pay").buildUpon().appendQueryParameter("pn", config.getMerchantInfo().getMerchantName())
                .appendQueryParameter("tr", order.getOrderId()).appendQueryParameter("am", String.valueOf(order.getAmount()))
                .appendQueryParameter("cu", order.getCurrency()).build().toString();
        try {
            // Asks for 256×256. The loops below take their bounds from the matrix itself rather
            // than from these constants.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Each set module becomes a black pixel and every other pixel white, one setPixel
                // call at a time.
                for (int y = 0; y < matrix.getHeight(); y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
            return png(bitmap);
        } catch (WriterException e) {
            // An encoding failure is rethrown unchecked, so the caller gets an exception, not a
            // null code.
            throw new IllegalStateException(e);
        }
    }

    /** The apps that handle UPI payment links, with their icons as base64 PNGs. */
    private ArrayList<CFUPIApp> installedUpiApps() {
        ArrayList<CFUPIApp> apps = new ArrayList<>();
        PackageManager manager = getPackageManager();
        for (ResolveInfo info : manager.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
            Drawable icon = info.loadIcon(manager);
            // Each icon is drawn into a 96×96 bitmap whatever its own size. setBounds must come
            // before draw, or the drawable paints with its old bounds.
            Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, 96, 96);
            icon.draw(new Canvas(bitmap));
            // The package name becomes the app id that pay() compares with a request id.
            apps.add(new CFUPIApp(info.activityInfo.packageName, info.loadLabel(manager).toString(), png(bitmap)));
        }
        return apps;
    }

    private static String png(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // NO_WRAP gives a single line of base64 with no line breaks.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
