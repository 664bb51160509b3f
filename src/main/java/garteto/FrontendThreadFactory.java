/*
 * Thread factory that creates threads with the platform's default factory and gives every thread
 * the same name, ScionFrontendApi.
 */
package garteto;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class FrontendThreadFactory implements ThreadFactory {
    public ThreadFactory delegate = Executors.defaultThreadFactory();

    public FrontendThreadFactory(FrontendApi api) {
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.delegate.newThread(runnable);
        newThread.setName("ScionFrontendApi");
        return newThread;
    }
}
