/*
 * Runs the holder's task while holding the holder's lock. Because the unlock is in a finally
 * block, the lock is released even if the task throws.
 */
package garteto;

public final class LockedTask implements Runnable {
    public final LockHolder lockHolder;

    public LockedTask(LockHolder lockHolder) {
        this.lockHolder = lockHolder;
    }

    @Override
    public final void run() {
        LockHolder.getLock(this.lockHolder).lock();
        try {
            LockHolder.performTask(this.lockHolder);
        } finally {
            LockHolder.getLock(this.lockHolder).unlock();
        }
    }
}
