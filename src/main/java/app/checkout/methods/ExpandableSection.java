/*
 * Abstract contract for a checkout section that can report and open its expanded state.
 */
package app.checkout.methods;

public abstract class ExpandableSection {
    public abstract boolean isExpanded();
    public abstract void expand();
}
