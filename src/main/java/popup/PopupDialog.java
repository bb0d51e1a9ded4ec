/*
 * Configures a popup dialog through a fluent Builder whose setters each store one value and return
 * the builder, so calls can be chained. show() inflates the dialog_popup layout, applies the
 * colours, texts, icon and animation, wires both buttons, and displays the dialog. Unset values
 * fall back to the builder's field defaults.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverex.R;

/** A dialog with a coloured header holding an icon, a title, a message and two buttons; built by its Builder. */
public class PopupDialog extends Dialog {

    /**
     * Private, so instances are created only by Builder.show().
     */
    private PopupDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Default colours: a dark grey header and positive button, and a grey negative button.
         */
        private int headerColor = Color.DKGRAY;
        private int negativeColor = Color.GRAY;
        private int positiveColor = Color.DKGRAY;
        /**
         * The title and message default to empty, so their views are cleared rather than showing
         * layout text.
         */
        private String title = "";
        private String message = "";
        /**
         * Null button texts keep whatever label the layout gives each button.
         */
        private String negativeText;
        private String positiveText;
        /**
         * Null by default, so the POP window animation is applied only when it is asked for.
         */
        private DialogType dialogType;
        private boolean cancelable = true;
        private Drawable icon;
        /**
         * Hidden by default: a drawable passed to setIcon shows only if Visible is passed with it.
         */
        private IconVisibility iconVisibility = IconVisibility.Gone;
        private DialogCallback positiveCallback;
        private DialogCallback negativeCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeaderColor(int color) {
            headerColor = color;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setNegativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder setPositiveText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setPositiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder setDialogType(DialogType type) {
            dialogType = type;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIcon(Drawable icon, IconVisibility visibility) {
            this.icon = icon;
            iconVisibility = visibility;
            return this;
        }

        public Builder setPositiveCallback(DialogCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public Builder setNegativeCallback(DialogCallback callback) {
            negativeCallback = callback;
            return this;
        }

        /** Builds the dialog and shows it. */
        public PopupDialog show() {
            PopupDialog dialog = new PopupDialog(context);
            // The title bar must be removed before setContentView, because window features cannot
            // be requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_popup);
            // Only POP changes the animation; any other value keeps the window's default.
            if (dialogType == DialogType.POP) dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
            dialog.findViewById(R.id.popup_header).setBackgroundColor(headerColor);
            ImageView iconView = dialog.findViewById(R.id.popup_icon);
            iconView.setImageDrawable(icon);
            // The icon shows only when a drawable is set and the visibility is Visible; in every
            // other case it is GONE.
            iconView.setVisibility(icon != null && iconVisibility == IconVisibility.Visible ? View.VISIBLE : View.GONE);
            ((TextView) dialog.findViewById(R.id.popup_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.popup_message)).setText(message);
            button(dialog, R.id.popup_negative, negativeText, negativeColor, negativeCallback);
            // Both buttons are always wired. With no text or callback set, a button keeps its
            // layout label and just closes the dialog.
            button(dialog, R.id.popup_positive, positiveText, positiveColor, positiveCallback);
            // When cancelable is false, back and outside taps do not close the dialog; only its
            // buttons do.
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }

        /** Each button runs its callback, then closes the dialog. */
        private static void button(Dialog dialog, int id, String text, int color, DialogCallback callback) {
            Button button = dialog.findViewById(id);
            // A null text leaves the layout's label in place, while the colour is applied in every
            // case.
            if (text != null) button.setText(text);
            button.setBackgroundColor(color);
            button.setOnClickListener(v -> {
                // The callback runs before dismiss, so it still sees the dialog open, and a null
                // callback means the tap only closes the dialog.
                if (callback != null) callback.onAction();
                dialog.dismiss();
            });
        }
    }
}
