package garteto

/**
 * The configuration a [ConfigHolder2] holds.
 */
class AppConfig
