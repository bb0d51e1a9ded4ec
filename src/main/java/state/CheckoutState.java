/*
 * Tracks in one process-wide volatile flag, reached through getInstance, whether a checkout sheet
 * is showing; it starts false and changes only through setDialogShown.
 */
package state;

/**
 * Whether a checkout sheet is on screen.
 */
public class CheckoutState {
    private static final CheckoutState INSTANCE = new CheckoutState();

    private volatile boolean dialogShown;

    public static CheckoutState getInstance() {
        return INSTANCE;
    }

    public boolean isDialogShown() {
        return dialogShown;
    }

    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }
}
