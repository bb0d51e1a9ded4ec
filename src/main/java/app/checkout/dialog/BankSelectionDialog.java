/*
 * Shows a bottom sheet where the user picks one net-banking bank from a searchable list and then
 * pays with it. onCreate looks up the views, styles them, fills the list through BankAdapter and
 * wires the listeners, in that order, because each later step uses the view fields set by the
 * lookups. Tapping a row checks its radio button, unchecks the other rows and hands the bank's id,
 * icon URL and name back to the dialog, which keeps them as the pay button's tag and enables the
 * button. Typing a search query clears the adapter's selected code, disables pay and shows the
 * filtered rows. Pressing pay turns the stored bank into a net-banking WalletRequest, passes it to
 * the listener and closes the sheet.
 */
package app.checkout.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import app.checkout.methods.NetBankingSection;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.ui.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.hidden.checkout.WalletRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.payment.BankItem;
import app.payment.PaymentConfig;
import resources.LayoutIds;
import resources.ResIds;
import resources.StyleIds;
import styling.ButtonStyler;
import checkout.support.NetBankingBank;

public class BankSelectionDialog extends BottomSheetDialog {
  public final CFTheme theme;
  public final PaymentConfig orderDetails;
  public final NetBankingSection.NetBankingListener resultListener;
  /**
   * Kept as given and never changed here; the initial list and every search are built from it, so
   * each query filters the full list rather than the previous result.
   */
  public final List<BankItem> allBanks;
  public TextInputEditText searchInput;
  public RecyclerView bankList;
  public MaterialButton payButton;
  public TextInputLayout searchLayout;
  public BankAdapter adapter;

  public BankSelectionDialog(
      Context context,
      List<BankItem> allBanks,
      PaymentConfig orderDetails,
      CFTheme theme,
      NetBankingSection.NetBankingListener resultListener) {
    super(context, StyleIds.bottomSheetTheme);
    this.allBanks = allBanks;
    this.resultListener = resultListener;
    this.orderDetails = orderDetails;
    this.theme = theme;
  }

  @SuppressLint("RestrictedApi")
  public final void applyThemeColors() {
    // Color.parseColor throws IllegalArgumentException if the theme's string is not a colour it
    // can parse, so a bad theme value fails while the dialog is being created.
    int primary = Color.parseColor(theme.getNavigationBarBackgroundColor());
    int disabledGray = Color.GRAY;

    searchLayout.setBoxStrokeColor(primary);
    // The hint takes the primary colour while the field is enabled and gray while it is disabled.
    searchLayout.setHintTextColor(
        new ColorStateList(
            new int[][] {
              new int[] {android.R.attr.state_enabled}, new int[] {-android.R.attr.state_enabled}
            },
            new int[] {primary, disabledGray}));
  }

  // -------- List Setup --------

  public final void setupBankList() {
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    // Pay stays disabled until storeSelectedBank runs, so a click always finds a BankCardInfo in
    // the button's tag.
    payButton.setEnabled(false);

    // The adapter reports a tap through this lambda; the bank reaches onPayClicked only through
    // the pay button's tag.
    adapter =
        new BankAdapter(
            theme, (bankId, iconUrl, bankName) -> storeSelectedBank(bankId, iconUrl, bankName));
    adapter.setBanks(allBanks);
    bankList.setAdapter(adapter);
  }

  private void storeSelectedBank(int bankId, String iconUrl, String bankName) {
    // The button's tag holds the choice between the tap and the pay click. A later tap replaces
    // it.
    NetBankingSection.BankCardInfo selectedBank = new NetBankingSection.BankCardInfo(bankId, iconUrl, bankName);
    payButton.setTag(selectedBank);
    payButton.setEnabled(true);
  }

  // -------- Interaction --------
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before findViewById, and the lookups must come before the styling,
    // list and listener calls below, which all dereference these fields.
    setContentView(LayoutIds.bankSelectionDialog);

    searchLayout = findViewById(ResIds.searchLayout);
    searchInput = findViewById(ResIds.searchInput);
    bankList = findViewById(ResIds.bankList);
    payButton = findViewById(ResIds.payButton);

    ButtonStyler.style(payButton, orderDetails, theme);
    applyThemeColors();
    setupBankList();
    bindListeners();
  }

  public final void bindListeners() {
    payButton.setOnClickListener(v -> onPayClicked(v));
    searchInput.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {}

          @Override
          public void afterTextChanged(Editable s) {
            // Rebinding after a search would otherwise show the old bank checked if it is still in
            // the filtered rows. Pay is disabled because the tag still holds the previous bank
            // until a new row is tapped.
            adapter.setSelectedCode(null);
            payButton.setEnabled(false);
            // An empty query matches every bank, because any string contains "", so clearing the
            // box restores the full list.
            List<BankItem> filteredBanks = filterBanks(s.toString());
            adapter.setBanks(filteredBanks);
          }
        });

    searchInput.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));

    setOnShowListener(dialog -> onShown(dialog));
  }

  private void onSearchFocusChanged(View v, boolean hasFocus) {
    if (hasFocus) {
      // Expand the bottom sheet while the search field has focus.
      BottomSheetBehavior<?> behavior =
          BottomSheetBehavior.from(findViewById(com.google.android.material.R.id.design_bottom_sheet));
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
  }

  private void onShown(DialogInterface dialog) {}

  private void onPayClicked(View v) {
    // The cast relies on the tag set in storeSelectedBank; the button can only be clicked while it
    // is enabled, and it is enabled only after that call.
    NetBankingSection.BankCardInfo bank = (NetBankingSection.BankCardInfo) v.getTag();

    WalletRequest request = new WalletRequest(PaymentMode.NET_BANKING);
    request.setIconUrl(bank.getIconUrl());
    // The bank's numeric id is sent as the request code.
    request.setCode(bank.getId());
    request.setName(bank.getName());

    resultListener.submitPayment(request);
    // The listener receives the request before the sheet closes.
    dismiss();
  }

  /**
   * Matching is a case-insensitive substring test, in the default locale, against the name or the
   * code. Banks keep their order from allBanks. For example, "hd" matches a bank named "HDFC Bank"
   * through its name, and any bank whose code contains "hd" through its code.
   */
  public final List<BankItem> filterBanks(String query) {
    List<BankItem> filteredList = new ArrayList<>();
    for (BankItem bank : allBanks) {
      if (bank.getName().toLowerCase(Locale.getDefault())
              .contains(query.toLowerCase(Locale.getDefault()))
          || bank.getCode().toLowerCase(Locale.getDefault())
          .contains(query.toLowerCase(Locale.getDefault()))) {
        filteredList.add(bank);
      }
    }
    return filteredList;
  }

  // -------- RecyclerView --------
  public static class BankAdapter extends RecyclerView.Adapter<BankViewHolder> {

    /**
     * The adapter's own rows. setBanks clears and refills this list, so later changes to the list
     * passed in do not reach the adapter.
     */
    public final List<BankItem> banks = new ArrayList<>();
    public final CFTheme theme;
    public final BankClickListener listener;
    /**
     * Code of the checked bank, or null. onBindViewHolder compares against it, so a recycled row
     * shows the correct radio state.
     */
    public String selectedCode;
    /**
     * Every holder bound so far, held once each by the set. deselectOthers walks it to uncheck the
     * rows that were not tapped.
     */
    public final HashSet<DeselectListener> selectables =
        new HashSet<>();

    public BankAdapter(CFTheme theme, BankClickListener listener) {
      this.theme = theme;
      this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setBanks(List<BankItem> banks) {
      this.banks.clear();
      this.banks.addAll(banks);
      notifyDataSetChanged();
    }

    void setSelectedCode(String code) {
      this.selectedCode = code;
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      @SuppressLint("InflateParams")
      View view =
          LayoutInflater.from(parent.getContext())
              .inflate(LayoutIds.bankItem, null);
      return new BankViewHolder(view, theme);
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
      // The icon URL comes from the bank code. The same URL is shown in the row and is passed on
      // when the row is tapped.
      String iconUrl = NetBankingBank.iconUrl(banks.get(position).getCode());
      holder.bindBank(banks.get(position), iconUrl);

      // The check state is set explicitly on every bind because a reused holder may still show the
      // previous row's state.
      if (selectedCode != null && selectedCode.equals(banks.get(position).getCode())) {
        holder.select();
      } else {
        holder.deselect();
      }

      // The listener is replaced on each bind, so it uses this binding's position and icon URL.
      holder.container.setOnClickListener(v -> onItemClicked(position, holder, iconUrl, v));
      selectables.add(holder);
    }

    @Override
    public int getItemCount() {
      return banks.size();
    }

    private void onItemClicked(int position, BankViewHolder holder, String iconUrl, View v) {
      // The code is recorded first, so rows bound later show the right state. The tapped row is
      // then checked, every other known holder is unchecked, and finally the dialog is told.
      selectedCode = banks.get(position).getCode();
      holder.select();
      deselectOthers(holder.asSelectable());
      listener.onBankSelected(
          banks.get(position).getId(), iconUrl, banks.get(position).getName());
    }

    @Override
    public void onViewRecycled(BankViewHolder holder) {
      super.onViewRecycled(holder);
    }

    /**
     * Holders are compared by identity, so only the caller itself keeps its check.
     */
    public final void deselectOthers(DeselectListener caller) {
      for (DeselectListener selectable : selectables) {
        if (selectable != caller) {
          selectable.deselect();
        }
      }
    }

    public interface BankClickListener {
      /**
       * The caller passes the bank id into the parameter named code.
       */
      void onBankSelected(int code, String iconUrl, String name);
    }
  }

  public static class BankViewHolder
      extends RecyclerView.ViewHolder implements DeselectListener {
    public final RelativeLayout container;
    public final CFNetworkImageView logoView;
    public final TextView nameText;
    public final AppCompatRadioButton radioButton;
    public final CFTheme theme;

    /**
     * The theme colours are applied once here, when the holder is created, not on each bind.
     */
    public BankViewHolder(View itemView, CFTheme theme) {
      super(itemView);
      container = itemView.findViewById(ResIds.bankContainer);
      logoView = itemView.findViewById(ResIds.bankLogo);
      nameText = itemView.findViewById(ResIds.bankName);
      radioButton = itemView.findViewById(ResIds.bankRadio);
      this.theme = theme;
      applyThemeColors();
    }

    public void bindBank(BankItem bank, String iconUrl) {
      nameText.setText(bank.getName());
      logoView.loadUrl(iconUrl, resources.DrawableIds.bankIcon);
    }

    /**
     * Returns this holder as a DeselectListener so deselectOthers can skip it by identity.
     */
    public DeselectListener asSelectable() {
      return this;
    }

    @SuppressLint("RestrictedApi")
    public final void applyThemeColors() {

      int primary = Color.parseColor(theme.getNavigationBarBackgroundColor());
      int secondary = Color.parseColor(theme.getPrimaryTextColor());
      int disabledGray = Color.GRAY;

      // The radio button is primary when checked and gray when unchecked; the bank name uses the
      // theme's primary text colour.
      ColorStateList buttonTint =
          new ColorStateList(
              new int[][] {
                new int[] {android.R.attr.state_checked}, new int[] {-android.R.attr.state_checked}
              },
              new int[] {primary, disabledGray});

      nameText.setTextColor(secondary);
      radioButton.setSupportButtonTintList(buttonTint);

    }

    public void select() {
      radioButton.setChecked(true);
    }

    @Override
    public void deselect() {
      radioButton.setChecked(false);
    }
  }

  /**
   * Implemented by BankViewHolder so that the adapter can uncheck rows without knowing their view
   * type.
   */
  public interface DeselectListener {
    void deselect();
  }


}
