package dialogs;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Base of the checkout's bottom sheets.
 */
public class BaseDialog extends BottomSheetDialog {
    /**
     * This adds nothing to BottomSheetDialog; it only gives the sheets one common parent.
     */
    public BaseDialog(Context context) {
        super(context);
    }
}
