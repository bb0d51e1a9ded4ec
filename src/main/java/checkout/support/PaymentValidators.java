/*
 * Small checks on order state, transaction state and UPI address format.
 */
package checkout.support;

import com.cashfree.pg.core.api.state.TxnState;

import java.util.regex.Pattern;

public class PaymentValidators {

    public static boolean isActive(OrderStatus orderStatus) {
        return orderStatus == OrderStatus.ACTIVE;
    }

    public static boolean isFinalState(TxnState txnState) {
        return txnState == TxnState.CANCELLED || txnState == TxnState.FAILED || txnState == TxnState.FAILURE || txnState == TxnState.SUCCESS;
    }

    /**
     * The whole string must match: 2 to 64 word, dot or hyphen characters, optional slashes, @,
     * then 2 to 64 word characters, so a@bank fails.
     */
    public static boolean isValidUpiVpa(String vpa) {
        return Pattern.matches("([\\w.-]{2,64}/*[@][\\w]{2,64})", vpa);
    }
}
