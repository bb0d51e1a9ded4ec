package popup;

/** Runs when a PopupDialog button is tapped, before the dialog closes. */
public interface DialogCallback {
    /**
     * Runs on the main thread, inside the button's click handler.
     */
    void onAction();
}
