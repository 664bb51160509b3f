/*
 * Returns one fixed view-model class name string, for use as a lookup key.
 */
package garteto;

public final class AutomatedCheckoutScreen {
    public static String getViewModelKey() {
        return "menu.quor.features.order.automatedcheckout.view.AutomatedCheckoutQRCodeViewModel";
    }
}
