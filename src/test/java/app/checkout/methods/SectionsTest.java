/*
 * Exercises each payment-method section of the checkout screen on its own, each built on the
 * fixture's host layout with the order and options from CheckoutFixture.config(). A single Host
 * class implements every section's listener. It appends whatever it receives to submitted and each
 * expanded mode to expanded, so tests assert on what a section passes out rather than on its
 * internals. Tests type into the views' inputs and call performClick, then check pay-button
 * enablement, error texts and the fields of each submitted WalletRequest. Dialogs and sheets
 * reached through show-more actions are built from the list the section submitted.
 */
package app.checkout.methods;

import static app.checkout.CheckoutFixture.ICON;
import static app.checkout.CheckoutFixture.THEME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.ui.hidden.checkout.WalletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.checkout.CheckoutFixture;
import app.checkout.dialog.BankSelectionDialog;
import app.checkout.dialog.UpiAppsSheet;
import app.payment.BankItem;
import app.payment.PaymentConfig;
import app.payment.PaymentOptions;
import app.response.ConfigResponse;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
    private static final String ICONS = "https://payments.cashfree.com/order/icons/";

    private LinearLayout host;
    private ConfigResponse config;
    private PaymentConfig order;
    private PaymentOptions options;
    /** What the sections hand to their host. */
    private final List<Object> submitted = new ArrayList<>();
    /**
     * Modes reported by onSectionExpanded, in arrival order; collapse events are not recorded.
     */
    private final List<PaymentMode> expanded = new ArrayList<>();

    /**
     * Reloads the config, order details, payment options and host before each test.
     */
    @Before
    public void setUp() {
        config = CheckoutFixture.config();
        order = config.getOrderDetails();
        options = config.getPaymentSettings().getPaymentOptions();
        host = CheckoutFixture.host();
    }

    /** One listener for every section; it records what they submit. */
    private class Host implements CardPaymentView.CardSubmitListener, NetBankingSection.NetBankingListener,
            PayLaterSection.PayLaterListener, WalletPaymentView.WalletSubmitListener, UpiPaymentView.UpiListener,
            UpiAppsSheet.OnUpiIntentListener {
        @Override
        public void onSectionExpanded(PaymentMode mode) {
            expanded.add(mode);
        }

        @Override
        public void onSectionCollapsed(PaymentMode mode) {
        }

        /**
         * Card details arrive as five strings and are stored as one list in the order name,
         * number, month, year, CVV, which the card test compares against.
         */
        @Override
        public void onSubmit(String name, String number, String month, String year, String cvv) {
            submitted.add(Arrays.asList(name, number, month, year, cvv));
        }

        @Override
        public void submitPayment(WalletRequest details) {
            submitted.add(details);
        }

        /**
         * The show-more actions submit lists rather than requests, and tests read them back by
         * index and cast them.
         */
        @Override
        public void showAllBanks(List<BankItem> banks, PaymentConfig config) {
            submitted.add(banks);
        }

        @Override
        public void submitWallet(WalletRequest walletRequest) {
            submitted.add(walletRequest);
        }

        @Override
        public void onAppsSelected(ArrayList<CFUPIApp> installedApps, PaymentConfig config) {
            submitted.add(installedApps);
        }

        @Override
        public void onPaymentRequested(WalletRequest request) {
            submitted.add(request);
        }

        @Override
        public void onUpiIntentSelected(WalletRequest request) {
            submitted.add(request);
        }
    }

    /**
     * Use only right after a section submitted a WalletRequest, since the newest entry is cast
     * without a check.
     */
    private WalletRequest lastRequest() {
        return (WalletRequest) submitted.get(submitted.size() - 1);
    }

    private static void assertRequest(WalletRequest request, PaymentMode mode, int code, String name, String iconUrl) {
        assertEquals(mode, request.getMode());
        assertEquals(code, request.getCode());
        assertEquals(name, request.getName());
        assertEquals(iconUrl, request.getIconUrl());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardBlocksBadInputWithItsErrorAndSubmitsAFormattedValidCard() {
        CardPaymentView card = new CardPaymentView(host, order, THEME, new Host());
        // Opening the card section reports CARD once to the expanded list.
        card.toggleRow.performClick();
        assertEquals(Arrays.asList(PaymentMode.CARD), expanded);
        // A two-letter name counts as no name, and an expiry typed as 01 followed by 20 is refused
        // as a date.
        card.nameInput.setText("Al");
        // The sixteen digits are shown grouped by four and the brand icon appears, but the number
        // later submitted has no spaces.
        card.numberInput.setText("4111111111111111");
        assertEquals("4111 1111 1111 1111", card.numberInput.getText().toString());
        assertEquals(View.VISIBLE, card.brandIcon.getVisibility());
        card.expiryInput.setText("01");
        card.expiryInput.append("20");
        card.cvvInput.setText("12");
        // Errors are checked after the CVV gains focus; with a two-digit CVV pay stays off.
        card.cvvInput.getOnFocusChangeListener().onFocusChange(card.cvvInput, true);
        assertFalse(card.payButton.isEnabled());
        assertEquals("Enter card holder's name.", card.nameLayout.getError().toString());
        assertEquals("Enter valid date in MM/YY.", card.expiryLayout.getError().toString());

        // With the name and a future expiry corrected, pay stays off until the CVV has three
        // digits.
        card.nameInput.setText("Asha Rao");
        card.expiryInput.setText("12/40");
        assertFalse(card.payButton.isEnabled());
        card.cvvInput.setText("123");
        assertTrue(card.payButton.isEnabled());
        // The expiry 12/40 reaches the listener split into month 12 and year 40.
        card.payButton.performClick();
        assertEquals(Arrays.asList("Asha Rao", "4111111111111111", "12", "40", "123"), submitted.get(0));
        // Fifteen- and fourteen-digit numbers are also accepted, with the three-digit CVV still in
        // place.
        for (String shorterBrand : new String[] {"378282246310005", "36227206271667"}) {
            card.numberInput.setText(shorterBrand);
            assertTrue(shorterBrand, card.payButton.isEnabled());
        }
    }

    @Test
    public void netBankingShowsSixBanksAndTheBankDialogSearchesAndPaysTheChosenBank() {
        // The grid shows six banks; the others are reached only through show more.
        NetBankingSection section = new NetBankingSection(host, options.getNetBankingOptions(), order, THEME, new Host());
        assertEquals(6, section.bankGrid.getChildCount());
        // The bank list appears once the section is expanded, and pay stays off until a bank is
        // picked.
        section.toggleRow.performClick();
        assertEquals(View.VISIBLE, section.bankListLayout.getVisibility());
        assertFalse(section.payButton.isEnabled());
        // The second bank card maps to code 3044 with its name and icon URL, and the request asks
        // for the method to be saved.
        section.bankCards.get(1).performClick();
        section.payButton.performClick();
        assertRequest(lastRequest(), PaymentMode.NET_BANKING, 3044, "SBI", ICONS + "netbanking/sbi.png");
        assertTrue(lastRequest().isSaveMethod());

        assertEquals(View.VISIBLE, section.showMoreText.getVisibility());
        // Show more passes the full list of eight banks to showAllBanks instead of opening
        // anything itself.
        section.showMoreText.performClick();
        @SuppressWarnings("unchecked")
        List<BankItem> banks = (List<BankItem>) submitted.get(1);
        assertEquals(8, banks.size());
        assertEquals("Axis", banks.get(0).getName());
        BankSelectionDialog dialog = new BankSelectionDialog(host.getContext(), banks, order, THEME, new Host());
        dialog.show();
        // The search matches regardless of case and leaves one bank; idling lets the filtered list
        // lay out before its row is clicked.
        dialog.searchInput.setText("FED");
        idle();
        assertEquals(1, dialog.adapter.getItemCount());
        RecyclerView.ViewHolder row = dialog.bankList.findViewHolderForAdapterPosition(0);
        ((BankSelectionDialog.BankViewHolder) row).container.performClick();
        // Paying from the dialog submits the chosen bank and closes the dialog.
        dialog.payButton.performClick();
        assertRequest(lastRequest(), PaymentMode.NET_BANKING, 3017, "Federal", ICONS + "netbanking/federal.png");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payLaterAndWalletPrefillThePhoneAndNeedTenDigits() {
        PayLaterSection payLater = new PayLaterSection(host, options.getPayLaterOptions(), order, THEME, new Host());
        WalletPaymentView wallets = new WalletPaymentView(host, options.getWalletOptions(), order, THEME, new Host());
        // Both sections start with the fixture's phone filled in, so choosing an option alone
        // enables pay.
        assertEquals(CheckoutFixture.PHONE, payLater.phoneInput.getText().toString());
        assertEquals(CheckoutFixture.PHONE, wallets.phoneInput.getText().toString());

        payLater.cards.get(0).performClick();
        wallets.cardViews.get(1).performClick();
        assertTrue(payLater.payButton.isEnabled());
        // A five-digit phone turns pay off in both sections.
        payLater.phoneInput.setText("98123");
        wallets.phoneInput.setText("98123");
        assertFalse(payLater.payButton.isEnabled());
        assertFalse(wallets.payButton.isEnabled());
        // A +91 prefix and a leading zero are both stripped, leaving the ten digits that the
        // requests carry.
        payLater.phoneInput.setText("+919812345678");
        wallets.phoneInput.setText("09812345678");
        payLater.payButton.performClick();
        wallets.payButton.performClick();

        // The first pay-later option carries code 5001 and the second wallet carries code 4008,
        // each with its name and icon URL from the options.
        assertRequest((WalletRequest) submitted.get(0), PaymentMode.PAY_LATER, 5001, "LazyPay", ICONS + "paylater/lazypay.jpg");
        assertEquals("9812345678", ((WalletRequest) submitted.get(0)).getPhone());
        assertRequest(lastRequest(), PaymentMode.WALLET, 4008, "PhonePe", ICONS + "wallets/phonepe.png");
        assertEquals("9812345678", lastRequest().getPhone());

        // Toggling the section clears the choice, so a valid phone alone leaves pay off.
        payLater.toggleRow.performClick();
        wallets.toggleRow.performClick();
        payLater.phoneInput.setText("9812345670");
        wallets.phoneInput.setText("9812345670");
        assertFalse(payLater.payButton.isEnabled());
        assertFalse(wallets.payButton.isEnabled());
    }

    @Test
    public void upiRefusesABadVpaAndPaysByIdAppTileOrTheAppsSheet() {
        ArrayList<CFUPIApp> apps = new ArrayList<>();
        // Seven apps are given in an order that the grid does not keep.
        for (String id : new String[] {"app.one", "net.one97.paytm", "app.two", "com.phonepe.app", "app.three",
                "com.google.android.apps.nbu.paisa.user", "in.org.npci.upiapp"}) {
            apps.add(new CFUPIApp(id, "App " + id, ICON));
        }
        UpiPaymentView upi = new UpiPaymentView(host, order, true, THEME, apps, new Host());
        idle();

        // An id without @ turns pay off; performClick still reaches the click handler, which shows
        // the error and submits nothing.
        upi.vpaInput.setText("asha");
        assertFalse(upi.payButton.isEnabled());
        upi.payButton.performClick();
        assertEquals("Please enter a valid upi id.", upi.vpaLayout.getError().toString());
        assertTrue(submitted.isEmpty());
        // A valid id is sent as a UPI collect request carrying the id.
        upi.vpaInput.setText("asha@okbank");
        upi.payButton.performClick();
        assertEquals(PaymentMode.UPI_COLLECT, lastRequest().getMode());
        assertEquals("asha@okbank", lastRequest().getId());

        // The grid holds six of the seven apps, and its first tile is the sixth app of the input
        // list, so the grid reorders them.
        assertEquals(6, upi.appGrid.getChildCount());
        upi.appCards.get(0).performClick();
        upi.payButton.performClick();
        assertEquals(PaymentMode.UPI_INTENT, lastRequest().getMode());
        assertEquals("com.google.android.apps.nbu.paisa.user", lastRequest().getId());
        assertEquals(ICON, lastRequest().getIcon());

        // More submits the whole app list to onAppsSelected, and the sheet is then built from that
        // list.
        upi.moreView.performClick();
        @SuppressWarnings("unchecked")
        ArrayList<CFUPIApp> all = (ArrayList<CFUPIApp>) submitted.get(submitted.size() - 1);
        UpiAppsSheet sheet = new UpiAppsSheet(host.getContext(), all, order, THEME, new Host());
        sheet.show();
        idle();
        RecyclerView list = sheet.findViewById(resources.ResIds.upiAppsList);
        // RecyclerView only keeps view holders for laid-out rows, so the list is scrolled to the
        // seventh row and idled before that row is looked up.
        list.scrollToPosition(6);
        idle();
        list.findViewHolderForAdapterPosition(6).itemView.findViewById(resources.ResIds.upiAppContainer).performClick();
        sheet.payButton.performClick();
        assertEquals(PaymentMode.UPI_INTENT, lastRequest().getMode());
        assertEquals(all.get(6).getAppId(), lastRequest().getId());
        // A request from the sheet carries the app id but no icon URL.
        assertNull(lastRequest().getIconUrl());
        assertFalse(sheet.isShowing());
    }
}
