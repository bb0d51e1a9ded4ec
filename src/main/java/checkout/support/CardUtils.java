/*
 * Card-entry helpers: grouping a typed number into blocks of four with cursor tracking, removing
 * whitespace, choosing a card brand by pattern match, and checking an MM/YY expiry against the
 * current month. The number-handling methods remove whitespace first, so raw and already spaced
 * input give the same result.
 */
package checkout.support;

import java.util.Calendar;
import java.util.regex.Matcher;

import app.util.StringUtils;

public class CardUtils {

    // Checked in order; the first brand whose pattern matches wins.
    public static final CardBrandInfo[] knownCardTypes = {
            CardBrandInfo.VISA,
            CardBrandInfo.MASTERCARD,
            CardBrandInfo.RU_PAY,
            CardBrandInfo.DISCOVER,
            CardBrandInfo.AMEX,
            CardBrandInfo.DINERS_CLUB,
            CardBrandInfo.JCB,
            CardBrandInfo.MAESTRO,
            CardBrandInfo.UNKNOWN,
            CardBrandInfo.EMPTY,
    };

    /**
     * Keeps at most the first 16 non-space characters in groups of four, e.g. "4111111111111111"
     * becomes "4111 1111 1111 1111" with changed true; already spaced input such as "4111 1111"
     * reports changed false.
     */
    public static FormattedNumber formatCardNumber(String cardNumber, int cursorPosition) {
        // Blank input comes back unchanged, with changed false and the cursor at its end.
        if (StringUtils.isBlank(cardNumber)) {
            return new FormattedNumber(cardNumber, cardNumber, false, cardNumber.length());
        }
        String filtered = cardNumber.replaceAll("\\s", "");

        StringBuilder formattedBuilder = new StringBuilder();
        int length = filtered.length();
        formattedBuilder.append(filtered.substring(0, Math.min(4, length)));
        if (length > 4) {
            formattedBuilder.append(" ").append(filtered.substring(4, Math.min(8, length)));
        }
        if (length > 8) {
            formattedBuilder.append(" ").append(filtered.substring(8, Math.min(12, length)));
        }
        if (length > 12) {
            formattedBuilder.append(" ").append(filtered.substring(12, Math.min(16, length)));
        }

        String formatted = formattedBuilder.toString();

        // Only a cursor at the end of the raw text moves, to the end of the formatted text:
        // "411111" with cursor 6 gives "4111 11" with cursor 7. A cursor anywhere else is returned
        // as given.
        if (cursorPosition == cardNumber.length()) {
            cursorPosition = formatted.length();
        }

        return new FormattedNumber(formatted, cardNumber, !formatted.equals(cardNumber), cursorPosition);
    }

    public static String stripWhitespace(String value) {
        if (StringUtils.isBlank(value)) {
            return value;
        }
        return value.replaceAll("\\s", "");
    }

    /**
     * Returns UNKNOWN when no pattern matches the whole stripped string.
     */
    public static CardBrandInfo detectCardType(String cardNumber) {
        cardNumber = cardNumber.replaceAll("\\s", "");
        for (CardBrandInfo cardType : knownCardTypes) {
            final Matcher matcher = cardType.getPattern().matcher(cardNumber);
            if (matcher.matches()) {
                return cardType;
            }
        }
        return CardBrandInfo.UNKNOWN;
    }

    public static class FormattedNumber {
        public String formatted;
        public String original;
        public boolean changed;
        public int cursorPosition;

        public FormattedNumber(String formatted, String original, boolean changed, int cursorPosition) {
            this.formatted = formatted;
            this.original = original;
            this.changed = changed;
            this.cursorPosition = cursorPosition;
        }

        public int getCursorPosition() {
            return cursorPosition;
        }

        public String getFormatted() {
            return formatted;
        }

        public boolean isChanged() {
            return changed;
        }
    }

    // MM/YY formatted
    public static boolean isValidExpiry(String expiry) {
        // A missing part or a non-number, e.g. "12" or "ab/cd", throws inside the try and yields
        // false.
        String[] parts = expiry.split("/");
        try {
            int month = Integer.parseInt(parts[0]);
            int year = Integer.parseInt(parts[1]);
            if (month < 1 || month > 12)
                return false;
            // Only the last two digits of the year are kept, to compare with YY; an expiry in the
            // current month still passes.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
            // Calendar.MONTH is zero-based, the expiry month is not
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

            if (year < currentYear)
                return false;
            if (year == currentYear && month < currentMonth)
                return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
