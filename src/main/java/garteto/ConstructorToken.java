package garteto;

/**
 * Constructor marker: a type no caller can create, so null is its only value.
 */
public final class ConstructorToken {

    private ConstructorToken() {
    }
}
