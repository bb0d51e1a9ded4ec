package app.checkout;

import static org.junit.Assert.assertNotNull;

import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent;
import com.selverex.R;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.response.ConfigResponse;
import session.CheckoutSession;
import standin.server.CheckoutEndpoints;
import standin.server.StandInServer;

/** Shared setup of the checkout tests: orders on the stand-in server, payments, the config, a host activity. */
public final class CheckoutFixture {
    /**
     * One default theme shared by every payment built here.
     */
    public static final CFTheme THEME = new CFTheme.CFThemeBuilder().build();
    public static final String PHONE = "9876543210";
    /** A 1x1 PNG. */
    public static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private CheckoutFixture() {
    }

    /** A new unpaid order on the stand-in server, allowing every mode. */
    public static CheckoutEndpoints.Order order() {
        StandInServer.start();
        // Every order made here is for 250, for the same phone number.
        return CheckoutEndpoints.createOrder(250, PHONE);
    }

    /** A payment for the order's token under the given order id, offering the given modes (all when none). */
    public static CFDropCheckoutPayment payment(String orderId, String token, CFPaymentComponent.CFPaymentModes... modes) {
        CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder builder = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                .setSession(new CFSession.CFSessionBuilder().setOrderId(orderId).setOrderToken(token)
                        .setEnvironment(CFSession.Environment.SANDBOX).build())
                .setCFNativeCheckoutUITheme(THEME);
        if (modes.length > 0) {
            CFPaymentComponent.CFPaymentComponentBuilder component = new CFPaymentComponent.CFPaymentComponentBuilder();
            for (CFPaymentComponent.CFPaymentModes mode : modes) component.add(mode);
            builder.setCFUIPaymentModes(component.build());
        }
        return builder.build();
    }

    /** Puts a payment for the order in the checkout session, as the checkout's host does. */
    public static CFDropCheckoutPayment startCheckout(CheckoutEndpoints.Order order, CFPaymentComponent.CFPaymentModes... modes) {
        CFDropCheckoutPayment payment = payment(order.orderId, order.orderToken, modes);
        // The session is a shared singleton, so this replaces any payment left by an earlier test.
        CheckoutSession.getInstance().setPayment(payment);
        return payment;
    }

    public static CheckoutManager manager(boolean online) {
        // Each manager gets its own single-thread executor, and its check always returns the given
        // online value.
        return new CheckoutManager(Executors.newSingleThreadExecutor(), () -> online);
    }

    /** Loads the session payment's config as the host does; holds the config and the modes, or the error. */
    public static final class Loaded {
        /**
         * Atomic references, because the callback can run on another thread while the test thread
         * polls.
         */
        public final AtomicReference<ConfigResponse> config = new AtomicReference<>();
        public final AtomicReference<List<CFPaymentComponent.CFPaymentModes>> modes = new AtomicReference<>();
        public final AtomicReference<CFErrorResponse> error = new AtomicReference<>();
    }

    public static Loaded load(CheckoutManager manager) {
        Loaded loaded = new Loaded();
        manager.fetchEnabledPaymentModes(CheckoutSession.getInstance().getPayment(),
                new CheckoutManager.PaymentOptionsCallback() {
                    @Override
                    public void onSuccess(ConfigResponse configResponse, List<CFPaymentComponent.CFPaymentModes> modes) {
                        loaded.modes.set(modes);
                        // Modes are set before the config, because the wait ends as soon as the
                        // config is set.
                        loaded.config.set(configResponse);
                    }

                    @Override
                    public void onError(CFErrorResponse error) {
                        loaded.error.set(error);
                    }
                });
        // Ends on either success or error; the other fields stay null.
        await(() -> loaded.config.get() != null || loaded.error.get() != null);
        return loaded;
    }

    /** The config of a new order, loaded through the checkout manager. */
    public static ConfigResponse config() {
        startCheckout(order());
        ConfigResponse config = load(manager(true)).config.get();
        assertNotNull(config);
        return config;
    }

    /** A started activity with the app theme (a MaterialComponents one) showing an empty vertical container. */
    public static LinearLayout host() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set after setup, so only views created afterwards, such as this container,
        // use it.
        activity.setTheme(R.style.AppTheme);
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(container);
        return container;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        // A wall-clock deadline, separate from the looper clock that idleMainLooper moves forward.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
            // Each round advances the main looper by 50 ms, so posted and delayed work runs; the
            // short sleep gives background threads time to finish.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
