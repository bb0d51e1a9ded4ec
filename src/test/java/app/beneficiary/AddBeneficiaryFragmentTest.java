/*
 * Drives the add-beneficiary form inside MoneyIconTextTabsActivity under Robolectric with a
 * signed-in backend, tapping buttons and reading the dialogs that answer. Each test starts from
 * openScreen, which clears the bank and beneficiary caches before building the activity. Replies
 * arrive asynchronously, so reply polls until a non-progress dialog is showing and message reads
 * its title and content. The tests cover the order of field checks, IFSC lookup and filtering,
 * account and UPI verification, adding with its duplicate refusal, and the server's own field and
 * session checks.
 */
package app.beneficiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selverex.R;
import com.selverex.clare.clareactivity.MoneyIconTextTabsActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cache.BankCache;
import config.ApiConstants;
import config.ServiceConfig;
import requests.AddBeneficiaryRequester;
import session.UserSession;
import support.Backend;
import support.Poll;

@RunWith(RobolectricTestRunner.class)
public class AddBeneficiaryFragmentTest {
    private MoneyIconTextTabsActivity screen;
    private AddBeneficiaryFragment form;

    @Before
    public void openScreen() {
        // Sign-in comes first so the form finds a stored user; the username field later reads
        // RT1001.
        Backend.signIn();
        // Both static caches are cleared so each test fetches banks and beneficiaries afresh
        // instead of reusing an earlier test's lists.
        BankCache.banks = null;
        ServiceConfig.beneficiaries = null;
        screen = Robolectric.buildActivity(MoneyIconTextTabsActivity.class).setup().get();
        // The form is the fragment placed in the activity's container; its inputs and error views
        // are read directly as fields.
        form = (AddBeneficiaryFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
    }


    private void set(String number, String ifsc, String name, String mobile) {
        form.numberInput.setText(number);
        form.ifscInput.setText(ifsc);
        form.nameInput.setText(name);
        form.mobileInput.setText(mobile);
    }

    private void upiMode() {
        ((RadioGroup) screen.findViewById(R.id.radiogroupdmr)).check(R.id.upi);
    }

    /** The dialog that answers the last tap (not the progress dialog). */
    private static Dialog reply() {
        // The latest dialog is polled because requests answer asynchronously; a showing
        // ProgressDialog is skipped so the wait ends only at the reply.
        Poll.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** The message dialog's "title|content", dismissed. */
    private static String message() {
        Dialog dialog = reply();
        // Dismissing first means the next reply() call cannot mistake this dialog for a new
        // answer, since it no longer shows.
        dialog.dismiss();
        return text(dialog.findViewById(R.id.message_title)) + "|" + text(dialog.findViewById(R.id.message_content));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void assertError(TextView error, String text) {
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(text, text(error));
    }

    @Test
    public void fieldChecksShowTheFirstMissingFieldsError() {
        assertEquals("RT1001", text(form.usernameInput));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dmr_view).getVisibility());
        tap(R.id.btn_addbenef);
        // With every field empty only the first check, the account number, is reported.
        assertError(form.errorNumber, "Enter account number");
        set("50100123456789", "", "", "");
        tap(R.id.btn_addbenef);
        // Once the number is filled its error is hidden again, so only the current failing field
        // shows an error.
        assertEquals(View.GONE, form.errorNumber.getVisibility());
        assertError(form.errorIfsc, "Enter IFSC code");
        set("50100123456789", "HDFC0001234", "", "");
        tap(R.id.btn_addbenef);
        assertError(form.errorName, "Enter account holder name");
        set("50100123456789", "HDFC0001234", "Ravi Kumar", "");
        tap(R.id.btn_addbenef);
        assertError(form.errorMobile, "Enter mobile number");
        set("50100123456789", "HDFC0001234", "Ravi Kumar", "987654321");
        tap(R.id.btn_addbenef);
        // Nine digits fail the length rule: the mobile number needs exactly ten.
        assertError(form.errorMobile, "Enter a valid 10 digit mobile number");

        // UPI mode hides the account number input and shows the UPI address one, which becomes the
        // field the add checks.
        upiMode();
        assertEquals(View.GONE, screen.findViewById(R.id.accountnumber).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.upiaddress).getVisibility());
        tap(R.id.btn_addbenef);
        assertError(form.errorUpi, "Enter UPI address");
    }

    @Test
    public void ifscSearchLooksUpTheBanksFiltersThemAndFillsTheIfsc() {
        form.numberInput.setText("11112222");
        tap(R.id.search);
        // An account number that matches no bank gives the Oops! message instead of the bank
        // picker.
        assertEquals("Oops!|No bank found for this account number", message());

        form.numberInput.setText("50100123456789");
        tap(R.id.search);
        Dialog picker = reply();
        ListView banks = picker.findViewById(R.id.banklist);
        // The picker lists three banks; typing STATE into its search field narrows them to one,
        // and picking that row fills the IFSC in both the form and the picker.
        assertEquals(3, banks.getAdapter().getCount());
        ((EditText) picker.findViewById(R.id.search_field)).setText("STATE");
        assertEquals(1, banks.getAdapter().getCount());
        banks.performItemClick(null, 0, 0);
        assertEquals("SBIN0004567", text(form.ifscInput));
        assertEquals("SBIN0004567", text(picker.findViewById(R.id.ifsc_select)));
    }

    @Test
    public void verifyFillsTheHoldersNameOnlyWithAStoredLocation() {
        set("50100123456789", "HDFC0001234", "", "");
        tap(R.id.verify);
        // Verifying an account fills the name input with the holder's name from the reply.
        assertEquals("Account verified|Holder: Ravi Kumar", message());
        assertEquals("Ravi Kumar", text(form.nameInput));

        upiMode();
        form.upiInput.setText("meena@oksbi");
        tap(R.id.verify);
        assertEquals("UPI address verified|Holder: Meena Sharma", message());
        assertEquals("Meena Sharma", text(form.nameInput));
        form.upiInput.setText("nobody@oksbi");
        tap(R.id.verify);
        assertEquals("Oops!|UPI address not found", message());

        // With the stored location removed, verify sends nothing, so no progress dialog is left
        // showing.
        new UserSession(screen).put(UserSession.LOCATION, null);
        tap(R.id.verify);
        assertFalse(form.progressDialog.isShowing());
    }

    @Test
    public void addStoresBeneficiariesThenReopensTheTransferScreenWithTheList() {
        // The same account is added twice: the first add succeeds, the second is refused as
        // already added.
        for (int i = 0; i < 2; i++) {
            set("31234567890", "SBIN0004567", "Meena Sharma", "9876543210");
            tap(R.id.btn_addbenef);
            assertEquals(i == 0 ? "Success|Beneficiary Meena Sharma added"
                    : "Oops!|This beneficiary is already added", message());
        }
        upiMode();
        form.upiInput.setText("ravi.kumar@okhdfc");
        set("", "", "Ravi Kumar", "9876500000");
        tap(R.id.btn_addbenef);
        // Confirming the success message finishes the screen and starts it again; the reopened
        // screen lists both beneficiaries, the account one with number and IFSC and the UPI one
        // with its address.
        reply().findViewById(R.id.message_confirm).performClick();
        Poll.until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        MoneyIconTextTabsActivity reopened = Robolectric.buildActivity(MoneyIconTextTabsActivity.class, next)
                .setup().get();
        assertEquals("Meena Sharma - 31234567890 / SBIN0004567\nRavi Kumar - ravi.kumar@okhdfc",
                text(reopened.findViewById(R.id.beneficiaries)));
    }

    @Test
    public void theServerRefusesAnAddWithoutAFieldOrASession() {
        // Calls the requester directly, skipping the form's checks, to show the server refuses a
        // request without a name and then one with an unknown session, each reported as ERROR with
        // its reason.
        Map<String, String> params = new HashMap<>();
        params.put(ApiConstants.KEY_SESSION, new UserSession(screen).getSessionKey());
        params.put(ApiConstants.KEY_UPI_ADDRESS, "meena@oksbi");
        params.put(ApiConstants.KEY_MOBILE, "9876543210");
        // A one-element array lets the lambda, which may capture only effectively final locals,
        // hand back the result.
        String[] result = new String[1];
        AddBeneficiaryRequester.getInstance(screen).sendRequest((code, text) -> result[0] = code + "|" + text,
                ApiConstants.URL_ADD_BENEFICIARY, params);
        Poll.until(() -> result[0] != null);
        assertEquals("ERROR|Missing field: name", result[0]);

        params.put(ApiConstants.KEY_NAME, "Meena Sharma");
        params.put(ApiConstants.KEY_SESSION, "ses-unknown");
        // Cleared so the poll waits for the second reply instead of passing at once on the first.
        result[0] = null;
        AddBeneficiaryRequester.getInstance(screen).sendRequest((code, text) -> result[0] = code + "|" + text,
                ApiConstants.URL_ADD_BENEFICIARY, params);
        Poll.until(() -> result[0] != null);
        assertEquals("ERROR|Unknown session", result[0]);
    }
}
