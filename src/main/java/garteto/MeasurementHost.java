/*
 * Lets a measurement component reach its sibling components and check that the host is initialized
 * before using them.
 */
package garteto;

/**
 * Hosts the measurement components and hands them out.
 */
public interface MeasurementHost {

    MeasurementScheduler getScheduler();

    void checkInitialized();

    AnalyticsComponent getAnalytics();

    ConfigComponent getConfig();

    UserRepository getUserRepository();

    MeasurementService2 getTaskRunner();

    ScheduleDispatcher getNetwork();

    CacheComponent getCache();

    SessionComponent getSession();
}
