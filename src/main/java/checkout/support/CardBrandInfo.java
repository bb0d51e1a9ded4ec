package checkout.support;

import java.util.regex.Pattern;

import com.selverex.R;

/**
 * Card brands told apart by the number's first digits; the patterns match partial numbers, since the brand is
 * shown while the number is typed. A null icon hides the brand icon.
 */
public enum CardBrandInfo {
    /**
     * Prefixes overlap: "65" matches RU_PAY, DISCOVER and MAESTRO, and "35" matches JCB. Which
     * brand is shown depends on the order in which they are tried.
     */
    VISA("^4\\d*", R.drawable.checkout_brand_visa),
    MASTERCARD("^(5[1-5]|2[2-7])\\d*", R.drawable.checkout_brand_mastercard),
    RU_PAY("^(60|65|81|82|508)\\d*", R.drawable.checkout_brand_rupay),
    DISCOVER("^(6011|64[4-9]|65)\\d*", R.drawable.checkout_brand_discover),
    AMEX("^3[47]\\d*", R.drawable.checkout_brand_amex),
    DINERS_CLUB("^3(0[0-5]|[68])\\d*", R.drawable.checkout_brand_diners),
    JCB("^35\\d*", R.drawable.checkout_brand_jcb),
    MAESTRO("^(5[06-9]|6)\\d*", R.drawable.checkout_brand_maestro),
    /**
     * Matches any all-digit text, including every number a brand above matches.
     */
    UNKNOWN("^\\d+$", null),
    /**
     * Matches only empty text.
     */
    EMPTY("^$", null);

    private final Pattern pattern;
    private final Integer iconRes;

    CardBrandInfo(String pattern, Integer iconRes) {
        this.pattern = Pattern.compile(pattern);
        this.iconRes = iconRes;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public Integer getIconRes() {
        return iconRes;
    }
}
