/*
 * getTarget never returns a value; each call throws NullPointerException.
 */
package garteto

class PlaceholderHolder {
    fun getTarget(): Target = throw NullPointerException()

}
