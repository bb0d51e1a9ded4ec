/*
 * Builds the net-banking block of a checkout screen. It inflates a section into the given parent,
 * shows up to six banks as cards in a three-column grid, and turns the chosen card into a
 * WalletRequest. A card click stores that card's BankCardInfo on the pay button's tag and enables
 * the button, and the pay click reads the tag back, so a bank must be picked before paying. The
 * toggle row opens and closes the bank list, clearing any selection first and reporting each
 * change through the listener. The save checkbox feeds saveCard, which goes into every submitted
 * request.
 */
package app.checkout.methods;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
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

import resources.DrawableIds;
import resources.LayoutIds;
import resources.ResIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import styling.BrandIconHelper;
import styling.ButtonStyler;

import androidx.core.view.ViewCompat;
import androidx.core.content.ContextCompat;

import app.payment.BankItem;
import app.payment.PaymentConfig;

import checkout.support.NetBankingBank;

public class NetBankingSection extends ExpandableSection {
    /**
     * Adds this section's two outcomes to the open/close callbacks: submitting a chosen bank, and
     * asking the host to show the full bank list sorted by name.
     */
    public interface NetBankingListener extends PaymentModeListener {
        void submitPayment(WalletRequest details);
        void showAllBanks(List<BankItem> banks, PaymentConfig config);
    }

    public final TextView titleView;
    public final LinearLayoutCompat headerLayout;
    public final AppCompatImageView iconView;
    public final RelativeLayout toggleRow;
    public final LinearLayoutCompat bankListLayout;
    public final GridLayout bankGrid;
    public final BrandIconHelper arrowAnimator;
    public final TextView showMoreText;
    public final MaterialButton payButton;
    public final MaterialCheckBox saveCheckBox;

    public final View.OnClickListener payClickListener = this::onPayClicked;

    public final View rootView;
    public final CFTheme theme;
    public List<BankItem> banks;
    public NetBankingListener listener;
    public PaymentConfig details;

    /**
     * True while bankListLayout is visible; only showBankList and collapse change it.
     */
    public boolean expanded = false;
    /**
     * Starts true to match the checkbox, which bindListeners checks during construction.
     */
    public boolean saveCard = true;
    /**
     * Holds the card views of the shown banks, each tagged with its BankCardInfo; updateSelection
     * walks this list to clear outlines.
     */
    public final ArrayList<MaterialCardView> bankCards = new ArrayList<>();

    public final View.OnClickListener showMoreListener = this::onShowAllClicked;

    public final View.OnClickListener toggleListener = this::onToggleClicked;

    /**
     * Holds one bank's id, icon URL and display name. It is stored as a card's tag, moved to the
     * pay button's tag on selection, and copied into the WalletRequest on pay.
     */
    public static class BankCardInfo {
        public final int id;
        public final String iconUrl;
        public final String name;

        public BankCardInfo(int id, String iconUrl, String name) {
            this.id = id;
            this.iconUrl = iconUrl;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    public NetBankingSection(
            ViewGroup parentLayout,
            List<BankItem> banks,
            PaymentConfig paymentDetails,
            CFTheme theme,
            NetBankingListener listener
    ) {
        super();
        LayoutInflater inflater = LayoutInflater.from(parentLayout.getContext());
        // With a non-null root, inflate attaches the layout to parentLayout and returns
        // parentLayout itself, so rootView is the parent and the lookups below search all of it.
        rootView = inflater.inflate(LayoutIds.net_banking_section, parentLayout);
        this.theme = theme;
        this.banks = banks;
        this.listener = listener;
        this.details = paymentDetails;

        titleView = rootView.findViewById(ResIds.nb_title);
        headerLayout = rootView.findViewById(ResIds.nb_header);
        iconView = rootView.findViewById(ResIds.nb_icon);
        toggleRow = rootView.findViewById(ResIds.nb_toggle_row);
        bankListLayout = rootView.findViewById(ResIds.nb_bank_list);
        bankGrid = rootView.findViewById(ResIds.nb_bank_grid);
        arrowAnimator = new BrandIconHelper(rootView.findViewById(ResIds.nb_arrow), theme);
        showMoreText = rootView.findViewById(ResIds.nb_show_all);
        payButton = rootView.findViewById(ResIds.nb_pay_button);
        saveCheckBox = rootView.findViewById(ResIds.nb_save_checkbox);

        ButtonStyler.style(payButton, paymentDetails, theme);

        // These three steps must come after the view lookups above, since each of them uses those
        // fields.
        applyTheme();
        populateBanks();
        bindListeners();
    }

    private void onPayClicked(View view) {
        // The tag is set only by onBankSelected, and populateBanks and clearSelection keep the
        // button disabled until a card is picked, so an enabled click reads the last chosen bank.
        BankCardInfo selectedBank = (BankCardInfo) view.getTag();

        WalletRequest details = new WalletRequest(PaymentMode.NET_BANKING);
        details.setCode(selectedBank.getId());
        details.setIconUrl(selectedBank.getIconUrl());
        details.setName(selectedBank.getName());
        details.setSaveMethod(saveCard);
        listener.submitPayment(details);
    }

    private void onShowAllClicked(View view) {
        // Sorts a copy, so the field and the six shown cards keep their order. compareTo is
        // case-sensitive: a name starting with a lowercase letter sorts after every name starting
        // with an uppercase one.
        ArrayList<BankItem> sortedBanks = new ArrayList<>(banks);
        Collections.sort(sortedBanks, (b1, b2) -> b1.getName().compareTo(b2.getName()));
        listener.showAllBanks(sortedBanks, details);
    }

    private void onToggleClicked(View view) {
        // Dropping the selection first makes the list reopen with no card outlined and pay
        // disabled.
        clearSelection();
        if (expanded) {
            collapse();
            // Only this toggle path reports a collapse; resetIfExpanded collapses without calling
            // the listener.
            listener.onSectionCollapsed(PaymentMode.NET_BANKING);
        } else {
            showBankList();
        }
    }

    private void onSaveChecked(CompoundButton buttonView, boolean checked) {
        saveCard = checked;
    }

    /**
     * Clears every other card's outline, outlines this card in the accent color, and puts the bank
     * on the pay button's tag for onPayClicked.
     */
    private void onBankSelected(BankCardInfo bank, MaterialCardView card, View view) {
        int bankId = bank.getId();
        updateSelection(bankId);
        selectCard(card);
        payButton.setTag(bank);
        payButton.setEnabled(true);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void expand() {
        showBankList();
    }

    /**
     * Deselects each card whose bank id differs from selectedBankId; the chosen card's outline is
     * drawn by selectCard, not here. With -1 the loop deselects the cards and pay is disabled,
     * though the pay button's tag still holds the last bank.
     */
    public final void updateSelection(int selectedBankId) {
        for (MaterialCardView card : bankCards) {
            BankCardInfo bank = (BankCardInfo) card.getTag();
            if (selectedBankId != bank.getId()) {
                deselectCard(card);
            }
        }
        if (selectedBankId == -1) {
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
        bankListLayout.setVisibility(View.GONE);
        expanded = false;
        arrowAnimator.showCollapsed();
    }

    public final void deselectCard(MaterialCardView card) {
        // A transparent stroke hides the outline that selectCard draws.
        card.setStrokeColor(ContextCompat.getColor(card.getContext(), android.R.color.transparent));
    }

    public final void clearSelection() {
        updateSelection(-1);
    }

    public final void selectCard(MaterialCardView card) {
        // Color.parseColor throws IllegalArgumentException if the theme string is not a valid
        // color.
        card.setStrokeColor(Color.parseColor(theme.getNavigationBarBackgroundColor()));
    }

    public final void bindListeners() {
        toggleRow.setOnClickListener(toggleListener);
        showMoreText.setOnClickListener(showMoreListener);
        payButton.setOnClickListener(payClickListener);
        // The listener is attached before the box is checked. If the box is already checked, no
        // change fires and saveCard keeps its initial true.
        saveCheckBox.setOnCheckedChangeListener(this::onSaveChecked);
        saveCheckBox.setChecked(true);
    }

    @SuppressLint("RestrictedApi")
    public final void applyTheme() {
        // Both theme strings go through Color.parseColor, so an invalid one throws here, during
        // construction.
        int accentColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int primaryTextColor = Color.parseColor(theme.getPrimaryTextColor());

        ViewCompat.setBackgroundTintList(headerLayout, ColorStateList.valueOf(accentColor));
        iconView.setSupportImageTintList(ColorStateList.valueOf(accentColor));
        showMoreText.setTextColor(accentColor);
        titleView.setTextColor(primaryTextColor);
    }

    public final void populateBanks() {
        // Three columns by two rows fits exactly the six cards built below.
        bankGrid.setColumnCount(3);
        bankGrid.setRowCount(2);
        payButton.setEnabled(false);
        bankCards.clear();

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        // Only the first six banks get cards: with nine banks, cards are built for indexes 0 to 5
        // and show-all becomes visible below. subList is a view of banks, not a copy.
        List<BankItem> visibleBanks = banks.subList(0, Math.min(banks.size(), 6));

        for (BankItem bank : visibleBanks) {
            // Inflating with a null parent drops the item layout's own root layout params, which
            // is why GridLayout params are built below.
            View bankView = inflater.inflate(LayoutIds.net_banking_item, null);
            MaterialCardView bankCard = bankView.findViewById(ResIds.item_card);

            // The icon URL is derived from the bank code, while the request later carries the bank
            // id.
            String bankIconUrl = NetBankingBank.iconUrl(bank.getCode());
            TextView bankName = bankView.findViewById(ResIds.item_name);
            CFNetworkImageView bankImage = bankView.findViewById(ResIds.nb_item_image);
            String displayName = bank.getName();

            BankCardInfo bankItem = new BankCardInfo(bank.getId(), bankIconUrl, displayName);
            bankCard.setTag(bankItem);
            // The lambda captures this iteration's info and card, so each card selects itself.
            bankCard.setOnClickListener(view -> onBankSelected(bankItem, bankCard, view));

            bankImage.loadUrl(bankIconUrl, DrawableIds.bank_placeholder);
            bankName.setText(displayName);

            bankCards.add(bankCard);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Layout margins are in pixels, so this is 8 px at every screen density.
            params.topMargin = 8;
            params.setGravity(Gravity.CENTER);
            // Integer.MIN_VALUE is GridLayout.UNDEFINED, which lets the grid place cards in order
            // across each row. Weight 1 with FILL splits the width evenly among the three columns.
            params.columnSpec = GridLayout.spec(Integer.MIN_VALUE, GridLayout.FILL, 1.0f);
            bankView.setLayoutParams(params);
            bankGrid.addView(bankView);
        }

        // Show/hide "more" button
        if (banks.size() > 6) {
            showMoreText.setVisibility(View.VISIBLE);
        } else {
            showMoreText.setVisibility(View.GONE);
        }
    }

    public final void showBankList() {
        bankListLayout.setVisibility(View.VISIBLE);
        expanded = true;
        arrowAnimator.showExpanded();
        // Runs for both the toggle and expand(), so every opening is reported.
        listener.onSectionExpanded(PaymentMode.NET_BANKING);
    }
}
