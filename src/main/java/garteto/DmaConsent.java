/*
 * Wraps a consent settings string as a value: fromFlags turns null or empty text into the shared
 * DEFAULT, and equals and hashCode follow the wrapped string alone.
 */
package garteto;

import java.util.Objects;

/**
 * An app's DMA consent, read from its settings string; no settings gives DEFAULT.
 */
public final class DmaConsent {
    public static final DmaConsent DEFAULT = new DmaConsent(null);

    public final String flags;

    public DmaConsent(String flags) {
        this.flags = flags;
    }

    public static DmaConsent fromFlags(String flags) {
        return flags == null || flags.isEmpty() ? DEFAULT : new DmaConsent(flags);
    }

    public String describe() {
        // String.valueOf turns DEFAULT's null into the text "null".
        return String.valueOf(flags);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DmaConsent && Objects.equals(flags, ((DmaConsent) o).flags);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(flags);
    }
}
