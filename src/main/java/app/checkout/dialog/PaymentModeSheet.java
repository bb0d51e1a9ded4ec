/*
 * Presents a bottom sheet that lists the session's saved payment options and reports the chosen
 * one when the user taps pay. The adapter turns each option into a WalletRequest and hands it to
 * setSelectedMode, which stores it in the pay button's tag and enables the button. The pay click
 * reads that tag, passes it to the caller's listener and dismisses the sheet. The adapter keeps
 * the selected position and a set of bound rows so that one radio stays checked. Each row shows
 * its option with a masked phone or handle, a mode title and a themed icon.
 */
package app.checkout.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.ui.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.hidden.checkout.SessionData;
import com.cashfree.pg.ui.hidden.checkout.WalletRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import androidx.core.content.res.ResourcesCompat;
import app.payment.PaymentConfig;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.ResIds;
import resources.StringIds;
import resources.StyleIds;
import state.CheckoutState;
import androidx.core.graphics.drawable.DrawableCompat;
import styling.ButtonStyler;
import app.util.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class PaymentModeSheet extends BottomSheetDialog {

    /**
     * Receives the request for the option the user confirmed with the pay button.
     */
    public interface OnPaymentSelectedListener {
        void onPaymentSelected(WalletRequest request);
    }

    /**
     * Each row holder implements this so the adapter can uncheck its radio when another row is
     * chosen.
     */
    public interface OnSelectionResetListener {
        void onReset();
    }

    public final SessionData sessionData;
    public final PaymentConfig orderDetails;
    public final CFTheme cfTheme;
    public final OnPaymentSelectedListener modeListener;

    public RecyclerView recyclerView;
    public TextView closeButton;
    public MaterialButton payButton;
    public TextView titleView;
    public TextView subtitleView;

    public PaymentModeSheet(Context ctx,
                            SessionData data,
                            PaymentConfig orderDetails,
                            CFTheme cfTheme,
                            OnPaymentSelectedListener listener) {
        super(ctx, StyleIds.bottomSheetTheme);

        this.sessionData = data;
        this.orderDetails = orderDetails;
        this.cfTheme = cfTheme;
        this.modeListener = listener;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Records in the shared checkout singleton that a dialog is showing, before any view is
        // built.
        CheckoutState.getInstance().setDialogShown(true);
        setContentView(LayoutIds.paymentModesSheet);
        // Views must be looked up first, because configureRecycler, the click listeners and
        // applyColors all read these fields.
        bindViews();
        configureRecycler();
        bindClickListeners();

        // Pay stays disabled until a row is selected. Rows are bound in the RecyclerView's layout
        // pass after onCreate returns, so the auto-selected first option enables the button
        // afterwards.
        payButton.setEnabled(false);
        applyColors();
    }

    private void bindViews() {
        recyclerView = findViewById(ResIds.paymentModesList);
        closeButton = findViewById(ResIds.closeText);
        payButton = findViewById(ResIds.payButton);
        titleView = findViewById(ResIds.titleText);
        subtitleView = findViewById(ResIds.subtitleText);
    }

    private void configureRecycler() {
        // Every selection from the adapter ends up in setSelectedMode, whether it comes from a
        // click or from the automatic first choice.
        PaymentModeAdapter.OnItemSelectedListener selectionListener = request -> setSelectedMode(request);

        PaymentModeAdapter adapter = new PaymentModeAdapter(cfTheme, sessionData, selectionListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // With auto-select on, binding row 0 selects it. A non-empty list therefore opens with the
        // first option chosen.
        adapter.enableAutoSelect();
    }

    private void setSelectedMode(WalletRequest request) {
        // The tag is the only place the chosen request is kept, and each later selection
        // overwrites it.
        payButton.setTag(request);
        payButton.setEnabled(true);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this::onCloseClicked);
        payButton.setOnClickListener(this::onPayClicked);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onPayClicked(View v) {
        // The request is the one setSelectedMode last wrote to the tag. The listener receives it
        // before the sheet is dismissed.
        WalletRequest request = (WalletRequest) v.getTag();
        modeListener.onPaymentSelected(request);
        dismiss();
    }

    private void applyColors() {
        ButtonStyler.style(payButton, orderDetails, cfTheme);

        int activeIcon = Color.parseColor(cfTheme.getPrimaryTextColor());
        int closeColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
        int mutedColor = Color.GRAY;

        // Enabled views take the first color and disabled ones take gray. The title and subtitle
        // use the primary text color, and the close text uses the navigation bar color.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };

        int[] iconColors = new int[]{activeIcon, mutedColor};
        int[] closeColors = new int[]{closeColor, mutedColor};

        ColorStateList iconTint = new ColorStateList(states, iconColors);
        ColorStateList closeTint = new ColorStateList(states, closeColors);

        closeButton.setTextColor(closeTint);
        titleView.setTextColor(iconTint);
        subtitleView.setTextColor(iconTint);

        Resources res = getContext().getResources();
        Resources.Theme theme = getContext().getTheme();
        // The divider drawable is optional. If it resolves to null, the decoration keeps its
        // default divider.
        Drawable dividerDrawable = ResourcesCompat.getDrawable(res, DrawableIds.divider, theme);
        DividerItemDecoration divider =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        if (dividerDrawable != null) {
            divider.setDrawable(dividerDrawable);
        }

        // Each call to applyColors adds one more divider decoration; onCreate calls it once.
        recyclerView.addItemDecoration(divider);
    }

    /**
     * Adapter for payment options. The chosen position is kept, each bound row's radio follows it,
     * and a click also unchecks every other bound holder.
     */
    public static class PaymentModeAdapter extends RecyclerView.Adapter<PaymentModeViewHolder> {

        public final CFTheme theme;
        /**
         * The options are read once, in the constructor. getItemCount and every bind index into
         * this list.
         */
        public final List<SessionData.PaymentOption> items;
        public final OnItemSelectedListener selectionListener;
        /**
         * Every holder that has been bound is added here, at most once because this is a set.
         * deselectOthers walks the set to uncheck every row except the clicked one.
         */
        public final HashSet<OnSelectionResetListener> boundHolders = new HashSet<>();
        /**
         * Set by enableAutoSelect. Only when it is true does binding row 0 trigger a selection.
         */
        public boolean autoSelectFirst = false;
        /** The chosen option's position, which a rebound row's radio follows; -1 before any choice. */
        public int selectedPosition = -1;

        public interface OnItemSelectedListener {
            void onSelected(WalletRequest request);
        }

        public PaymentModeAdapter(CFTheme theme,
                                  SessionData data,
                                  OnItemSelectedListener listener) {
            this.theme = theme;
            this.items = data.getPaymentOptions();
            this.selectionListener = listener;
        }

        public void enableAutoSelect() {
            autoSelectFirst = true;
        }

        @Override
        @SuppressLint("InflateParams")
        public PaymentModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.paymentModeItem, null);
            return new PaymentModeViewHolder(v, theme);
        }

        @Override
        public void onBindViewHolder(PaymentModeViewHolder holder, int position) {
            // Content is bound first and the radio state is then taken from selectedPosition. A
            // recycled holder may still show the check of the row it held before.
            holder.bind(items.get(position));
            // The first option is preselected once auto-select is enabled, on its first bind only
            if (autoSelectFirst && position == 0 && selectedPosition < 0) {
                selectedPosition = 0;
                // Reports the first option to the sheet without any click, which enables pay.
                selectionListener.onSelected(toCheckoutRequest(items.get(position)));
            }
            // For example, after the user picks row 2, a rebound row 0 gets false and row 2 gets
            // true, whichever holder displays it.
            holder.radioButton.setChecked(position == selectedPosition);

            // The click listener captures the position at bind time, and the next bind replaces
            // it.
            PaymentModeViewHolder.getContainer(holder).setOnClickListener(
                    v -> onItemClicked(holder, position, v)
            );

            boundHolders.add(holder);
        }

        @Override
        public void onViewRecycled(PaymentModeViewHolder holder) {
            // Recycling sets the availability flag again, which bind had cleared.
            holder.markRecycled();
            super.onViewRecycled(holder);
        }

        private void onItemClicked(PaymentModeViewHolder selected, int index, View v) {
            // The position is stored first so that any row bound later follows the new choice.
            // Then this row is checked, the other bound rows are unchecked and the sheet receives
            // the new request.
            selectedPosition = index;
            selected.select();
            deselectOthers(selected);
            selectionListener.onSelected(toCheckoutRequest(items.get(index)));
        }

        public final void deselectOthers(OnSelectionResetListener current) {
            // Holders are compared by identity, and every other holder in the set is reset.
            for (OnSelectionResetListener other : boundHolders) {
                if (other != current) {
                    other.onReset();
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Builds a new request from the option's mode, name, code and phone. The value of getVpa
         * goes into the request's id.
         */
        public final WalletRequest toCheckoutRequest(SessionData.PaymentOption option) {
            WalletRequest request = new WalletRequest(option.getMode());
            request.setName(option.getName());
            request.setCode(option.getCode());
            request.setPhone(option.getPhone());
            request.setId(option.getVpa());
            return request;
        }
    }

    /**
     * The row holder looks up its views once and themes them in the constructor. After that it
     * only changes their text, visibility, icon and check state.
     */
    public static class PaymentModeViewHolder extends RecyclerView.ViewHolder implements OnSelectionResetListener {

        public final RelativeLayout container;
        public final CFNetworkImageView iconView;
        public final TextView labelView;
        public final TextView detailView;
        public final TextView modeLabel;
        public final AppCompatRadioButton radioButton;
        public final CFTheme theme;
        /**
         * Cleared by bind and set again by markRecycled when the holder is recycled.
         */
        public boolean isAvailable = true;

        public PaymentModeViewHolder(View itemView, CFTheme theme) {
            super(itemView);

            container = itemView.findViewById(ResIds.paymentModeContainer);
            iconView = itemView.findViewById(ResIds.icon);
            labelView = itemView.findViewById(ResIds.name);
            detailView = itemView.findViewById(ResIds.detailText);
            modeLabel = itemView.findViewById(ResIds.modeText);
            radioButton = itemView.findViewById(ResIds.paymentModeRadio);

            this.theme = theme;
            applyTheme();
        }

        public static RelativeLayout getContainer(PaymentModeViewHolder h) {
            return h.container;
        }

        @SuppressLint("RestrictedApi")
        public final void applyTheme() {
            // Checked radios take the navigation bar color and unchecked ones take gray. All three
            // text views use the primary text color, and parseColor throws on a malformed theme
            // color.
            int primary = Color.parseColor(theme.getNavigationBarBackgroundColor());
            int microTextColor = Color.parseColor(theme.getPrimaryTextColor());

            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked}
            };

            int[] colors = new int[]{
                    primary,
                    Color.GRAY
            };

            labelView.setTextColor(microTextColor);
            detailView.setTextColor(microTextColor);
            modeLabel.setTextColor(microTextColor);

            radioButton.setSupportButtonTintList(new ColorStateList(states, colors));
        }

        public void bind(SessionData.PaymentOption option) {
            isAvailable = false;
            // Detail text precedence: a non-empty phone wins and is masked. Otherwise only UPI
            // collect shows a masked getVpa value, and every other mode hides the line.
            if (!StringUtils.isEmpty(option.getPhone())) {
                detailView.setText(maskPhone(option.getPhone()));
                detailView.setVisibility(View.VISIBLE);
            } else if (option.getMode() != PaymentMode.UPI_COLLECT) {
                detailView.setVisibility(View.GONE);
            } else {
                // maskVpa calls split on this value directly, so a UPI collect option with no
                // phone must carry a non-null getVpa.
                detailView.setText(maskVpa(option.getVpa()));
                detailView.setVisibility(View.VISIBLE);
            }

            // UPI collect rows put the mode title in the main label and hide the small mode text.
            // Every other mode shows the option name as the label, with the mode title beside it.
            if (option.getMode() == PaymentMode.UPI_COLLECT) {
                modeLabel.setVisibility(View.GONE);
                labelView.setText(titleForMode(option.getMode()));
            } else {
                modeLabel.setVisibility(View.VISIBLE);
                modeLabel.setText(titleForMode(option.getMode()));
                labelView.setText(option.getName());
            }

            // UPI intent icons come inline as Base64; if none is given the UPI icon is shown.
            if (option.getMode() == PaymentMode.UPI_INTENT) {
                if (option.getBase64Icon() != null) {
                    // Base64.decode throws IllegalArgumentException on malformed input.
                    // decodeByteArray returns null for bytes that are not an image, and that null
                    // is passed on to setImageBitmap as it is.
                    byte[] decoded = Base64.decode(option.getBase64Icon(), Base64.NO_WRAP);
                    Bitmap icon = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                    iconView.setImageBitmap(icon);
                } else {
                    // iconForMode has no UPI_INTENT case, so the default UPI icon is used.
                    iconView.setImageDrawable(getIconDrawable(iconForMode(option.getMode())));
                }
            } else {
                // Other modes load their icon from getIconUrl, with the tinted mode icon given as
                // the second argument.
                iconView.loadUrl(option.getIconUrl(), getIconDrawable(iconForMode(option.getMode())));
            }
        }

        // Shortens a long handle to its first and last four characters, keeping the "@" suffix
        public final String maskVpa(String vpa) {
            // A value with no "@" yields one part and is returned shortened or whole, with no
            // suffix. Only the text after the first "@" is kept, so "a@b@c" gives "a@b".
            String masked = vpa;
            String[] parts = vpa.split("@");

            if (parts.length != 0) {
                masked = "";
                // Only parts longer than eleven characters are cut. "abcdefghijkl@bank" (12
                // characters before the "@") becomes "abcd...ijkl@bank", while "abcdefghijk" stays
                // whole.
                if (parts[0].length() > 11) {
                    masked += parts[0].substring(0, 4)
                            + "..."
                            + parts[0].substring(parts[0].length() - 4);
                } else {
                    masked += parts[0];
                }

                if (parts.length > 1) {
                    masked += "@" + parts[1];
                }
            }

            return masked;
        }

        public final String titleForMode(PaymentMode mode) {
            // UPI collect, UPI intent and any unlisted mode share the upper-cased UPI title.
            // Locale.ROOT keeps the upper-casing independent of the device language.
            switch (mode) {
                case UPI_COLLECT:
                case UPI_INTENT:
                    return itemView.getResources().getString(StringIds.upi)
                            .toUpperCase(Locale.ROOT);
                case WALLET:
                    return itemView.getResources().getString(StringIds.wallet);
                case PAY_LATER:
                    return itemView.getResources().getString(StringIds.payLater);
                case NET_BANKING:
                    return itemView.getResources().getString(StringIds.netBanking);
                default:
                    return itemView.getResources().getString(StringIds.upi)
                            .toUpperCase(Locale.ROOT);
            }
        }

        /**
         * UPI intent and unlisted modes fall through to the UPI icon.
         */
        public final int iconForMode(PaymentMode mode) {
            switch (mode) {
                case UPI_COLLECT:
                    return DrawableIds.upiIcon;
                case WALLET:
                    return DrawableIds.walletIcon;
                case PAY_LATER:
                    return DrawableIds.payLaterIcon;
                case NET_BANKING:
                    return DrawableIds.netBankingIcon;
                default:
                    return DrawableIds.upiIcon;
            }
        }

        public final Drawable getIconDrawable(int resId) {
            // The drawable is resolved without a theme and tinted with the navigation bar color.
            // The null check only skips the tinting.
            Drawable drawable = ResourcesCompat.getDrawable(itemView.getResources(), resId, null);
            int tint = Color.parseColor(theme.getNavigationBarBackgroundColor());

            if (drawable != null) {
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(tint));
            }

            return drawable;
        }

        // Keeps the first two and the last three digits of the number's last ten characters
        public final String maskPhone(String phone) {
            // For example "9876543210" and "+919876543210" become "98XXXXX210"; a shorter number
            // keeps its own first two and last three digits.
            String number = phone.length() > 10 ? phone.substring(phone.length() - 10) : phone;
            return number.substring(0, 2) + "XXXXX" + number.substring(number.length() - 3);
        }

        /**
         * select and onReset change only the radio. The adapter's selectedPosition is what a
         * rebind follows.
         */
        public void select() {
            radioButton.setChecked(true);
        }

        @Override
        public void onReset() {
            radioButton.setChecked(false);
        }

        public void markRecycled() {
            isAvailable = true;
        }
    }

}
