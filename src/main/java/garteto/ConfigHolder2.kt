/*
 * Holds a nullable AppConfig in a read-only config property.
 */
package garteto

class ConfigHolder2( val config : AppConfig?)
