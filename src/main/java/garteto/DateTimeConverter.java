package garteto;

import org.joda.time.Chronology;
import org.joda.time.convert.Converter;
import org.joda.time.DateTimeZone;

/**
 * Converts an object to milliseconds, or to a Chronology in a given zone.
 */
public interface DateTimeConverter extends Converter {
  long toMillis(Object object, Chronology interval);

  Chronology toInstant(Object object, DateTimeZone iLDateTimeZone);
}
