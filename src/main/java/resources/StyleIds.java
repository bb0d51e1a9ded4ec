package resources;

import com.selverex.R;

/** Styles of the checkout sheets. */
public final class StyleIds {
    /**
     * Changing this style restyles every checkout sheet that uses it.
     */
    public static final int bottomSheetTheme = R.style.CheckoutBottomSheet;
}
