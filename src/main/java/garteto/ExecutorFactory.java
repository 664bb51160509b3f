/*
 * Declares two ways to build an ExecutorService from a ThreadFactory and an idle timeout in
 * seconds; newPool also takes a core pool size.
 */
package garteto;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {
    ExecutorService newSinglePool(ThreadFactory threadFactory, int timeoutSeconds);

    ExecutorService newPool(int corePoolSize, ThreadFactory threadFactory, int timeoutSeconds);
}
