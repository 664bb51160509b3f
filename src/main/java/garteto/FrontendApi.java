package garteto;

/**
 * The measurement front end whose threads FrontendThreadFactory makes.
 */
public class FrontendApi {
}
