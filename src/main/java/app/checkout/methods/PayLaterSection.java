/*
 * Builds the pay-later block of a checkout screen. It inflates a section into the given parent,
 * shows every provider as a card in a three-column grid, and collects a phone number for the
 * chosen provider. Picking a card stores its BankItem on the pay button's tag. The pay button is
 * enabled only while a card is tagged and the phone field holds exactly ten characters, and this
 * is checked on card clicks and on every text change. The phone watcher caps input at ten
 * characters and rewrites longer text through normalizePhone, and the toggle row opens and closes
 * the list as in net banking.
 */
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.gridlayout.widget.GridLayout;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.ui.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.hidden.checkout.WalletRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import resources.DrawableIds;
import resources.ResIds;
import resources.LayoutIds;

import java.util.ArrayList;
import java.util.List;

import styling.BrandIconHelper;
import styling.ButtonStyler;

import androidx.core.view.ViewCompat;
import androidx.core.content.ContextCompat;

import app.util.StringUtils;

import app.payment.BankItem;
import app.payment.PaymentConfig;

import checkout.support.PayLaterProvider;

public class PayLaterSection extends ExpandableSection {
    /**
     * Adds only payment submission to the open/close callbacks. showNotEligibleError is the public
     * way to mark the entered phone as rejected.
     */
    public interface PayLaterListener extends PaymentModeListener {
        void submitPayment(WalletRequest walletRequest);
    }

    public final LinearLayoutCompat headerLayout;
    public final AppCompatImageView iconView;
    public final TextView titleView;
    public final RelativeLayout toggleRow;
    public final LinearLayoutCompat listLayout;
    public final GridLayout gridLayout;
    public TextInputEditText phoneInput;
    public TextInputLayout phoneLayout;
    public final BrandIconHelper arrowAnimator;
    public MaterialButton payButton;
    public final MaterialCheckBox saveCheckBox;

    public final View.OnClickListener payListener = this::onPayClicked;
    public final View rootView;
    public final CFTheme theme;
    /**
     * Each item's card is tagged with the item object itself, and updateSelection compares those
     * tags by reference.
     */
    public final List<BankItem> items;
    public PayLaterListener listener;
    /**
     * Starts true to match the checkbox, which bindListeners checks during construction.
     */
    public boolean saveCard = true;
    public boolean expanded = false;

    public final View.OnClickListener toggleListener = this::onToggleClicked;
    /**
     * Holds the cards of all items in list order; updateSelection walks them to clear outlines.
     */
    public final ArrayList<MaterialCardView> cards = new ArrayList<>();
    /**
     * One shared listener serves every card and tells the cards apart by the clicked view's tag.
     */
    public final View.OnClickListener cardListener = this::onCardClicked;

    public PayLaterSection(
            ViewGroup parentLayout,
            List<BankItem> items,
            PaymentConfig paymentDetails,
            CFTheme theme,
            PayLaterListener listener
    ) {
        super();
        LayoutInflater inflater = LayoutInflater.from(parentLayout.getContext());
        // With a non-null root, inflate returns parentLayout itself, so the lookups below search
        // the whole parent.
        rootView = inflater.inflate(LayoutIds.pay_later_section, parentLayout);
        this.theme = theme;
        this.items = items;
        this.listener = listener;

        headerLayout = rootView.findViewById(ResIds.pl_header);
        iconView = rootView.findViewById(ResIds.pl_icon);
        titleView = rootView.findViewById(ResIds.pl_title);
        toggleRow = rootView.findViewById(ResIds.pl_toggle_row);
        listLayout = rootView.findViewById(ResIds.pl_list);
        gridLayout = rootView.findViewById(ResIds.pl_grid);
        phoneInput = rootView.findViewById(ResIds.pl_phone_input);
        phoneLayout = rootView.findViewById(ResIds.pl_phone_layout);
        arrowAnimator = new BrandIconHelper(rootView.findViewById(ResIds.pl_arrow), theme);
        payButton = rootView.findViewById(ResIds.pl_pay_button);
        saveCheckBox = rootView.findViewById(ResIds.pl_save_checkbox);

        // Prefilling runs before bindListeners, so the text watcher does not see it. A prefilled
        // ten-character number still enables pay once a card is clicked.
        if (!StringUtils.isEmpty(paymentDetails.getCustomerPhone())) {
            phoneInput.setText(paymentDetails.getCustomerPhone());
        }

        ButtonStyler.style(payButton, paymentDetails, theme);

        applyTheme();
        populateCards();
        bindListeners();
    }

    private void onPayClicked(View view) {
        // This is the BankItem that onCardClicked placed on the button. Pay is enabled only while
        // a tag is present, so an enabled click has a provider.
        BankItem selectedItem = (BankItem) view.getTag();

        // Only a null text reaches the error branch; length is already enforced, because pay is
        // enabled only at ten characters.
        if (phoneInput.getText() != null) {
            String phoneNumber = phoneInput.getText().toString();
            String iconUrl = PayLaterProvider.iconUrl(selectedItem.getCode());

            WalletRequest details = new WalletRequest(PaymentMode.PAY_LATER);
            // The provider code fills the short code and, through PayLaterProvider, the icon URL,
            // while setCode receives the item's id.
            details.setShortCode(selectedItem.getCode());
            details.setName(selectedItem.getName());
            details.setPhone(phoneNumber);
            details.setCode(selectedItem.getId());
            details.setIconUrl(iconUrl);
            details.setSaveMethod(saveCard);
            listener.submitPayment(details);
        } else {
            // The error is shown on the layout and is turned off by the watcher on the next edit
            // or by the next card click.
            phoneLayout.setError("Please Enter a valid phone no.");
            phoneLayout.setErrorEnabled(true);
        }
    }

    private void onToggleClicked(View view) {
        // Dropping the selection first nulls the pay tag, so pay is disabled in both branches
        // until a card is clicked again.
        clearSelection();
        if (expanded) {
            collapse();
            listener.onSectionCollapsed(PaymentMode.PAY_LATER);
        } else {
            showCardList();
        }
    }

    private void onCardClicked(View view) {
        BankItem selectedItem = (BankItem) view.getTag();

        updateSelection(selectedItem);
        selectCard((MaterialCardView) view);
        // Hides any earlier phone or eligibility error when a new provider is picked.
        phoneLayout.setErrorEnabled(false);
        payButton.setTag(view.getTag());

        if (phoneInput.getText() != null) {
            String phoneNumber = phoneInput.getText().toString();
            // With a card clicked and nine characters typed, pay stays off here; the watcher
            // enables it when the tenth character arrives.
            payButton.setEnabled(phoneNumber.length() == 10);
        } else {
            payButton.setEnabled(false);
        }
    }

    private void onSaveChecked(CompoundButton buttonView, boolean checked) {
        saveCard = checked;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void expand() {
        showCardList();
    }

    /**
     * Compares tags by reference, so only the card holding this exact BankItem keeps its outline.
     * With null, every card is deselected, since each card carries a non-null item.
     */
    public final void updateSelection(BankItem selectedItem) {
        for (MaterialCardView card : cards) {
            if (card.getTag() != selectedItem) {
                deselectCard(card);
            }
        }
        // A null selection means nothing is chosen, which also drops the provider from pay and
        // disables it.
        if (selectedItem == null) {
            payButton.setTag(null);
            payButton.setEnabled(false);
        }
    }

    /**
     * Closes an open section and drops its selection without notifying the listener; does nothing
     * when the section is already closed.
     */
    public void resetIfExpanded() {
        if (expanded) {
            clearSelection();
            collapse();
        }
    }

    public final void collapse() {
        listLayout.setVisibility(View.GONE);
        expanded = false;
        arrowAnimator.showCollapsed();
    }

    public final void deselectCard(MaterialCardView card) {
        card.setStrokeColor(ContextCompat.getColor(card.getContext(), android.R.color.transparent));
    }

    public final void clearSelection() {
        updateSelection(null);
    }

    // Strips a "+91" or leading "0" prefix, or cuts to 10 digits; null when the input needs no change.
    public final String normalizePhone(String phone) {
        // Only text longer than ten characters changes. For example, "+91" plus ten digits (13
        // characters) drops the prefix to leave ten, "0" plus ten digits drops the zero, and
        // eleven digits with neither prefix keep the first ten.
        if (phone.length() > 10) {
            if (phone.startsWith("+91")) {
                return phone.substring(3);
            } else if (phone.startsWith("0")) {
                return phone.substring(1);
            } else {
                return phone.substring(0, 10);
            }
        }
        return null;
    }

    public final void selectCard(MaterialCardView card) {
        card.setStrokeColor(Color.parseColor(theme.getNavigationBarBackgroundColor()));
    }

    public final void bindListeners() {
        toggleRow.setOnClickListener(toggleListener);
        payButton.setOnClickListener(payListener);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                int length = sequence.length();

                // At exactly ten characters, a LengthFilter(10) blocks further input. At any other
                // length all filters are removed, including any set in the layout, so deleting one
                // character lifts the cap.
                if (length == 10) {
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(10);
                    phoneInput.setFilters(filterArray);
                } else {
                    phoneInput.setFilters(new InputFilter[0]);
                }

                phoneLayout.setError("");
                phoneLayout.setErrorEnabled(false);
                // Pay needs both ten characters and a card tagged by onCardClicked. After
                // clearSelection nulls the tag, a full number alone keeps pay off.
                payButton.setEnabled(sequence.length() == 10 && payButton.getTag() != null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText here re-enters this watcher with the shorter text. Each pass only
                // shortens the text, and normalizePhone returns null at ten characters or fewer,
                // so the re-entry ends.
                String normalizedPhone = normalizePhone(editable.toString());
                if (normalizedPhone != null) {
                    phoneInput.setText(normalizedPhone);
                }
            }
        });
        saveCheckBox.setOnCheckedChangeListener(this::onSaveChecked);
        saveCheckBox.setChecked(true);
    }

    @SuppressLint("RestrictedApi")
    public final void applyTheme() {
        int accentColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int primaryTextColor = Color.parseColor(theme.getPrimaryTextColor());

        ViewCompat.setBackgroundTintList(headerLayout, ColorStateList.valueOf(accentColor));
        iconView.setSupportImageTintList(ColorStateList.valueOf(accentColor));

        // A ColorStateList uses the first state set that matches: enabled hints get the accent
        // color and disabled hints get gray.
        int[][] stateArray = {{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}};
        int[] colorArray = {accentColor, Color.GRAY};
        ColorStateList color = new ColorStateList(stateArray, colorArray);

        titleView.setTextColor(primaryTextColor);
        phoneLayout.setBoxStrokeColor(accentColor);
        phoneLayout.setHintTextColor(color);
    }

    public final void populateCards() {
        // Every item gets a card and no row count is set, so rows are added as needed and there is
        // no show-more link.
        gridLayout.setColumnCount(3);
        payButton.setEnabled(false);
        cards.clear();

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

        for (BankItem item : items) {
            // A null parent drops the item layout's own root params, so GridLayout params are set
            // below.
            View cardView = inflater.inflate(LayoutIds.pay_later_item, null);
            MaterialCardView card = cardView.findViewById(ResIds.item_card);

            card.setTag(item);
            card.setOnClickListener(cardListener);

            CFNetworkImageView bankLogo = cardView.findViewById(ResIds.pl_item_image);
            String imageUrl = PayLaterProvider.iconUrl(item.getCode());
            bankLogo.loadUrl(imageUrl, DrawableIds.pay_later_placeholder);

            TextView bankName = cardView.findViewById(ResIds.item_name);
            bankName.setText(item.getName());

            cards.add(card);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.topMargin = 8;
            params.setGravity(Gravity.CENTER);
            // UNDEFINED placement with weight 1 and FILL lays cards out in order and splits the
            // width evenly among the three columns.
            params.columnSpec = GridLayout.spec(Integer.MIN_VALUE, GridLayout.FILL, 1.0f);
            cardView.setLayoutParams(params);
            gridLayout.addView(cardView);
        }
    }

    public final void showCardList() {
        listLayout.setVisibility(View.VISIBLE);
        expanded = true;
        arrowAnimator.showExpanded();
        listener.onSectionExpanded(PaymentMode.PAY_LATER);
    }

    /**
     * The error stays until the next phone edit or card click turns it off.
     */
    public void showNotEligibleError() {
        phoneLayout.setError("Phone number given not eligible for payment method");
        phoneLayout.setErrorEnabled(true);
    }
}
