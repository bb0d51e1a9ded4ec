package styling;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.cashfree.pg.core.api.CFTheme;
import com.google.android.material.button.MaterialButton;

import app.payment.PaymentConfig;
import com.selverex.R;

/**
 * Styles a checkout pay button: the theme's button colour when enabled, gray when disabled, the theme's button
 * text colour, and the order's amount as its text.
 */
public class ButtonStyler {
    public static void style(MaterialButton button, PaymentConfig config, CFTheme theme) {
        // The first matching state set wins, so the enabled entry must stay ahead of the disabled
        // one.
        int[][] states = {{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}};
        // These colours line up by index with the state sets above.
        int[] colors = {Color.parseColor(theme.getButtonBackgroundColor()), Color.GRAY};
        button.setBackgroundTintList(new ColorStateList(states, colors));
        button.setTextColor(Color.parseColor(theme.getButtonTextColor()));
        // With no config, the button keeps whatever text it already has.
        if (config != null) {
            button.setText(button.getContext().getString(R.string.checkout_pay_amount,
                    config.getCurrency(), config.getAmount()));
        }
    }
}
