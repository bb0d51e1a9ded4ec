/*
 * Builds the UPI section of a checkout screen. It has a VPA text field for collect payments, a
 * 3-by-2 grid of installed UPI apps for intent payments, and an optional QR-code card. Each choice
 * is written as a UpiTag onto the pay button or the QR card. A single shared click listener reads
 * that tag back in onPayClicked, checks a collect VPA, and hands a WalletRequest to the
 * UpiListener. The text watcher, the focus listener and the app-card clicks all rewrite the same
 * pay-button tag and enabled state, so the order in which they fire decides what gets paid.
 */
package app.checkout.methods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.gridlayout.widget.GridLayout;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.ui.hidden.checkout.WalletRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import resources.ArrayIds;
import resources.LayoutIds;
import resources.ResIds;

import styling.BrandIconHelper;
import styling.ButtonStyler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.core.view.ViewCompat;
import androidx.core.content.ContextCompat;

import app.util.StringUtils;

import app.payment.PaymentConfig;

import cache.IconCache;

import checkout.support.PaymentValidators;

public class UpiPaymentView extends ExpandableSection {

    /**
     * This is the parent passed to the constructor, because inflate with a root attaches the
     * layout to that root and returns the root; every view lookup searches inside it.
     */
    public final View rootView;

    public final TextInputEditText vpaInput;
    public final TextInputLayout vpaLayout;
    public final MaterialCheckBox rememberCheckBox;
    public final LinearLayoutCompat intentLayout;
    public final LinearLayoutCompat headerLayout;
    public final GridLayout appGrid;
    public final BrandIconHelper arrowAnimator;
    public final MaterialButton payButton;
    public final TextView moreView;
    public final AppCompatImageView logoView;
    public final TextView subtitle;
    public final AppCompatImageView arrowIcon;
    public final TextView statusText;

    public final CFTheme theme;
    public final LayoutInflater inflater;

    public final PaymentConfig orderDetails;
    /**
     * Holds one card per shown app, each tagged with its app id so that selectApp can match it;
     * populateApps clears and refills it.
     */
    public final ArrayList<MaterialCardView> appCards = new ArrayList<>();

    public UpiListener listener;

    /**
     * Copied into each WalletRequest as its save flag and kept in step with the checkbox, which
     * starts checked.
     */
    public boolean rememberCard = true;
    /**
     * True while the app list is visible; isExpanded reads it and the intent header toggles it.
     */
    public boolean intentActive = false;
    public final boolean showInput;


    public UpiPaymentView(ViewGroup parent, @NonNull PaymentConfig orderDetails, boolean showInput, CFTheme theme,
                          @NonNull ArrayList<CFUPIApp> installedApps, @NonNull UpiListener listener) {

        this.rootView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.upiPaymentView, parent);

        this.listener = listener;
        this.orderDetails = orderDetails;

        this.theme = theme;
        this.showInput = showInput;
        this.inflater = LayoutInflater.from(rootView.getContext());
        this.vpaInput = rootView.findViewById(ResIds.vpaInput);
        this.headerLayout = rootView.findViewById(ResIds.headerLayout);
        this.logoView = rootView.findViewById(ResIds.logoView);
        this.vpaLayout = rootView.findViewById(ResIds.vpaLayout);
        RelativeLayout intentContainer = rootView.findViewById(ResIds.intentContainer);
        this.intentLayout = rootView.findViewById(ResIds.intentLayout);
        this.appGrid = rootView.findViewById(ResIds.appGrid);
        this.arrowAnimator = new BrandIconHelper(rootView.findViewById(ResIds.sectionIcon), theme);
        this.moreView = rootView.findViewById(ResIds.moreView);
        this.subtitle = rootView.findViewById(ResIds.subtitle);
        this.payButton = rootView.findViewById(ResIds.payButton);
        this.arrowIcon = rootView.findViewById(ResIds.arrowIcon);
        this.statusText = rootView.findViewById(ResIds.statusText);

        // With showInput false the VPA field is hidden, leaving only app and QR payments in view.
        if (!showInput) {
            vpaLayout.setVisibility(View.GONE);
        }

        this.rememberCheckBox = rootView.findViewById(ResIds.rememberCheckBox);

        ButtonStyler.style(payButton, orderDetails, theme);

        // applyTheme tints rememberCheckBox, so it has to run after that view is looked up above.
        applyTheme();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Autofill hints exist only from API 26, hence the version check.
            vpaInput.setAutofillHints("upiVirtualPaymentAddress");
        }
        vpaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();

                // Any edit removes a VPA error that is already showing.
                vpaLayout.setError("");
                vpaLayout.setErrorEnabled(false);

                // Every keystroke replaces the pay button's tag with a collect request for the
                // current text, even after an app card was picked; the button is enabled only for
                // non-empty text that the validator accepts.
                payButton.setTag(new UpiTag(PaymentMode.UPI_COLLECT, text, null, "UPI"));
                payButton.setEnabled(!StringUtils.isEmpty(text) && PaymentValidators.isValidUpiVpa(text));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vpaInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String text = vpaInput.getText().toString();
                // Pressing Done with a valid VPA acts like tapping the pay button, which by now
                // holds the collect tag set by the text watcher; otherwise the error shows, and
                // either way the key is consumed.
                if (!StringUtils.isEmpty(text) && PaymentValidators.isValidUpiVpa(text))
                    clickListener.onClick(payButton);
                else
                    showVpaError();
                return true;
            }
            // Returning false leaves other editor actions to their default handling.
            return false;
        });
        vpaInput.setTag("vpa");
        intentLayout.setVisibility(View.GONE);

        // Six slots, matching the six apps populateApps shows before the More link is used.
        appGrid.setColumnCount(3);
        appGrid.setRowCount(2);

        MaterialCardView qrCodeView = rootView.findViewById(ResIds.qrCodeView);
        // The QR card is optional in the layout; when present it pays through the shared click
        // listener with a QR_CODE tag and no VPA, icon or name.
        if (qrCodeView != null) {
            qrCodeView.setTag(new UpiTag(PaymentMode.QR_CODE, null, null, null));
            qrCodeView.setOnClickListener(clickListener);
        }

        rememberCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> rememberCard = isChecked);
        // Checking the box fires the listener above, so rememberCard starts true.
        rememberCheckBox.setChecked(true);

        payButton.setOnClickListener(clickListener);

        // Tapping the header first drops any card highlight and clears the VPA, then toggles the
        // app list; only collapsing is reported here, because activateIntent reports expansion
        // itself.
        intentContainer.setOnClickListener(v -> {
            clearSelection();
            if (intentActive) {
                deactivateIntent();
                listener.onSectionCollapsed(PaymentMode.UPI_INTENT);
            } else {
                activateIntent();
            }
        });

        // Losing focus hides the keyboard; gaining focus clears every card highlight but keeps the
        // typed text; in both cases empty text disables the pay button.
        vpaInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else {
                selectApp("vpa");
            }

            if (StringUtils.isEmpty(vpaInput.getText().toString())) {
                payButton.setEnabled(false);
            }
        });

        loadApps(installedApps);

    }

    /**
     * Reads the UpiTag of the clicked view, either the pay button or the QR card. Only a collect
     * tag is checked for a VPA; intent and QR tags go straight through. For example, a collect tag
     * holding "abc" that fails the validator shows the error and sends no request.
     */
    private void onPayClicked(View v) {

        UpiTag tag = (UpiTag) v.getTag();
        if (UpiTag.modeOf(tag) == PaymentMode.UPI_COLLECT && (StringUtils.isEmpty(UpiTag.vpaOf(tag)) || !PaymentValidators.isValidUpiVpa(UpiTag.vpaOf(tag)))) {
            showVpaError();
        } else {
            // id carries the VPA for collect and the app id for intent; for QR the id, icon and
            // name are all null.
            WalletRequest request = new WalletRequest(UpiTag.modeOf(tag));
            request.setId(UpiTag.vpaOf(tag));
            request.setIcon(UpiTag.iconOf(tag));
            request.setName(UpiTag.nameOf(tag));
            request.setSaveMethod(rememberCard);

            listener.onPaymentRequested(request);
        }


    }

    /**
     * Passes the full sorted list to the listener, not just the six apps shown.
     */
    private void onMoreClicked(ArrayList<CFUPIApp> installedApps, View v) {
        listener.onAppsSelected(installedApps, orderDetails);
    }


    @SuppressLint("RestrictedApi")
    public final void applyTheme() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // theme colors must be valid color strings.
        int primaryColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int textColor = Color.parseColor(theme.getPrimaryTextColor());

        ViewCompat.setBackgroundTintList(headerLayout, ColorStateList.valueOf(primaryColor));
        logoView.setSupportImageTintList(ColorStateList.valueOf(primaryColor));
        moreView.setTextColor(primaryColor);

        // Row 0 matches enabled views and row 1, the negated attribute, matches disabled ones; the
        // color arrays below pair with these rows by position.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };
        int[] enabledColors = new int[]{primaryColor, Color.GRAY};
        int[] disabledColors = new int[]{textColor, Color.WHITE};

        ColorStateList primaryStateList = new ColorStateList(states, enabledColors);
        // Here enabled gets the text color and disabled gets white, whereas primaryStateList gives
        // primary and then gray.
        ColorStateList disabledStateList = new ColorStateList(states, disabledColors);

        vpaLayout.setBoxStrokeColor(primaryColor);
        vpaLayout.setHintTextColor(primaryStateList);

        rememberCheckBox.setSupportButtonTintList(primaryStateList);
        subtitle.setTextColor(textColor);

        // arrowIcon and statusText may be absent from the layout, so each is styled only when
        // found.
        if (arrowIcon != null) {
            arrowIcon.setSupportImageTintList(ColorStateList.valueOf(primaryColor));
        }

        if (statusText != null) {
            statusText.setTextColor(disabledStateList);
        }
    }

    /**
     * Builds one card for each of the first six apps in list order, which loadApps has already
     * sorted. The More link is shown only when more apps remain.
     */
    private void populateApps(final ArrayList<CFUPIApp> installedApps) {

        appCards.clear();
        // subList is a view of the caller's list capped at six entries; with fewer apps all are
        // shown, and with none the loop does nothing.
        final List<CFUPIApp> appsToShow = installedApps.subList(0, Math.min(installedApps.size(), 6));
        for (final CFUPIApp eachApp : appsToShow) {

            final View cardView = inflater.inflate(LayoutIds.upiAppCard, (ViewGroup) rootView, false);
            final MaterialCardView appCard = cardView.findViewById(ResIds.appCard);
            appCard.setTag(eachApp.getAppId());
            appCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appCard.setStrokeColor(Color.parseColor(theme.getNavigationBarBackgroundColor()));
                    // selectApp runs before the tag is written. It empties and unfocuses the VPA
                    // field, which passes through the text watcher and the focus listener; without
                    // this order they would overwrite the intent tag and disable the button.
                    selectApp(eachApp.getAppId());
                    payButton.setEnabled(true);
                    payButton.setTag(new UpiTag(PaymentMode.UPI_INTENT, eachApp.getAppId(), eachApp.getBase64Icon(), eachApp.getDisplayName()));
                }
            });

            final ImageView iconView = cardView.findViewById(ResIds.appIcon);

            // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
            // returns null for bytes that are not an image; in that case the icon is neither
            // cached nor shown.
            final byte[] decodedByte = Base64.decode(eachApp.getBase64Icon(), Base64.NO_WRAP);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);

            if (bitmap != null) {
                IconCache.getInstance().put("upi:/" + eachApp.getAppId(), decodedByte);
                iconView.setImageBitmap(bitmap);
            }

            TextView labelView = cardView.findViewById(ResIds.appName);
            labelView.setText(eachApp.getDisplayName());
            appCards.add(appCard);

            GridLayout.LayoutParams appLayout = new GridLayout.LayoutParams();
            appLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            appLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            appLayout.topMargin = 8;
            appLayout.setGravity(Gravity.CENTER);
            // An undefined column with FILL and weight 1 lets GridLayout place cards in order and
            // split each row's width equally among the three columns.
            appLayout.columnSpec = GridLayout.spec(Integer.MIN_VALUE, GridLayout.FILL, 1f);

            cardView.setLayoutParams(appLayout);
            appGrid.addView(cardView);
        }

        // For example, eight apps show six cards plus a More link that passes all eight.
        if (installedApps.size() > 6) {
            moreView.setOnClickListener(v -> onMoreClicked(installedApps, v));
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    public final void showVpaError() {
        vpaLayout.setError("Please enter a valid upi id.");
        vpaLayout.setErrorEnabled(true);
    }

    /**
     * The section counts as expanded exactly when the intent app list is open.
     */
    @Override
    public boolean isExpanded() {
        return intentActive;
    }

    @Override
    public void expand() {
        activateIntent();
    }

    /**
     * Opens the app list and reports expansion to the listener; deactivateIntent reports nothing,
     * so callers that need a collapse event send it themselves.
     */
    public final void activateIntent() {
        this.intentActive = true;
        intentLayout.setVisibility(View.VISIBLE);
        listener.onSectionExpanded(PaymentMode.UPI_INTENT);
        arrowAnimator.showExpanded();
    }

    public final void clearSelection() {
        selectApp("");
    }

    /**
     * Removes the highlight from every card whose tag differs from appName and leaves the chosen
     * card's stroke as it is. Any name other than "vpa" also empties and unfocuses the VPA field,
     * so "" from clearSelection clears all highlights and the VPA.
     */
    public final void selectApp(String appName) {
        for (MaterialCardView appCard : appCards) {
            if (!appCard.getTag().equals(appName)) {
                appCard.setStrokeColor(ContextCompat.getColor(appCard.getContext(), android.R.color.transparent));
            }
        }
        if (!"vpa".equals(appName)) {
            vpaInput.setText("");
            vpaInput.clearFocus();
        }
    }

    /**
     * Collapses without telling the listener, and does nothing when the list is already closed.
     */
    public void resetIntent() {
        if (intentActive) {
            clearSelection();
            deactivateIntent();
        }
    }

    public final void deactivateIntent() {
        this.intentActive = false;
        intentLayout.setVisibility(View.GONE);
        arrowAnimator.showCollapsed();
    }

    /**
     * Sorts the caller's list in place on the calling thread, then builds the cards on the UI
     * thread.
     */
    public void loadApps(@NonNull ArrayList<CFUPIApp> installedApps) {

        final List<String> appPriorityOrder = Arrays.asList(rootView.getResources().getStringArray(ArrayIds.appPriorityOrder));

        // Apps placed later in the priority array come first; unlisted apps go last.
        Collections.sort(installedApps, (firstApp, secondApp) -> {
            // For ids at indices 0 and 2, compare(2, 0) is positive, so the index-2 app sorts
            // ahead; an unlisted app gets -1 and lands after both.
            int firstAppIndex = appPriorityOrder.indexOf(firstApp.getAppId());
            int secondAppIndex = appPriorityOrder.indexOf(secondApp.getAppId());
            return Integer.compare(secondAppIndex, firstAppIndex);
        });

        ThreadUtil.runOnUIThread(() -> populateApps(installedApps));
    }

    public void onInvalidInput() {
        showVpaError();
    }

    /**
     * onAppsSelected serves the More link and onPaymentRequested serves a confirmed pay tap;
     * expand and collapse events come through PaymentModeListener.
     */
    public interface UpiListener extends PaymentModeListener {
        void onAppsSelected(ArrayList<CFUPIApp> installedApps, PaymentConfig orderDetails);

        void onPaymentRequested(WalletRequest request);
    }

    /**
     * An immutable choice stored as a view tag. Collect fills only the VPA; intent fills the app
     * id, the base64 icon and the display name; QR fills nothing.
     */
    public static class UpiTag {
        public final PaymentMode mode;
        public final String vpa;
        public final String icon;
        public final String name;

        public UpiTag(PaymentMode mode, String vpa, String icon, String name) {
            this.mode = mode;
            this.vpa = vpa;
            this.icon = icon;
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public String getVpa() {
            return vpa;
        }

        public String getName() {
            return name;
        }



        public static PaymentMode modeOf(UpiTag upiTag) {
            return upiTag.mode;
        }

        public static String vpaOf(UpiTag upiTag) {
            return upiTag.vpa;
        }

        public static String iconOf(UpiTag upiTag) {
            return upiTag.icon;
        }

        public static String nameOf(UpiTag upiTag) {
            return upiTag.name;
        }

    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it for the pay button, the QR card and the Done key.
     */
    public final View.OnClickListener clickListener = v -> onPayClicked(v);
}
