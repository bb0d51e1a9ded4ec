package payment;

import android.app.Activity;
import android.content.Intent;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import session.CheckoutSession;

/** The app's entry to checkout: keeps the result callback and starts the checkout screen for a payment. */
public final class PaymentManager {
    /**
     * One instance per process, so the callback stays in place across checkouts until it is
     * replaced.
     */
    private static final PaymentManager INSTANCE = new PaymentManager();

    private CFCheckoutResponseCallback callback;

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    public void setCheckoutCallback(CFCheckoutResponseCallback callback) throws CFException {
        // A null callback is refused; if none was ever set, the checkout screen reports nothing.
        if (callback == null) throw new CFException("The checkout callback is null");
        this.callback = callback;
    }

    CFCheckoutResponseCallback getCheckoutCallback() {
        return callback;
    }

    /** Puts the payment in the checkout session and starts the checkout screen; its result goes to the callback. */
    public void doPayment(Activity activity, CFDropCheckoutPayment payment) {
        // Set before the start, because CheckoutActivity reads the payment in onCreate.
        CheckoutSession.getInstance().setPayment(payment);
        activity.startActivity(new Intent(activity, CheckoutActivity.class));
    }
}
