/*
 * Constant drawable resource ids for the checkout controls. Several names share one drawable:
 * bank_placeholder, bankIcon and netBankingIcon all use checkout_bank, the two pay-later ids share
 * one drawable, and so do the two wallet ids.
 */
package resources;

import com.selverex.R;

/** Icons of the checkout controls. */
public final class DrawableIds {
    public static final int bank_placeholder = R.drawable.checkout_bank;
    public static final int bankIcon = R.drawable.checkout_bank;
    public static final int cardIcon = R.drawable.checkout_card;
    public static final int divider = R.drawable.checkout_divider;
    public static final int netBankingIcon = R.drawable.checkout_bank;
    public static final int pay_later_placeholder = R.drawable.checkout_pay_later;
    public static final int payLaterIcon = R.drawable.checkout_pay_later;
    public static final int upiIcon = R.drawable.checkout_upi;
    public static final int walletIcon = R.drawable.checkout_wallet;
    public static final int walletPlaceholder = R.drawable.checkout_wallet;
}
