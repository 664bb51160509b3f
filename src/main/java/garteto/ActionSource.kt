/*
 * Declares a contract for something that can run one action and report an integer count.
 */
package garteto

interface ActionSource {
    fun perform()
    val count: Int
}
