/*
 * Shows a non-cancelable message dialog with an OK button and, optionally, print and PDF buttons
 * that hand a stored string to ShareUtils for sharing. Callers build it through
 * Companion.newInstance, which packs the message, the show-actions flag and both strings into the
 * fragment's arguments under DialogArgs keys; onCreateView reads them back and wires the buttons.
 * A caller must also pass an OnOkButtonListener through setOnOkButtonListener before the user taps
 * OK, because the OK handler calls it and then dismisses the dialog.
 */
package aeps.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lordafen.aepssdk.R;

import util.DialogArgs;
import util.ShareUtils;

public final class MessageDialogFragment extends DialogFragment {

     /**
      * Single factory instance, created in the static block, that callers use in place of a
      * constructor with arguments.
      */
     public static final MessageDialogFactory Companion;
    public  View root;
    public  TextView messageTextView;
    public  Button okButton;
    public  Button buttonPrint;
    public  Button buttonPdf;
    public  LinearLayout layoutActionButton;
    /**
     * Stays null until setOnOkButtonListener runs; the OK handler throws if it is still unset when
     * tapped.
     */
    public  OnOkButtonListener onDialogOkButtonListener;

    public static final class MessageDialogFactory {
         public MessageDialogFactory() {
        }

         public MessageDialogFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bits of defaultMask mark arguments left at their default.
         */
        public static MessageDialogFragment newInstance$default(MessageDialogFactory messageDialogFactory, String message, boolean showActions, String printAction, String pdfAction, int defaultMask, Object marker) {
            // The message has no default; bit 2 sets showActions to false, and bits 4 and 8 set
            // the print and PDF strings to empty. For example, mask 14 yields newInstance(message,
            // false, "", ""), while mask 8 keeps showActions and printAction but empties
            // pdfAction.
            return messageDialogFactory.newInstance(message, (defaultMask & 2) != 0 ? false : showActions, (defaultMask & 4) != 0 ? "" : printAction, (defaultMask & 8) != 0 ? "" : pdfAction);
        }

         /**
          * showActions decides whether the print and PDF buttons are shown; the two strings are what
          * those buttons share.
          */
         public final MessageDialogFragment newInstance( String message,  boolean showActions,  String printAction,  String pdfAction) {
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(printAction, "printAction");
            Intrinsics.checkNotNullParameter(pdfAction, "pdfAction");
             // Values go into the arguments Bundle rather than fields so they survive the
             // framework re-creating the fragment; onCreateView reads them back under the same
             // keys.
             Bundle bundle = new Bundle();
             DialogArgs.Keys keys = DialogArgs.Keys.INSTANCE;
            bundle.putString(keys.messageKey(), message);
            bundle.putBoolean(keys.actionsKey(), showActions);
            bundle.putString(keys.printKey(), printAction);
            bundle.putString(keys.pdfKey(), pdfAction);
             MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
            messageDialogFragment.setArguments(bundle);
            return messageDialogFragment;
        }
    }
    @Override
    public View onCreateView( LayoutInflater layoutInflater,  ViewGroup viewGroup,  Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The view is inflated with the fragment's own inflater rather than the one passed in, and
        // not attached to viewGroup, since the framework adds the returned view.
        View inflate = getLayoutInflater().inflate(R.layout.dialog_message, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "layoutInflater.inflate(\n…          false\n        )");
        root = inflate;
        TextView messageTextView = null;
        // Each of these root checks throws if root is unset; root was just assigned, so they pass
        // whenever inflation succeeded.
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            inflate = null;
        }
        View findViewById = inflate.findViewById(R.id.messageTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "root.findViewById(R.id.messageTextView)");
        this.messageTextView = (TextView) findViewById;
        View view = this.root;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            view = null;
        }
        View findViewById2 = view.findViewById(R.id.okButton);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "root.findViewById(R.id.okButton)");
        this.okButton = (Button) findViewById2;
        View view2 = this.root;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            view2 = null;
        }
        View findViewById3 = view2.findViewById(R.id.buttonPrint);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "root.findViewById(R.id.buttonPrint)");
        this.buttonPrint = (Button) findViewById3;
        View view3 = this.root;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            view3 = null;
        }
        View findViewById4 = view3.findViewById(R.id.buttonPdf);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "root.findViewById(R.id.buttonPdf)");
        this.buttonPdf = (Button) findViewById4;
        View view4 = this.root;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            view4 = null;
        }
        View findViewById5 = view4.findViewById(R.id.layoutActionButton);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "root.findViewById(R.id.layoutActionButton)");
        this.layoutActionButton = (LinearLayout) findViewById5;
        // Back presses and outside taps no longer close the dialog, so within this class only the
        // OK handler dismisses it.
        setCancelable(false);
        // requireArguments throws if no arguments were set, so the fragment must come from
        // newInstance or carry an equivalent Bundle.
        final String message = requireArguments().getString(DialogArgs.Keys.INSTANCE.messageKey());
        TextView messageTextView2 = this.messageTextView;
        if (messageTextView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageTextView");
        } else {
            messageTextView = messageTextView2;
        }
        messageTextView.setText(message);
        // A missing flag reads as false, which hides the action row; missing strings read as null.
        final boolean showActions = requireArguments().getBoolean(DialogArgs.Keys.INSTANCE.actionsKey(), false);
        final String printAction = requireArguments().getString(DialogArgs.Keys.INSTANCE.printKey());
        final String pdfAction = requireArguments().getString(DialogArgs.Keys.INSTANCE.pdfKey());
        if (showActions) {
            LinearLayout linearLayout = this.layoutActionButton;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("layoutActionButton");
                linearLayout = null;
            }
            linearLayout.setVisibility(View.VISIBLE);
            Button button = this.buttonPrint;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonPrint");
                button = null;
            }
            // The handler shares whatever printAction held when the view was built; String.valueOf
            // turns a null value into the text "null" rather than failing.
            button.setOnClickListener(view5 -> {
                Intrinsics.checkNotNullParameter(this, "this$0");
                ShareUtils.Sharer sharer = ShareUtils.INSTANCE;
                 Context context = requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                sharer.share(context, String.valueOf(printAction));
            });
            Button button2 = this.buttonPdf;
            if (button2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonPdf");
                button2 = null;
            }
            // Same as the print button but with pdfAction; neither handler dismisses the dialog,
            // so the user can share both and still press OK.
            button2.setOnClickListener(view6 -> {
                Intrinsics.checkNotNullParameter(this, "this$0");
                ShareUtils.Sharer sharer = ShareUtils.INSTANCE;
                 Context context = requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                sharer.share(context, String.valueOf(pdfAction));
            });
        } else {
            LinearLayout linearLayout2 = this.layoutActionButton;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("layoutActionButton");
                linearLayout2 = null;
            }
            // GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
            linearLayout2.setVisibility(View.GONE);
        }
        Button button3 = this.okButton;
        if (button3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("okButton");
            button3 = null;
        }
        button3.setOnClickListener(view7 -> {
            Intrinsics.checkNotNullParameter(this, "this$0");
            OnOkButtonListener onOkButtonListener = this.onDialogOkButtonListener;
            if (onOkButtonListener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("onDialogOkButtonListener");
                onOkButtonListener = null;
            }
            // The listener runs before dismiss, so it sees the dialog still in place.
            onOkButtonListener.onOkButtonClicked();
            dismiss();
        });
        // root is returned as the dialog's content view; the throw below is reached only if root
        // was never set.
        View view7 = this.root;
        if (view7 != null) {
            return view7;
        }
        Intrinsics.throwUninitializedPropertyAccessException("root");
        return null;
    }

    static {
        Companion = new MessageDialogFactory(null);
    }

     /**
      * Replaces any earlier listener; call it after newInstance and before the dialog can be
      * tapped.
      */
     public final void setOnOkButtonListener( OnOkButtonListener onDialogOkButtonListener) {
        Intrinsics.checkNotNullParameter(onDialogOkButtonListener, "onDialogOkButtonListener");
        this.onDialogOkButtonListener = onDialogOkButtonListener;
    }

    public interface OnOkButtonListener {
        void onOkButtonClicked();
    }
}
