package garteto;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component of one fragment: it gives the fragment's view-model factory.
 */
public abstract class FragmentComponentBase implements FragmentComponent, GeneratedComponent,
        DefaultViewModelFactories.FragmentEntryPoint {

    public abstract void injectTenderSelectFragment(TenderSelectionDialog fragment);

    public abstract void injectHomeOrderFragment(HomeOrderFragment fragment);
}
