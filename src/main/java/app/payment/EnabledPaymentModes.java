/*
 * Derives two sets of payment modes from one checkout JSON. paymentModes comes from the
 * comma-separated "paymentModes" string under "orderDetails", where an empty string means every
 * mode. enabledModes holds the instrument types listed under "paymentSettings"."enabledModes",
 * which enabledPaymentModes() folds into the same mode enum on each call. fromJson fills both, and
 * getPaymentModes returns the first.
 */
package app.payment;

import com.cashfree.pg.ui.api.CFPaymentComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import checkout.support.InstrumentType;
import checkout.support.PaymentMethod;
import app.logging.AppLogger;
import app.util.StringUtils;

public class EnabledPaymentModes {
    public HashSet<CFPaymentComponent.CFPaymentModes> paymentModes = new HashSet<>();
    /**
     * Starts as the immutable empty list, so enabledPaymentModes() on an unparsed instance returns
     * an empty set.
     */
    public List<InstrumentType> enabledModes = Collections.emptyList();

    /**
     * Returns a new set of seven modes on each call, so callers may change it. This fallback is
     * the only way EMI or WALLET comes out of parsePaymentModes, since toPaymentMode never returns
     * them.
     */
    public final HashSet<CFPaymentComponent.CFPaymentModes> allPaymentModes() {
        HashSet<CFPaymentComponent.CFPaymentModes> paymentModes1 = new HashSet<>();
        paymentModes1.add(CFPaymentComponent.CFPaymentModes.CARD);
        paymentModes1.add(CFPaymentComponent.CFPaymentModes.EMI);
        paymentModes1.add(CFPaymentComponent.CFPaymentModes.UPI);
        paymentModes1.add(CFPaymentComponent.CFPaymentModes.NB);
        paymentModes1.add(CFPaymentComponent.CFPaymentModes.WALLET);
        paymentModes1.add(CFPaymentComponent.CFPaymentModes.PAY_LATER);
        paymentModes1.add(CFPaymentComponent.CFPaymentModes.PAYPAL);
        return paymentModes1;
    }

    /**
     * Several instrument types collapse into one mode; for example [CREDIT_CARD, DEBIT_CARD_EMI,
     * UPI] gives {CARD, EMI, UPI}.
     */
    public HashSet<CFPaymentComponent.CFPaymentModes> enabledPaymentModes() {
        HashSet<CFPaymentComponent.CFPaymentModes> paymentModes1 = new HashSet<>();
        if (enabledModes.contains(InstrumentType.UPI))
            paymentModes1.add(CFPaymentComponent.CFPaymentModes.UPI);
        if (enabledModes.contains(InstrumentType.DEBIT_CARD)
            || enabledModes.contains(InstrumentType.CREDIT_CARD)
            || enabledModes.contains(InstrumentType.PREPAID_CARD)
            || enabledModes.contains(InstrumentType.CORPORATE_CREDIT_CARD)) {
            paymentModes1.add(CFPaymentComponent.CFPaymentModes.CARD);
        }
        if (enabledModes.contains(InstrumentType.CREDIT_CARD_EMI)
            || enabledModes.contains(InstrumentType.DEBIT_CARD_EMI)) {
            paymentModes1.add(CFPaymentComponent.CFPaymentModes.EMI);
        }
        if (enabledModes.contains(InstrumentType.Wallet))
            paymentModes1.add(CFPaymentComponent.CFPaymentModes.WALLET);
        if (enabledModes.contains(InstrumentType.NET_BANKING))
            paymentModes1.add(CFPaymentComponent.CFPaymentModes.NB);
        if (enabledModes.contains(InstrumentType.Paypal))
            paymentModes1.add(CFPaymentComponent.CFPaymentModes.PAYPAL);
        if (enabledModes.contains(InstrumentType.PAY_LATER))
            paymentModes1.add(CFPaymentComponent.CFPaymentModes.PAY_LATER);
        return paymentModes1;
    }

    public void fromJson(JSONObject object) {
        // Reset before the try block, so a parse failure still leaves a mutable empty list and
        // drops any earlier results.
        enabledModes = new ArrayList<>();
        try {
            // Read first, so a missing "paymentSettings" skips the next line and leaves
            // paymentModes at its previous value.
            JSONObject settings = object.getJSONObject("paymentSettings");
            // optString gives "" when the key is absent, which parsePaymentModes treats as all
            // modes. A missing "orderDetails" object throws instead.
            paymentModes = parsePaymentModes(object.getJSONObject("orderDetails").optString("paymentModes"));
            JSONArray modes = settings.getJSONArray("enabledModes");
            for (int index = 0; index < modes.length(); index++) {
                try {
                    // valueOf needs an exact, case-sensitive constant name. An unknown name is
                    // logged and skipped, and the loop goes on.
                    enabledModes.add(InstrumentType.valueOf(modes.getString(index)));
                } catch (Exception ignored) {
                    AppLogger.getInstance().error("EnabledModes", ignored.getMessage());
                }
            }
        } catch (Exception exception) {
            AppLogger.getInstance().error("EnabledModes", exception.getMessage());
        }

    }

    public HashSet<CFPaymentComponent.CFPaymentModes> getPaymentModes() {
        return paymentModes;
    }

    public final HashSet<CFPaymentComponent.CFPaymentModes> parsePaymentModes(String paymentModes2) {
        HashSet<CFPaymentComponent.CFPaymentModes> paymentModes1 = new HashSet<>();
        // The null check comes first so that isEmpty is never handed null.
        if (paymentModes2 == null || StringUtils.isEmpty(paymentModes2))
            return allPaymentModes();
        // No trimming is done, so in "cc, upi" the entry " upi" fails and is skipped. "," splits
        // into zero parts and gives all modes.
        String[] modes = paymentModes2.split(",");
        if (modes.length == 0)
            return allPaymentModes();
        for (String mode : modes) {
            try {
                // An unknown name throws from valueOf, and a method that maps to null is dropped.
                // So a string whose every entry fails yields an empty set, not all modes.
                CFPaymentComponent.CFPaymentModes cfPaymentModes = toPaymentMode(PaymentMethod.valueOf(mode));
                if (cfPaymentModes != null) {
                    paymentModes1.add(cfPaymentModes);
                }
            } catch (Exception ignored) {
                AppLogger.getInstance().error("EnabledModes", ignored.getMessage());
            }
        }
        return paymentModes1;
    }

    /**
     * The four card method codes all map to CARD. Any other PaymentMethod constant returns null
     * and is left out by the caller.
     */
    public final CFPaymentComponent.CFPaymentModes toPaymentMode(PaymentMethod method) {
        switch (method) {
            case cc:
            case dc:
            case ccc:
            case ppc: {
                return CFPaymentComponent.CFPaymentModes.CARD;
            }
            case nb: {
                return CFPaymentComponent.CFPaymentModes.NB;
            }
            case paylater: {
                return CFPaymentComponent.CFPaymentModes.PAY_LATER;
            }
            case upi: {
                return CFPaymentComponent.CFPaymentModes.UPI;
            }
            case paypal: {
                return CFPaymentComponent.CFPaymentModes.PAYPAL;
            }
            default:
                return null;
        }
    }
}
