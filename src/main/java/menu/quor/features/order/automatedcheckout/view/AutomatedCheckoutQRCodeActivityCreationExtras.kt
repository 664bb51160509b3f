/*
 * Supplies ViewModel creation extras: the producer's result when a producer is given, otherwise
 * the activity's default extras.
 */
package menu.quor.features.order.automatedcheckout.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class AutomatedCheckoutQRCodeActivityCreationExtras(private val producer: (() -> CreationExtras)?, private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
