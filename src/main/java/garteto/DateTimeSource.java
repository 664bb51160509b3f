/*
 * A DateSource that can also supply a Joda DateTime value.
 */
package garteto;

import org.joda.time.DateTime;

public interface DateTimeSource extends DateSource {
    public DateTime getDateTime();
}
