/*
 * Shows a yes/no confirmation dialog whose colors come from the supplied theme. onCreate inflates
 * the layout, looks up both buttons and both text views, and colors them. It then wires the
 * buttons: no only dismisses the dialog, while yes notifies the listener and then dismisses.
 */
package app.checkout.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.cashfree.pg.core.api.CFTheme;
import com.google.android.material.button.MaterialButton;

import resources.LayoutIds;
import resources.ResIds;
import ui.ConfirmListener;

public class ConfirmDialog extends AppCompatDialog {

    public final ConfirmListener listener;
    public final CFTheme theme;

    public MaterialButton noButton;
    public MaterialButton yesButton;

    public AppCompatTextView titleView;
    public AppCompatTextView messageView;

    public ConfirmDialog(Context context,
                         CFTheme theme,
                         ConfirmListener listener) {
        super(context);
        this.listener = listener;
        this.theme = theme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.confirmDialog);

        noButton = findViewById(ResIds.noButton);
        yesButton = findViewById(ResIds.yesButton);
        titleView = findViewById(ResIds.dialogTitle);
        messageView = findViewById(ResIds.dialogMessage);

        // Colors are applied only after the four views are looked up, because applyColors reads
        // every one of them.
        applyColors();

        if (noButton != null) {
            noButton.setOnClickListener(this::onNoClicked);
        }

        if (yesButton != null) {
            yesButton.setOnClickListener(this::onYesClicked);
        }
    }

    private void onNoClicked(View v) {
        dismiss();
    }

    private void onYesClicked(View v) {
        // The listener runs before dismiss, so it is notified while the dialog is still showing.
        // Declining never calls it.
        listener.onConfirm();
        dismiss();
    }

    public final void applyColors() {
        // Color.parseColor throws IllegalArgumentException if a theme string is not a valid color
        // such as "#RRGGBB".
        int activeIcon = Color.parseColor(theme.getButtonBackgroundColor());
        int activeText = Color.parseColor(theme.getPrimaryTextColor());
        int mutedText = Color.GRAY;

        // A ColorStateList uses the first state set that matches, so enabled buttons get the theme
        // button color and disabled ones get gray. The title and message get one fixed color.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };

        int[] iconColors = new int[]{activeIcon, mutedText};

        ColorStateList iconTint = new ColorStateList(states, iconColors);

        yesButton.setTextColor(iconTint);
        noButton.setTextColor(iconTint);
        titleView.setTextColor(activeText);
        messageView.setTextColor(activeText);
    }
}
