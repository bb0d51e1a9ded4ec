package app.checkout.methods;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.gridlayout.widget.GridLayout;

import checkout.support.WalletProvider;

import androidx.core.content.ContextCompat;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.ui.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.hidden.checkout.WalletRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import app.payment.BankItem;
import app.payment.PaymentConfig;

import resources.DrawableIds;
import resources.LayoutIds;
import resources.ResIds;

import app.util.StringUtils;

import androidx.core.view.ViewCompat;

import styling.BrandIconHelper;
import styling.ButtonStyler;

/**
 * This class manage the wallet section.
 * It contains list of wallets and a phone number input for the mobile number.
 */
public class WalletPaymentView extends ExpandableSection {

    /**
     * Starts true to match the checkbox, which setupListeners checks on construction.
     */
    public boolean saveToWallet = true;
    public boolean expanded = false;

    public interface WalletSubmitListener extends PaymentModeListener {
        void submitWallet(@NonNull WalletRequest walletRequest);
    }

    public final View.OnClickListener proceedListener = this::onProceed;
    public final View.OnClickListener toggleListener = this::onToggle;
    public final View.OnClickListener walletClickListener = this::onSelectWallet;

    public final View root;
    public final CFTheme theme;
    public final List<BankItem> wallets;

    public final RelativeLayout toggleRow;

    public final LinearLayoutCompat expandedContainer;
    public final GridLayout walletGrid;
    public TextInputEditText phoneInput;
    public TextInputLayout phoneLayout;

    public final LinearLayoutCompat headerContainer;
    public final AppCompatImageView headerIcon;
    public final TextView titleText;

    public final BrandIconHelper arrowAnimator;

    public MaterialButton payButton;

    public final MaterialCheckBox saveCheckBox;

    public WalletSubmitListener callback;

    public final ArrayList<MaterialCardView> cardViews = new ArrayList<>();

    public WalletPaymentView(ViewGroup root, List<BankItem> wallets, PaymentConfig paymentConfig,
                             CFTheme theme, WalletSubmitListener callback) {

        this.root = LayoutInflater.from(root.getContext()).inflate(LayoutIds.walletSection, root);
        this.theme = theme;
        this.wallets = wallets;
        this.callback = callback;

        headerContainer = this.root.findViewById(ResIds.walletHeaderContainer);
        headerIcon = this.root.findViewById(ResIds.walletHeaderIcon);

        toggleRow = this.root.findViewById(ResIds.walletToggleRow);
        expandedContainer = this.root.findViewById(ResIds.walletExpandedContainer);
        walletGrid = this.root.findViewById(ResIds.walletGrid);

        phoneInput = this.root.findViewById(ResIds.walletPhoneInput);
        phoneLayout = this.root.findViewById(ResIds.walletPhoneLayout);

        titleText = this.root.findViewById(ResIds.walletTitleText);

        arrowAnimator = new BrandIconHelper(this.root.findViewById(ResIds.walletStateIcon), theme);

        payButton = this.root.findViewById(ResIds.walletPayButton);


        saveCheckBox = this.root.findViewById(ResIds.walletSaveCheckBox);

        if (!StringUtils.isEmpty(paymentConfig.getCustomerPhone())) {
            phoneInput.setText(paymentConfig.getCustomerPhone());
        }

        ButtonStyler.style(payButton, paymentConfig, theme);

        applyTheme();
        populateWallets();
        setupListeners();
    }

    /**
     * This method is to show/hide wallet list view when the toggle button is clicked.
     */
    private void onToggle(View view) {
        clearSelection();
        if (expanded) {
            collapseList();
            callback.onSectionCollapsed(PaymentMode.WALLET);
        } else {
            expandList();
        }
    }

    /**
     * This method is to highlight the selected wallet and unhighlight the previous selected wallet (if any) and
     * then check if user has entered a valid phone number to process the wallet payment.
     */
    private void onSelectWallet(View v) {
        BankItem item = (BankItem) v.getTag();
        highlightWallet(item);

        highlightCard((MaterialCardView) v);

        // The selected wallet travels on the pay button's tag, which onProceed reads back. A
        // non-null tag is also what the phone watcher treats as "a wallet is selected".
        payButton.setTag(v.getTag());
        if (phoneInput.getText() == null) {
            payButton.setEnabled(false);
            return;
        }

        String number = phoneInput.getText().toString();
        // Exactly ten characters are required. The phone watcher and formatPhone keep the field at
        // no more than ten.
        payButton.setEnabled(number.length() == 10);
    }

    /**
     * Status of the checkbox is changed by the user.
     */
    private void onSaveChecked(CompoundButton checkBox, boolean status) {
        this.saveToWallet = status;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void expand() {
        expandList();
    }

    public void collapseIfExpanded() {
        if (expanded) {
            clearSelection();
            collapseList();
        }
    }

    /**
     * This method will collapse the wallets list view.
     */
    public final void collapseList() {
        expandedContainer.setVisibility(View.GONE);
        expanded = false;
        arrowAnimator.showCollapsed();
    }

    /**
     * This method will unhightlight the selected wallet from the list.
     */
    public final void unhighlightCard(@NonNull MaterialCardView card) {
        card.setStrokeColor(ContextCompat.getColor(card.getContext(), android.R.color.transparent));
    }

    /**
     * This method will highlight the selected wallet card.
     */
    public final void highlightCard(@NonNull MaterialCardView card) {
        card.setStrokeColor(Color.parseColor(theme.getNavigationBarBackgroundColor()));
    }

    /**
     * This method is to unhighlight all the wallets except from the one passed by the item.
     */
    public final void highlightWallet(@Nullable BankItem item) {
        for (MaterialCardView card : cardViews) {
            // Cards are compared by identity against the tagged BankItem instances set in
            // populateWallets. Passing null unhighlights every card.
            if (card.getTag() != item) unhighlightCard(card);
        }

        // Clearing the selection drops the wallet from the pay button's tag and disables payment.
        if (item == null) {
            payButton.setTag(null);
            payButton.setEnabled(false);
        }
    }

    /**
     * This method is to unhightlight all the selected wallet from the wallet grid
     */
    public final void clearSelection() {
        highlightWallet(null);
    }

    /**
     * This method is to add listerners on toggleRow, payButton, phoneInput and saveCheckBox
     * to process the payment take the value of phone number and call for payment
     * When phone number is correct the button is enabled
     * It also trims autofilled phone numbers
     */
    public final void setupListeners() {
        toggleRow.setOnClickListener(toggleListener);
        payButton.setOnClickListener(proceedListener);
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Once ten characters are reached, a length filter blocks further typing. Below
                // ten, the filter is removed so that a longer pasted or autofilled value can
                // arrive and be trimmed by afterTextChanged.
                if (charSequence.length() == 10) {
                    InputFilter[] fArray = new InputFilter[1];
                    fArray[0] = new InputFilter.LengthFilter(10);
                    phoneInput.setFilters(fArray);
                } else {
                    phoneInput.setFilters(new InputFilter[0]);
                }
                phoneLayout.setError("");
                phoneLayout.setErrorEnabled(false);

                payButton.setEnabled(charSequence.length() == 10
                        && payButton.getTag() != null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String autofillData = formatPhone(editable.toString());
                // setText re-enters the watcher with at most ten characters, where formatPhone
                // returns null and the recursion stops.
                if (autofillData != null) phoneInput.setText(autofillData);
            }
        });

        saveCheckBox.setOnCheckedChangeListener(this::onSaveChecked);
        // The checked-change listener is attached first so that this call also sets saveToWallet.
        saveCheckBox.setChecked(true);
    }

    /**
     * Formats a given phone number string by removing a +91 or 0 prefix,
     * or else keeping only its first 10 characters.
     *
     * @param number The phone number string to be formatted.
     * @return The shortened phone number,
     * or null if the number string is 10 characters or less.
     */
    public final String formatPhone(@NonNull String number) {
        // For example, "+919876543210" becomes "9876543210" and "09876543210" becomes
        // "9876543210". Only one prefix is removed per call, so a result still over ten characters
        // is shortened on the next watcher pass.
        if (number.length() <= 10) return null;

        if (number.startsWith("+91")) return number.substring(3);

        if (number.startsWith("0")) return number.substring(1);

        return number.substring(0, 10);
    }

    /**
     * Applies the theme to this page.
     */
    @SuppressLint("RestrictedApi")
    public final void applyTheme() {
        int _color = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int _textColor = Color.parseColor(theme.getPrimaryTextColor());

        ViewCompat.setBackgroundTintList(headerContainer, ColorStateList.valueOf(_color));
        headerIcon.setSupportImageTintList(ColorStateList.valueOf(_color));

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };
        int[] colors = new int[]{_color, Color.GRAY};
        ColorStateList list = new ColorStateList(states, colors);
        titleText.setTextColor(_textColor);
        phoneLayout.setBoxStrokeColor(_color);
        phoneLayout.setHintTextColor(list);
    }

    /**
     * This method is to set view of each wallet from the wallets list to the grid and
     * set click listerners to respective views.
     */
    public final void populateWallets() {
        // Grid items use a weighted column spec with weight 1f, so the three columns share the row
        // width evenly.
        walletGrid.setColumnCount(3);
        payButton.setEnabled(false);
        // The card list is cleared, but existing grid children are not removed, so calling this
        // twice would add duplicate views.
        cardViews.clear();
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        for (BankItem item : wallets) {
            View view = inflater.inflate(LayoutIds.walletItem, null);

            MaterialCardView walletCard = view.findViewById(ResIds.walletCard);
            walletCard.setTag(item);
            walletCard.setOnClickListener(walletClickListener);

            CFNetworkImageView brandLogo = view.findViewById(ResIds.walletBrandLogo);
            String walletBrandIconUrl = WalletProvider.iconUrl(item.getCode());
            brandLogo.loadUrl(walletBrandIconUrl, DrawableIds.walletPlaceholder);

            TextView walletNameText = view.findViewById(ResIds.walletNameText);
            String walletBrandName = item.getName();
            walletNameText.setText(walletBrandName);

            cardViews.add(walletCard);

            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.topMargin = 8;
            param.setGravity(Gravity.CENTER);
            param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f);
            view.setLayoutParams(param);
            walletGrid.addView(view);
        }
    }

    /**
     * This method is to show the wallets list.
     */
    public final void expandList() {
        expandedContainer.setVisibility(View.VISIBLE);
        expanded = true;
        arrowAnimator.showExpanded();
        callback.onSectionExpanded(PaymentMode.WALLET);
    }

    private void onProceed(View v) {
        // The tag is set in onSelectWallet. The button is only enabled while a wallet is tagged
        // and the phone has ten characters.
        BankItem wallet = (BankItem) v.getTag();
        if (phoneInput.getText() != null) {
            String cleanPhoneNumber = phoneInput.getText().toString();
            String walletIcon = WalletProvider.iconUrl(wallet.getCode());
            WalletRequest walletRequest = new WalletRequest(PaymentMode.WALLET);
            walletRequest.setName(wallet.getName());
            walletRequest.setIconUrl(walletIcon);
            walletRequest.setPhone(cleanPhoneNumber);
            walletRequest.setCode(wallet.getId());
            walletRequest.setShortCode(wallet.getCode());
            walletRequest.setSaveMethod(saveToWallet);
            callback.submitWallet(walletRequest);
        } else {
            phoneLayout.setError("Please Enter a valid phone no.");
            phoneLayout.setErrorEnabled(true);
        }
    }
}
