/*
 * Exposes the string resource ids used by the checkout controls as int constants aliasing the
 * matching R string entries.
 */
package resources;

import com.selverex.R;

/** Texts of the checkout controls. */
public final class StringIds {
    public static final int netBanking = R.string.checkout_net_banking;
    public static final int payLater = R.string.checkout_pay_later;
    public static final int timerFormat = R.string.checkout_timer_format;
    public static final int upi = R.string.checkout_upi;
    public static final int wallet = R.string.checkout_wallet;
}
