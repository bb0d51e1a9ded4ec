package com.selverex.model;

/** A service provider of the signed-in user (filled from the user record with Gson). */
public class Operator {
    /**
     * Gson maps these fields by their exact lower-case names. isenabled stays a string as sent,
     * not a boolean.
     */
    private String providertype;
    private String isenabled;
    private String providername;
    private String providericon;
    private String billercode;

    public String getProvidertype() {
        return providertype;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public String getProvidername() {
        return providername;
    }

    public String getProvidericon() {
        return providericon;
    }

    public String getBillercode() {
        return billercode;
    }
}
