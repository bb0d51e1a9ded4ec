/*
 * Gathers the layout resource ids that the checkout controls inflate into one set of int
 * constants, each an alias of the layout of matching name in the generated R class, so callers
 * point at these fields rather than at R directly.
 */
package resources;

import com.selverex.R;

/** Layouts of the checkout controls. */
public final class LayoutIds {
    public static final int bankItem = R.layout.bank_item;
    public static final int bankSelectionDialog = R.layout.bank_selection_dialog;
    public static final int cardSection = R.layout.card_section;
    public static final int confirmDialog = R.layout.confirm_dialog;
    /**
     * Field names here mix camel case and underscores; each still holds only its own layout's id,
     * so renaming a field needs every caller changed but leaves the resource untouched.
     */
    public static final int net_banking_item = R.layout.net_banking_item;
    public static final int net_banking_section = R.layout.net_banking_section;
    public static final int pay_later_item = R.layout.pay_later_item;
    public static final int pay_later_section = R.layout.pay_later_section;
    public static final int paymentModeItem = R.layout.payment_mode_item;
    public static final int paymentModesSheet = R.layout.payment_modes_sheet;
    public static final int paymentProcessingDialog = R.layout.payment_processing_dialog;
    public static final int qrPaymentDialog = R.layout.qr_payment_dialog;
    public static final int upiAppCard = R.layout.upi_app_card;
    public static final int upiAppItem = R.layout.upi_app_item;
    public static final int upiAppsSheet = R.layout.upi_apps_sheet;
    public static final int upiPaymentView = R.layout.upi_payment_view;
    public static final int walletItem = R.layout.wallet_item;
    public static final int walletSection = R.layout.wallet_section;
}
