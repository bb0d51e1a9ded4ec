package resources;

import com.selverex.R;

/** Arrays of the checkout controls. */
public final class ArrayIds {
    /**
     * Aliases an R id, so a renamed array fails to compile here.
     */
    public static final int appPriorityOrder = R.array.checkout_app_priority_order;
}
