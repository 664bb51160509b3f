package garteto;

/**
 * Headers of an outgoing request; the installation id stays null until set.
 */
public class RequestHeaders {
    public String installationId;

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }
}
