package widgets;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/** The image view a banner is shown in. */
public class BannerImageView extends AppCompatImageView {
    /**
     * Only the code constructor exists, so this view cannot be inflated from XML.
     */
    public BannerImageView(Context context) {
        super(context);
    }
}
