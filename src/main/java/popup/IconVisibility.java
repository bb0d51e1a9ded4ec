/*
 * Chooses whether a PopupDialog shows its icon. Visible shows it only if a drawable was also set.
 */
package popup;

public enum IconVisibility {
    Visible,
    Gone
}
