package garteto;

/**
 * Options a preload task is created with; carries no members of its own.
 */
public class PreloadOptions {
}
