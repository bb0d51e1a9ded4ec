/*
 * Builds a plain dialog whose views are looked up once in the constructor and then set through
 * chained setters, each returning the dialog. setTitle and setMessage only forward to setTitleText
 * and setContentText.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverex.R;

/** A message with an icon for its type (2 success, 3 warning or error), a title, a text and one button. */
public class MessageDialog extends Dialog {

    public interface DialogButtonListener {
        void onClick(MessageDialog dialog);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final Button confirmButton;
    /**
     * Null until setConfirmClickListener is called. A listener replaces the default dismiss, so it
     * has to close the dialog itself if the dialog should go away.
     */
    private DialogButtonListener confirmListener;

    public MessageDialog(Context context, int type) {
        super(context);
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_dialog);
        ImageView icon = findViewById(R.id.message_icon);
        // Any type other than 2 gets the warning icon, so 3, 0 or any other value all show it.
        icon.setImageResource(type == 2 ? R.drawable.ic_success : R.drawable.ic_warning_black_24dp);
        titleView = findViewById(R.id.message_title);
        contentView = findViewById(R.id.message_content);
        confirmButton = findViewById(R.id.message_confirm);
        // The button runs the listener when one is set; otherwise it closes the dialog.
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onClick(this);
            else dismiss();
        });
    }

    public MessageDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public MessageDialog setTitle(String title) {
        return setTitleText(title);
    }

    public MessageDialog setContentText(String content) {
        contentView.setText(content);
        return this;
    }

    public MessageDialog setMessage(String content) {
        return setContentText(content);
    }

    public MessageDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public MessageDialog setConfirmClickListener(DialogButtonListener listener) {
        confirmListener = listener;
        return this;
    }
}
