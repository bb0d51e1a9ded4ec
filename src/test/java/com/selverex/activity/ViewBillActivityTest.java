/*
 * Tests the bill view screen: the operator spinner contents, form validation, the bill fetch with
 * its reply dialogs, and the cancel button. Setup signs in and builds the screen once per test.
 * submit fills the account field, selects a spinner position and clicks the given button. reply
 * waits for the latest dialog that is showing and is not a ProgressDialog, so any loading
 * indicator is skipped.
 */
package com.selverex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.selverex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Backend;
import support.Poll;

@RunWith(RobolectricTestRunner.class)
public class ViewBillActivityTest {
    private ViewBillActivity screen;
    private Spinner operators;

    @Before
    public void openScreen() {
        Backend.signIn();
        screen = Robolectric.buildActivity(ViewBillActivity.class).setup().get();
        operators = screen.findViewById(R.id.operator);
        Poll.until(() -> true);
    }

    /** Enters the account, picks the operator at this spinner position and taps the given button. */
    private void submit(String account, int operator, int button) {
        screen.accountNumberInput.setText(account);
        operators.setSelection(operator);
        Poll.until(() -> true);
        screen.findViewById(button).performClick();
    }

    private Dialog reply() {
        Poll.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void checksTheFormThenFetchesBillsFromTheServer() {
        // Position 0 is a placeholder prompt, so real operators start at index 1.
        assertEquals(3, operators.getCount());
        assertEquals("--Select Operator--", operators.getItemAtPosition(0).toString());
        assertEquals("North Grid Power", operators.getItemAtPosition(1).toString());
        assertEquals("City Electric Supply", operators.getItemAtPosition(2).toString());

        // An empty account fails on the field itself, set as the TextInputLayout error.
        submit("", 1, R.id.view_bill);
        assertEquals("Enter account number",
                ((TextInputLayout) screen.findViewById(R.id.input_layout_accountnumber)).getError().toString());

        // The placeholder operator with a valid account is rejected through a message dialog
        // instead of a field error.
        submit("100200300", 0, R.id.view_bill);
        Dialog dialog = reply();
        assertEquals("Oops!", text(dialog, R.id.message_title));
        assertEquals("Please select an operator", text(dialog, R.id.message_content));
        // Dismissed so the next reply waits for a new dialog instead of returning this one.
        dialog.dismiss();

        // A successful fetch clears the account field and shows the bill, with each bill line
        // ending in a newline.
        submit("100200300", 1, R.id.view_bill);
        assertEquals("", screen.accountNumberInput.getText().toString());
        dialog = reply();
        assertEquals("Bill Amount : \u20B9 1250.00\n", text(dialog, R.id.bill_amt));
        assertEquals("Bill due on 15 Jul 2025\n", text(dialog, R.id.bill_status));
        assertEquals("Accept Payment\nYes\n", text(dialog, R.id.accept_payment));
        assertEquals("Accept Part Payment\nNo\n", text(dialog, R.id.accept_part_payment));
        // Confirm closes the bill dialog.
        dialog.findViewById(R.id.confirm_button).performClick();
        assertFalse(dialog.isShowing());

        // The server has no bill for this account and replies with the Failed dialog.
        submit("5550001", 1, R.id.view_bill);
        dialog = reply();
        assertEquals("Failed", text(dialog, R.id.message_title));
        assertEquals("No data found", text(dialog, R.id.message_content));
    }

    @Test
    public void cancelClearsTheForm() {
        // Cancel resets both the account field and the spinner to the placeholder, even after a
        // non-default operator was picked.
        submit("100200300", 2, R.id.cancel);
        Poll.until(() -> true);
        assertEquals("", screen.accountNumberInput.getText().toString());
        assertEquals(0, operators.getSelectedItemPosition());
    }
}
