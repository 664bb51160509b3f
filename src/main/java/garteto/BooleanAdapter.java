/*
 * Adapts a Toggle to the BooleanProvider interface, so each get() call reports the toggle's
 * current checked state.
 */
package garteto;

public final class BooleanAdapter implements BooleanProvider {
    public final Toggle owner;

    public BooleanAdapter(Toggle toggle) {
        this.owner = toggle;
    }

    @Override
    public final boolean get() {
        return this.owner.isChecked();
    }
}
