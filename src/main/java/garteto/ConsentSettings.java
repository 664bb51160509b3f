package garteto;

import java.util.Objects;

/**
 * An app's consent settings string and the consent level it was set at.
 */
public final class ConsentSettings {
    public final String settings;
    public final int level;

    public ConsentSettings(String settings, int level) {
        this.settings = settings;
        this.level = level;
    }

    public static ConsentSettings create(String settings, int level) {
        return new ConsentSettings(settings, level);
    }

    /**
     * True when other is null or holds other settings.
     */
    public boolean differsFrom(ConsentSettings other) {
        return other == null || !Objects.equals(settings, other.settings);
    }

    @Override
    public String toString() {
        return settings + ":" + level;
    }
}
