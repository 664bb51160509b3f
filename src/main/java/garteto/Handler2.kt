/*
 * Contract for handlers that receive a Request of any type argument.
 */
package garteto

interface Handler2 {

    fun handle(request: Request<*>)
}
