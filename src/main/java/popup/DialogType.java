package popup;

/** How a PopupDialog appears. */
public enum DialogType {
    /**
     * With POP the platform dialog animation is used; if unset, the window default applies.
     */
    POP
}
