/*
 * Keeps one process-wide checkout reached through getInstance; both fields are volatile so a value
 * set on one thread is seen by readers on others.
 */
package session;

import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.checkout.SessionData;

/**
 * The checkout in progress: the payment being made and the customer's saved payment options (never null).
 */
public class CheckoutSession {
    private static final CheckoutSession INSTANCE = new CheckoutSession();

    private volatile CFDropCheckoutPayment payment;
    private volatile SessionData optionSet = new SessionData();

    public static CheckoutSession getInstance() {
        return INSTANCE;
    }

    public CFDropCheckoutPayment getPayment() {
        return payment;
    }

    public void setPayment(CFDropCheckoutPayment payment) {
        this.payment = payment;
    }

    public SessionData getOptionSet() {
        return optionSet;
    }

    public void setOptionSet(SessionData optionSet) {
        // Null is swapped for a fresh SessionData to keep the non-null promise; payment has no
        // such default and reads null until setPayment is called.
        this.optionSet = optionSet != null ? optionSet : new SessionData();
    }
}
