package garteto;

/**
 * Puts this installation's id on outgoing request headers.
 */
public interface InstallationIdSource {

    void applyInstallationId(RequestHeaders headers);
}
