/*
 * Value holder for id and type strings, with generated equality.
 */
package garteto

data class VisitorDetailsTest(val id: String, val type: String)
