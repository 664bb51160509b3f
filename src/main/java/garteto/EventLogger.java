/*
 * Declares one callback for logging a named event with its screen name, extras bundle and
 * timestamp.
 */
package garteto;

import android.os.Bundle;

public interface EventLogger
{
    void logEvent(String eventName, String screenName, Bundle bundle, long timestamp);
}
