/*
 * Returns the given activity's ViewModelStore on every call, so view models looked up through it
 * are scoped to that activity.
 */
package menu.quor.features.order.automatedcheckout.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class AutomatedCheckoutQRCodeActivityViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
