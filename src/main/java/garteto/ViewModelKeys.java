package garteto;

/*
 * The keys under which the app's view models are known to their factory (what Hilt generates as
 * each view model's key module): the view model's class name. AutomatedCheckoutScreen holds the
 * automated-checkout one.
 */

final class AllReceiptsViewModelKey {
    static String provide() {
        return "menu.quor.features.more.receipts.view.AllReceiptsViewModel";
    }
}

final class HomeOrderViewModelKey {
    static String provide() {
        return "menu.quor.features.home.orderfragment.view.HomeOrderViewModel";
    }
}

final class IndividualReceiptViewModelKey {
    static String provide() {
        return "menu.quor.features.more.receipts.view.IndividualReceiptViewModel";
    }
}

final class RegisterCampusViewModelKey {
    static String provide() {
        return "menu.quor.features.register.view.RegisterCampusViewModel";
    }
}

final class TenderSelectViewModelKey {
    static String provide() {
        return "menu.quor.features.payments.view.viewmodel.TenderSelectViewModel";
    }
}
