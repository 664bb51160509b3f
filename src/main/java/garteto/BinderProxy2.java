package garteto;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Pairs a binder with its interface descriptor. asBinder returns the wrapped binder.
 */
public class BinderProxy2 implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderProxy2(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }
}
