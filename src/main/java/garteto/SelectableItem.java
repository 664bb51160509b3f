package garteto;

/**
 * An item of a list that can be checked or removed (see SelectionListener).
 */
public interface SelectableItem {
}
