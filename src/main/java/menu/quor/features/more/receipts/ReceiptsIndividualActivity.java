/*
 * Shows one order's receipt using the current order and user held by the Mediator singleton.
 * onCreate fills the header: a toolbar title with the order number and status, and a QR code built
 * from the order's barcode token. It also wires the email and rate buttons and registers local
 * broadcast receivers. onResume calls buildReceiptItems, which turns the order into an ordered
 * list of ReceiptLine rows and binds it to the ListView through a new ReceiptItemAdapter.
 * Broadcasts show email results as toasts, or swap in a fresher copy of the same order and
 * rebuild. The view model's observers can hide the QR code or append amount-owed rows.
 */
package menu.quor.features.more.receipts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.features.more.rateorder.RateOrderActivity;
import menu.quor.features.more.receipts.view.IndividualReceiptViewModel;

import garteto.Tender;
import garteto.TrackingEvent;
import garteto.ScreenTimer;
import garteto.Cafeteria;
import net.glxn.qrgen.core.image.ImageType;
import garteto.ViewUtils;
import garteto.ApiClient;
import garteto.Location2;
import garteto.Order;
import garteto.ReceiptItemAdapter;
import garteto.ReceiptLine;
import garteto.OrderItem;
import garteto.AppUtilities;
import kotlin.Pair;
import garteto.OrderItemOption;
import garteto.OrderItemOptionValue;
import garteto.AccessibilityUtils;
import garteto.FeatureFlags;
import garteto.Campus;
import androidx.lifecycle.Observer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import garteto.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.Unit;
import net.glxn.qrgen.android.QRCode;
import garteto.AppStateBroadcaster;
import garteto.User;

import singletons.Mediator;

/**
 * Every field is public and shared between the lifecycle methods, the anonymous listeners and the
 * broadcast receivers, all of which run on the main thread.
 */
public class ReceiptsIndividualActivity extends BaseActivity {

    /**
     * Created at the start of onCreate; observeViewModel, buildReceiptItems and onResume all call
     * it, so it must be set before any of them run.
     */
    public IndividualReceiptViewModel viewModel;

    public ListView receiptListView;
    /**
     * Replaced by a fresh list at the start of each buildReceiptItems call, so rows appended later
     * by addAmountOwedItems land in whichever list is current.
     */
    public ArrayList<ReceiptLine> receiptItems;
    public ReceiptItemAdapter receiptAdapter;
    public Button rateButton;
    public LinearLayout emailReceiptLayout;
    public LinearLayout headerLayout;
    public TextView toolbarTextView;
    /**
     * Part of the list header inflated in onCreate; onCreate shows or hides it, and hideQrCode
     * hides it again when the outstanding-payments event fires.
     */
    public ImageView qrCodeImageView;

    // safety feature to prevent repeated clicks
    public boolean actionInProgress = false;

    /**
     * Listens for the "emailorderreceipt" action registered in onCreate and onResume; the intent's
     * contents are ignored and a fixed confirmation toast is shown.
     */
    public final BroadcastReceiver emailReceiptReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mSendEmailReceiptListener  activity");
            AppUtilities.showShortToast("This receipt has been emailed to you.");
        }
    };

    /**
     * Listens for "emailorderreceipt_FAILED"; an error toast appears only when the "message" extra
     * is present and non-empty, so a failure broadcast with no message is silent.
     */
    public final BroadcastReceiver emailReceiptFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mSendEmailReceiptFailedListener  activity");
            String extra = intent.getStringExtra("message");
            if (extra != null && !extra.equalsIgnoreCase("")) {
                AppUtilities.showErrorToast(extra);
            }
        }
    };

    /**
     * Runs on "notification_mediator_user_updated". It stops quietly if the user, the current
     * order or the user's last_order is null. Only when last_order has the same orderid as the
     * shown order is that copy made current and the receipt rebuilt. Example: showing order 42
     * with last_order 42 rebuilds; last_order 43 changes nothing.
     */
    public final BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mUserUpdatedReceiver individual receipt");
            User u = Mediator.getInstance().getUser();
            if (u == null) {
                return;
            }
            Order o = Mediator.getInstance().getCurrentOrder();
            if (o == null) {
                return;
            }
            if (u.last_order == null) {
                return;
            }
            if (o.orderid == u.last_order.orderid) {
                Mediator.getInstance().setCurrentOrder(u.last_order);
                ReceiptsIndividualActivity.triggerRefreshReceipt(ReceiptsIndividualActivity.this);
            }
        }
    };
    /**
     * Side length in pixels of the square QR bitmap; onCreate uses qrSizeSmallDensity instead when
     * the screen density is 320 dpi or lower.
     */
    public int qrSizeDefault = 1000;
    public int qrSizeSmallDensity = 500;

    /**
     * These static helpers let the anonymous click listeners and receivers reach the instance
     * methods through an explicit activity reference.
     */
    public static void triggerRateOrder(ReceiptsIndividualActivity activity) {
        activity.startRateOrder();
    }

    public static void triggerEmailReceipt(ReceiptsIndividualActivity activity) {
        activity.sendEmailReceipt();
    }

    public static void triggerRefreshReceipt(ReceiptsIndividualActivity activity) {
        activity.buildReceiptItems();
    }

    /**
     * The Unit is ignored. Any outstanding-payments event hides the QR code.
     */
    @SuppressWarnings("unused")
    private void hideQrCode(Unit unused) {
        qrCodeImageView.setVisibility(View.GONE);
    }

    /**
     * Appends a notice row, then an optional transaction-owed row, then the account-owed row. The
     * pair's first value is the account amount and its second the optional transaction amount.
     * Each value gets a "$" prefixed as plain text. Example: ("12.50", null) adds the notice and
     * "$12.50" for the account, with no transaction row.
     */
    public final void addAmountOwedItems(Pair<String, String> val) {

        // Add Billing Details packed in.
        final ReceiptLine blankLine = new ReceiptLine(getString(R.string.notice), 0, true, 0, false);
        receiptItems.add(blankLine);

        // With no second value the transaction row is skipped, but the account row below is always
        // added.
        if (val.getSecond() != null) {
            // Transaction amount owed
            ReceiptLine row = new ReceiptLine(getString(R.string.transaction_amount_owed), 0, true, 0, false);
            row.setValueText("$" + val.getSecond());
            receiptItems.add(row);
        }

        // Account amount owed
        ReceiptLine row = new ReceiptLine(getString(R.string.account_amount_owed), 0, true, 0, false);
        row.setValueText("$" + val.getFirst());
        receiptItems.add(row);
    }

    /**
     * Does anything only when a screen reader is on. It then moves focus to the toolbar title and
     * gives the email layout a spoken label.
     */
    public void setupEmailCopyLabel() {
        if (AccessibilityUtils.isScreenReaderOn(getApplicationContext())) {
            AccessibilityUtils.moveFocusTo(toolbarTextView, this);
            AccessibilityUtils.setContentDescription(emailReceiptLayout, "Email me a copy of this receipt");
        }
    }

    /**
     * Both observers use the activity as lifecycle owner, so LiveData delivers values only while
     * the activity is started and drops them on destroy.
     */
    public final void observeViewModel() {
        // Any outstanding-payments event hides the QR code, whatever it carries.
        viewModel.getPaymentsOutstandingEvent().observe(
                this,
                (Observer<Unit>) this::hideQrCode);

        // Each amounts value appends the owed rows to the current receiptItems list.
        viewModel.getAmounts().observe(
                this,
                val -> ReceiptsIndividualActivity.this.addAmountOwedItems(val));
    }

    /**
     * Uses a slide-in-from-right transition; onBackPressed plays the reverse.
     */
    public final void startRateOrder() {
        final Intent intent = new Intent(this, RateOrderActivity.class);
        this.startActivity(intent);

        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Does nothing without a current order. Nothing is returned here; the user hears back only
     * through the two email broadcast receivers.
     */
    public final void sendEmailReceipt() {
        final Order order = Mediator.getInstance().getCurrentOrder();
        if (order == null) {
            return;
        }

        ApiClient apiClient = new ApiClient(ReceiptsIndividualActivity.this);
        apiClient.emailOrderReceipt(order.orderid);
    }

    /**
     * Rebuilds the whole receipt in a fixed order: heading and refund info, order and target
     * times, place details, a separator, the numbered items with options, then subtotal,
     * discounts, tax, fees and total. Tenders, comments, tax and transaction numbers, points and
     * rating follow. It ends by binding a new adapter to the list. An early return leaves
     * receiptItems empty and keeps whatever adapter was bound before.
     */
    public final void buildReceiptItems() {
        // Reset before the checks below, so an early return still leaves an empty list rather than
        // stale rows.
        receiptItems = new ArrayList<>();

        if (Mediator.getInstance().getCurrentOrder() == null
                || Mediator.getInstance().getUser() == null) {

            return;
        }

        // Add the actual Order Details...
        final Order order = Mediator.getInstance().getCurrentOrder();

        final Location2 loc = AppStateBroadcaster.findLocationById(order.locationid);
        final Cafeteria caf = AppStateBroadcaster.findCafeteriaById(order.cafeteriaid);
        final Campus campus = Mediator.getInstance().getCampus();
        // Location and cafeteria are looked up by the order's ids; if either lookup, or the
        // campus, is missing, nothing is shown.
        if (loc == null || caf == null || campus == null) {

            return;
        }

        // No payment details: location feature FEA_LOC_CHECKOUT_FREE_ITEMS_NOPAYMENTDETAILS,
        // or a virtual queue order without subtotal.
        final boolean freeItemsCheckout =
                (loc.hasFeatureWithKey("FEA_LOC_CHECKOUT_FREE_ITEMS_NOPAYMENTDETAILS")
                        || order.isVirtualQueue()
                        && order.location_subtotal == 0);

        // Status suffix for the heading: a test order wins over any refund, and a refund with a
        // swipe refund owed reads "Contact For Refund" instead of "Refunded".
        String refundMsg = "";
        if (order.test_order == 1) {
            refundMsg = " (Test)";
        } else if (order.isrefunded == 1
                && Mediator.getInstance().getCurrentOrder().swipe_refund_owed == 1) {
            refundMsg = " (Contact For Refund)";
        } else if (order.isrefunded == 1) {
            refundMsg = " (Refunded)";
        }


        ReceiptLine rl;
        // The heading shows "#" plus the order number string and the suffix; setHeading marks it
        // as the heading row.
        rl = new ReceiptLine("#" + order.getOrderNumberString() + refundMsg, 0, true, 0, true);
        rl.setHeading(true);
        receiptItems.add(rl);

        // For refunded orders with a refund time, adds the refund time and then a message row.
        if (order.isrefunded == 1
                && !order.refunded_datetime.equalsIgnoreCase("")) {
            rl = new ReceiptLine("Refunded: " + AppUtilities.formatDateTime(order.refunded_datetime), 0, false, 0, true);
            receiptItems.add(rl);
            String refundMessage = campus.refund_owed_contact_text;
            String defaultRefundMessage = "Contact Campus Card Office for swipe refund.";
            // A null or empty campus contact text falls back to the default swipe-refund sentence.
            if (refundMessage == null || refundMessage.length() == 0) {
                refundMessage = defaultRefundMessage;
            }
            // The contact text is kept only when a swipe refund is owed. Otherwise the order's
            // refunded_text is used, or an empty row if there is none.
            if (order.swipe_refund_owed
                    != 1) {
                if (order.refunded_text
                        != null && order.refunded_text.length() > 0) {
                    refundMessage = order.refunded_text;
                } else {
                    refundMessage = "";
                }
            }
            rl = new ReceiptLine(refundMessage, 0, true, 0, true);
            receiptItems.add(rl);
        }

        // A future-day order shows full dates with times on each row. A same-day order shows the
        // date once and then times only.
        if (order.future_day != 0) {
            if (!order.isVirtualQueue()) {
                rl = new ReceiptLine("Ordered: " + AppUtilities.formatDateWithOrdinal(order.order_datetime, false) + ", " + AppUtilities.formatTimeWithDefaultZone(order.order_datetime), 0, false, 0, true);
                receiptItems.add(rl);
            }

            if (order.automatedcheckout == 0) {
                // FEA_LOC_HIDE_TIME_IF_ONE_SLOT is checked first, so it shows a date-only target
                // even when FEA_LOC_RECEIPT_HIDE_TARGETTIME is also set.
                if (loc.hasFeatureWithKey("FEA_LOC_HIDE_TIME_IF_ONE_SLOT")) {
                    rl = new ReceiptLine("Target: " + AppUtilities.formatDateWithOrdinal(order.preferred_datetime, false), 0, false, 0, true);
                    receiptItems.add(rl);
                } else if (!loc.hasFeatureWithKey("FEA_LOC_RECEIPT_HIDE_TARGETTIME")) {
                    rl = new ReceiptLine("Target: " + AppUtilities.formatDateWithOrdinal(order.preferred_datetime, false) + ", " + AppUtilities.formatTimeWithDefaultZone(order.preferred_datetime), 0, false, 0, true);
                    receiptItems.add(rl);
                }
            }

            // In the future-day branch the completed time does not depend on automatedcheckout; in
            // the same-day branch below it does.
            if (order.iscomplete == 1
                    && order.complete_datetime.length() > 0) {
                rl = new ReceiptLine("Completed: " + AppUtilities.formatDateWithOrdinal(order.complete_datetime, false) + ", " + AppUtilities.formatTimeWithDefaultZone(order.complete_datetime), 0, false, 0, true);
                receiptItems.add(rl);
            }

        } else {
            // same day
            rl = new ReceiptLine(AppUtilities.formatDateWithOrdinal(order.preferred_datetime, true), 0, false, 0, true);
            receiptItems.add(rl);

            if (!order.isVirtualQueue()) {
                rl = new ReceiptLine("Ordered: " + AppUtilities.formatTimeWithDefaultZone(order.order_datetime), 0, false, 0, true);
                receiptItems.add(rl);
            }

            // For automated checkout, the same-day branch shows neither a target time nor a
            // completed time.
            if (order.automatedcheckout == 0) {
                if (!loc.hasFeatureWithKey("FEA_LOC_RECEIPT_HIDE_TARGETTIME")) {
                    rl = new ReceiptLine("Target: " + AppUtilities.formatTimeWithDefaultZone(order.preferred_datetime), 0, false, 0, true);
                    receiptItems.add(rl);
                }

                if (order.iscomplete == 1
                        && order.complete_datetime.length() > 0) {
                    rl = new ReceiptLine("Completed: " + AppUtilities.formatTimeWithDefaultZone(order.complete_datetime), 0, false, 0, true);
                    receiptItems.add(rl);
                }
            }
        }

        // The location name is skipped for automated checkout; the cafeteria name is always shown.
        if (order.automatedcheckout == 0) {
            rl = new ReceiptLine(loc.name, 0, false, 0, true);
            receiptItems.add(rl);
        }
        rl = new ReceiptLine(caf.getName(), 0, false, 0, true);
        receiptItems.add(rl);

        // A delivery order with a named pickup spot shows the location's delivery label and the
        // spot name. Otherwise the cafeteria's first address line is shown if non-empty.
        if (order.retrieval_type == 1
                && order.pickupspotid != 0
                && order.pickupspot_name != null
                && order.pickupspot_name.length() > 0) {
            rl = new ReceiptLine(loc.delivery_descriptive_name_override + ": " + order.pickupspot_name, 0, false, 0, true);
            receiptItems.add(rl);
        } else if (caf.address1.length() > 0) {
            rl = new ReceiptLine(caf.address1, 0, false, 0, true);
            receiptItems.add(rl);
        }

        // The phone row appears only for a non-null, non-empty number.
        if (loc.phone_number != null
                && loc.phone_number.length() > 0) {
            rl = new ReceiptLine(loc.phone_number, 0, false, 0, true);
            receiptItems.add(rl);
        }

        rl = new ReceiptLine(campus.name, 0, false, 0, true);
        receiptItems.add(rl);


        // Ask the view model whether outstanding payments should be shown.
        viewModel.shouldShowPaymentsOutstanding();

        // Blank separator row between the place details and the item list.
        rl = new ReceiptLine("", 0, false, 1, true);
        receiptItems.add(rl);

        // Top-level items are numbered in order; components of a combo (non-zero combo_itemid) are
        // indented five spaces and not counted. Example: burger, combo fries, drink gives "1.
        // burger", "     fries", "2. drink". Rows carry price_base, with each option value on its
        // own indented row and price.
        int itemCount = 0;
        for (int i = 0; i < order.items.size(); i++) {
            OrderItem val = order.items.get(i);
            int price = val.price_base;

            String itemPrefix;
            boolean countItem = true;
            if (val.combo_itemid != 0) {
                itemPrefix = "     ";
                countItem = false;
            } else {
                itemCount++;
                itemPrefix = itemCount + ". ";
            }

            rl = new ReceiptLine(itemPrefix + val.name, price, countItem, 0, false);
            receiptItems.add(rl);

            for (OrderItemOption opt : val.options) {
                for (OrderItemOptionValue optval : opt.values) {
                    // Option values tied to a combo item are left out, so only the option values
                    // with combo_itemid 0 are listed.
                    if (optval.combo_itemid == 0) {
                        rl = new ReceiptLine("        " + optval.name, optval.price, false, 0, false);
                        receiptItems.add(rl);
                    }
                }
            }
        }

        // Subtotal is hidden only for a free-items checkout whose subtotal is zero.
        if (freeItemsCheckout == false
                || order.location_subtotal != 0) {
            rl = new ReceiptLine("Subtotal", order.location_subtotal, false, 2, false);
            receiptItems.add(rl);
        }

        // Reductions are shown as parenthesised amounts through value text, with zero in the cents
        // column.
        int totalDiscount = order.mealplan_discount_amount;
        if (totalDiscount > 0) {
            String discountLabel = "Mealplan Discount";
            // The global flag only changes the label, not the amount.
            if (FeatureFlags.hasFeatureWithKey("FEA_MPDISCOUNT_TXT_TO_DISCAPPLIED")) {
                discountLabel = "Discount Applied";
            }
            rl = new ReceiptLine(discountLabel, 0, false, 0, false);
            rl.setValueText("(" + AppUtilities.formatCents(totalDiscount) + ")");
            receiptItems.add(rl);
        }

        // Account, promo and campaign credits are merged into one row. Example: 100 + 50 + 0 gives
        // 150 cents, shown as "(" plus formatCents(150) plus ")".
        int promoTotal = order.account_credit_total + order.promo_credit_total + order.campaign_credit_total;

        if (promoTotal > 0) {
            rl = new ReceiptLine("Credit / Promo", 0, false, 0, false);
            rl.setValueText("(" + AppUtilities.formatCents(promoTotal) + ")");
            receiptItems.add(rl);
        }

        if (order.punchcard_credit_total > 0) {
            rl = new ReceiptLine("Reward Redemption", 0, false, 0, false);
            rl.setValueText("(" + AppUtilities.formatCents(order.punchcard_credit_total) + ")");
            receiptItems.add(rl);
        }


        // Chosen once here and reused for the tax-number row near the end.
        String tax_label = "Tax";
        if (FeatureFlags.hasFeatureWithKey("FEA_RECEIPT_TAXLABEL_HST")) {
            tax_label = "HST Tax";
        }
        // Free-items checkout drops the tax row entirely; a zero tax gets explicit "$0.00" text so
        // the row still shows an amount.
        if (!freeItemsCheckout) {
            rl = new ReceiptLine(tax_label, order.location_subtotal_tax, false, 1, false);
            if (order.location_subtotal_tax == 0) {
                rl.valueText = "$0.00";
            }
            receiptItems.add(rl);
        }

        // The service fee and its tax appear together, only when the fee is positive.
        if (order.hangry_takeout_fee > 0) {
            rl = new ReceiptLine("Service Fee", order.hangry_takeout_fee, false, 0, false);
            receiptItems.add(rl);
            rl = new ReceiptLine("Service Fee Tax", order.hangry_takeout_tax, false, 1, false);
            if (order.hangry_takeout_tax == 0) {
                rl.valueText = "$0.00";
            }
            receiptItems.add(rl);
        }

        // The delivery fee and its tax follow the same rule as the service fee above.
        if (order.location_delivery_fee > 0) {
            rl = new ReceiptLine(getString(R.string.delivery_fee), order.location_delivery_fee, false, 0, false);
            receiptItems.add(rl);
            rl = new ReceiptLine(getString(R.string.delivery_fee_tax), order.location_delivery_tax, false, 1, false);
            if (order.location_delivery_tax == 0) {
                rl.valueText = "$0.00";
            }
            receiptItems.add(rl);
        }

        // Total is order.total less promo credits, discount and reward redemption. Example: 1000 -
        // 150 - 200 - 0 gives 650 cents. It is hidden only for a free-items checkout whose order
        // total is zero.
        if (freeItemsCheckout == false
                || order.total != 0) {
            final int total =
                    order.total - promoTotal - totalDiscount - order.punchcard_credit_total;
            rl = new ReceiptLine(getString(R.string.total).toUpperCase(), total, true, 1, false);
            if (total == 0) {
                rl.setValueText("$0.00");
            }
            receiptItems.add(rl);
        }

        // The card row goes here only without a secondary tender; with one, the card is printed in
        // the secondary-tender block below instead.
        if (order.creditcard_total > 0
                && order.secondary_tender_total == 0) {
            rl = new ReceiptLine(AppUtilities.getCardType(order.creditcard_type) + " ****" + order.creditcard_last4, order.creditcard_total, false, 1, false);
            receiptItems.add(rl);
        }

        // Entered for any meal-plan amount or count, or for a free-items checkout.
        if (order.mealplan_total > 0
                || freeItemsCheckout == true
                || order.mealplan_casheq_count > 0
                || order.mealplan_mealex_count > 0) {

            // The tender comes from the campus tenders in memory. If it is not found, or the order
            // was neither paid by meal plan nor free, this block adds nothing.
            if (order.campus_tenderid > 0) {
                // use the in-memory tender object; nothing is shown if it is not found
                Tender tnd = Mediator.getInstance().findCampusTender(order.campus_tenderid);
                boolean paidWithMpOrFreeOrder = false;
                if (order.mealplan_total > 0
                        || freeItemsCheckout == true) {
                    paidWithMpOrFreeOrder = true;
                }
                if (tnd != null
                        && paidWithMpOrFreeOrder) {
                    // Three forms: a plain meal-plan amount, a cash-equivalent count, or a
                    // meal-exchange count. Cash equivalents are checked before meal exchanges.
                    if (order.mealplan_casheq_count == 0
                            && order.mealplan_mealex_count == 0) {
                        rl = new ReceiptLine("" + campus.mealplan_name, 0, false, 0, false);
                        receiptItems.add(rl);
                        rl = new ReceiptLine(tnd.name, order.mealplan_total, false, 1, false);
                        receiptItems.add(rl);
                    } else if (order.mealplan_casheq_count > 0) {
                        // isLast drops to 0 when a secondary tender row will follow this one.
                        int isLast = 1;
                        if (order.secondary_tender_total > 0
                                && order.secondary_tenderid > 0) {
                            isLast = 0;
                        }

                        rl = new ReceiptLine("" + campus.mealplan_name, 0, false, 0, false);
                        receiptItems.add(rl);

                        rl = new ReceiptLine(tnd.name, order.mealplan_total, false, isLast, false);
                        // Example: 2 used totalling 850 cents gives "2 Used - " plus
                        // formatCents(850); a zero total shortens it to "2 Used".
                        rl.setValueText(order.mealplan_casheq_count + " Used" + " - " + AppUtilities.formatCents(order.mealplan_casheq_total));
                        if (order.mealplan_casheq_total == 0) {
                            rl.setValueText(order.mealplan_casheq_count + " Used");
                        }
                        receiptItems.add(rl);
                    } else if (order.mealplan_mealex_count > 0) {
                        int isLast = 1;
                        if (order.secondary_tender_total
                                > 0
                                && order.secondary_tenderid
                                > 0) {
                            isLast = 0;
                        }

                        rl = new ReceiptLine("" + campus.mealplan_name, 0, false, 0, false);
                        receiptItems.add(rl);
                        rl = new ReceiptLine(tnd.name, order.mealplan_total, false, isLast, false);
                        rl.setValueText(order.mealplan_mealex_count + " Used" + " - " + AppUtilities.formatCents(order.mealplan_mealex_total));
                        if (order.mealplan_mealex_total == 0) {
                            rl.setValueText(order.mealplan_mealex_count + " Used");
                        }
                        receiptItems.add(rl);
                    }
                }
            } else {
                // Without a campus tender id, one row shows the campus meal-plan name and amount,
                // except for a free-items checkout.
                if (!freeItemsCheckout) {
                    // no mealplan tender id on the order
                    rl = new ReceiptLine("" + campus.mealplan_name, order.mealplan_total, false, 1, false);
                    receiptItems.add(rl);
                }
            }

        }

        // A negative secondary tender id prints the card; a positive id prints the campus tender
        // name, or the meal-plan name plus " Tender" if it is not found. An id of 0 prints
        // nothing.
        if (order.secondary_tender_total > 0) {
            if (order.secondary_tenderid < 0) {
                // cc
                rl = new ReceiptLine(AppUtilities.getCardType(order.creditcard_type) + " ****" + order.creditcard_last4, order.secondary_tender_total, false, 1, false);
                receiptItems.add(rl);
            } else {
                if (order.secondary_tenderid > 0) {
                    // non cc
                    Tender tnd = Mediator.getInstance().findCampusTender(order.secondary_tenderid);
                    String tmpSecondaryTenderName = campus.mealplan_name + " Tender";
                    if (tnd != null) {
                        tmpSecondaryTenderName = tnd.name;
                    }
                    rl = new ReceiptLine(tmpSecondaryTenderName, order.secondary_tender_total, false, 1, false);
                    receiptItems.add(rl);
                }
            }
        }


        if (order.special_comment_choices != null && order.special_comment_choices.length() > 0) {
            // nAutoBold is 1 only when there is no written comment, and it controls bolding of the
            // last choice below.
            int nAutoBold = 1;
            if (order.special_comment.length() > 0) {
                nAutoBold = 0;
            }

            // Order parses the stored choice string into the separate lines printed one per row.
            List<String> arrComments = Order.getChoiceStringsArrayFromOrderObj(order.special_comment_choices);
            for (int i = 0; i < arrComments.size(); i++) {
                String comment = arrComments.get(i);
                int nIsBold = 0;
                if (i == arrComments.size() - 1 && nAutoBold == 1) {
                    nIsBold = 1; // bold the last choice when there is no written comment
                }
                rl = new ReceiptLine(comment, 0, false, nIsBold, false);
                receiptItems.add(rl);
            }
        }

        // The written comment gets its own row after the choices.
        if (order.special_comment.length() > 0) {
            rl = new ReceiptLine("Comment: " + order.special_comment, 0, true, 1, false);
            receiptItems.add(rl);
        }

        // The tax-number row is built up front, with a null number treated as empty. It is added
        // only when a number exists and either tax was charged or the checkout is not free-items.
        rl = new ReceiptLine(tax_label + " #", 0, false, 0, false);
        String taxNumber = loc.tax_number;
        if (taxNumber == null) {
            taxNumber = "";
        }
        rl.setValueText(taxNumber);

        if (taxNumber.length() > 0) {
            if (order.location_subtotal_tax > 0
                    || !freeItemsCheckout)
                receiptItems.add(rl);
        }

        // The transaction number is the raw orderid and is always shown.
        rl = new ReceiptLine("Transaction #", 0, false, 0, false);
        rl.setValueText(order.orderid + "");
        receiptItems.add(rl);

        // The POS ticket row appears only when the order carries a non-empty ticket string.
        if (order.pos_ticket_number_string != null
                && order.pos_ticket_number_string.length() > 0) {
            rl = new ReceiptLine("POS Ticket #", 0, false, 0, false);
            rl.setValueText(order.pos_ticket_number_string);
            receiptItems.add(rl);
        }

        rl = new ReceiptLine("", 0, false, 0, false);
        receiptItems.add(rl);

        // Points are base plus bonus. They are shown only for orders that are not refunded, with
        // campus points enabled and a positive sum.
        int pointsEarned = order.points_base + order.points_bonus;
        if (order.isrefunded == 0
                && Campus.isPointsEnabled()
                && pointsEarned > 0) {
            rl = new ReceiptLine("You earned " + pointsEarned + " Points", 0, true, 0, true);
            receiptItems.add(rl);
        }

        // A non-empty rating time means the order was rated; both scores are printed out of 5.
        if (order.rating_datetime.length() > 0) {
            String review = "Rating: Product (" + order.rating_food + "/5), Service (" + order.rating_service + "/5)";
            rl = new ReceiptLine(review, 0, false, 0, true);
            receiptItems.add(rl);
        }

        rl = new ReceiptLine("", 0, false, 0, false);
        receiptItems.add(rl);

        // Each rebuild binds a new adapter over the new list, replacing the previous one.
        receiptAdapter = new ReceiptItemAdapter(this, receiptItems);
        receiptListView.setAdapter(receiptAdapter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Reverses the slide used when opening RateOrderActivity.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The view model and its observers are set up before the layout. The screen closes early
     * without a current order or user, before any listener or receiver is registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(IndividualReceiptViewModel.class);

        observeViewModel();

        setContentView(R.layout.activity_receipts_individual);
        AppUtilities.applyThemeColors(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The system title is blanked so only toolbarTextView shows the receipt title.
        String receiptOrderTitle = "";
        setTitle(receiptOrderTitle);
        toolbarTextView = findViewById(R.id.toolbarTextView);

        ViewUtils.styleToolbarTitle(toolbarTextView);

        View contentView = findViewById(android.R.id.content);
        ViewUtils.styleViewTree((ViewGroup) contentView);

        if (Mediator.getInstance().getCurrentOrder() == null
                || Mediator.getInstance().getUser() == null) {

            // Calling finish inside onCreate makes Android skip onStart and onResume and go to
            // onDestroy, so buildReceiptItems never runs for this instance.
            finish();
            return;
        }


        // Set header items...
        final Order order = Mediator.getInstance().getCurrentOrder();
        final User user = Mediator.getInstance().getUser();

        emailReceiptLayout = findViewById(R.id.emailReceiptLinearLayout);
        emailReceiptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionInProgress is shared with the rate button, so a tap on either control
                // within 1000 ms of a tap on either one is ignored.
                if (actionInProgress) {
                    return;
                }
                actionInProgress = true;
                ReceiptsIndividualActivity.triggerEmailReceipt(ReceiptsIndividualActivity.this);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionInProgress = false;
                    }
                }, 1000);
            }
        });
        final ImageView emailIcon = findViewById(R.id.emailReceiptIcon);
        emailIcon.setColorFilter(ViewUtils.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

        receiptListView = findViewById(R.id.list);
        // Doubling the platform scroll friction makes flings on the receipt list stop sooner.
        receiptListView.setFriction(ViewConfiguration.getScrollFriction() * 2);
        // Inflated with the list as parent for layout parameters but not attached; it is added
        // below as a header.
        headerLayout =
                (LinearLayout) getLayoutInflater().inflate(
                        R.layout.content_receipts_individual_header,
                        receiptListView, false);
        qrCodeImageView = headerLayout.findViewById(R.id.qrcodeImageView);


        String tempText = "";
        if (Mediator.getInstance().getUser() != null && Mediator.getInstance().getCurrentOrder() != null) {
            Location2 tempLoc = AppStateBroadcaster.findLocationById(Mediator.getInstance().getCurrentOrder().locationid);


            String refundMsg = "";
            // Same status-suffix rules as the heading row in buildReceiptItems.
            if (Mediator.getInstance().getCurrentOrder().test_order == 1) {
                refundMsg = " (Test)";
            } else if (Mediator.getInstance().getCurrentOrder().isrefunded == 1
                    && Mediator.getInstance().getCurrentOrder().swipe_refund_owed == 1) {
                refundMsg = " (Contact For Refund)";
            } else if (Mediator.getInstance().getCurrentOrder().isrefunded == 1) {
                refundMsg = " (Refunded)";
            }

            // Precedence makes this HIDE_RECEIPT_BARCODE || (HIDE_RECEIPT_BARCODE_WHEN_COMPLETE &&
            // iscomplete == 1). Example: only the WHEN_COMPLETE feature on an incomplete order
            // leaves the barcode visible.
            boolean hideBarcode = false;
            // Read features that affect showing qr code.
            // FEA_LOC_HIDE_RECEIPT_BARCODE, FEA_LOC_HIDE_RECEIPT_BARCODE_WHEN_COMPLETE
            if (tempLoc != null && (tempLoc.hasFeatureWithKey("FEA_LOC_HIDE_RECEIPT_BARCODE")
                    || (tempLoc.hasFeatureWithKey("FEA_LOC_HIDE_RECEIPT_BARCODE_WHEN_COMPLETE")) && order.iscomplete == 1)) {
                hideBarcode = true;
            }

            // The title carries the order number only when the QR code is shown; otherwise it
            // reads "RECEIPT" plus the status suffix.
            if (tempLoc != null && !hideBarcode) {
                tempText = "#" + Mediator.getInstance().getCurrentOrder().getOrderNumberString() + refundMsg;
                toolbarTextView.setText(tempText.toUpperCase());
                String contentTitle = "Receipt for order " + AppUtilities.getTextViewText(toolbarTextView);
                AccessibilityUtils.setContentDescription(toolbarTextView, contentTitle);
            } else {
                tempText = "RECEIPT";
                tempText += refundMsg;
                toolbarTextView.setText(tempText.toUpperCase());
            }

            String barcodeString = Mediator.getInstance().getCurrentOrder().barcode_token;

            // QR CODE
            if (tempLoc != null && !hideBarcode) {
                String strCodigoDeBarras = barcodeString;
                int qrSize = qrSizeDefault;
                // Screens at 320 dpi or lower get the 500-pixel code instead of the 1000-pixel
                // one.
                if (getResources().getDisplayMetrics().densityDpi <= 320) {
                    qrSize = qrSizeSmallDensity;
                }

                // Encodes the order's barcode token as a square QR bitmap with error correction
                // level M.
                Bitmap bit =
                        QRCode.from(strCodigoDeBarras)
                                .to(ImageType.GIF)
                                .withSize(qrSize, qrSize)
                                .withErrorCorrection(ErrorCorrectionLevel.M)
                                .bitmap();

                qrCodeImageView.setImageBitmap(bit);
                qrCodeImageView.setVisibility(View.VISIBLE);
                final String contentTitle = "You receipt QR Code. Scan where applicable";
                AccessibilityUtils.setContentDescription(qrCodeImageView, contentTitle);


            } else {
                // hide the barcode
                qrCodeImageView.setVisibility(View.GONE);
            }
        }

        // The header is added as non-selectable here, before buildReceiptItems sets an adapter in
        // onResume.
        receiptListView.addHeaderView(headerLayout, null, false);

        rateButton = findViewById(R.id.rateButton);
        ViewUtils.styleButton(rateButton);

        // The points label takes priority; "RATE RESERVATION" is used only for virtual-queue
        // orders when no points bonus applies.
        String rateOrderButtonText = "RATE ORDER";
        if (Campus.isPointsEnabled() && user.points_rateorder_bonus > 0) {
            rateOrderButtonText = "RATE & EARN " + user.points_rateorder_bonus + " POINTS";
        } else {
            if (order.isVirtualQueue()) {
                rateOrderButtonText = "RATE RESERVATION";
            }
        }
        rateButton.setText(rateOrderButtonText);

        // Rate Order Button
        if (order != null
                && order.rating_datetime != null
                && order.rating_datetime.length() == 0
                && order.iscomplete == 1
                && order.isrefunded == 0
                && order.asap == 1) {
            rateButton.setVisibility(View.VISIBLE);

            final Location2 loc = AppStateBroadcaster.findLocationById(order.locationid);
            // Reads as (loc != null && location feature) || global flag, so the global flag hides
            // the button even when the location lookup fails.
            if (loc != null && loc.hasFeatureWithKey("FEA_LOC_DISABLE_RATE_ORDER")
                    || FeatureFlags.hasFeatureWithKey("FEA_DISABLE_RATE_ORDER")) {
                rateButton.setVisibility(View.GONE);
            }
        } else {
            rateButton.setVisibility(View.GONE);
        }

        // OnClick
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionInProgress) {
                    return;
                }
                actionInProgress = true;
                ReceiptsIndividualActivity.triggerRateOrder(ReceiptsIndividualActivity.this);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionInProgress = false;
                    }
                }, 1000);
            }
        });

        // The receivers registered here are unregistered and registered again in onResume, so each
        // ends up registered once.
        LocalBroadcastManager.getInstance(this).registerReceiver(userUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(emailReceiptReceiver, new IntentFilter("emailorderreceipt"));
        LocalBroadcastManager.getInstance(this).registerReceiver(emailReceiptFailedReceiver, new IntentFilter("emailorderreceipt_FAILED"));

        if (order != null) {

            // An order with no items triggers a user fetch. The user-updated receiver can then
            // swap in the user's last_order when it has the same id.
            if (order.items.size() == 0) {
                // items array is empty here, call get user
                AppUtilities.logDebug("items array is empty, calling get user");
                ApiClient apiClient = new ApiClient(null);
                apiClient.getUser();
            }
        }

        setupEmailCopyLabel();
    }

    /**
     * Stops the screen timer started in onResume and unregisters all three receivers; any
     * exception from unregistering is ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        ScreenTimer.complete(TrackingEvent.RECEIPT_INDIVIDUAL);
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userUpdatedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(emailReceiptFailedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(emailReceiptReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on every return to the screen: it notifies the view model and restarts the screen timer
     * with the order's location and id. It hides the rate button once a rating time exists, then
     * rebuilds the receipt and re-registers the receivers.
     */
    @Override
    public void onResume() {
        super.onResume();
        viewModel.onViewResumed();

        Order order = Mediator.getInstance().getCurrentOrder();
        if (order != null) {
            // The orderid is cast to int for the timer call.
            ScreenTimer.start(TrackingEvent.RECEIPT_INDIVIDUAL, TrackingEvent.TrackingContext.tr_location.ordinal(), order.locationid, (int) order.orderid);
        }
        if (order != null) {
            if (rateButton != null
                    && order.rating_datetime.length() > 0) {
                rateButton.setVisibility(View.GONE);
            }
        }
        buildReceiptItems();


        //Un/Re-register broadcast receivers
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userUpdatedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(emailReceiptFailedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(emailReceiptReceiver);
        } catch (Exception e) {
            AppUtilities.logException(e);
            AppUtilities.logDebug("exception unregistering in receipt");
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(userUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(emailReceiptReceiver, new IntentFilter("emailorderreceipt"));
        LocalBroadcastManager.getInstance(this).registerReceiver(emailReceiptFailedReceiver, new IntentFilter("emailorderreceipt_FAILED"));


        AppUtilities.logDebug("receipts individual order on resume");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
