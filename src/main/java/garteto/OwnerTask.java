/*
 * A Runnable that sends one pending task through its owner's sender. It first calls prepare, then
 * picks sendWithoutPayload when the payload body is null and sendWithPayload otherwise. The
 * callback is passed through unchanged.
 */
package garteto;

public final class OwnerTask implements Runnable {
    public final ScheduledSender owner;
    public final TaskCallback callback;
    public final PendingTask task;

    public OwnerTask(ScheduledSender sender, PendingTask task, TaskCallback callback) {
        this.owner = sender;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // prepare runs before either send on every run, so each send finds the sender prepared.
        ScheduledSender.getSender(this.owner).prepare();
        if (this.task.payload.getBody() == null) {
            ScheduledSender.getSender(this.owner).sendWithoutPayload(this.task, this.callback);
        } else {
            ScheduledSender.getSender(this.owner).sendWithPayload(this.task, this.callback);
        }
    }
}
