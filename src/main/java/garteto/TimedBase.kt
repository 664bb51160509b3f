/*
 * Four mutable fields; index and status start at zero, the other two come from helpers.
 */
package garteto

abstract class TimedBase {
    var index = 0
    var startNanos = LongPacking.pack(0, 0)
    var clockId = Clocks.defaultId()
    var status = 0
        set (value){
            field = value
        }
}
