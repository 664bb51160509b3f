/*
 * A generic supplier that hands back a value of type V each time get is called.
 */
package garteto;

public interface ValueProvider<V> {

    V get();
}
