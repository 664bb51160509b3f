package garteto;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Holds a pending call's result and the listener it is delivered to.
 */
public class GacOwner {
    public ResultCallback<Result> listener;
    public Result result;

    public static ResultCallback<Result> listenerOf(GacOwner owner) {
        return owner.listener;
    }

    public static Result resultOf(GacOwner owner) {
        return owner.result;
    }
}
