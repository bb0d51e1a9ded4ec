/*
 * Holds a public, mutable map from lowercase bank codes to display labels, filled once when the
 * class loads; any other code looks up as null.
 */
package checkout.support;

import java.util.HashMap;

public class BankNames {
    public static final HashMap<String, String> bankDisplayNames = new HashMap<>();

    static {
        bankDisplayNames.put("kotak", "Kotak");
        bankDisplayNames.put("hdfc", "HDFC");
        bankDisplayNames.put("sbi", "SBI");
        bankDisplayNames.put("icici", "ICICI");
        bankDisplayNames.put("union", "UBI");
        bankDisplayNames.put("pnbr", "PNB Retail");
    }
}
