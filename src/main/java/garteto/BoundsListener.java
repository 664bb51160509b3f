/*
 * Callback that receives four float values, passed in order as l, t, r and b, through setBounds.
 */
package garteto;

public interface BoundsListener {
    void setBounds(float l, float t, float r, float b);
}
