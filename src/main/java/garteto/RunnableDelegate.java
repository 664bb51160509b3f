/*
 * When run, passes the owner's result to the owner's listener, on whatever thread executes it.
 */
package garteto;

public final class RunnableDelegate implements Runnable
{
    public final GacOwner owner;
    
    public RunnableDelegate(final GacOwner owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        GacOwner.listenerOf(this.owner).onResult(GacOwner.resultOf(this.owner));
    }
}
