package garteto;

import androidx.concurrent.futures.AbstractResolvableFuture;
import android.annotation.SuppressLint;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A {@link ScheduledFuture} that wraps another {@link ScheduledFuture} and hands out a {@link CompletionCallback}
 * so that this future can be completed from outside.
 */
@SuppressLint("RestrictedApi")
public class ScheduledFutureWrapper<V> extends AbstractResolvableFuture<V> implements ScheduledFuture<V> {
    public final ScheduledFuture<?> delegate;

    /**
     * The factory gets a callback that completes this wrapper, so this future's result comes only
     * from set or setException on that callback and never from the delegate's own value.
     */
    public ScheduledFutureWrapper(FutureFactory<V> factory) {
        delegate = factory.create(new CompletionCallback<V>() {
            @Override
            public void setException(Throwable exception) {
                setFailure(ScheduledFutureWrapper.this, exception);
            }

            @Override
            public void set(V value) {
                setResult(ScheduledFutureWrapper.this, value);
            }
        });
    }

    public static boolean setResult(ScheduledFutureWrapper future, Object value) {
        return future.set(value);
    }

    public static boolean setFailure(ScheduledFutureWrapper future, Throwable exception) {
        return future.setException(exception);
    }

    @Override
    public int compareTo(Delayed delayed) {
        // Scheduling order and remaining delay come from the delegate, since it is the future that
        // is actually scheduled.
        return delegate.compareTo(delayed);
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return delegate.getDelay(unit);
    }

    @Override
    public void afterDone() {
        // Runs once this future is done, so the delegate is cancelled whenever the wrapper
        // completes or is cancelled; wasInterrupted() decides whether its running task is
        // interrupted.
        delegate.cancel(wasInterrupted());
    }

    public interface CompletionCallback<T> {
        /**
         * Sets a failure on the future being wrapped.
         */
        void setException(Throwable exception);

        /**
         * Sets the result of the future being wrapped.
         */
        void set(T result);
    }

    public interface FutureFactory<T> {
        /**
         * Create a {@link ScheduledFuture} that will complete the callback whenever it finishes.
         */
        ScheduledFuture<?> create(CompletionCallback<T> callback);
    }
}
