package garteto;

/**
 * Adds two operations to Converter; both return results built from their arguments.
 */
public interface Resolver extends Converter {
    Instant2 resolve(Object payload, Instant2 context);

    int[] resolveIndices(ParentNode parent, Object node, Instant2 child, DateTimeFormatter2 key);
}
