package app.payment;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;

public class BankItem {
    public int code;
    public String nick;
    public String display;
    /**
     * Starts empty, not null. fromJson never sets it; only setCustomName changes it.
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

    public int getCode() {
        return code;
    }

    public String getDisplay() {
        return display;
    }

    public String getNick() {
        return nick;
    }

    public String getCustomName() {
        return customName;
    }

    public boolean isActive() {
        return active;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
