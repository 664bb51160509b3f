package garteto;

/**
 * A source of a date; DateTimeSource adds the Joda DateTime accessor.
 */
public interface DateSource {
}
