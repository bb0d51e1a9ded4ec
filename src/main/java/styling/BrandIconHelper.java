package styling;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;

import com.cashfree.pg.core.api.CFTheme;

/**
 * A section's expand arrow: tinted with the theme's bar colour, turned up while the section is open.
 */
public class BrandIconHelper {
    private final AppCompatImageView icon;

    public BrandIconHelper(AppCompatImageView icon, CFTheme theme) {
        this.icon = icon;
        // Color.parseColor throws IllegalArgumentException if the theme colour is not a valid
        // colour string.
        icon.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor(theme.getNavigationBarBackgroundColor())));
    }

    public void showExpanded() {
        // Rotation is absolute, so repeated calls don't add up.
        icon.setRotation(180f);
    }

    public void showCollapsed() {
        icon.setRotation(0f);
    }
}
