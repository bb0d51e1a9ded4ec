/*
 * Parses the net banking, wallet, PayPal and pay-later option lists under
 * "paymentSettings"."paymentModes" into BankItem lists. It then has its UpiSettings read the UPI
 * flags, re-walking the same root object from the top.
 */
package app.payment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import checkout.support.InstrumentType;
import app.logging.AppLogger;

public class PaymentOptions {
    public ArrayList<BankItem> netBankingOptions = new ArrayList<>();
    public ArrayList<BankItem> walletOptions = new ArrayList<>();
    public ArrayList<BankItem> paypalOptions = new ArrayList<>();
    public ArrayList<BankItem> payLaterOptions = new ArrayList<>();
    /**
     * Final, so the same instance is kept across fromJson calls and is updated in place.
     */
    public final UpiSettings upiSettings = new UpiSettings();

    public void fromJson(JSONObject object) {
        try {
            // If this path is missing, all four lists and upiSettings keep their previous
            // contents.
            JSONObject paymentModes = object.getJSONObject("paymentSettings").getJSONObject("paymentModes");
            netBankingOptions = parseOptions(InstrumentType.NET_BANKING, paymentModes);
            walletOptions = parseOptions(InstrumentType.Wallet, paymentModes);
            paypalOptions = parseOptions(InstrumentType.Paypal, paymentModes);
            payLaterOptions = parseOptions(InstrumentType.PAY_LATER, paymentModes);
            // parseOptions catches its own errors, so this runs whenever the paymentModes object
            // exists.
            upiSettings.fromJson(object);
        } catch (JSONException exception) {
            AppLogger.getInstance().error("PaymentModes", exception.getMessage());
        }
    }

    public ArrayList<BankItem> getNetBankingOptions() {
        return netBankingOptions;
    }
    public ArrayList<BankItem> getPayLaterOptions() {
        return payLaterOptions;
    }

    public final ArrayList<BankItem> parseOptions(InstrumentType instrumentType, JSONObject object) {
        ArrayList<BankItem> optionList = new ArrayList<>();
        try {
            // The key is the enum constant's name, e.g. "NET_BANKING". An explicit JSON null
            // returns an empty list. An absent key makes get throw, which is logged below and also
            // ends in an empty list.
            if (object.get(instrumentType.name()) == JSONObject.NULL)
                return optionList;
            JSONArray data = object.getJSONArray(instrumentType.name());
            for (int index = 0; index < data.length(); index++) {
                BankItem item = new BankItem();
                // BankItem logs its own missing keys. A non-object element stops the loop, keeping
                // the items added before it.
                item.fromJson(data.getJSONObject(index));
                optionList.add(item);
            }
        } catch (JSONException exception) {
            AppLogger.getInstance().error("PaymentModes", exception.getMessage());
        }
        return optionList;
    }

    public UpiSettings getUpiSettings() {
        return upiSettings;
    }

    public ArrayList<BankItem> getWalletOptions() {
        return walletOptions;
    }
}
