package garteto

/**
 * An element of [ItemsHolder.items].
 */
class Item
