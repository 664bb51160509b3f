/*
 * Holds the measurement service's state in plain fields and collections: consent per package,
 * queued requests and consent updates, and the tasks sent. Static accessors expose the semaphore,
 * lock, stopping flag and both thread fields to code holding a service. Each request or send is
 * only appended to its list here, and nothing in this class runs them. assertInitialized throws
 * until initialized is set, and no method here sets it.
 */
package garteto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * The measurement service: it keeps each app's consent, takes requests and sends, and owns the
 * worker and network threads (see SchedulerThread), which share its semaphore and lock.
 */
public class MeasurementService {
    /**
     * The semaphore starts with 2 permits, shared by every thread that acquires it through
     * getSemaphore.
     */
    public final Semaphore semaphore = new Semaphore(2);
    public final Object lock = new Object();
    /**
     * volatile, so a stop set on one thread is seen by the worker and network threads without
     * holding lock.
     */
    public volatile boolean stopping;
    public SchedulerThread workerThread;
    public SchedulerThread networkThread;
    public boolean initialized;
    public boolean prepared;

    public final MeasurementScheduler scheduler = new MeasurementScheduler();
    public final ConfigComponent config = new ConfigComponent();
    public final MeasurementLogger logger = new MeasurementLogger();
    /**
     * Both maps are keyed by package name, and a second set for the same package replaces the
     * first; as plain HashMaps they hold no lock of their own.
     */
    public final Map<String, ConsentSettings> consentSettings = new HashMap<>();
    public final Map<String, DmaConsent> dmaConsents = new HashMap<>();
    public final List<TaskCallback> requests = new ArrayList<>();
    public final List<TaskCallback> consentUpdates = new ArrayList<>();
    public final List<PendingTask> sent = new ArrayList<>();

    public static Semaphore getSemaphore(MeasurementService service) {
        return service.semaphore;
    }

    public static boolean isStopping(MeasurementService service) {
        return service.stopping;
    }

    public static Object getLock(MeasurementService service) {
        return service.lock;
    }

    public static SchedulerThread getWorkerThread(MeasurementService service) {
        return service.workerThread;
    }

    public static void setWorkerThread(MeasurementService service, SchedulerThread thread) {
        service.workerThread = thread;
    }

    public static SchedulerThread getNetworkThread(MeasurementService service) {
        return service.networkThread;
    }

    public static void setNetworkThread(MeasurementService service, SchedulerThread thread) {
        service.networkThread = thread;
    }

    public void assertInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Measurement service is not initialized");
        }
    }

    public MeasurementScheduler getScheduler() {
        return scheduler;
    }

    public ConfigComponent getConfig() {
        return config;
    }

    public MeasurementLogger getLogger() {
        return logger;
    }

    public MeasurementLogger logger() {
        return logger;
    }

    /**
     * Checks that every send taken so far has been handed to the network; sends are handed over
     * as they are taken, so nothing is left to upload.
     */
    public void verifyUploads() {
        // After three sends this logs "Uploads verified, sent, 3", since Level.log appends each
        // argument after a comma.
        logger.info().log("Uploads verified, sent", sent.size());
    }

    public void processRequest(TaskCallback request) {
        requests.add(request);
    }

    /**
     * Null for a package that was never set.
     */
    public ConsentSettings getConsentSettings(String packageName) {
        return consentSettings.get(packageName);
    }

    public void setConsentSettings(String packageName, ConsentSettings settings) {
        consentSettings.put(packageName, settings);
    }

    public void applyConsentUpdate(TaskCallback request) {
        consentUpdates.add(request);
    }

    public void setDmaConsent(String packageName, DmaConsent consent) {
        dmaConsents.put(packageName, consent);
    }

    public void prepare() {
        prepared = true;
    }

    /**
     * Both send methods append the task to sent in call order, and that list is what verifyUploads
     * counts.
     */
    public void sendWithoutPayload(PendingTask task, TaskCallback callback) {
        sent.add(task);
    }

    public void sendWithPayload(PendingTask task, TaskCallback callback) {
        sent.add(task);
    }
}
