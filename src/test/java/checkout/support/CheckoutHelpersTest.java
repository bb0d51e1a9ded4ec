/*
 * Tests the checkout helpers: CheckoutConversions turning a drop-checkout payment into JSON and
 * back, CardUtils grouping card numbers, guessing the brand and checking MM/YY expiry, and
 * PaymentValidators for order status, transaction states and UPI addresses. The payment is built
 * with the Cashfree UI builders, so the round trip is checked on the SDK's own objects.
 */
package checkout.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckoutHelpersTest {

    @Test
    public void aPaymentSurvivesTheJsonRoundTripAndABadModeGivesNull() {
        CFDropCheckoutPayment payment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                .setSession(new CFSession.CFSessionBuilder().setOrderId("order_7").setOrderToken("session_7")
                        .setEnvironment(CFSession.Environment.PRODUCTION).build())
                .setCFUIPaymentModes(new CFPaymentComponent.CFPaymentComponentBuilder()
                        .add(CFPaymentComponent.CFPaymentModes.UPI).add(CFPaymentComponent.CFPaymentModes.CARD).build())
                .setCFNativeCheckoutUITheme(new CFTheme.CFThemeBuilder().setNavigationBarBackgroundColor("#640101")
                        .setButtonTextColor("#ffffff").build())
                .build();
        // The platform is set on the built object, outside the builders, so the round trip covers
        // it too.
        payment.setPlatform("android-test");

        String json = CheckoutConversions.toJson(payment);
        CFDropCheckoutPayment back = CheckoutConversions.fromJson(json);

        assertEquals("order_7", back.getCfSession().getOrderId());
        assertEquals("session_7", back.getCfSession().getToken());
        assertEquals(CFSession.Environment.PRODUCTION, back.getCfSession().getCFEnvironment());
        // The modes must come back in the order they were added, UPI then CARD.
        assertEquals(Arrays.asList(CFPaymentComponent.CFPaymentModes.UPI, CFPaymentComponent.CFPaymentModes.CARD),
                Arrays.asList(back.getCfuiPaymentModes().getEnabledPaymentModes().toArray()));
        assertEquals("#640101", back.getCFNativeCheckoutUIConfiguration().getNavigationBarBackgroundColor());
        assertEquals("android-test", back.getPlatform());
        // Writing the parsed copy again must give the identical string, so the conversion is
        // stable over a second pass.
        assertEquals(json, CheckoutConversions.toJson(back));
        // Swapping the mode name for one the enum lacks makes fromJson return null rather than
        // throw.
        assertNull(CheckoutConversions.fromJson(json.replace("\"UPI\"", "\"CASH\"")));
    }

    @Test
    public void cardNumbersAreGroupedInFoursAndTheBrandFollowsTheFirstDigits() {
        // 20 digits with the cursor at 20: only 16 digits are kept, grouped in fours, and the
        // cursor lands at 19, the end of the 19-character result (16 digits plus 3 spaces).
        CardUtils.FormattedNumber formatted = CardUtils.formatCardNumber("41111111111111119999", 20);
        assertEquals("4111 1111 1111 1111", formatted.getFormatted());
        assertEquals(19, formatted.getCursorPosition());
        assertTrue(formatted.isChanged());
        // "4111 11" is already grouped as the rule wants, so it is reported unchanged.
        assertFalse(CardUtils.formatCardNumber("4111 11", 2).isChanged());

        // Spaces do not affect the brand; "4111 1111" still maps to VISA.
        assertEquals(CardBrandInfo.VISA, CardUtils.detectCardType("4111 1111"));
        assertEquals(CardBrandInfo.MASTERCARD, CardUtils.detectCardType("2221"));
        assertEquals(CardBrandInfo.RU_PAY, CardUtils.detectCardType("6011"));
        assertEquals(CardBrandInfo.AMEX, CardUtils.detectCardType("3782 822463"));
        assertEquals(CardBrandInfo.UNKNOWN, CardUtils.detectCardType("9999"));
        // An empty input has its own EMPTY brand, separate from UNKNOWN, which carries no icon.
        assertEquals(CardBrandInfo.EMPTY, CardUtils.detectCardType(""));
        assertNull(CardBrandInfo.UNKNOWN.getIconRes());
    }

    @Test
    public void expiryMustBeThisMonthOrLaterAndInMonthSlashYear() {
        Calendar now = Calendar.getInstance();
        // Expiry strings use two-digit years, hence the year modulo 100, and Calendar months start
        // at 0, hence the +1.
        int year = now.get(Calendar.YEAR) % 100;
        int month = now.get(Calendar.MONTH) + 1;
        assertTrue(CardUtils.isValidExpiry(String.format("%02d/%02d", month, year)));
        assertTrue(CardUtils.isValidExpiry(String.format("01/%02d", year + 1)));
        // In January there is no earlier month in the same year, so that case is skipped.
        if (month > 1) assertFalse(CardUtils.isValidExpiry(String.format("%02d/%02d", month - 1, year)));
        assertFalse(CardUtils.isValidExpiry(String.format("12/%02d", year - 1)));
        // Months 13 and 00 fail even with a far-off year, as do a string with no slash and one
        // with letters.
        assertFalse(CardUtils.isValidExpiry("13/99"));
        assertFalse(CardUtils.isValidExpiry("00/99"));
        assertFalse(CardUtils.isValidExpiry("12"));
        assertFalse(CardUtils.isValidExpiry("ab/cd"));
    }

    @Test
    public void validatorsTellActiveOrdersFinalStatesAndUpiIds() {
        assertTrue(PaymentValidators.isActive(OrderStatus.ACTIVE));
        assertFalse(PaymentValidators.isActive(OrderStatus.PAID));
        assertFalse(PaymentValidators.isFinalState(TxnState.PENDING));
        // FAILED and FAILURE both count as final, beside SUCCESS and CANCELLED; PENDING is the one
        // non-final state checked.
        for (TxnState state : new TxnState[] {TxnState.SUCCESS, TxnState.FAILED, TxnState.FAILURE, TxnState.CANCELLED}) {
            assertTrue(PaymentValidators.isFinalState(state));
        }
        assertTrue(PaymentValidators.isValidUpiVpa("asha.rao-1@okbank"));
        // Dots and hyphens are allowed before the @, but "a@okbank" fails, so a single character
        // before it is too short.
        assertFalse(PaymentValidators.isValidUpiVpa("asha"));
        assertFalse(PaymentValidators.isValidUpiVpa("a@okbank"));
    }
}
