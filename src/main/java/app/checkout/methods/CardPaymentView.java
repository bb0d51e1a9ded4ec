/*
 * Manages a collapsible card-payment form whose pay button is enabled only once the holder name,
 * card number, expiry and CVV all pass checks. Text watchers clear a field's error on each
 * keystroke, reformat the card number and expiry as the user types, and call updatePayButtonState,
 * which rebuilds the shared details object from the inputs. Focus listeners on the later fields
 * call validateUpTo, so errors for earlier fields appear only when the user moves forward. The pay
 * button hands the collected details to the listener, and the toggle row expands or collapses the
 * form, clearing every input on collapse.
 */
package app.checkout.methods;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import checkout.support.CardBrandInfo;
import checkout.support.CardUtils;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.payment.PaymentConfig;

import resources.LayoutIds;
import resources.ResIds;

import androidx.core.view.ViewCompat;

import styling.BrandIconHelper;
import styling.ButtonStyler;

/**
 * Card payment section. It contains card number, name, expiry date and cvv input fields.
 * Each field is validated when the user moves on to a later field.
 * If all input is valid, the pay button is enabled to submit the card details.
 *
 * Validation is done by listening to focus change of next input filed,
 * so each step is validated only after user moves to the next field.
 */
public class CardPaymentView extends ExpandableSection {
    /**
     * This interface is to notify when the card is submitted
     */
    public interface CardSubmitListener extends PaymentModeListener {
        /**
         * The number arrives without whitespace, and month and year are the two parts of the
         * expiry text split at its slash.
         */
        void onSubmit(String name, String number, String month, String year, String cvv);
    }

    /**
     * Tracks whether formContainer is visible; only expandForm and collapseForm change it.
     */
    public boolean expanded = false;

    /**
     * Every field defaults to an empty string, so a fresh instance holds no card data.
     */
    public static class CardDetails {
        public String name = "";
        public String number = "";
        public String month = "";
        public String year = "";
        public String cvv = "";
    }

    /**
     * validateUpTo checks these steps cumulatively: stepName checks the name, stepNumber adds the
     * number, and stepExpiry adds the expiry.
     */
    public final int stepIdle = 1;
    public final int stepName = 2;
    public final int stepNumber = 3;
    public final int stepExpiry = 4;

    public final CFTheme theme;
    public final RelativeLayout toggleRow;
    public final LinearLayoutCompat formContainer;

    public final LinearLayoutCompat headerContainer;
    public final AppCompatImageView logoImage;
    public final TextView titleText;

    public final TextInputLayout nameLayout, numberLayout, expiryLayout, cvvLayout;
    public final TextInputEditText nameInput, numberInput, expiryInput, cvvInput;

    public final ImageView brandIcon;
    public final MaterialButton payButton;
    public final BrandIconHelper arrowAnimator;

    /**
     * Stays null until clearFields or updatePayButtonState first assigns it; it is replaced on
     * every pay-button check rather than edited in place.
     */
    public CardDetails details;

    public final CardSubmitListener listener;

    public CardPaymentView(ViewGroup root, PaymentConfig paymentConfig, CFTheme theme, CardSubmitListener listener) {
        // Passing root to inflate attaches the layout to root and returns root, so each
        // findViewById below searches the whole parent.
        View view = LayoutInflater.from(root.getContext()).inflate(LayoutIds.cardSection, root);
        this.listener = listener;
        this.theme = theme;

        toggleRow = view.findViewById(ResIds.cardToggleRow);
        formContainer = view.findViewById(ResIds.cardFormContainer);

        headerContainer = view.findViewById(ResIds.cardHeaderContainer);
        logoImage = view.findViewById(ResIds.cardLogoImage);
        titleText = view.findViewById(ResIds.cardTitleText);

        arrowAnimator = new BrandIconHelper(view.findViewById(ResIds.cardStateIcon), theme);
        nameLayout = view.findViewById(ResIds.cardNameLayout);
        nameInput = view.findViewById(ResIds.cardNameInput);
        numberLayout = view.findViewById(ResIds.cardNumberLayout);
        numberInput = view.findViewById(ResIds.cardNumberInput);
        brandIcon = view.findViewById(ResIds.cardBrandIcon);

        expiryLayout = view.findViewById(ResIds.cardExpiryLayout);
        expiryInput = view.findViewById(ResIds.cardExpiryInput);
        cvvLayout = view.findViewById(ResIds.cardCvvLayout);
        cvvInput = view.findViewById(ResIds.cardCvvInput);

        payButton = view.findViewById(ResIds.cardPayButton);

        ButtonStyler.style(payButton, paymentConfig, theme);

        applyThemeColors();
        // Runs before the listeners are attached, so the pay button starts disabled and the brand
        // icon hidden.
        resetViews();
        setupListeners();
    }

    /**
     * Setup listeners for user interactions
     */
    public final void setupListeners() {
        setFocusListeners();
        addTextWatchers();
        payButton.setOnClickListener(this::submitCard);
        toggleRow.setOnClickListener(this::onToggleClicked);
    }

    /**
     * focus listeners for card input
     *  every fields are validated only when user move to next field
     */
    public final void setFocusListeners() {
        // Each listener validates the fields before the one gaining focus: focusing the number
        // field checks the name, and focusing the CVV field checks name, number and expiry.
        numberInput.setOnFocusChangeListener(this::validateUpToName);
        expiryInput.setOnFocusChangeListener(this::validateUpToNumber);
        cvvInput.setOnFocusChangeListener(this::validateUpToExpiry);
    }

    /**
     * Submit the card details
     * called when user presses pay button and payButton is enabled
     */
    private void submitCard(View v) {
        // Reachable only through the enabled pay button, and only updatePayButtonState enables it,
        // right after filling details.
        listener.onSubmit(details.name, details.number,
                details.month, details.year, details.cvv);
    }

    /**
     * Toggles card form on toggleRow click
     */
    private void onToggleClicked(View v) {
        // Collapsing clears the inputs first, so reopening the form starts empty; only this toggle
        // path reports the collapse to the listener.
        if (expanded) {
            clearFields();
            collapseForm();
            listener.onSectionCollapsed(PaymentMode.CARD);
        } else {
            expandForm();
        }
    }

    /**
     * Show error for invalid name
     */
    public void showInvalidNameError() {
        nameLayout.setError("Enter valid card holder's name.");
        nameLayout.setErrorEnabled(true);
    }

    /**
     * Show error for empty name
     */
    public final void showEmptyNameError() {
        nameLayout.setError("Enter card holder's name.");
        nameLayout.setErrorEnabled(true);
    }

    /**
     * Show error for empty or invalid card number
     */
    public final void showInvalidNumberError() {
        numberLayout.setError("Enter a valid card number.");
        numberLayout.setErrorEnabled(true);
    }

    /**
     * Show error for missing or incomplete expiry
     */
    public final void showExpiryError() {
        expiryLayout.setError("Expiry in MM/YY.");
        expiryLayout.setErrorEnabled(true);
    }

    /**
     * Show error for invalid expiry date
     */
    public final void showInvalidExpiryError() {
        expiryLayout.setError("Enter valid date in MM/YY.");
        expiryLayout.setErrorEnabled(true);
    }

    /**
     * Apply theme colors to UI components.
     */
    @SuppressLint("RestrictedApi")
    public final void applyThemeColors() {
        // Color.parseColor throws IllegalArgumentException if the theme returns a string it cannot
        // parse.
        int color = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int textPrimaryColor = Color.parseColor(theme.getPrimaryTextColor());

        // The first matching state wins, so enabled fields show the theme color and disabled
        // fields show gray.
        ColorStateList outlineState = new ColorStateList(
                new int[][]{{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}},
                new int[]{color, Color.GRAY}
        );

        ViewCompat.setBackgroundTintList(headerContainer, ColorStateList.valueOf(color));
        logoImage.setSupportImageTintList(ColorStateList.valueOf(color));

        nameLayout.setBoxStrokeColor(color);
        nameLayout.setHintTextColor(outlineState);

        numberLayout.setBoxStrokeColor(color);
        numberLayout.setHintTextColor(outlineState);

        expiryLayout.setBoxStrokeColor(color);
        expiryLayout.setHintTextColor(outlineState);

        cvvLayout.setBoxStrokeColor(color);
        cvvLayout.setHintTextColor(outlineState);

        titleText.setTextColor(textPrimaryColor);
    }

    /**
     * Reset all views to their initial state.
     */
    public final void resetViews() {
        // The brand icon stays hidden until the number watcher detects a brand with an icon.
        payButton.setEnabled(false);
        brandIcon.setVisibility(View.GONE);

        nameLayout.setErrorEnabled(false);
        numberLayout.setErrorEnabled(false);
        expiryLayout.setErrorEnabled(false);
        cvvLayout.setErrorEnabled(false);
    }

    /**
     * Expand card form
     */
    public final void expandForm() {
        formContainer.setVisibility(View.VISIBLE);
        expanded = true;

        arrowAnimator.showExpanded();
        listener.onSectionExpanded(PaymentMode.CARD);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void expand() {
        expandForm();
    }

    /**
     * Unlike onToggleClicked, this collapse does not notify the listener.
     */
    public void collapseIfExpanded() {
        if (expanded) {
            clearFields();
            collapseForm();
        }
    }

    /**
     * Collapse card form
     */
    public final void collapseForm() {
        formContainer.setVisibility(View.GONE);
        expanded = false;
        arrowAnimator.showCollapsed();
    }

    /**
     * clear all card inputs and remove errors if any
     */
    public final void clearFields() {
        // Each setText below fires that field's watcher, which calls updatePayButtonState and
        // replaces details again; the final disable ensures the button ends off.
        details = new CardDetails();
        nameInput.setText("");
        nameLayout.setErrorEnabled(false);

        numberInput.setText("");
        numberLayout.setErrorEnabled(false);

        expiryInput.setText("");
        expiryLayout.setErrorEnabled(false);

        cvvInput.setText("");
        cvvLayout.setErrorEnabled(false);

        payButton.setEnabled(false);
    }

    /**
     * Watchers to detect text changes
     * enable on submit button if all inputs are valid
     * format card number and expiry
     * set card brand icon
     */
    public final void addTextWatchers() {
        addNameWatcher();

        numberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing in the number field removes any error that validateUpTo showed.
                numberLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The caret position is passed so the formatter can return where the cursor
                // belongs after spaces are added or removed.
                CardUtils.FormattedNumber formatted = CardUtils.formatCardNumber(editable.toString(),
                        numberInput.getSelectionStart());

                CardBrandInfo type = CardUtils.detectCardType(editable.toString());

                // A brand without an icon resource hides the icon instead of showing a stale one.
                if (type.getIconRes() == null) {
                    brandIcon.setVisibility(View.GONE);
                } else {
                    brandIcon.setImageResource(type.getIconRes());
                    brandIcon.setVisibility(View.VISIBLE);
                }

                // Calling setText re-enters this watcher with the formatted text; the pay button
                // is re-checked only on a pass where the text needs no reformatting.
                if (formatted.isChanged()) {
                    numberInput.setText(formatted.getFormatted());
                    numberInput.setSelection(formatted.getCursorPosition());
                } else {
                    updatePayButtonState();
                }
            }
        });

        addExpiryFormatter();

        cvvInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                cvvLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // No format is applied to the CVV, so any edit goes straight to the pay-button
                // check.
                updatePayButtonState();
            }
        });
    }

    /**
     * Clear the name error while typing and re-check the pay button state
     */
    public final void addNameWatcher() {
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                nameLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updatePayButtonState();
            }
        });
    }

    /**
     * format expiry date input
     */
    public final void addExpiryFormatter() {
        // for previous input
        String[] prev = new String[1];
        expiryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A one-element array lets the anonymous watcher store the previous text, because
                // a captured local variable must be effectively final.
                prev[0] = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                expiryLayout.setErrorEnabled(false);
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable editable) {
                // The slash is added only when the text grows to exactly two characters. Typing
                // the second month digit turns one character into two, so the text becomes two
                // digits plus a slash. Backspacing from three characters to two leaves the
                // previous length larger, so the slash is not put back.
                if (prev[0].length() >= editable.length() || editable.length() != 2) {
                    updatePayButtonState();
                    return;
                }

                // The setText re-enters this watcher with three characters against two before, so
                // that pass goes to updatePayButtonState; the cursor is set after the slash.
                expiryInput.setText(editable + "/");
                expiryInput.setSelection(3);
            }
        });
    }

    /**
     * This method checks if the user has filled all the fields
     * if all fields are filled, enable the submit button
     */
    public final void updatePayButtonState() {
        // The details are reset and the button disabled first, so any early return below leaves
        // the button off and details empty.
        details = new CardDetails();

        payButton.setEnabled(false);

        // The name must have at least three characters after trimming: " Al " trims to two and
        // fails. The stored name keeps its untrimmed text.
        if (nameInput.getText() == null
                || nameInput.getText().toString().trim().length() < 3) return;

        // The brand's digits are required after spaces are stripped, so shorter card numbers never
        // enable the button.
        if (numberInput.getText() == null
                || CardUtils.stripWhitespace(numberInput.getText().toString()).length()
                        < requiredDigits(numberInput.getText().toString()))
            return;

        // The expiry must be exactly five characters, matching MM/YY with its slash, before
        // CardUtils judges whether the date is valid.
        if (expiryInput.getText() == null) return;
        String date = expiryInput.getText().toString();
        if (date.length() != 5) return;

        if (!CardUtils.isValidExpiry(date)) return;

        // The CVV needs at least three non-blank characters; no upper limit is checked here.
        if (cvvInput.getText() == null
                || cvvInput.getText().toString().trim().length() < 3) return;

        // Reached only when every check passed, so the button is enabled only together with fully
        // populated details.
        details.name = nameInput.getText().toString();
        details.number = CardUtils.stripWhitespace(numberInput.getText().toString());
        date = expiryInput.getText().toString();
        // The length check and isValidExpiry have already run, and split[1] relies on them to
        // guarantee a slash.
        String[] split = date.split("/");
        details.month = split[0];
        details.year = split[1];
        details.cvv = cvvInput.getText().toString();
        payButton.setEnabled(true);
    }

    /** A card number's digits: 15 for American Express, 14 for Diners Club, 16 for the others. */
    private static int requiredDigits(String number) {
        // For example, "4111 1111 1111 111" strips to 15 digits; if the brand falls under default,
        // 16 are required, so the number fails.
        switch (CardUtils.detectCardType(number)) {
            case AMEX:
                return 15;
            case DINERS_CLUB:
                return 14;
            default:
                return 16;
        }
    }

    private void validateUpToName(View view, boolean focus) {
        // Focus loss is ignored; the check runs only when the following field gains focus.
        if (focus) validateUpTo(stepName);
    }

    private void validateUpToNumber(View view, boolean focus) {
        if (focus) validateUpTo(stepNumber);
    }

    private void validateUpToExpiry(View view, boolean focus) {
        if (focus) validateUpTo(stepExpiry);
    }

    /**
     * This method checks if the user has filled the particular field
     * if field is not filled, show error
     *
     * @param step step number to check
     */
    public final void validateUpTo(int step) {

        // Each check below shows an error but does not stop; only reaching the requested step
        // returns. Any value other than the named steps runs every check through the expiry.
        if (step == stepIdle) return;

        if (nameInput.getText() == null
                || nameInput.getText().toString().trim().length() < 3)
            showEmptyNameError();

        if (step == stepName) return;

        if (numberInput.getText() == null
                || CardUtils.stripWhitespace(numberInput.getText().toString()).length()
                        < requiredDigits(numberInput.getText().toString()))
            showInvalidNumberError();

        if (step == stepNumber) return;

        // Expiry problems end validation early, so at most one expiry error is shown; the CVV is
        // never checked here.
        if (expiryInput.getText() == null) {
            showExpiryError();
            return;
        }
        String date = expiryInput.getText().toString();

        if (date.length() != 5) {
            showExpiryError();
            return;
        }

        // Text that has the MM/YY length but fails CardUtils.isValidExpiry gets the separate
        // invalid-date message.
        if (!CardUtils.isValidExpiry(date)) showInvalidExpiryError();
    }
}
