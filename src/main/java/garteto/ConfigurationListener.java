package garteto;

import android.content.res.Configuration;

public interface ConfigurationListener {
    void addConfigurationListener(ValueListener<Configuration> listener);

    void removeConfigurationListener(ValueListener<Configuration> listener);
}
