/*
 * Abstract Base subclass that passes false up to Base; only subclasses can construct it.
 */
package garteto

abstract class ConfiguredBase protected constructor() : Base(false)
