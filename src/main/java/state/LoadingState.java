package state;

/** Whether the menu screen shows its loading dialog. */
public enum LoadingState {
    /**
     * Only two states exist: LOADING shows the dialog, DISMISS hides it.
     */
    LOADING,
    DISMISS,
}
