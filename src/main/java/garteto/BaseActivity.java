/*
 * Injects an activity once through the activity component, choosing the inject method by the
 * activity's runtime class among four activity types. An activity of any other class is marked
 * injected but receives nothing.
 */
package garteto;

import dagger.hilt.internal.UnsafeCasts;

import menu.quor.features.home.HomeActivity;
import menu.quor.features.more.receipts.ReceiptsAllActivity;
import menu.quor.features.more.receipts.ReceiptsIndividualActivity;
import menu.quor.features.order.automatedcheckout.view.AutomatedCheckoutQRCodeActivity;

/**
 * Base of the injected activities HomeActivity, ReceiptsAllActivity, ReceiptsIndividualActivity
 * and AutomatedCheckoutQRCodeActivity: BaseInjectActivity's injection, for whichever this is.
 */
public abstract class BaseActivity extends BaseInjectActivity {

    @Override
    public void inject() {
        // The flag is set before injecting, so a second or re-entrant call returns at once.
        if (this.injected) return;
        this.injected = true;
        ActivityComponentBase component = (ActivityComponentBase) this.generatedComponent();
        // unsafeCast only retypes this as Object, so the instanceof chain can test for the
        // concrete subclasses.
        Object activity = UnsafeCasts.unsafeCast(this);
        if (activity instanceof HomeActivity) {
            component.injectHomeActivity((HomeActivity) activity);
        } else if (activity instanceof ReceiptsAllActivity) {
            component.injectReceiptsAllActivity((ReceiptsAllActivity) activity);
        } else if (activity instanceof ReceiptsIndividualActivity) {
            component.injectReceiptsIndividualActivity((ReceiptsIndividualActivity) activity);
        } else if (activity instanceof AutomatedCheckoutQRCodeActivity) {
            component.injectAutomatedCheckoutQRCodeActivity((AutomatedCheckoutQRCodeActivity) activity);
        }
    }
}
