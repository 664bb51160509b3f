package garteto;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A task with the lock it must run under (see LockedTask).
 */
public abstract class LockHolder {
    public final Lock lock = new ReentrantLock();

    public abstract void performTask();

    public static Lock getLock(LockHolder holder) {
        return holder.lock;
    }

    public static void performTask(LockHolder holder) {
        holder.performTask();
    }
}
