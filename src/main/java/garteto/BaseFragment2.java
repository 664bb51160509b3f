package garteto;

import android.content.Context;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of HomeOrderFragment: BaseFragment3's view models, and the fragment injected once it is
 * attached.
 */
public abstract class BaseFragment2 extends BaseFragment3 {

    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!injected) {
            injected = true;
            ((FragmentComponentBase) generatedComponent()).injectHomeOrderFragment(
                    (HomeOrderFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
