package garteto;

import org.joda.time.DateTimeZone;

/**
 * Converts an object to milliseconds, or to an Instant2 in a given zone.
 */
public interface DateTimeConverter extends Converter {
  long toMillis(Object object, Instant2 interval);

  Instant2 toInstant(Object object, DateTimeZone iLDateTimeZone);
}
