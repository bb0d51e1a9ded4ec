/*
 * Shows a bottom sheet of UPI apps and hands the chosen app back as a UPI intent payment request.
 * The adapter draws each app with its Base64 icon and a radio, remembers the selected position and
 * reports the app's id, icon and name. The sheet wraps these in a UpiTag on the pay button and
 * enables it. Tapping pay turns the tag into a WalletRequest for the caller's listener and
 * dismisses the sheet. The sheet opens fully expanded once it is shown.
 */
package app.checkout.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.ui.hidden.checkout.WalletRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import resources.LayoutIds;
import resources.ResIds;
import com.google.android.material.R;
import styling.ButtonStyler;

import java.util.ArrayList;

import app.checkout.methods.UpiPaymentView;

import app.payment.PaymentConfig;

public class UpiAppsSheet extends BottomSheetDialog {

    /**
     * Receives the UPI intent request built when pay is tapped.
     */
    public interface OnUpiIntentListener {
        void onUpiIntentSelected(WalletRequest request);
    }

    public final PaymentConfig orderDetails;
    public final CFTheme theme;
    public final ArrayList<CFUPIApp> upiApps;
    public final OnUpiIntentListener selectionListener;
    public MaterialButton payButton;

    public UpiAppsSheet(Context context,
                        ArrayList<CFUPIApp> apps,
                        PaymentConfig orderDetails,
                        CFTheme theme,
                        OnUpiIntentListener listener) {
        super(context);
        this.upiApps = apps;
        this.selectionListener = listener;
        this.orderDetails = orderDetails;
        this.theme = theme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.upiAppsSheet);

        payButton = findViewById(ResIds.payButton);
        // The pay button is styled here and gets its click listener below. setPayload enables it
        // once an app is picked.
        ButtonStyler.style(payButton, orderDetails, theme);

        UpiAppsSheet.UpiAppAdapter adapter = new UpiAppsSheet.UpiAppAdapter(theme,
                (appId, base64Icon, displayName) -> setPayload(appId, base64Icon, displayName));

        payButton.setOnClickListener(this::onPayClicked);

        // The list is given to the adapter before the adapter is attached, so the first layout
        // binds rows from it.
        adapter.setApps(upiApps);
        RecyclerView recyclerView = findViewById(ResIds.upiAppsList);
        recyclerView.setAdapter(adapter);

        // A back press or a tap outside cancels the sheet without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // expandSheet matches the OnShowListener signature, so it runs each time the sheet is
        // shown.
        this.setOnShowListener(UpiAppsSheet::expandSheet);
    }

    private void setPayload(String appId, String base64Icon, String displayName) {
        // Each tap overwrites the tag, so pay uses the most recent choice.
        payButton.setTag(
                new UpiPaymentView.UpiTag(PaymentMode.UPI_INTENT, appId, base64Icon, displayName)
        );
        payButton.setEnabled(true);
    }

    private void onPayClicked(View v) {
        // The cast expects the UpiTag written by setPayload. Its name, vpa and icon become the
        // request's name, id and icon.
        UpiPaymentView.UpiTag tag = (UpiPaymentView.UpiTag) v.getTag();
        WalletRequest request = new WalletRequest(PaymentMode.UPI_INTENT);
        request.setName(tag.getName());
        request.setId(tag.getVpa());
        request.setIcon(tag.getIcon());

        selectionListener.onUpiIntentSelected(request);
        dismiss();
    }

    // Opens the sheet fully as soon as it is shown
    public static void expandSheet(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;

        // Looks up the Material library's sheet container and forces its behavior to the expanded
        // state, so the list shows without dragging.
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);

        BottomSheetBehavior<FrameLayout> behavior =
                BottomSheetBehavior.from(bottomSheet);

        behavior.setState(
                BottomSheetBehavior.STATE_EXPANDED
        );
    }

    public static class UpiAppViewHolder extends RecyclerView.ViewHolder {

        public UpiAppViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class UpiAppAdapter extends RecyclerView.Adapter<UpiAppViewHolder> {

        public final CFTheme theme;

        /**
         * setApps replaces this list wholesale. Positions passed to the click handler index into
         * whichever list is current.
         */
        public ArrayList<CFUPIApp> apps = new ArrayList<>();
        /**
         * Holds the radios of rows bound since the last setApps, minus the recycled ones.
         * uncheckOthers walks it so that only one radio stays checked.
         */
        public final ArrayList<AppCompatRadioButton> radioButtons = new ArrayList<>();
        /** The chosen app's position, which a rebound row's radio follows; -1 before any choice. */
        public int selectedPosition = -1;

        public final UpiAppAdapter.OnAppSelectedListener selectionListener;


        public interface OnAppSelectedListener {
            void onAppSelected(
                    String appId,
                    String base64Icon,
                    String displayName
            );
        }


        @SuppressLint("InflateParams")
        @Override
        public UpiAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.upiAppItem, null);

            return new UpiAppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UpiAppViewHolder holder, int position) {

            // Views are looked up on every bind because the holder stores none of them.
            RelativeLayout container = holder.itemView.findViewById(ResIds.upiAppContainer);
            ImageView iconView = holder.itemView.findViewById(ResIds.icon);
            TextView labelView = holder.itemView.findViewById(ResIds.name);
            AppCompatRadioButton radioButton = holder.itemView.findViewById(ResIds.upiAppRadio);

            // The radio is recorded so that a later click can uncheck it.
            radioButtons.add(radioButton);

            // Theme colors are reapplied on each bind. The checked state then comes from
            // selectedPosition, so a recycled radio does not keep a stale check.
            applyColors(labelView, radioButton);
            radioButton.setChecked(position == selectedPosition);
            labelView.setText(apps.get(position).getDisplayName());

            // Base64.decode throws on malformed input, and decodeByteArray returns null for bytes
            // that are not an image.
            byte[] decoded = Base64.decode(apps.get(position).getBase64Icon(), Base64.NO_WRAP);
            Bitmap icon = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);

            iconView.setImageBitmap(icon);

            // The click closure captures this row's radio and its bind position.
            container.setOnClickListener(v -> onAppClicked(radioButton, position, v));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setApps(ArrayList<CFUPIApp> apps) {
            this.apps = apps;
            this.radioButtons.clear();
            // Clearing the radios before notifyDataSetChanged drops the references to rows that
            // are about to be rebound.
            notifyDataSetChanged();
        }

        @Override
        public void onViewRecycled(UpiAppViewHolder holder) {
            AppCompatRadioButton radioButton =
                    holder.itemView.findViewById(ResIds.upiAppRadio);
            // A recycled row's radio leaves the list, so clicks no longer touch it.
            radioButtons.remove(radioButton);
            super.onViewRecycled(holder);
        }

        private void onAppClicked(AppCompatRadioButton current, int position, View v) {
            // The position is saved first so that a rebind keeps the choice. Then this radio is
            // checked and the others unchecked, and only after that does the sheet receive the
            // app's id, icon and name.
            selectedPosition = position;
            current.setChecked(true);
            uncheckOthers(current);

            CFUPIApp app = apps.get(position);
            selectionListener.onAppSelected(
                    app.getAppId(),
                    app.getBase64Icon(),
                    app.getDisplayName()
            );
        }

        @SuppressLint("RestrictedApi")
        public final void applyColors(TextView labelView, AppCompatRadioButton radioButton) {
            // Checked radios take the navigation bar color and unchecked ones take gray. The label
            // uses the primary text color.
            int active = Color.parseColor(theme.getNavigationBarBackgroundColor());
            int muted = Color.GRAY;
            int text = Color.parseColor(theme.getPrimaryTextColor());

            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked}
            };

            int[] colors = new int[]{active, muted};

            labelView.setTextColor(text);
            radioButton.setSupportButtonTintList(new ColorStateList(states, colors));
        }

        public final void uncheckOthers(AppCompatRadioButton current) {
            // Radios are compared by identity, and every other tracked radio is unchecked.
            for (RadioButton radio : radioButtons) {
                if (radio != current) radio.setChecked(false);
            }
        }

        public UpiAppAdapter(CFTheme theme,
                             OnAppSelectedListener listener) {
            this.theme = theme;
            this.selectionListener = listener;
        }
    }
}
