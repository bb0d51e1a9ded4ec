package app.payment;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;
import app.util.StringUtils;

public class BankItem {
    public int code;
    public String nick;
    public String display;
    /**
     * Starts empty, not null. fromJson never sets it; only setName changes it.
     */
    public String customName = "";
    public boolean active;
    public String paymentGroup;

    /**
     * A missing key stops parsing there. For example, without "isActive", a new item keeps active
     * false and paymentGroup null.
     */
    public void fromJson(JSONObject mode) {
        try {
            code = mode.getInt("code");
            nick = mode.getString("nick");
            display = mode.getString("display");
            active = mode.getBoolean("isActive");
            paymentGroup = mode.getString("paymentGroup");
        } catch (JSONException exception) {
            AppLogger.getInstance().error("PaymentOption", exception.getMessage());
        }
    }

    public int getId() {
        return code;
    }

    /** The raw JSON name. */
    public String getDisplayName() {
        return display;
    }

    /** The bank or provider code, e.g. "hdfc". */
    public String getCode() {
        return nick;
    }

    /** The name set by setName, else the JSON name. */
    public String getName() {
        return StringUtils.isEmpty(customName) ? display : customName;
    }

    public boolean isEnabled() {
        return active;
    }

    public void setName(String customName) {
        this.customName = customName;
    }
}
