/*
 * Extends Joda-Time's Converter with one method that chooses a Chronology for an object and one
 * that returns an int array for a partial.
 */
package garteto;

import org.joda.time.Chronology;
import org.joda.time.ReadablePartial;
import org.joda.time.convert.Converter;
import org.joda.time.format.DateTimeFormatter;

public interface Resolver extends Converter {
    Chronology resolve(Object payload, Chronology context);

    int[] resolveIndices(ReadablePartial parent, Object node, Chronology child, DateTimeFormatter key);
}
