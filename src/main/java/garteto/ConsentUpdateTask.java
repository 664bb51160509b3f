/*
 * Runnable that stores a package's consent settings through the owner's measurement service. When
 * the SDK check and the consent-management flag both pass, it also stores the package's DMA
 * consent. The work runs after the same initialization check, scheduler cancellation and upload
 * verification as the request task. The follow-up consent update runs only if the new settings
 * differ from the stored ones.
 */
package garteto;

import com.google.android.gms.common.internal.Preconditions;

public final class ConsentUpdateTask implements Runnable {
    public final ScheduledSender owner;
    public final TaskCallback request;

    public ConsentUpdateTask(ScheduledSender scheduledSender, TaskCallback taskCallback) {
        this.owner = scheduledSender;
        this.request = taskCallback;
    }

    @Override
    public final void run() {
        ScheduledSender scheduledSender = this.owner;
        ScheduledSender.getService(scheduledSender).assertInitialized();
        MeasurementService service = ScheduledSender.getService(scheduledSender);
        TaskCallback taskCallback = this.request;
        service.getScheduler().cancelAll();
        service.verifyUploads();
        Preconditions.checkNotEmpty(taskCallback.packageName);
        // Consent level 100 applies unless the SDK check and the consent-management flag both
        // pass; in that case the request's own level is used.
        int i = 100;
        if (SdkVersion.isSupported() && service.getConfig().isEnabled(ConsentFlags.CONSENT_MANAGEMENT)) {
            i = taskCallback.consentLevel;
        }
        ConsentSettings create = ConsentSettings.create(taskCallback.consentSettings, i);
        ConsentSettings consentSettings = service.getConsentSettings(taskCallback.packageName);
        service.getLogger().info().log("Setting consent, package, consent", taskCallback.packageName, create);
        service.setConsentSettings(taskCallback.packageName, create);
        // Compares against the settings read before the write, so the follow-up runs only on a
        // real change.
        if (create.differsFrom(consentSettings)) {
            service.applyConsentUpdate(taskCallback);
        }
        if (SdkVersion.isSupported() && service.getConfig().isEnabled(ConsentFlags.CONSENT_MANAGEMENT)) {
            DmaConsent fromFlags = DmaConsent.fromFlags(taskCallback.dmaSettings);
            // A default DMA value is not stored.
            if (DmaConsent.DEFAULT.equals(fromFlags)) {
                return;
            }
            service.getLogger().info().log("Setting DMA consent. package, consent", taskCallback.packageName, fromFlags.describe());
            service.setDmaConsent(taskCallback.packageName, fromFlags);
        }
    }
}
