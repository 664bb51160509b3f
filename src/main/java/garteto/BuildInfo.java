package garteto;

/**
 * Value supplied by BuildSource; carries no members of its own.
 */
public class BuildInfo {
}
