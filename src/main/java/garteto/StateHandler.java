/*
 * Handler on the given looper that serves a GacStateManager. Message 1 runs the GacTask in obj
 * against the manager. Message 2 rethrows the RuntimeException in obj on the looper's thread. Any
 * other id is only logged as a warning under the tag "GACStateManager".
 */
package garteto;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class StateHandler extends Handler
{
    public final GacStateManager stateManager;
    
    public StateHandler(final GacStateManager stateManager, final Looper looper) {
        super(looper);
        this.stateManager = stateManager;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            default: {
                final int what = message.what;
                final StringBuilder sb = new StringBuilder(31);
                sb.append("Unknown message id: ");
                sb.append(what);
                Log.w("GACStateManager", sb.toString());
                return;
            }
            case 2: {
                // obj must be a RuntimeException; the throw leaves handleMessage and goes up
                // through the looper's thread.
                throw (RuntimeException)message.obj;
            }
            // Last case, so it needs no break.
            case 1: {
                ((GacTask)message.obj).execute(this.stateManager);
            }
        }
    }
}
