package garteto;

import com.google.android.gms.common.api.Status;

/**
 * Receives the Status a StatusResultCallback gets.
 */
public interface DelegateCallback {

    void deliver(Status status);
}
