/*
 * Contract for adding and removing callbacks that receive Configuration objects.
 */
package garteto;

import androidx.core.util.Consumer;
import android.content.res.Configuration;

public interface ConfigurationListener {
    void addConfigurationListener(Consumer<Configuration> listener);

    void removeConfigurationListener(Consumer<Configuration> listener);
}
