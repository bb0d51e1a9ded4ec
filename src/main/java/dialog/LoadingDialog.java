/*
 * Shows a progress dialog whose message travels in the fragment's arguments bundle.
 * Companion.newInstance stores the text under MESSAGE_KEY, and onCreateView reads it back with
 * requireArguments, so the dialog has to be made through newInstance, or given arguments, before
 * it is shown.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lordafen.aepssdk.R;

/** A progress dialog with a message, which only its owner closes. */
public final class LoadingDialog extends DialogFragment {
    public static final Companion Companion = new Companion();

    private static final String MESSAGE_KEY = "message";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View root = inflater.inflate(R.layout.dialog_loading, container, false);
        ((TextView) root.findViewById(R.id.loadingMessageTextView)).setText(requireArguments().getString(MESSAGE_KEY));
        return root;
    }

    public static final class Companion {
        /**
         * The message goes in the arguments rather than a field because the fragment manager
         * restores arguments when it recreates the fragment, so the text survives a configuration
         * change.
         */
        public LoadingDialog newInstance(String message) {
            Bundle arguments = new Bundle();
            arguments.putString(MESSAGE_KEY, message);
            LoadingDialog dialog = new LoadingDialog();
            dialog.setArguments(arguments);
            return dialog;
        }
    }
}
