/*
 * Pairs a Request with a Boolean TaskCompletionSource. Both public fields stay null until
 * assigned, and the getters return them as they are.
 */
package garteto;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class StateHolder {

    public Request<?> state;
    public TaskCompletionSource<Boolean> enabled;

    public final Request<?> getState() {
        return state;
    }

    public final TaskCompletionSource<Boolean> getEnabled() {
        return enabled;
    }
}
