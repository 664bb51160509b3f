/*
 * A callback for list rows that can be checked, unchecked or removed, with each call passing the
 * item and its position.
 */
package garteto;

public interface SelectionListener {

    void onItemChecked(SelectableItem item, int position, boolean checked);

    void onItemRemoved(SelectableItem item, int position);
}
