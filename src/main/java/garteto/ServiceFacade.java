/*
 * Measurement component that hands thread checks, setup checks and component lookups on to the
 * host given at construction. Thread checks go through the host's scheduler, and each getter asks
 * the host for the matching component on every call, with nothing cached here.
 */
package garteto;

import com.google.android.gms.common.internal.Preconditions;

public class ServiceFacade extends MeasurementComponent {
    public ServiceFacade(MeasurementHost host) {
        super(host);
        // A null host throws here, but only after super(host) has already run with it.
        Preconditions.checkNotNull(host);
    }

    @Override
    public void checkOnWorkerThread() {
        host.getScheduler().checkOnWorkerThread();
    }

    @Override
    public void checkInitialized() {
        host.checkInitialized();
    }

    @Override
    public void checkOnClientThread() {
        host.getScheduler().checkOnClientThread();
    }

    public AnalyticsComponent getAnalytics() {
        return host.getAnalytics();
    }

    public ConfigComponent getConfig() {
        return host.getConfig();
    }

    public UserRepository getUserRepository() {
        return host.getUserRepository();
    }

    public MeasurementService2 getTaskRunner() {
        return host.getTaskRunner();
    }

    public ScheduleDispatcher getNetwork() {
        return host.getNetwork();
    }

    public CacheComponent getCache() {
        return host.getCache();
    }

    public SessionComponent getSession() {
        return host.getSession();
    }
}
