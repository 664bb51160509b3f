/*
 * Declares the members-injection methods Hilt uses for six of the app's activities, on top of the
 * entry points that supply each activity's default view-model factory and the builder for its
 * fragments' components. An implementation must provide every one of these methods, because each
 * activity type has its own.
 */
package garteto;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import menu.quor.StartSelectCampusActivity;
import menu.quor.features.home.HomeActivity;
import menu.quor.features.more.receipts.ReceiptsAllActivity;
import menu.quor.features.more.receipts.ReceiptsIndividualActivity;
import menu.quor.features.order.automatedcheckout.view.AutomatedCheckoutQRCodeActivity;
import menu.quor.features.order.checkout.CheckoutActivity;

/**
 * The component of one activity: it gives the activity's view-model factory and builds the
 * components of its fragments.
 */
public abstract class ActivityComponentBase implements ActivityComponent, GeneratedComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint {

    /**
     * Fills the injected fields of one activity type. An activity that relies on injection needs
     * its own method here, since there is none for a shared supertype.
     */
    public abstract void injectAutomatedCheckoutQRCodeActivity(AutomatedCheckoutQRCodeActivity activity);

    public abstract void injectHomeActivity(HomeActivity activity);

    public abstract void injectReceiptsAllActivity(ReceiptsAllActivity activity);

    public abstract void injectStartSelectCampusActivity(StartSelectCampusActivity activity);

    public abstract void injectReceiptsIndividualActivity(ReceiptsIndividualActivity activity);

    public abstract void injectCheckoutActivity(CheckoutActivity activity);
}
