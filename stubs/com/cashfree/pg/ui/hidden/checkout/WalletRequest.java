/*
 * Stand-in for the payment gateway's request for one payment that a checkout section submits (see README,
 * "Stand-ins"): the mode and the chosen instrument (bank/provider code, UPI id, icon, name, phone).
 */
package com.cashfree.pg.ui.hidden.checkout;

import com.cashfree.pg.core.api.state.PaymentMode;

public class WalletRequest {
    private final PaymentMode mode;
    private int code;
    private String shortCode;
    private String id;
    private String icon;
    private String iconUrl;
    private String name;
    private String phone;
    private boolean saveMethod;

    public WalletRequest(PaymentMode mode) {
        this.mode = mode;
    }

    public PaymentMode getMode() {
        return mode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    /** The UPI id (collect) or the UPI app id (intent). */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** A base64 icon (UPI apps). */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isSaveMethod() {
        return saveMethod;
    }

    public void setSaveMethod(boolean saveMethod) {
        this.saveMethod = saveMethod;
    }
}
