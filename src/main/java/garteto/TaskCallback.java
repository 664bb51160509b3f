package garteto;

/**
 * A request from an app to the measurement service: its package, consent level, consent settings
 * and DMA settings.
 */
public class TaskCallback {
    public String packageName;
    public int consentLevel;
    public String consentSettings;
    public String dmaSettings;
}
