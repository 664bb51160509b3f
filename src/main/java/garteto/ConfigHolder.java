/*
 * Keeps one process-wide RootTelemetryConfiguration through a lazily created singleton, and once a
 * config is set it accepts only newer versions. getConfig returns null until setConfig first runs.
 */
package garteto;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class ConfigHolder {
    public static final RootTelemetryConfiguration DEFAULT_CONFIG = new RootTelemetryConfiguration(0, false, false, 0, 0);

    public RootTelemetryConfiguration config;

    public static ConfigHolder instance;

    /**
     * Synchronized, so callers racing on first use still share a single instance.
     */
    public static synchronized ConfigHolder getInstance() {

        if (instance == null) {
            instance = new ConfigHolder();
        }

        return instance;
    }

    public RootTelemetryConfiguration getConfig() {
        return config;
    }

    public synchronized final void setConfig(RootTelemetryConfiguration config) {

        // Null resets to the all-zero DEFAULT_CONFIG whatever the current version. Otherwise, with
        // version 3 held, an incoming 3 is ignored and an incoming 4 replaces it.
        if (config == null) {
            this.config = DEFAULT_CONFIG;
            return;
        }

        // Keep the current config unless the new one has a higher version
        if (this.config != null && this.config.getVersion() >= config.getVersion()) {
            return;
        }

        this.config = config;
    }
}
