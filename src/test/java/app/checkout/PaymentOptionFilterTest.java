/*
 * Checks both ends of PaymentOptionFilter's work on saved payment options. The first test seeds
 * CheckoutSession with six saved options and runs filterAsync on a single-thread executor, against
 * the loaded config and one installed UPI app, then waits for its callback to deliver the filtered
 * set. The second test calls recordSuccessfulTxn under different transaction statuses held in
 * CFPersistence and reads back what it wrote into the session's option set. Each test replaces the
 * session's option set first, because the filter reads and writes that shared singleton.
 */
package app.checkout;

import static app.checkout.CheckoutFixture.ICON;
import static app.checkout.CheckoutFixture.await;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.CARD;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.NB;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.PAY_LATER;
import static com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes.UPI;
import static org.junit.Assert.assertEquals;

import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.ui.hidden.checkout.SessionData;
import com.cashfree.pg.ui.hidden.checkout.WalletRequest;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import session.CheckoutSession;

@RunWith(RobolectricTestRunner.class)
public class PaymentOptionFilterTest {
    private static final String ICONS = "https://payments.cashfree.com/order/icons/";

    /**
     * Builds a bare saved option with only mode, code and VPA set, so any name or icon on a kept
     * option must have been filled in by the filter.
     */
    private static SessionData.PaymentOption option(PaymentMode mode, int code, String vpa) {
        SessionData.PaymentOption option = new SessionData.PaymentOption();
        option.setMode(mode);
        option.setCode(code);
        option.setVpa(vpa);
        return option;
    }

    @Test
    public void savedOptionsOfDisabledModesOrProvidersAreDroppedAndTheRestFilledIn() {
        // Only these four modes are enabled for the checkout, and the saved options are filtered
        // against them.
        CheckoutFixture.startCheckout(CheckoutFixture.order(), CARD, UPI, NB, PAY_LATER);
        CheckoutFixture.Loaded loaded = CheckoutFixture.load(CheckoutFixture.manager(true));
        SessionData saved = new SessionData();
        saved.addPaymentOption(option(PaymentMode.NET_BANKING, 3021, null));
        saved.addPaymentOption(option(PaymentMode.NET_BANKING, 3009, null)); // a disabled bank
        saved.addPaymentOption(option(PaymentMode.WALLET, 4007, null)); // the session offers no wallets
        saved.addPaymentOption(option(PaymentMode.PAY_LATER, 5001, null));
        // Only the app whose id is in the installed list passed below survives; the second intent
        // has no match there and is dropped.
        saved.addPaymentOption(option(PaymentMode.UPI_INTENT, 0, "com.phonepe.app"));
        saved.addPaymentOption(option(PaymentMode.UPI_INTENT, 0, "com.uninstalled.app"));
        CheckoutSession.getInstance().setOptionSet(saved);
        AtomicReference<SessionData> filtered = new AtomicReference<>();

        // The callback runs on the executor's thread, so the result goes through an
        // AtomicReference and the test thread polls for it.
        new PaymentOptionFilter(Executors.newSingleThreadExecutor()).filterAsync(loaded.modes.get(),
                loaded.config.get().getPaymentSettings().getPaymentOptions(), loaded.config.get().getOrderDetails(),
                Collections.singletonList(new CFUPIApp("com.phonepe.app", "PhonePe", ICON)),
                (optionSet, config, apps) -> filtered.set(optionSet));
        await(() -> filtered.get() != null);

        List<SessionData.PaymentOption> kept = filtered.get().getPaymentOptions();
        // Six go in and three come out: the disabled bank, the wallet and the uninstalled app are
        // removed, and the rest keep their saved order.
        assertEquals(3, kept.size());
        assertEquals("HDFC", kept.get(0).getName());
        assertEquals(ICONS + "netbanking/hdfc.png", kept.get(0).getIconUrl());
        assertEquals("LazyPay Pay Later", kept.get(1).getName());
        assertEquals(ICONS + "paylater/lazypay.jpg", kept.get(1).getIconUrl());
        // A kept UPI intent takes the installed app's base64 icon rather than an icon URL.
        assertEquals(ICON, kept.get(2).getBase64Icon());
    }

    @Test
    public void aSuccessfulPaymentWithSaveMethodIsRecordedOnce() {
        // Starts from an empty option set so the size checks count only what this test records.
        CheckoutSession.getInstance().setOptionSet(new SessionData());
        PaymentOptionFilter filter = new PaymentOptionFilter(Executors.newSingleThreadExecutor());
        WalletRequest wallet = new WalletRequest(PaymentMode.WALLET);
        wallet.setCode(4007);
        wallet.setName("Paytm");
        wallet.setIconUrl(ICONS + "wallets/paytm.png");
        WalletRequest card = new WalletRequest(PaymentMode.CARD);
        card.setSaveMethod(true);

        // None of the next three calls may record anything: a save request while the status is
        // FAILED, a card request with its save flag set after SUCCESS, and a wallet with save
        // turned off.
        CFPersistence.getInstance().setStatus(TxnState.FAILED);
        wallet.setSaveMethod(true);
        filter.recordSuccessfulTxn(wallet);
        CFPersistence.getInstance().setStatus(TxnState.SUCCESS);
        filter.recordSuccessfulTxn(card);
        wallet.setSaveMethod(false);
        filter.recordSuccessfulTxn(wallet);
        assertEquals(0, CheckoutSession.getInstance().getOptionSet().getPaymentOptions().size());

        // Only a successful status with a saved non-card request is stored, and it becomes one
        // option that copies mode, code, name and icon URL.
        wallet.setSaveMethod(true);
        filter.recordSuccessfulTxn(wallet);
        List<SessionData.PaymentOption> saved = CheckoutSession.getInstance().getOptionSet().getPaymentOptions();
        assertEquals(1, saved.size());
        assertEquals(PaymentMode.WALLET, saved.get(0).getMode());
        assertEquals(4007, saved.get(0).getCode());
        assertEquals("Paytm", saved.get(0).getName());
        assertEquals(ICONS + "wallets/paytm.png", saved.get(0).getIconUrl());
    }
}
