package garteto;

import java.util.HashSet;
import java.util.Set;

/**
 * The measurement configuration: which named flags are enabled.
 */
public class ConfigComponent {
    public final Set<String> enabledFlags = new HashSet<>();

    public boolean isEnabled(String flag) {
        return enabledFlags.contains(flag);
    }
}
