/*
 * Converts a drop-checkout payment to and from a JSON string. toJson writes four top-level keys:
 * session with orderId, environment and token, payment_modes as an array of mode names, ui_config
 * with seven colour strings, and platform. fromJson reads the same keys back through the SDK
 * builders. Enum values travel by name() and return through valueOf, so the two methods stay
 * compatible only while key names and constant spellings match on both sides. fromJson logs any
 * failure and returns null; toJson logs a JSONException and still returns what it built.
 */
package checkout.support;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;

public class CheckoutConversions {

    /**
     * Deserializes JSON string into CFDropCheckoutPayment instance. Use {@link #toJson(CFDropCheckoutPayment)} to convert payment instance
     * into JSON string. May return {@code null}
     * @param json JSON String representing CFDropCheckoutPayment instance
     * @return CFDropCheckoutPayment instance
     */
    public static CFDropCheckoutPayment fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject sessionObject = jsonObject.getJSONObject("session");
            // Each session field is read with getString, so a missing key throws and the whole
            // call ends in the catch with null; environment must be spelled exactly as an
            // Environment constant, as toJson writes it.
            CFSession session = new CFSession.CFSessionBuilder()
                    .setOrderToken(sessionObject.getString("token"))
                    .setEnvironment(CFSession.Environment.valueOf(sessionObject.getString("environment")))
                    .setOrderId(sessionObject.getString("orderId"))
                    .build();
            // Every ui_config colour is required; one missing key discards the whole payment.
            JSONObject theme = jsonObject.getJSONObject("ui_config");
            CFTheme checkoutTheme = new CFTheme.CFThemeBuilder()
                    .setPrimaryTextColor(theme.getString("primaryTextColor"))
                    .setSecondaryTextColor(theme.getString("secondaryTextColor"))
                    .setBackgroundColor(theme.getString("backgroundColor"))
                    .setNavigationBarBackgroundColor(theme.getString("navigationBarBackgroundColor"))
                    .setNavigationBarTextColor(theme.getString("navigationBarTextColor"))
                    .setPrimaryTextColor(theme.getString("primaryTextColor"))
                    .setButtonBackgroundColor(theme.getString("buttonBackgroundColor"))
                    .setButtonTextColor(theme.getString("buttonTextColor"))
                    .build();
            JSONArray paymentModesObject = jsonObject.getJSONArray("payment_modes");

            CFPaymentComponent.CFPaymentComponentBuilder componentBuilder = new CFPaymentComponent.CFPaymentComponentBuilder();
            // Modes are added in array order; a name that is not a CFPaymentModes constant throws,
            // so the method returns null rather than skipping that entry.
            for (int i = 0; i < paymentModesObject.length(); i++) {
                componentBuilder.add(CFPaymentComponent.CFPaymentModes.valueOf(paymentModesObject.getString(i)));
            }

            String platform = jsonObject.getString("platform");
            CFDropCheckoutPayment payment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                    .setSession(session)
                    .setCFUIPaymentModes(componentBuilder.build())
                    .setCFNativeCheckoutUITheme(checkoutTheme).build();
            // The platform is set on the built payment, outside the builder chain.
            payment.setPlatform(platform);
            return payment;
        } catch (Exception e) {
            // Logs only the exception message; the caller gets null and must check for it.
            AppLogger.getInstance().error("ConversionUtils", e.getMessage());
        }
        return null;
    }

    /**
     * Serializes CFDropCheckoutPayment into JSON String. Use {@link #fromJson(String)} to deserialize JSON string into CFDropCheckoutPayment payment
     * instance
     */
    public static String toJson(CFDropCheckoutPayment cfDropCheckoutPayment) {
        // The containers are created before the try so that, if a put fails, the keys already
        // added are still serialized and returned.
        JSONObject checkoutPayment = new JSONObject();
        JSONObject session = new JSONObject();
        JSONArray paymentModes = new JSONArray();
        JSONObject theme = new JSONObject();
        try {
            session.put("orderId", cfDropCheckoutPayment.getCfSession().getOrderId());
            // Stored by name() so fromJson can restore it with Environment.valueOf.
            session.put("environment", cfDropCheckoutPayment.getCfSession().getCFEnvironment().name());
            session.put("token", cfDropCheckoutPayment.getCfSession().getToken());

            checkoutPayment.putOpt("session", session);
            // Each enabled mode is written by name() in the order the SDK returns them; an empty
            // mode list gives an empty array.
            for (CFPaymentComponent.CFPaymentModes modes : cfDropCheckoutPayment.getCfuiPaymentModes().getEnabledPaymentModes()) {
                paymentModes.put(modes.name());
            }
            checkoutPayment.put("payment_modes", paymentModes);

            theme.put("primaryTextColor", cfDropCheckoutPayment.getCFNativeCheckoutUIConfiguration().getPrimaryTextColor());
            theme.put("secondaryTextColor", cfDropCheckoutPayment.getCFNativeCheckoutUIConfiguration().getSecondaryTextColor());
            theme.put("backgroundColor", cfDropCheckoutPayment.getCFNativeCheckoutUIConfiguration().getBackgroundColor());
            theme.put("navigationBarBackgroundColor", cfDropCheckoutPayment.getCFNativeCheckoutUIConfiguration().getNavigationBarBackgroundColor());
            theme.put("navigationBarTextColor", cfDropCheckoutPayment.getCFNativeCheckoutUIConfiguration().getNavigationBarTextColor());
            theme.put("buttonBackgroundColor", cfDropCheckoutPayment.getCFNativeCheckoutUIConfiguration().getButtonBackgroundColor());
            theme.put("buttonTextColor", cfDropCheckoutPayment.getCFNativeCheckoutUIConfiguration().getButtonTextColor());
            checkoutPayment.put("ui_config", theme);
            checkoutPayment.put("platform", cfDropCheckoutPayment.getPlatform());
        } catch (JSONException e) {
            AppLogger.getInstance().error("ConversionUtils", e.getMessage());
        }

        return checkoutPayment.toString();
    }
}
