/*
 * Builds the home ordering screen. A ListView carries one header: the campus header when there is
 * no current order, or the order-status header when there is one. Below it sit rows of cafeterias
 * and their visible locations, read from the Mediator singleton. Local broadcasts for location,
 * user, GPS, campus and time updates rebuild the rows, header photos, header text and pickup
 * countdown; onResume registers them and onPause removes them. Taps pass a one-second shared click
 * lock and reach the host activity through HomeOrderListener. HomeOrderViewModel LiveData drive
 * the walk-out banner, the automated checkout screen and the no-payment error.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blackboard.mobileorder.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import menu.quor.features.home.orderfragment.view.HomeOrderViewModel;
import menu.quor.features.order.automatedcheckout.view.AutomatedCheckoutQRCodeActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Minutes;

import singletons.Mediator;

/**
 * The host context must implement HomeOrderListener, or onAttach throws. The view fields below are
 * filled in onCreateView, so the methods that write to them expect the view to exist. Several
 * cells are still checked for null one by one, because findViewById returns null for any cell a
 * header layout does not contain.
 */
public class HomeOrderFragment extends BaseFragment2 {
    public ImageView profileIconImageView;
    public ImageView statusIconImageView;
    public ImageView campusCoverImageView;
    public ImageView statusCoverImageView;

    public TextView greetingTextView;
    public TextView receiptTitleTextView;
    public TextView campusOrderQueueTitleTextView;
    public TextView statusRatingTitleTextView;
    public TextView pickupInstructionsTitleTextView;
    public TextView campusRatingTitleTextView;
    public TextView statusOrderQueueTitleTextView;
    public TextView announcementTitleTextView;
    public TextView statusOrderCheckinTitleTextView;
    public TextView inviteFriendTitleTextView;
    public TextView campusMapTitleTextView;

    public TextView receivedTextView;
    public TextView preparingTextView;
    public TextView readyTextView;

    public ImageView receivedImageView;
    public ImageView preparingImageView;
    public ImageView readyImageView;

    public TextView timeTextView;
    public ListView listView;
    /**
     * Created the first time setupListView has rows to show, and created anew by
     * checkHeaderViewChange. Otherwise it is refreshed through setItems, so its item indexes
     * follow listItems.
     */
    public OrderListAdapter listAdapter;
    /**
     * Flattened rows: each visible Cafeteria followed by its visible Location2 rows. The list is
     * rebuilt on every setupListView call and then filtered by removeAutomatedCheckoutItems before
     * the adapter sees it.
     */
    public ArrayList<Object> listItems;
    public HomeOrderListener listener;
    /**
     * One lock shared by every tap handler in this class, including header cells, list rows and
     * custom links. A tap sets it, and a runnable posted on the tapped view clears it 1000 ms
     * later, so any second tap on any cell within that second is ignored rather than queued.
     */
    public boolean clickLocked;

    public RelativeLayout campusInviteFriendRelativeLayout;
    public RelativeLayout campusRatingRelativeLayout;
    public RelativeLayout statusRatingRelativeLayout;
    public RelativeLayout receiptRelativeLayout;
    public RelativeLayout statusOrderQueueRelativeLayout;
    public RelativeLayout campusOrderQueueRelativeLayout;
    public RelativeLayout statusOrderCheckinRelativeLayout;
    public RelativeLayout campusMapRelativeLayout;
    public RelativeLayout campusWalkOutRelativeLayout;
    public RelativeLayout statusWalkOutRelativeLayout;

    public LinearLayout campusLinearLayout;
    public LinearLayout statusLinearLayout;
    public LinearLayout statusIconBoxLinearLayout;

    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Registered in onResume for the image-upload-success broadcast and removed in onPause. Its
     * onReceive body is empty, so that broadcast changes nothing on this screen.
     */
    public final BroadcastReceiver noOpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * True while the campus header is the list header. onResume and checkHeaderViewChange compare
     * it with the user's current-order state to detect a header of the wrong kind.
     */
    public boolean campusHeaderShown = false;

    /**
     * Together with designHeight this fixes the cover aspect ratio. Covers are resized to the
     * display width w and a height of w / 1080 * 405, so a 1440-pixel-wide display gives 1440 /
     * 1080 * 405 = 540.
     */
    public float designWidth = 1080;

    public float designHeight = 405;
    public HomeOrderViewModel homeOrderViewModel;

    /**
     * Both walk-out banners, the one in the campus header and the one in the status header, ask
     * the view model to update checkout visibility. showWalkOutBanner attaches these handlers
     * directly, without the shared click lock.
     */
    private void onWalkOutClick(View view) {
        homeOrderViewModel.updateCheckoutVisibility();
    }

    private void onStatusWalkOutClick(View view) {
        homeOrderViewModel.updateCheckoutVisibility();
    }

    /**
     * The three LiveData handlers ignore their Unit payload. The automated-checkout event opens
     * the QR screen, the campus-updated event rechecks whether automated checkout should show, and
     * the no-checkout event shows the missing-payment-method toast.
     */
    private void onCheckoutRequested(Unit tenderResult) {
        openCheckoutQrCode();
    }

    private void onReloadRequested(Unit tenderResult) {
        homeOrderViewModel.checkIfToShowAutomatedCheckout();
    }

    private void showNoPaymentError(Unit tenderResult) {
        AppUtilities.showErrorToast(getString(R.string.no_payment_methods_error));
    }

    /**
     * overridePendingTransition is called right after startActivity, so the slide-in and slide-out
     * animations apply to this transition instead of the default one.
     */
    public final void openCheckoutQrCode() {
        Intent intent = new Intent(requireActivity(), AutomatedCheckoutQRCodeActivity.class);
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider(this) scopes the view model to the fragment rather than to its view,
        // so the same instance survives view recreation. It must exist before onCreateView,
        // because observeViewModel and setupListView use it there.
        homeOrderViewModel = new ViewModelProvider(this).get(HomeOrderViewModel.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept until onDetach clears it. The navigation methods below call it with
        // no null check, so they are only meant to run while the fragment is attached.
        if (context instanceof HomeOrderListener) {
            listener = (HomeOrderListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These two receivers are registered here already, so a location refresh that finishes
        // before onResume still rebuilds the list and stops the spinner.
        // LocalBroadcastManager.unregisterReceiver drops every registration of a receiver, so the
        // unregister calls in onResume clear these before all seven are registered again, leaving
        // one delivery per broadcast.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(locationsUpdatedReceiver, new IntentFilter("notification_mediator_locationscafeteria_updated"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pullRefreshFailedReceiver, new IntentFilter("getcampuslocations_FAILED"));
        View view = inflater.inflate(R.layout.fragment_home_order, container, false);
        ViewUtils.applyTheme(view);
        listView = view.findViewById(R.id.list);
        // Scroll friction is doubled, so a fling over the list slows and stops sooner than with
        // the platform default.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2.0f);

        // Both headers are inflated up front with the list as layout parent but not attached to
        // it. Only one is added as a list header below, and checkHeaderViewChange later swaps
        // between these two kept instances when the current-order state changes.
        campusLinearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_order_campus, listView, false);
        campusCoverImageView = campusLinearLayout.findViewById(R.id.campusCoverImageView);
        profileIconImageView = campusLinearLayout.findViewById(R.id.profileIconImageView);
        campusWalkOutRelativeLayout = campusLinearLayout.findViewById(R.id.justWalkOutLayout);
        // The profile icon stays hidden, although loadProfileImage still loads a picture into it.
        profileIconImageView.setVisibility(View.GONE);
        greetingTextView = campusLinearLayout.findViewById(R.id.greetingTextView);
        announcementTitleTextView = campusLinearLayout.findViewById(R.id.announcementTitleTextView);
        campusRatingTitleTextView = campusLinearLayout.findViewById(R.id.campusRatingTitleTextView);
        campusRatingRelativeLayout = campusLinearLayout.findViewById(R.id.campusRatingRelativeLayout);
        campusInviteFriendRelativeLayout = campusLinearLayout.findViewById(R.id.campusInviteFriendRelativeLayout);
        inviteFriendTitleTextView = campusLinearLayout.findViewById(R.id.inviteFriendTitleTextView);
        campusMapTitleTextView = campusLinearLayout.findViewById(R.id.campusMapTitleTextView);
        campusMapRelativeLayout = campusLinearLayout.findViewById(R.id.campusMapRelativeLayout);
        campusOrderQueueRelativeLayout = campusLinearLayout.findViewById(R.id.campusOrderQueueRelativeLayout);
        campusOrderQueueTitleTextView = campusLinearLayout.findViewById(R.id.campusOrderQueueTitleTextView);

        // Tap pattern used by every cell: ignore the tap while clickLocked is set, otherwise lock,
        // forward to the static helper, then post a runnable on the tapped view that unlocks after
        // 1000 ms. A rating tap ends in requestOrderRating.
        campusRatingRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickLocked) {
                    return;
                }
                clickLocked = true;
                onRatingClick(HomeOrderFragment.this);
                view.postDelayed(new Runnable() {
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });
        // The invite, map and queue cells are wired only when the campus layout contains them.
        if (campusInviteFriendRelativeLayout != null) {
            campusInviteFriendRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickLocked) {
                        return;
                    }
                    clickLocked = true;
                    onInviteFriendClick(HomeOrderFragment.this);
                    view.postDelayed(new Runnable() {
                        public void run() {
                            clickLocked = false;
                        }
                    }, 1000);
                }
            });
        }
        // Uses the same shared lock as the other cells, written as a positive check instead of an
        // early return.
        if (campusMapRelativeLayout != null) {
            campusMapRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        onMapClick(HomeOrderFragment.this);
                        view.postDelayed(new Runnable() {
                            public void run() {
                                clickLocked = false;
                            }
                        }, 1000);
                    }
                }
            });
        }
        if (campusOrderQueueRelativeLayout != null) {
            campusOrderQueueRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickLocked) {
                        return;
                    }
                    clickLocked = true;
                    onOrderQueueClick(HomeOrderFragment.this);
                    view.postDelayed(new Runnable() {
                        public void run() {
                            clickLocked = false;
                        }
                    }, 1000);
                }
            });
        }

        // status layout setup
        statusLinearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_order_status, listView, false);
        // Status header views. The three stage labels and icons are driven by setupTakeoutStatus
        // or setupDeliveryStatus, and the time label by those methods and by updateCountdown. The
        // receipt, rating, queue and check-in cells are updated by updateHeaderText,
        // updateOrderQueueCount and updateCheckInButton.
        statusCoverImageView = statusLinearLayout.findViewById(R.id.statusCoverImageView);
        statusIconBoxLinearLayout = statusLinearLayout.findViewById(R.id.statusIconBoxLinearLayout);
        timeTextView = statusLinearLayout.findViewById(R.id.timeTextView);
        receivedImageView = statusLinearLayout.findViewById(R.id.receivedImageView);
        receivedTextView = statusLinearLayout.findViewById(R.id.receivedTextView);
        preparingImageView = statusLinearLayout.findViewById(R.id.preparingImageView);
        preparingTextView = statusLinearLayout.findViewById(R.id.preparingTextView);
        readyImageView = statusLinearLayout.findViewById(R.id.readyImageView);
        readyTextView = statusLinearLayout.findViewById(R.id.readyTextView);
        statusIconImageView = statusLinearLayout.findViewById(R.id.statusIconImageView);
        receiptRelativeLayout = statusLinearLayout.findViewById(R.id.receiptRelativeLayout);
        receiptTitleTextView = statusLinearLayout.findViewById(R.id.receiptTitleTextView);
        pickupInstructionsTitleTextView = statusLinearLayout.findViewById(R.id.pickupInstructionsTitleTextView);
        statusRatingRelativeLayout = statusLinearLayout.findViewById(R.id.statusRatingRelativeLayout);
        statusRatingTitleTextView = statusLinearLayout.findViewById(R.id.statusRatingTitleTextView);
        statusOrderQueueRelativeLayout = statusLinearLayout.findViewById(R.id.statusOrderQueueRelativeLayout);
        statusOrderQueueTitleTextView = statusLinearLayout.findViewById(R.id.statusOrderQueueTitleTextView);
        statusWalkOutRelativeLayout = statusLinearLayout.findViewById(R.id.statusjustWalkOutLayout);
        statusOrderCheckinRelativeLayout = statusLinearLayout.findViewById(R.id.statusOrderCheckinRelativeLayout);
        statusOrderCheckinTitleTextView = statusLinearLayout.findViewById(R.id.statusOrderCheckinTitleTextView);
        // Both the status icon box and the receipt cell go to onReceiptClick. That makes the last
        // order the current order in the Mediator and then asks the listener to reorder.
        statusIconBoxLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickLocked) {
                    return;
                }
                clickLocked = true;
                onReceiptClick(HomeOrderFragment.this);
                view.postDelayed(new Runnable() {
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });
        receiptRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickLocked) {
                    return;
                }
                clickLocked = true;
                onReceiptClick(HomeOrderFragment.this);
                view.postDelayed(new Runnable() {
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });
        statusRatingRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickLocked) {
                    return;
                }
                clickLocked = true;
                onRatingClick(HomeOrderFragment.this);
                view.postDelayed(new Runnable() {
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        if (statusOrderQueueRelativeLayout != null) {
            statusOrderQueueRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickLocked) {
                        return;
                    }
                    clickLocked = true;
                    onOrderQueueClick(HomeOrderFragment.this);
                    view.postDelayed(new Runnable() {
                        public void run() {
                            clickLocked = false;
                        }
                    }, 1000);
                }
            });
        }
        if (statusOrderCheckinRelativeLayout != null) {
            statusOrderCheckinRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickLocked) {
                        return;
                    }
                    clickLocked = true;
                    handleCheckInClick(HomeOrderFragment.this);
                    view.postDelayed(new Runnable() {
                        public void run() {
                            clickLocked = false;
                        }
                    }, 1000);
                }
            });
        }

        // A missing user counts as having no current order, so the campus header shows. Headers
        // are added with isSelectable false, so taps on them never reach the item click listener.
        // They are also added before setupListView attaches the adapter.
        if (Mediator.getInstance().getUser() == null || !Mediator.getInstance().getUser().hasCurrentOrder()) {
            listView.addHeaderView(campusLinearLayout, null, false);
            campusHeaderShown = true;
        } else {
            listView.addHeaderView(statusLinearLayout, null, false);
            campusHeaderShown = false;
        }
        // Header content is filled for whichever header was just added. Rows are built only when
        // grouped cafeterias are already loaded; otherwise the list stays empty until
        // locationsUpdatedReceiver calls setupListView.
        updateHeaderPhotos();
        updateHeaderText();
        if (Mediator.getInstance().getGroupedCafeterias() != null) {
            setupListView();
        }
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeColors(ViewUtils.getPrimaryColor(), ViewUtils.getPrimaryColor(), ViewUtils.getPrimaryColor());
        // A pull calls refreshState, which requests campus locations again. The spinner is stopped
        // by locationsUpdatedReceiver when the new locations arrive, or by
        // pullRefreshFailedReceiver when the request fails.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HomeOrderFragment.onPullToRefresh(HomeOrderFragment.this);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (clickLocked) {
                    return;
                }
                clickLocked = true;
                // The position i counts header views, so the header count is subtracted to index
                // the adapter: with one header, a tap on the first row arrives as 1 and reads item
                // 0. checkHeaderViewChange later replaces this listener with one that calls
                // selectLocation directly.
                Object itemAtPosition = listAdapter.getItem(i - listView.getHeaderViewsCount());
                onListItemClick(HomeOrderFragment.this, itemAtPosition);
                view.postDelayed(new Runnable() {
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        applyIconTints();
        // The map cell shows only when the FEA_HOME_SHOWMAPS flag is present. The invite cell
        // shows unless FEA_HOME_HIDEINVITEFRIEND is present.
        if (FeatureFlags.hasFeatureWithKey("FEA_HOME_SHOWMAPS")) {
            campusMapRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            campusMapRelativeLayout.setVisibility(View.GONE);
        }
        if (FeatureFlags.hasFeatureWithKey("FEA_HOME_HIDEINVITEFRIEND")) {
            campusInviteFriendRelativeLayout.setVisibility(View.GONE);
        } else {
            campusInviteFriendRelativeLayout.setVisibility(View.VISIBLE);
        }
        ViewUtils.applyTheme(receiptRelativeLayout);
        ViewUtils.applyTheme(campusLinearLayout);
        ViewUtils.applyTheme(campusInviteFriendRelativeLayout);
        ViewUtils.applyTheme(campusRatingRelativeLayout);
        ViewUtils.applyTheme(campusMapRelativeLayout);
        ViewUtils.applyTheme(campusOrderQueueRelativeLayout);
        ViewUtils.applyTheme(statusLinearLayout);
        ViewUtils.applyTheme(statusRatingRelativeLayout);
        ViewUtils.applyTheme(statusIconBoxLinearLayout);
        ViewUtils.applyTheme(statusOrderQueueRelativeLayout);
        ViewUtils.applyTheme(statusOrderCheckinRelativeLayout);
        // The check-in title uses the highlight colour, matching the check-in icon and disclosure
        // arrow tinted in applyIconTints.
        if (statusOrderCheckinTitleTextView != null) {
            statusOrderCheckinTitleTextView.setTextColor(ViewUtils.getHighlightColor());
        }
        // Up to four campus custom links fill numbered slots in both headers, with link k going to
        // slot k. With two links, slots 1 and 2 are bound, and slots 3 and 4 keep the visibility
        // their layout gives them. bindCustomLink leaves the status-header slot alone when a
        // link's home_show_on_status is 0. getCampus() is dereferenced here, so a campus must be
        // loaded before the view is created.
        List<CustomLink> homeCustomLinks = Mediator.getInstance().getCampus().getHomeCustomLinks();
        if (homeCustomLinks != null && homeCustomLinks.size() > 0) {
            bindCustomLink(homeCustomLinks.get(0), (RelativeLayout) campusLinearLayout.findViewById(R.id.campusCustomCellRelativeLayout1), (TextView) campusLinearLayout.findViewById(R.id.campusCustomCellTitleTextView1), (ImageView) campusLinearLayout.findViewById(R.id.campusCustomCellIconImageView1), false);
            bindCustomLink(homeCustomLinks.get(0), (RelativeLayout) statusLinearLayout.findViewById(R.id.statusCustomCellRelativeLayout1), (TextView) statusLinearLayout.findViewById(R.id.statusCustomCellTitleTextView1), (ImageView) statusLinearLayout.findViewById(R.id.statusCustomCellIconImageView1), true);
        }
        if (homeCustomLinks != null && homeCustomLinks.size() > 1) {
            bindCustomLink(homeCustomLinks.get(1), (RelativeLayout) campusLinearLayout.findViewById(R.id.campusCustomCellRelativeLayout2), (TextView) campusLinearLayout.findViewById(R.id.campusCustomCellTitleTextView2), (ImageView) campusLinearLayout.findViewById(R.id.campusCustomCellIconImageView2), false);
            bindCustomLink(homeCustomLinks.get(1), (RelativeLayout) statusLinearLayout.findViewById(R.id.statusCustomCellRelativeLayout2), (TextView) statusLinearLayout.findViewById(R.id.statusCustomCellTitleTextView2), (ImageView) statusLinearLayout.findViewById(R.id.statusCustomCellIconImageView2), true);
        }
        if (homeCustomLinks != null && homeCustomLinks.size() > 2) {
            bindCustomLink(homeCustomLinks.get(2), (RelativeLayout) campusLinearLayout.findViewById(R.id.campusCustomCellRelativeLayout3), (TextView) campusLinearLayout.findViewById(R.id.campusCustomCellTitleTextView3), (ImageView) campusLinearLayout.findViewById(R.id.campusCustomCellIconImageView3), false);
            bindCustomLink(homeCustomLinks.get(2), (RelativeLayout) statusLinearLayout.findViewById(R.id.statusCustomCellRelativeLayout3), (TextView) statusLinearLayout.findViewById(R.id.statusCustomCellTitleTextView3), (ImageView) statusLinearLayout.findViewById(R.id.statusCustomCellIconImageView3), true);
        }
        if (homeCustomLinks != null && homeCustomLinks.size() > 3) {
            bindCustomLink(homeCustomLinks.get(3), (RelativeLayout) campusLinearLayout.findViewById(R.id.campusCustomCellRelativeLayout4), (TextView) campusLinearLayout.findViewById(R.id.campusCustomCellTitleTextView4), (ImageView) campusLinearLayout.findViewById(R.id.campusCustomCellIconImageView4), false);
            bindCustomLink(homeCustomLinks.get(3), (RelativeLayout) statusLinearLayout.findViewById(R.id.statusCustomCellRelativeLayout4), (TextView) statusLinearLayout.findViewById(R.id.statusCustomCellTitleTextView4), (ImageView) statusLinearLayout.findViewById(R.id.statusCustomCellIconImageView4), true);
        }
        // Observers are bound to getViewLifecycleOwner, so they are dropped when the view is
        // destroyed, and each new view gets its own set instead of adding to the old ones.
        observeViewModel();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // request rating
    public final void requestOrderRating() {
        // Returns silently when there is no user, no last order or no rating_datetime. An empty
        // rating_datetime means the order has not been rated, and the listener opens rating; any
        // other value shows an "already rated" toast instead.
        if (Mediator.getInstance().getUser() == null) {
            return;
        }
        if (Mediator.getInstance().getUser().last_order == null) {
            return;
        }
        if (Mediator.getInstance().getUser().last_order.rating_datetime == null) {
            return;
        }
        if (Mediator.getInstance().getUser().last_order.rating_datetime.equalsIgnoreCase("")) {
            listener.onRatingRequested();
        } else {
            // already rated order, ratingdatetime is populated
            AppUtilities.showErrorToast("already rated order");
            return;
        }
    }

    // make the last order the current order and notify the listener
    public final void reorderLastOrder() {
        // Expects a signed-in user with a last order. The last order is stored as the Mediator's
        // current order before the listener is told.
        Mediator.getInstance().setCurrentOrder(Mediator.getInstance().getUser().last_order);
        listener.onReorderRequested();
    }

    /**
     * Label backgrounds are reset on every call, but the rest runs only while a screen reader is
     * on. The stage tagged selected by setStatusTags is described as current, earlier stages as
     * complete and later ones as not yet reached. For example, a selected tag on preparingTextView
     * makes stage 1 complete, stage 2 current and stage 3 not reached. Any exception is logged and
     * swallowed.
     */
    public final void updateStatusLabels() {

        try {
            // All three labels must exist. Before onCreateView they are null, and the method then
            // does nothing.
            if (receivedTextView == null) {
                return;
            }
            if (preparingTextView == null) {
                return;
            }
            if (readyTextView == null) {
                return;
            }

            // reset label backgrounds
            receivedTextView.setBackgroundColor(ViewUtils.getLabelBackgroundColor());
            preparingTextView.setBackgroundColor(ViewUtils.getLabelBackgroundColor());
            readyTextView.setBackgroundColor(ViewUtils.getLabelBackgroundColor());

            // Without a screen reader the labels keep the plain label background set just above,
            // and no descriptions are written.
            if (!AccessibilityUtils.isScreenReaderEnabled()) {
                return;
            }
            // ****************** ACCESSIBILITY ******************
            // make rectangle invisible to screenreader
            AccessibilityUtils.hideFromScreenReader(receivedTextView);
            AccessibilityUtils.hideFromScreenReader(preparingTextView);
            AccessibilityUtils.hideFromScreenReader(readyTextView);
            AccessibilityUtils.setScreenReaderGroup(statusIconBoxLinearLayout);
            // check tag
            if (receivedTextView.getTag() == TagSelection.selected) {
                // set text
                String string = "You are currently on preparation stage 1. The status is " + AppUtilities.getTextViewText(receivedTextView);
                AccessibilityUtils.setDescription(receivedTextView, string);
                string = "You have not yet reached preparation stage 2 with status: " + AppUtilities.getTextViewText(preparingTextView);
                AccessibilityUtils.setDescription(preparingTextView, string);
                string = "You have not yet reached preparation stage 3 with status: " + AppUtilities.getTextViewText(readyTextView);
                AccessibilityUtils.setDescription(readyTextView, string);
                // set selected label color
                receivedTextView.setTextColor(AccessibilityUtils.getSelectionColors().getTextColor());
                // The rounded background must be a GradientDrawable for the cast below, whose fill
                // is then set to the selection background colour. A failed cast ends in the catch
                // block, leaving the remaining descriptions unset.
                receivedTextView.setBackgroundResource(R.drawable.bg_rounded);
                // set label color
                ((GradientDrawable) receivedTextView.getBackground()).setColor(AccessibilityUtils.getSelectionColors().getBackgroundColor());
            } else if (preparingTextView.getTag() == TagSelection.selected) {
                // set text
                String string = "Preparation stage 1 with status " + AppUtilities.getTextViewText(receivedTextView) + " is complete";
                AccessibilityUtils.setDescription(receivedTextView, string);
                string = "You are currently on preparation stage 2. The status is " + AppUtilities.getTextViewText(preparingTextView);
                AccessibilityUtils.setDescription(preparingTextView, string);
                string = "You have not yet reached preparation stage 3 with status: " + AppUtilities.getTextViewText(readyTextView);
                AccessibilityUtils.setDescription(readyTextView, string);
                // set selected label color
                preparingTextView.setTextColor(AccessibilityUtils.getSelectionColors().getTextColor());
                preparingTextView.setBackgroundResource(R.drawable.bg_rounded);
                // set label color
                ((GradientDrawable) preparingTextView.getBackground()).setColor(AccessibilityUtils.getSelectionColors().getBackgroundColor());
            } else if (readyTextView.getTag() == TagSelection.selected) {
                // set text
                String string = "Preparation stage 1 with status " + AppUtilities.getTextViewText(receivedTextView) + " is complete";
                AccessibilityUtils.setDescription(receivedTextView, string);
                string = "Preparation stage 2 with status " + AppUtilities.getTextViewText(preparingTextView) + " is complete";
                AccessibilityUtils.setDescription(preparingTextView, string);
                string = "You are currently on preparation stage 3. The status is " + AppUtilities.getTextViewText(readyTextView);
                AccessibilityUtils.setDescription(readyTextView, string);
                // set label color
                readyTextView.setBackgroundColor(AccessibilityUtils.getSelectionColors().getBackgroundColor());
                // set selected label color
                readyTextView.setTextColor(AccessibilityUtils.getSelectionColors().getTextColor());
                readyTextView.setBackgroundResource(R.drawable.bg_rounded);
                // set label color
                ((GradientDrawable) readyTextView.getBackground()).setColor(AccessibilityUtils.getSelectionColors().getBackgroundColor());
            }

            // After the per-label descriptions, the whole status header is grouped for the screen
            // reader. The time and pickup labels get descriptions only when they are visible and
            // hold text.
            AccessibilityUtils.setScreenReaderGroup(statusLinearLayout);
            // timeTextView (time until order is ready)
            if (AppUtilities.isTextViewVisibleWithText(timeTextView)) {
                String text = "The current order status is: " + AppUtilities.getTextViewText(timeTextView);
                AccessibilityUtils.setDescription(timeTextView, text);
            }
            // pickup instructions
            if (AppUtilities.isTextViewVisibleWithText(pickupInstructionsTitleTextView)) {
                String text = "Additional information: " + AppUtilities.getTextViewText(pickupInstructionsTitleTextView);
                AccessibilityUtils.setDescription(pickupInstructionsTitleTextView, text);
            }
            //*******************************************************************************
        } catch (Exception e) {
            AppUtilities.logException(e);
        }
    }

    // when the current order location/cafe becomes updated, we need to update the header photos
    public void updateHeaderPhotos() {
        // Takes one of two paths. With a current order, the last order's location and cafeteria
        // are looked up by id, and both must be found. The cafeteria cover is then center-cropped
        // to the header size, and the location icon is fitted into a circle. Otherwise the campus
        // cover, profile picture and greeting are set. Empty URLs skip loading. Any exception is
        // swallowed, so a failure partway leaves the header partly updated.
        try {

            AppUtilities.logDebug("OrderFrag - setHeaderPhotos");
            if (Mediator.getInstance().getUser() != null && Mediator.getInstance().getUser().hasCurrentOrder()) {
                AppUtilities.logDebug("OrderFrag - setHeaderPhotos - hascurrentorder");
                Order currentOrder = Mediator.getInstance().getUser().last_order;
                if (currentOrder == null) {
                    return;
                }

                Location2 currentOrderLocation = AppStateBroadcaster.findLocationById(Mediator.getInstance().getUser().last_order.locationid);
                Cafeteria currentOrderCafeteria = AppStateBroadcaster.findCafeteriaById(Mediator.getInstance().getUser().last_order.cafeteriaid);

                // not null check for location and cafe
                if (currentOrderLocation == null || currentOrderCafeteria == null) {
                    return;
                }

                int w = AppUtilities.getDisplayWidth(getActivity());
                // The height keeps the 1080:405 design ratio. The float division happens before
                // the int cast, so a 720-pixel display gives 720 / 1080 * 405 = 270.
                int h = (int) (w / designWidth * designHeight);

                // status cover
                if (!currentOrderCafeteria.getCoverImageUrl().equalsIgnoreCase("")) {
                    Picasso.get().load(currentOrderCafeteria.getCoverImageUrl()).centerCrop().resize(w, h).into(statusCoverImageView);
                }
                if (!currentOrderLocation.getIconImageUrl().equalsIgnoreCase("")) {
                    Picasso.get().load(currentOrderLocation.getIconImageUrl()).fit().transform(new CircleTransformation(1, false)).into(statusIconImageView);
                }
            } else {
                AppUtilities.logDebug("OrderFrag - setHeaderPhotos - no currentorder");
                User user = Mediator.getInstance().getUser();
                if (user == null) {
                    return;
                }

                Campus currentCampus = Mediator.getInstance().getCampus();
                int w = AppUtilities.getDisplayWidth(getActivity());
                int h = (int) (w / designWidth * designHeight);

                if (!currentCampus.cover_picture_url.equalsIgnoreCase("")) {
                    Picasso.get().load(currentCampus.getCoverImageUrl()).resize(w, h).centerCrop().into(campusCoverImageView);
                }

                loadProfileImage();

                // set home order header text
                if (greetingTextView == null) {
                    // The greeting view is looked up again when its field is null.
                    greetingTextView = campusLinearLayout.findViewById(R.id.greetingTextView);
                }
                // The greeting is the time-of-day greeting from AppUtilities, a comma, the user's
                // first name and an exclamation mark.
                greetingTextView.setText(AppUtilities.getGreeting() + ", " + user.first_name + "!");

                // First names of up to 16 characters use text size 22, and longer ones use 19. A
                // 17-character name therefore gets the smaller text.
                if (user.first_name.length() <= 16) {
                    greetingTextView.setTextSize(22);
                } else {
                    greetingTextView.setTextSize(19);
                }

                // The content descriptions are built from the texts just set, so they must come
                // after the setText calls.
                AccessibilityUtils.setDescription(greetingTextView, getString(R.string.accessibility_home_screen_order_greeting_content_description, AppUtilities.getTextViewText(greetingTextView)));
                AccessibilityUtils.setDescription(announcementTitleTextView, getString(R.string.accessibility_home_screen_order_announcement_content_description, AppUtilities.getTextViewText(announcementTitleTextView)));
                AccessibilityUtils.setDescription(campusCoverImageView, getString(R.string.accessibility_home_screen_order_cover_image_content_description));
                AccessibilityUtils.setScreenReaderGroup(campusLinearLayout);
            }
        } catch (Exception e) {
        }
    }

    // when the current order location/cafeteria becomes updated, we need to update the header text
    public void updateHeaderText() {

        // With a current order, the status header gets stage labels, receipt title, pickup
        // instructions and the rating cell. Otherwise the campus header gets the announcement,
        // invite label, rating cell and map title. An exception in either branch is only logged,
        // and updateStatusLabels still runs afterwards.
        AppUtilities.logDebug("OrderFrag - setheadertext");
        try {
            if (Mediator.getInstance().getUser() != null && Mediator.getInstance().getUser().hasCurrentOrder()) {
                User user = Mediator.getInstance().getUser();
                Order currentOrder = user.last_order;
                // The location may not be found. setupTakeoutStatus and setupDeliveryStatus then
                // skip the location texts and icons but still apply the status tints and tags. An
                // order that is neither takeout nor delivery gets no stage update at all.
                Location2 currentLocation = AppStateBroadcaster.findLocationById(currentOrder.locationid);

                if (currentOrder.isTakeout()) {
                    setupTakeoutStatus(currentLocation, user);
                } else if (currentOrder.isDelivery()) {
                    setupDeliveryStatus(currentLocation, user);
                }

                if (receiptTitleTextView != null) {
                    if (currentOrder.isVirtualQueue()) {
                        // Virtual-queue orders read as "Reservation #n"; all others read as "Order
                        // #n Receipt".
                        receiptTitleTextView.setText("Reservation #" + Mediator.getInstance().getUser().last_order.getOrderNumberString());
                    } else {
                        receiptTitleTextView.setText("Order #" + Mediator.getInstance().getUser().last_order.getOrderNumberString() + " Receipt");
                    }
                }

                // Instruction precedence: a takeout order that requires check-in gets the check-in
                // warning, then come the location's takeout pickup instructions, then its delivery
                // instructions, and otherwise this default. The order's location is filled in from
                // the lookup first when missing, because the later branches read its fields.
                String pickupInstructionsText = "Scan your receipt at the designated pick up area.";

                // get hydrated version of location
                if (currentOrder.location == null) {
                    Location2 loc = AppStateBroadcaster.findLocationById(currentOrder.locationid);
                    if (loc != null) {
                        currentOrder.location = loc;
                    }
                }

                // determine the text to show
                if (currentOrder.requires_checkin == 1 && currentOrder.isTakeout()) {
                    pickupInstructionsText = "\"Check In\" soon or your order will be cancelled.";
                } else if (currentOrder.isTakeout() && currentOrder.location.pickup_instructions != null && currentOrder.location.pickup_instructions.length() > 0) {
                    pickupInstructionsText = currentOrder.location.pickup_instructions;
                } else if (currentOrder.isDelivery() & currentOrder.location.delivery_instructions != null && currentOrder.location.delivery_instructions.length() > 0) {
                    pickupInstructionsText = currentOrder.location.delivery_instructions;
                }

                // set pickup instructions text
                if (pickupInstructionsTitleTextView != null) {
                    pickupInstructionsTitleTextView.setText(pickupInstructionsText);
                }

                // show/hide order rating button based on the whether last order has been rated
                // rate order button shows text depending on if points rating bonus is being used or not
                String pointsLabelPrefix = " Point";
                // The word is singular only when the bonus is exactly 1. A bonus of 1 gives "Rate
                // Order & Earn 1 Point", and a bonus of 5 gives "Rate Order & Earn 5 Points".
                if (user.points_rateorder_bonus != 1) {
                    pointsLabelPrefix = " Points";
                }
                // The rating cell shows only for an unrated order (empty rating_datetime) that is
                // complete, unrefunded and ASAP. Its title leaves out points when points are
                // disabled campus-wide or the bonus is 0. A location feature or the global flag
                // can still hide the cell after it is made visible, and every other case hides it.
                if (user.last_order != null && user.last_order.rating_datetime != null && user.last_order.rating_datetime.length() == 0 && user.last_order.iscomplete == 1 && user.last_order.isrefunded == 0 && user.last_order.asap == 1 && statusRatingTitleTextView != null) {
                    String ratingMessage = "Rate Order";
                    if (currentOrder.isVirtualQueue()) {
                        ratingMessage = "Rate Reservation";
                    }
                    if (Campus.isPointsDisabled() || user.points_rateorder_bonus == 0) {
                        statusRatingTitleTextView.setText(ratingMessage);
                    } else {
                        statusRatingTitleTextView.setText(ratingMessage + " & Earn " + user.points_rateorder_bonus + pointsLabelPrefix);
                    }
                    statusRatingRelativeLayout.setVisibility(View.VISIBLE);
                    if (currentLocation != null && currentLocation.hasFeatureWithKey("FEA_LOC_DISABLE_RATE_ORDER")) {
                        statusRatingRelativeLayout.setVisibility(View.GONE);
                    }
                    if (FeatureFlags.hasFeatureWithKey("FEA_DISABLE_RATE_ORDER")) {
                        statusRatingRelativeLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (statusRatingTitleTextView != null) {
                        statusRatingRelativeLayout.setVisibility(View.GONE);
                    }
                }

                // hide the pickup instructions if it has been picked up already
                if (!user.last_order.pickup_datetime.equalsIgnoreCase("") && pickupInstructionsTitleTextView != null) {
                    // A non-empty pickup_datetime means the order was picked up, so the
                    // instructions are hidden; otherwise they are shown again.
                    pickupInstructionsTitleTextView.setVisibility(View.GONE);
                } else if (pickupInstructionsTitleTextView != null) {
                    pickupInstructionsTitleTextView.setVisibility(View.VISIBLE);
                }
            } else {
                User user = Mediator.getInstance().getUser();
                if (user == null) {
                    return;
                }
                String pointsLabelPrefix = " Point";

                // The announcement shows only with a non-empty message. Otherwise its text is
                // cleared and it is hidden, which also removes an announcement left from an
                // earlier call.
                if (announcementTitleTextView != null && user.announcement_message != null && user.announcement_message.length() > 0) {
                    announcementTitleTextView.setVisibility(View.VISIBLE);
                    announcementTitleTextView.setText(user.announcement_message);
                } else {
                    announcementTitleTextView.setText("");
                    announcementTitleTextView.setVisibility(View.GONE);
                }

                if (inviteFriendTitleTextView != null) {
                    // if there is a referral announcement, we show that
                    String announcementMessageReferral = user.announcement_message_referral;
                    // A non-empty referral announcement wins outright. Otherwise the default label
                    // is used, replaced by a credit or points label when the campus rewards
                    // referrals with a referrer_number_of_orders of at most 1.
                    if (announcementMessageReferral == null || announcementMessageReferral.isEmpty()) {
                        Campus currentCampus = Mediator.getInstance().getCampus();
                        String inviteFriendLabelDefault = "Invite a Friend";
                        if (currentCampus != null) {
                            currentCampus = Mediator.getInstance().getCampus();
                            // The offered points add the invite-friend challenge points to the
                            // campus referrer points: 100 + 50 gives "Invite a Friend & Earn 150
                            // Points". This label is used only when the credit label does not
                            // apply and points are enabled.
                            long inviteFriendPoints = Challenge.getInviteFriendChallengePoints() + currentCampus.referrer_points;
                            // Credit takes precedence over points. referrer_credit is divided by
                            // 100 and formatted with no decimals, so 500 becomes "$5". Because
                            // %.0f rounds half up, 250 becomes 2.5 and then "$3".
                            if (currentCampus.referrer_credit > 0 && currentCampus.referrer_number_of_orders <= 1) {
                                // invite friend credit label text
                                inviteFriendLabelDefault = "Invite a Friend & Earn $" + String.format("%.0f", currentCampus.referrer_credit / 100.00);
                            } else if (inviteFriendPoints > 0 && currentCampus.referrer_number_of_orders <= 1 && Campus.isPointsEnabled()) {
                                // invite friend points label text
                                inviteFriendLabelDefault = "Invite a Friend & Earn " + inviteFriendPoints + " Points";
                            }
                        }
                        inviteFriendTitleTextView.setText(inviteFriendLabelDefault);
                    } else {
                        inviteFriendTitleTextView.setText(user.announcement_message_referral);
                    }
                }

                // show the rate order cell if the last order has not been rated yet
                if (user.last_order != null && user.last_order.rating_datetime != null && user.last_order.rating_datetime.length() == 0 && user.last_order.iscomplete == 1 && user.last_order.isrefunded == 0 && user.last_order.asap == 1 && campusRatingRelativeLayout != null && campusRatingTitleTextView != null) {
                    // Uses the same eligibility test as the status header, plus the requirement
                    // that both campus rating views exist. The plural word is chosen only inside
                    // this branch.
                    if (user.points_rateorder_bonus != 1) {
                        pointsLabelPrefix = " Points";
                    }
                    String ratingMessage = "Rate Order";
                    if (user.last_order.isVirtualQueue()) {
                        ratingMessage = "Rate Reservation";
                    }
                    if (Campus.isPointsDisabled() || user.points_rateorder_bonus == 0) {
                        campusRatingTitleTextView.setText(ratingMessage);
                    } else {
                        campusRatingTitleTextView.setText(ratingMessage + " & Earn " + user.points_rateorder_bonus + pointsLabelPrefix);
                    }
                    campusRatingRelativeLayout.setVisibility(View.VISIBLE);
                    // The per-location rate-order feature is read from the last order's location,
                    // looked up by id. A location that is not found leaves the cell visible.
                    Location2 rateOrderCellLocation2 = AppStateBroadcaster.findLocationById(user.last_order.locationid);
                    if (rateOrderCellLocation2 != null && rateOrderCellLocation2.hasFeatureWithKey("FEA_LOC_DISABLE_RATE_ORDER")) {
                        campusRatingRelativeLayout.setVisibility(View.GONE);
                    }
                    if (FeatureFlags.hasFeatureWithKey("FEA_DISABLE_RATE_ORDER")) {
                        campusRatingRelativeLayout.setVisibility(View.GONE);
                    }
                } else if (campusRatingRelativeLayout != null) {
                    campusRatingRelativeLayout.setVisibility(View.GONE);
                }

                // set map title
                String mapTitle = "Find Restaurants on the Map";
                if (campusMapTitleTextView != null) {
                    campusMapTitleTextView.setText(mapTitle);
                }
            }
        } catch (Exception e) {
            // The catch logs only the exception message.
            Log.d("Crash ", "set header text crash - " + e.getMessage());
        }
        // Runs even after an exception, so label backgrounds and screen reader text follow
        // whatever stage tags are current.
        updateStatusLabels();
    }

    /**
     * Standard icons get the shared tint. The check-in icon and its disclosure arrow get the
     * highlight colour through an SRC_ATOP colour filter, and the arrow is dimmed to 30% opacity.
     * Both check-in views must exist before either is tinted.
     */
    public final void applyIconTints() {
        ImageView statusReceiptIcon = statusLinearLayout.findViewById(R.id.receiptIconImageView);
        ImageView statusRatingIcon = statusLinearLayout.findViewById(R.id.statusRatingIconImageView);
        ViewStyler.tintIcon(statusReceiptIcon);
        ViewStyler.tintIcon(statusRatingIcon);

        ImageView campusInviteIcon = campusLinearLayout.findViewById(R.id.inviteFriendIconImageView);
        ImageView campusRatingIcon = campusLinearLayout.findViewById(R.id.campusRatingIconImageView);
        ImageView campusMapIcon = campusLinearLayout.findViewById(R.id.campusMapIconImageView);
        ImageView statusCheckinIcon = statusLinearLayout.findViewById(R.id.statusOrderCheckinIconImageView);
        ImageView statusCheckinDisclosure = statusLinearLayout.findViewById(R.id.statusOrderCheckinCellDisclosure);
        ImageView statusQueueIcon = statusLinearLayout.findViewById(R.id.statusOrderQueueIconImageView);
        ImageView campusQueueIcon = campusLinearLayout.findViewById(R.id.campusOrderQueueIconImageView);
        ViewStyler.tintIcon(campusInviteIcon);
        ViewStyler.tintIcon(campusRatingIcon);
        ViewStyler.tintIcon(campusMapIcon);
        ViewStyler.tintIcon(statusQueueIcon);
        ViewStyler.tintIcon(campusQueueIcon);

        if (statusCheckinIcon != null && statusCheckinDisclosure != null) {
            statusCheckinIcon.setColorFilter(ViewUtils.getHighlightColor(), PorterDuff.Mode.SRC_ATOP);
            statusCheckinDisclosure.setColorFilter(ViewUtils.getHighlightColor(), PorterDuff.Mode.SRC_ATOP);
            statusCheckinDisclosure.setAlpha(0.3f);
        }
    }

    /**
     * When the fragment becomes visible to the user while already resumed, onResume is called
     * again to refresh data, re-register receivers and recheck the header. Because onResume
     * unregisters each receiver first, repeated calls still leave one registration each.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        AppUtilities.logDebug("OrderFrag - setUserVisibleHint ");
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * All three tags are reset first, so at most one label is selected. A state matching none of
     * the three, including null, leaves all three not_selected. updateStatusLabels compares these
     * tags by identity.
     */
    public final void setStatusTags(OrderStatusState state) {

        // set tags to not selected
        receivedTextView.setTag(TagSelection.not_selected);
        preparingTextView.setTag(TagSelection.not_selected);
        readyTextView.setTag(TagSelection.not_selected);

        // set tag based on state
        if (state == OrderStatusState.state1) {
            receivedTextView.setTag(TagSelection.selected);
        } else if (state == OrderStatusState.state2) {
            preparingTextView.setTag(TagSelection.selected);
        } else if (state == OrderStatusState.state3) {
            readyTextView.setTag(TagSelection.selected);
        }
    }

    /**
     * Binds one custom link into one slot. It returns without changes when any view is missing, or
     * when this is a status-header slot and home_show_on_status is 0, so unbound slots keep their
     * layout visibility. A non-empty icon URL loads with the default link icon as placeholder, and
     * an empty one shows the default icon. Taps use the shared lock and reach the listener through
     * showCustomUrl.
     */
    public final void bindCustomLink(final CustomLink customLink, RelativeLayout relativeLayout, TextView textView, ImageView imageView, boolean status) {

        if (customLink == null || relativeLayout == null || textView == null || imageView == null) {
            return;
        }
        if (status && customLink.home_show_on_status == 0) {
            return;
        }

        textView.setText(customLink.label);

        if (!customLink.getIconUrl().equalsIgnoreCase("")) {
            Picasso.get().load(customLink.getIconUrl()).placeholder(R.drawable.icon_default_link).into(imageView);
        } else {
            Picasso.get().load(R.drawable.icon_default_link).into(imageView);
        }
        // The icon and the label both take the link colour, applied after the label's standard
        // text style.
        ViewUtils.tintImage(imageView, ViewUtils.getLinkColor());
        ViewUtils.styleText(textView);
        ViewUtils.tintText(textView, ViewUtils.getLinkColor());
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickLocked) {
                    return;
                }
                clickLocked = true;
                onCustomLinkClick(HomeOrderFragment.this, customLink);
                view.postDelayed(new Runnable() {
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });
        ViewUtils.applyTheme(relativeLayout);
        relativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        AppUtilities.logDebug("OrderFrag - onPause ");
        super.onPause();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(locationsUpdatedReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pullRefreshFailedReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(systemTimeReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(noOpReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(userUpdatedReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(gpsUpdatedReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(campusUpdatedReceiver);
        AppStateBroadcaster.stopTimeTick();
    }

    /**
     * Only stops the spinner. Rows and headers stay as they were before the failed refresh.
     */
    public final BroadcastReceiver pullRefreshFailedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from failed pull refresh home frag");
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * A new GPS fix re-runs setupListView, so the distance sort uses the new coordinates.
     */
    public final BroadcastReceiver gpsUpdatedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mGPSUpdatedReceiver home frag");
            setupListView();
        }
    };

    // when an order location/cafeteria becomes updated
    public final BroadcastReceiver locationsUpdatedReceiver = new BroadcastReceiver() {
        // Once campus locations arrive, the rows, header photos and header text are rebuilt, the
        // spinner is stopped and the Mediator keep-alive flag is set. The view model is then asked
        // again whether automated checkout should show; setupListView already asked once at its
        // start.
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mLocationsUpdatedReceiver home frag");
            setupListView();
            updateHeaderPhotos();
            updateHeaderText();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            Mediator m = Mediator.getInstance();
            m.setKeepAlive(true);
            getViewModel(HomeOrderFragment.this).checkIfToShowAutomatedCheckout();
        }
    };

    // when user is updated
    public final BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {
        // A user update refreshes only the profile picture, check-in button and queue count.
        // Header text waits for the next onResume or location update.
        public void onReceive(Context context, Intent intent) {
            loadProfileImage();
            updateCheckInButton();
            updateOrderQueueCount();
        }
    };

    // when system time becomes updated, update the countdown
    // if there is a current order
    public final BroadcastReceiver systemTimeReceiver = new BroadcastReceiver() {
        // Ticks arrive only between startTimeTick, called in onResume when there is a current
        // order, and stopTimeTick in onPause or in onResume without a current order.
        public void onReceive(Context context, Intent intent) {
            updateCountdown();
        }
    };
    public final BroadcastReceiver campusUpdatedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Campus changes are handed to the view model. Its campus-updated LiveData is observed
            // in observeViewModel and leads to a recheck of automated checkout.
            getViewModel(HomeOrderFragment.this).onCampusUpdated();
        }
    };

    /**
     * With a location, the three stage labels and icons come from the location's delivery texts
     * and icon names, with built-in drawables as fallback. The delivery status then decides which
     * stage gets the primary colour. Delivered highlights stage 3 with a pulsing icon. Delivering,
     * packaging and preparing all highlight stage 2, with different middle texts and icons.
     * Received highlights stage 1. A status matching none of these changes no tints or tags, but
     * updateStatusLabels still runs.
     */
    public void setupDeliveryStatus(Location2 currentLocation, User user) {

        if (currentLocation != null) {
            String textViewText1 = currentLocation.status_delivery_text_1; // received
            String textViewText2 = currentLocation.status_delivery_text_2a; // preparing
            String textViewText3 = currentLocation.status_delivery_text_3; // delivered

            String iconText1 = currentLocation.status_delivery_icon_1; // received
            String iconText2a = currentLocation.status_delivery_icon_2a; // preparing
            String iconText3 = currentLocation.status_delivery_icon_3; // delivered

            AppUtilities.logDebug("status_takeout_text_1 " + textViewText1);

            // set icons from location values with default fallbacks
            receivedImageView.setImageResource(ViewUtils.getDrawableResource(iconText1, R.drawable.status_received));
            preparingImageView.setImageResource(ViewUtils.getDrawableResource(iconText2a, R.drawable.status_preparing));
            readyImageView.setImageResource(ViewUtils.getDrawableResource(iconText3, R.drawable.status_ready));

            // set to location status values if valid
            if (currentLocation.status_delivery_icon_1 != null) {
                receivedImageView.setImageResource(ViewUtils.getDrawableResource(currentLocation.status_delivery_icon_1, R.drawable.status_received));
            }
            if (currentLocation.status_delivery_icon_2a != null) {
                preparingImageView.setImageResource(ViewUtils.getDrawableResource(currentLocation.status_delivery_icon_2a, R.drawable.status_preparing));
            }
            if (currentLocation.status_delivery_icon_3 != null) {
                readyImageView.setImageResource(ViewUtils.getDrawableResource(currentLocation.status_delivery_icon_3, R.drawable.status_ready));
            }

            if (currentLocation.status_delivery_text_1 != null) {
                textViewText1 = currentLocation.status_delivery_text_1;
            }

            if (currentLocation.status_delivery_text_2a != null) {
                textViewText2 = currentLocation.status_delivery_text_2a;
            }

            if (currentLocation.status_delivery_text_3 != null) {
                textViewText3 = currentLocation.status_delivery_text_3;
            }

            receivedTextView.setText(textViewText1);
            preparingTextView.setText(textViewText2);
            readyTextView.setText(textViewText3);
        }

        // check order status, and set visibility and tags accordingly
        Order currentOrder = user.last_order;
        // The status is an int compared with enum ordinals, so the declaration order of
        // ApiEndpoints.OrderStatusDelivery must match the values getCurrentDeliveryOrderStatus
        // returns.
        int orderStatus = user.getCurrentDeliveryOrderStatus();
        if (orderStatus == ApiEndpoints.OrderStatusDelivery.os_3_delivered.ordinal()) {

            ViewUtils.tintText(receivedTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(receivedImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(preparingTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(preparingImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(readyTextView, ViewUtils.getPrimaryColor());
            ViewUtils.tintImage(readyImageView, ViewUtils.getPrimaryColor());

            // "DELIVERED" is the fallback time label; a non-empty stage-3 text from the location
            // replaces it.
            timeTextView.setText("DELIVERED");

            // Any running animation on the ready icon is cleared before the pulse below is
            // started.
            readyImageView.clearAnimation();

            if (currentLocation != null && currentLocation.status_delivery_text_3 != null && currentLocation.status_delivery_text_3.length() > 0) {
                timeTextView.setText(currentLocation.status_delivery_text_3);
            }

            // In the delivered state, the middle label shows the delivering text: the location's
            // 2c text or "Delivering". It also takes the location's 2c icon when one is named.
            if (currentLocation != null && currentLocation.status_delivery_text_2c != null && currentLocation.status_delivery_text_2c.length() > 0) {
                preparingTextView.setText(currentLocation.status_delivery_text_2c);
            } else {
                preparingTextView.setText("Delivering");
            }

            if (currentLocation != null && currentLocation.status_delivery_icon_2c != null) {
                preparingImageView.setImageResource(ViewUtils.getDrawableResource(currentLocation.status_delivery_icon_2c, R.drawable.status_delivering));
            }

            Animation pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.orderreadygrow);
            readyImageView.startAnimation(pulse);
            setStatusTags(OrderStatusState.state3);

        } else if (orderStatus == ApiEndpoints.OrderStatusDelivery.os_2c_complete_delivery_in_progress.ordinal()) { // delivering

            ViewUtils.tintText(receivedTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(receivedImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(preparingTextView, ViewUtils.getPrimaryColor());
            ViewUtils.tintImage(preparingImageView, ViewUtils.getPrimaryColor());
            ViewUtils.tintText(readyTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(readyImageView, ViewUtils.getInactiveColor());
            // Without a location the built-in delivering drawable is used. Otherwise the
            // location's 2c icon name is resolved, with that drawable as fallback.
            preparingImageView.setImageResource(currentLocation == null ? R.drawable.status_delivering : ViewUtils.getDrawableResource(currentLocation.status_delivery_icon_2c, R.drawable.status_delivering));

            if (currentLocation != null && currentLocation.status_delivery_text_2c != null && currentLocation.status_delivery_text_2c.length() > 0) {
                preparingTextView.setText(currentLocation.status_delivery_text_2c);
            } else {
                preparingTextView.setText("Delivering");
            }
            setStatusTags(OrderStatusState.state2);

        } else if (orderStatus == ApiEndpoints.OrderStatusDelivery.os_2b_complete_not_started_delivery.ordinal()) { // packaging

            ViewUtils.tintText(receivedTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(receivedImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(preparingTextView, ViewUtils.getPrimaryColor());
            ViewUtils.tintImage(preparingImageView, ViewUtils.getPrimaryColor());
            ViewUtils.tintText(readyTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(readyImageView, ViewUtils.getInactiveColor());
            preparingImageView.setImageResource(currentLocation == null ? R.drawable.status_packaging : ViewUtils.getDrawableResource(currentLocation.status_delivery_icon_2b, R.drawable.status_packaging));

            if (currentLocation != null && currentLocation.status_delivery_text_2b != null && currentLocation.status_delivery_text_2b.length() > 0) {
                preparingTextView.setText(currentLocation.status_delivery_text_2b);
            } else {
                preparingTextView.setText("Packaging");
            }
            setStatusTags(OrderStatusState.state2);

        } else if (orderStatus == ApiEndpoints.OrderStatusDelivery.os_2a_printed.ordinal()) { // preparing

            ViewUtils.tintText(receivedTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(receivedImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(preparingTextView, ViewUtils.getPrimaryColor());
            ViewUtils.tintImage(preparingImageView, ViewUtils.getPrimaryColor());
            ViewUtils.tintText(readyTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(readyImageView, ViewUtils.getInactiveColor());
            preparingImageView.setImageResource(currentLocation == null ? R.drawable.status_preparing : ViewUtils.getDrawableResource(currentLocation.status_delivery_icon_2a, R.drawable.status_preparing));

            if (currentLocation != null && currentLocation.status_delivery_text_2a != null && currentLocation.status_delivery_text_2a.length() > 0) {
                preparingTextView.setText(currentLocation.status_delivery_text_2a);
            } else {
                preparingTextView.setText("Preparing");
            }
            setStatusTags(OrderStatusState.state2);

        } else if (orderStatus == ApiEndpoints.OrderStatusDelivery.os_1_received.ordinal()) { // received

            ViewUtils.tintText(receivedTextView, ViewUtils.getPrimaryColor());
            ViewUtils.tintImage(receivedImageView, ViewUtils.getPrimaryColor());
            ViewUtils.tintText(preparingTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(preparingImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(readyTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(readyImageView, ViewUtils.getInactiveColor());

            setStatusTags(OrderStatusState.state1);
        }
        updateStatusLabels();
    }

    // sort and set up listview
    public void setupListView() {
        // Rows are built in four steps: an optional distance sort, an optional open-state sort
        // behind FEA_HOME_SORTBYOPENTYPE, an optional display-priority sort behind
        // FEA_HOME_SORTBYPRIORITY, and flattening into cafeteria and location rows. Each sort
        // writes its result back to the Mediator. The view model is first asked whether automated
        // checkout should show.
        homeOrderViewModel.checkIfToShowAutomatedCheckout();
        AppUtilities.logDebug("OrderFrag - setupListView ");

        // get current location
        // sort cafes by distance
        try {
            // Sorting by distance runs only when both coordinates are nonzero.
            double currentLatitude = LocationProvider.getInstance().getLatitude();
            double currentLongitude = LocationProvider.getInstance().getLongitude();
            // if we have a gps update, sort by distance
            if (currentLatitude != 0 && currentLongitude != 0) {

                // get cafes
                List<Cafeteria> cafeterias = Mediator.getInstance().getGroupedCafeterias();
                if (cafeterias == null) {
                    return;
                }

                // The sorted list replaces the Mediator's list, so the later steps, and later
                // calls, start from distance order.
                List<Cafeteria> sortedCafeterias = Cafeteria.sortCafeteriasByGPS(cafeterias, currentLatitude, currentLongitude);
                if (sortedCafeterias == null || sortedCafeterias.size() == 0) {
                    return;
                }

                // update data source
                Mediator.getInstance().setGroupedCafeterias(sortedCafeterias);
            }
        } catch (Exception e) {
        }

        // sort cafeterias and locations by open state
        if (FeatureFlags.hasFeatureWithKey("FEA_HOME_SORTBYOPENTYPE")) {

            User user = Mediator.getInstance().getUser();
            if (user == null) {
                return;
            }

            List<Cafeteria> cafeterias = Mediator.getInstance().getGroupedCafeterias();
            if (cafeterias == null) {
                return;
            }
            // Each location raises its cafeteria's open priority, so a cafeteria ends with the
            // best priority of its grouped locations.
            for (int i = 0; i < cafeterias.size(); i++) {
                Cafeteria cafeteria = cafeterias.get(i);
                for (int j = 0; j < cafeteria.grouped_locations.size(); j++) {

                    // Rules per location: in test mode, admins see test mode and everyone else
                    // sees closed-for-training. Otherwise a takeout-open flag of 1 means open and
                    // 0 means closed. Any other flag value leaves both priorities unchanged. Each
                    // chosen priority is set on the location and passed to its cafeteria through
                    // setOpenPriority.
                    Location2 loc = cafeteria.grouped_locations.get(j);

                    // if user is admin and location has test mode, set to test mode
                    if (loc.test_mode == 1 && user.isUserAdmin()) {
                        cafeteria.setOpenPriority(ApiEndpoints.OrderFormState.ofp_test_mode);
                        loc.setOpenPriority(ApiEndpoints.OrderFormState.ofp_test_mode);
                        // if location is in test mode and user is not admin, set to closed for training
                    } else if (loc.test_mode == 1 && !user.isUserAdmin()) {
                        cafeteria.setOpenPriority(ApiEndpoints.OrderFormState.ofp_closed_for_training);
                        loc.setOpenPriority(ApiEndpoints.OrderFormState.ofp_closed_for_training);
                        // if location is open, set to open
                    } else if (loc.is_currently_takeout_open == 1) {
                        cafeteria.setOpenPriority(ApiEndpoints.OrderFormState.ofp_open);
                        loc.setOpenPriority(ApiEndpoints.OrderFormState.ofp_open);
                        // if location is not open, set to closed
                    } else if (loc.is_currently_takeout_open == 0) {
                        cafeteria.setOpenPriority(ApiEndpoints.OrderFormState.ofp_closed);
                        loc.setOpenPriority(ApiEndpoints.OrderFormState.ofp_closed);
                    }
                }
            }

            // sort each cafeteria's locations by open priority
            List<Cafeteria> sortedByOpenState = new ArrayList<>();
            // The cafeterias are copied into a new list and their locations into sortedLocations, so
            // sorting does not reorder the list held by the Mediator while it is being read.
            for (int i = 0; i < cafeterias.size(); i++) {
                Cafeteria cafeteria = cafeterias.get(i);
                sortedByOpenState.add(cafeteria);
                List<Location2> sortedLocations = new ArrayList<>();
                for (int j = 0; j < cafeteria.grouped_locations.size(); j++) {
                    Location2 loc = cafeteria.grouped_locations.get(j);
                    sortedLocations.add(loc);
                }

                // sort locations in cafe
                Collections.sort(sortedLocations, (lhs, rhs) -> rhs.compareToOpenPriority(lhs));

                // update cafeteria's location list
                if (sortedLocations.size() > 0) {
                    for (int j = 0; j < sortedLocations.size(); j++) {
                        Location2 loc = sortedLocations.get(j);
                    }
                    // The sorted copy replaces grouped_locations only when it holds at least one
                    // location.
                    cafeteria.grouped_locations = sortedLocations;
                }
            }

            // The comparators swap their arguments, so both this sort and the location sort above
            // run in descending compareToOpenPriority order.
            Collections.sort(sortedByOpenState, (lhs, rhs) -> rhs.compareToOpenPriority(lhs));
            Mediator.getInstance().setGroupedCafeterias(sortedByOpenState);
        }

        // Collections.sort is stable. When both flags are on, cafeterias end up ordered by display
        // priority, and ties keep the open-state order, which in turn kept distance order for its
        // own ties.
        if (FeatureFlags.hasFeatureWithKey("FEA_HOME_SORTBYPRIORITY")) {

            List<Cafeteria> unsortedCafeterias = new ArrayList<>();
            for (int i = 0; i < Mediator.getInstance().getGroupedCafeterias().size(); i++) {
                Cafeteria cafeteria = Mediator.getInstance().getGroupedCafeterias().get(i);
                unsortedCafeterias.add(cafeteria);
            }
            Collections.sort(unsortedCafeterias, (lhs, rhs) -> rhs.compareToDisplayPriority(lhs));
            Mediator.getInstance().setGroupedCafeterias(unsortedCafeterias);
        }

        // Flattening example: cafeteria A with locations L1 (hidden) and L2 gives rows [A, L2],
        // and L2 is flagged last. A cafeteria whose locations are all hidden contributes no rows
        // at all, and cafeterias with is_hidden set are skipped entirely.
        ArrayList<Object> currentList = new ArrayList<>();
        for (int i = 0; i < Mediator.getInstance().getGroupedCafeterias().size(); i++) {
            Cafeteria cafeteria2 = Mediator.getInstance().getGroupedCafeterias().get(i);
            if (cafeteria2.is_hidden == 0) {
                currentList.add(cafeteria2);
                List<Location2> childs = Location2.getVisibleLocationsFromList(cafeteria2.grouped_locations);
                Location2 lastLocation2 = null;
                boolean addedCounter = false;
                Cafeteria cafe = null;
                for (int j = 0; j < childs.size(); j++) {
                    Location2 location2 = childs.get(j);
                    if (location2 != null) {
                        // The hidden check uses the cafeteria found through the location's own
                        // cafeteriaid, which is looked up separately from the group cafeteria
                        // being flattened.
                        cafe = AppStateBroadcaster.findCafeteriaById(location2.cafeteriaid);
                    }

                    if (location2 != null && location2.is_hidden != 1 && cafe != null && cafe.is_hidden != 1) {
                        lastLocation2 = location2;
                        location2.isLastInArrayList = false;
                        currentList.add(location2);
                        addedCounter = true;
                    }
                }
                if (!addedCounter) {
                    // remove cafeteria too
                    currentList.remove(cafeteria2);
                }
                // The last-in-list flag goes on the final added location, after every added
                // location was reset to false.
                if (lastLocation2 != null) {
                    lastLocation2.isLastInArrayList = true;
                }
            }
        }
        // listItems is replaced by a new list on each call. Automated-checkout rows are removed
        // from it before it is handed to the adapter.
        listItems = currentList;
        // With no rows and no adapter yet, no adapter is created here.
        if (listItems.isEmpty() && listAdapter == null) {
            return;
        }
        removeAutomatedCheckoutItems();
        // An existing adapter is reused with the new items. A new adapter is created only on the
        // first build, and it is attached only when the list view exists.
        if (listAdapter != null) {
            listAdapter.setItems(listItems);
            listAdapter.notifyDataSetChanged();
        } else {
            listAdapter = new OrderListAdapter(getActivity(), listItems);
            if (listView != null) {
                listView.setAdapter(listAdapter);
            }
        }
    }

    /**
     * Takeout counterpart of setupDeliveryStatus. With a location, the stage texts and icons come
     * from its takeout fields with built-in drawable fallbacks. The takeout status then sets
     * tints, time label, pulse and tags. A status matching none of the five branches changes none
     * of them, but updateStatusLabels still runs.
     */
    public void setupTakeoutStatus(Location2 currentLocation, User user) {

        String textViewText3 = "Ready"; // ready

        if (currentLocation != null) {
            String textViewText1 = currentLocation.status_takeout_text_1; // received
            String textViewText2 = currentLocation.status_takeout_text_2; // preparing
            textViewText3 = currentLocation.status_takeout_text_3;

            String iconText1 = currentLocation.status_takeout_icon_1; // received
            String iconText2 = currentLocation.status_takeout_icon_2; // preparing
            String iconText3 = currentLocation.status_takeout_icon_3; // ready

            AppUtilities.logDebug("status_takeout_text_1 " + textViewText1);

            // set icons from location values with default fallbacks
            receivedImageView.setImageResource(ViewUtils.getDrawableResource(iconText1, R.drawable.status_received));
            preparingImageView.setImageResource(ViewUtils.getDrawableResource(iconText2, R.drawable.status_preparing));
            readyImageView.setImageResource(ViewUtils.getDrawableResource(iconText3, R.drawable.status_ready));

            // set to location status values if valid
            if (currentLocation.status_takeout_icon_1 != null) {
                receivedImageView.setImageResource(ViewUtils.getDrawableResource(currentLocation.status_takeout_icon_1, R.drawable.status_received));
            }
            if (currentLocation.status_takeout_icon_2 != null) {
                preparingImageView.setImageResource(ViewUtils.getDrawableResource(currentLocation.status_takeout_icon_2, R.drawable.status_preparing));
            }
            if (currentLocation.status_takeout_icon_3 != null) {
                readyImageView.setImageResource(ViewUtils.getDrawableResource(currentLocation.status_takeout_icon_3, R.drawable.status_ready));
            }

            if (currentLocation.status_takeout_text_1 != null) {
                textViewText1 = currentLocation.status_takeout_text_1;
            }

            if (currentLocation.status_takeout_text_2 != null) {
                textViewText2 = currentLocation.status_takeout_text_2;
            }

            if (currentLocation.status_takeout_text_3 != null) {
                textViewText3 = currentLocation.status_takeout_text_3;
            }

            receivedTextView.setText(textViewText1);
            preparingTextView.setText(textViewText2);
            readyTextView.setText(textViewText3);
        }

        // check order status, and set visibility and tags accordingly
        int orderStatus = user.getCurrentTakeoutOrderStatus();
        // Picked up highlights stage 3 with the picked-up string. The ready pulse is cleared and
        // not restarted.
        if (orderStatus == ApiEndpoints.OrderStatus.os_3_pickedup.ordinal()) { // picked up
            ViewUtils.tintText(receivedTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(receivedImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(preparingTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(preparingImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(readyTextView, ViewUtils.getPrimaryColor());
            ViewUtils.tintImage(readyImageView, ViewUtils.getPrimaryColor());
            timeTextView.setText(R.string.picked_up);
            readyImageView.clearAnimation();
            setStatusTags(OrderStatusState.state3);
        } else if (orderStatus == ApiEndpoints.OrderStatus.os_2_complete.ordinal()) { // ready
            // Ready highlights stage 3 and starts the pulse. The time label is the stage-3 text in
            // upper case for virtual-queue locations or locations with
            // FEA_LOC_STATUS_COMPLETE_USE_STAGETEXT, and the pick-up string otherwise.
            ViewUtils.tintText(receivedTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(receivedImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(preparingTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(preparingImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(readyTextView, ViewUtils.getPrimaryColor());
            ViewUtils.tintImage(readyImageView, ViewUtils.getPrimaryColor());

            if (currentLocation != null && currentLocation.isVirtualQueue()) {
                timeTextView.setText(textViewText3.toUpperCase());
            } else if (currentLocation != null && currentLocation.hasFeatureWithKey("FEA_LOC_STATUS_COMPLETE_USE_STAGETEXT")) {
                timeTextView.setText(textViewText3.toUpperCase());
            } else {
                timeTextView.setText(R.string.pick_up);
            }

            Animation pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.orderreadygrow);
            readyImageView.startAnimation(pulse);
            setStatusTags(OrderStatusState.state3);
        } else if (orderStatus == ApiEndpoints.OrderStatus.os_4_checkin.ordinal()) {
            // Check-in highlights stage 1 as the received status does, but sets the time label to
            // "CHECK IN REQUIRED".
            ViewUtils.tintText(receivedTextView, ViewUtils.getPrimaryColor());
            ViewUtils.tintImage(receivedImageView, ViewUtils.getPrimaryColor());
            ViewUtils.tintText(preparingTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(preparingImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(readyTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(readyImageView, ViewUtils.getInactiveColor());

            timeTextView.setText("CHECK IN REQUIRED");
            setStatusTags(OrderStatusState.state1);
        } else if (orderStatus == ApiEndpoints.OrderStatus.os_1_printed.ordinal()) { // preparing
            ViewUtils.tintText(receivedTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(receivedImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(preparingTextView, ViewUtils.getPrimaryColor());
            ViewUtils.tintImage(preparingImageView, ViewUtils.getPrimaryColor());
            ViewUtils.tintText(readyTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(readyImageView, ViewUtils.getInactiveColor());
            setStatusTags(OrderStatusState.state2);
        } else if (orderStatus == ApiEndpoints.OrderStatus.os_0_received.ordinal()) { // received
            ViewUtils.tintText(receivedTextView, ViewUtils.getPrimaryColor());
            ViewUtils.tintImage(receivedImageView, ViewUtils.getPrimaryColor());
            ViewUtils.tintText(preparingTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(preparingImageView, ViewUtils.getInactiveColor());
            ViewUtils.tintText(readyTextView, ViewUtils.getInactiveColor());
            ViewUtils.tintImage(readyImageView, ViewUtils.getInactiveColor());
            setStatusTags(OrderStatusState.state1);
        }
        updateStatusLabels();

    }

    /**
     * Called from the title LiveData. The same title goes into both headers' walk-out banners, and
     * both banners are made visible, because the header shown can switch later. Their clicks do
     * not use the shared click lock.
     */
    public final void showWalkOutBanner(String text) {
        TextView walkOutHeader = campusWalkOutRelativeLayout.findViewById(R.id.justWalkOutLayoutTitleTextView);
        walkOutHeader.setText(text);
        campusWalkOutRelativeLayout.setVisibility(View.VISIBLE);
        campusWalkOutRelativeLayout.setOnClickListener(view -> onWalkOutClick(view));

        walkOutHeader = statusWalkOutRelativeLayout.findViewById(R.id.justWalkOutLayoutTitleTextView);
        walkOutHeader.setText(text);
        statusWalkOutRelativeLayout.setVisibility(View.VISIBLE);
        statusWalkOutRelativeLayout.setOnClickListener(view -> onStatusWalkOutClick(view));
    }

    public final void showCustomUrl(CustomLink customLink) {
        // Logs the link label, then hands the whole link to the listener.
        AppUtilities.logDebug("showCustomURL: " + customLink.label);
        listener.onCustomUrlRequested(customLink);
    }

    @Override
    public void onResume() {
        // refreshState starts a campus-locations request on every resume, and its result returns
        // through locationsUpdatedReceiver. All receivers are then unregistered and registered
        // again, so repeated resumes do not add duplicate deliveries.
        super.onResume();
        refreshState();
        AppUtilities.logDebug("OrderFrag - onResume ");
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(locationsUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pullRefreshFailedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(systemTimeReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(noOpReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(userUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(gpsUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(campusUpdatedReceiver);
        } catch (Exception e) {
        }

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(locationsUpdatedReceiver, new IntentFilter("notification_mediator_locationscafeteria_updated"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pullRefreshFailedReceiver, new IntentFilter("getcampuslocations_FAILED"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(systemTimeReceiver, new IntentFilter("notification_mediator_system_time_updated"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(noOpReceiver, new IntentFilter("notification_image_upload_success"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(userUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(gpsUpdatedReceiver, new IntentFilter("notification_gps_updated"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(campusUpdatedReceiver, new IntentFilter("notification_mediator_campus_updated"));

        // A spinner still running from before the pause is stopped. The request just started by
        // refreshState runs without it.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Without an activity, the header checks and updates below are skipped after a message is
        // reported.
        if (getActivity() == null) {
            AppUtilities.reportMessage("home order frag resume - getactivity = null");
            return;
        }

        // switch the header if the current order state no longer matches it
        if (Mediator.getInstance().getUser() != null && Mediator.getInstance().getUser().hasCurrentOrder()) {
            // Time ticks, which drive the countdown, run only while there is a current order. When
            // the header kind does not match the order state, the host is asked to switch headers,
            // and the method returns without updating the stale header.
            AppStateBroadcaster.startTimeTick();
            if (campusHeaderShown) {
                listener.onHeaderSwitchRequested();
                return;
            }
        } else {
            AppStateBroadcaster.stopTimeTick();
            if (!campusHeaderShown) {
                listener.onHeaderSwitchRequested();
                return;
            }
        }
        // Reached only when the shown header matches the current-order state.
        updateHeaderPhotos();
        updateHeaderText();
        updateCheckInButton();
        updateOrderQueueCount();
    }

    // select the tapped location
    public final void selectLocation(final Object i) {

        // Only Location2 rows trigger navigation; cafeteria rows and null are ignored. Any
        // exception is logged rather than passed up.
        if (i == null) {
            return;
        }

        try {
            if (i instanceof Location2) {
                // The location is looked up again by the tapped row's id, and a failed lookup
                // stops the selection before the listener is called.
                Mediator.getInstance().setCurrentLocation(AppStateBroadcaster.findLocationById(((Location2) i).locationid));
                if (Mediator.getInstance().getCurrentLocation() == null) {
                    return;
                }

                // when a new location is selected, we default to the cafeteria that the location belongs to.
                Mediator.getInstance().setCurrentCafeteria(AppStateBroadcaster.findCafeteriaById(Mediator.getInstance().getCurrentLocation().cafeteriaid));

                // reset current cart reorderid
                Cart cart = Mediator.getInstance().getCurrentLocation().cart;
                if (cart != null) {
                    // The cart's reorderid is reset to 0 so a fresh selection does not carry a
                    // reorder from the receipt screen.
                    cart.reorderid = 0L;
                }
                // go to location
                listener.onLocationSelected();
            }
        } catch (Exception e) {
            Log.d("Crash", e.getMessage());
        }
    }

    public final void requestCheckIn() {
        listener.onCheckInRequested();
    }

    // invite a friend
    public final void openInvite() {
        listener.onInviteFriendRequested();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // go to map
    public final void openMap() {
        listener.onMapRequested();
    }

    // go to order queue
    public final void openOrderQueue() {
        listener.onOrderQueueRequested();
    }

    // countdown until the current order is ready
    public void updateCountdown() {
        // make sure user isn't null
        if (Mediator.getInstance().getUser() == null || timeTextView == null || Mediator.getInstance().getUser().last_order == null
                || Mediator.getInstance().getUser().last_order.orderid == 0) {
            return;
        }

        Order currentOrder = Mediator.getInstance().getUser().last_order;
        Location2 currentLocation = AppStateBroadcaster.findLocationById(currentOrder.locationid);
        if (currentOrder.isTakeout()) {
            // Any takeout status whose ordinal is above the printed status returns early, leaving
            // the label that setupTakeoutStatus set.
            int orderStatus = Mediator.getInstance().getUser().getCurrentTakeoutOrderStatus();
            // if ready or after, don't show countdown again
            if (orderStatus > ApiEndpoints.OrderStatus.os_1_printed.ordinal()) {
                return;
            }

            // default label once the pickup time is reached
            String timeLabel = "ALMOST READY";

            // the location may disable the countdown
            boolean displayingTimeIntervalEnabled = true;
            if (currentLocation != null && currentLocation.hasFeatureWithKey("FEA_LOC_STATUS_DISABLE_COUNTDOWN")) {
                displayingTimeIntervalEnabled = false;
            }

            // An empty preferred time leaves the label unchanged.
            if (currentOrder.preferred_datetime.equalsIgnoreCase("")) {
                return;
            }

            // set up preferred datetime time formatting
            DateTime pickupDateTime = AppUtilities.parseDateTime(currentOrder.preferred_datetime);

            // apply the kitchen adjustment
            if (currentOrder.kitchen_adjustment_minutes > 0) {
                // A positive adjustment goes through plusMinutes. A negative one goes through minusMinutes with its
                // absolute value, so -5 and 5 both pass 5. Zero leaves the pickup time unchanged.
                pickupDateTime = pickupDateTime.plusMinutes(currentOrder.kitchen_adjustment_minutes);
            } else if (currentOrder.kitchen_adjustment_minutes < 0) {
                pickupDateTime = pickupDateTime.minusMinutes(Math.abs(currentOrder.kitchen_adjustment_minutes));
            }
            // Sets Joda-Time's process-wide default zone to UTC before DateTime.now() is taken.
            // The setting stays in place for every later Joda-Time call in the process.
            DateTimeZone.setDefault(DateTimeZone.UTC);

            // check if current time is past pickup time
            int minutesRemaining = Minutes.minutesBetween(pickupDateTime, DateTime.now()).getMinutes();
            // minutesBetween counts whole minutes from pickup to now, so the value is negative
            // before pickup. For example, a 12:30 pickup with a +5 kitchen adjustment becomes
            // 12:35; at 12:20:30 that is 14.5 minutes, truncated to -14. A required check-in
            // overrides every other label.
            if (currentOrder.requires_checkin == 1) {
                timeTextView.setText("CHECK IN REQUIRED");
            } else if (minutesRemaining >= 0 && displayingTimeIntervalEnabled) {
                if (currentOrder.isVirtualQueue()) {
                    if (currentLocation != null && currentLocation.status_takeout_almostready_text != null && currentLocation.status_takeout_almostready_text.length() != 0) {
                        timeTextView.setText(currentLocation.status_takeout_almostready_text.toUpperCase());
                    } else {
                        timeTextView.setText("TIME IS UP");
                    }
                } else {
                    if (currentLocation != null) {
                        if (currentLocation.status_takeout_almostready_text != null && currentLocation.status_takeout_almostready_text.length() != 0) {
                            timeLabel = currentLocation.status_takeout_almostready_text.toUpperCase();
                        }
                    }
                    timeTextView.setText(timeLabel);
                }
            } else if (displayingTimeIntervalEnabled) {
                // The sign is flipped for display, so -14 shows as "14 mins".
                String formattedPendingCountdownString = (minutesRemaining * -1) + " mins";
                timeTextView.setText(formattedPendingCountdownString);
            } else {
                // With the countdown disabled, the label shows the location's received text in
                // upper case while the order is received, and its preparing text for any other
                // status that reached this point.
                if (orderStatus == ApiEndpoints.OrderStatus.os_0_received.ordinal()) {
                    timeTextView.setText(currentLocation.status_takeout_text_1.toUpperCase());
                } else {
                    timeTextView.setText(currentLocation.status_takeout_text_2.toUpperCase());
                }
            }
        } else if (currentOrder.isDelivery()) {
            // Delivery counterpart. Delivered and any later status return early, there is no
            // check-in case, and the almost-ready text comes from the location's delivery field.
            int orderStatus = Mediator.getInstance().getUser().getCurrentDeliveryOrderStatus();
            // if delivered, don't show countdown again
            if (orderStatus > ApiEndpoints.OrderStatusDelivery.os_2c_complete_delivery_in_progress.ordinal()) {
                return;
            }

            // the location may disable the countdown
            boolean displayingTimeIntervalEnabled = true;
            if (currentLocation != null && currentLocation.hasFeatureWithKey("FEA_LOC_STATUS_DISABLE_COUNTDOWN")) {
                displayingTimeIntervalEnabled = false;
            }

            if (currentOrder.preferred_datetime.equalsIgnoreCase("")) {
                return;
            }

            // set up preferred datetime time formatting
            DateTime pickupDateTime = AppUtilities.parseDateTime(currentOrder.preferred_datetime);

            if (currentOrder.kitchen_adjustment_minutes > 0) {
                pickupDateTime = pickupDateTime.plusMinutes(currentOrder.kitchen_adjustment_minutes);
            } else if (currentOrder.kitchen_adjustment_minutes < 0) {
                pickupDateTime = pickupDateTime.minusMinutes(Math.abs(currentOrder.kitchen_adjustment_minutes));
            }
            DateTimeZone.setDefault(DateTimeZone.UTC);

            // check if current time is past pickup time
            int minutesRemaining = Minutes.minutesBetween(pickupDateTime, DateTime.now()).getMinutes();
            // the location may override the almost ready text
            String locationDeliveryAlmostReadyText = "ALMOST READY";
            if (currentLocation != null) {
                if (currentLocation.status_delivery_almostready_text != null && currentLocation.status_delivery_almostready_text.length() != 0) {
                    locationDeliveryAlmostReadyText = currentLocation.status_delivery_almostready_text.toUpperCase();
                }
            }

            // With the countdown disabled, the label falls through to the location's stage text
            // for the current delivery status, or an empty string when no status matches.
            if (minutesRemaining >= 0 && displayingTimeIntervalEnabled) {
                timeTextView.setText(locationDeliveryAlmostReadyText);
            } else if (displayingTimeIntervalEnabled) {
                String formattedPendingCountdownString = (minutesRemaining * -1) + " mins";
                timeTextView.setText(formattedPendingCountdownString);
            } else if (orderStatus == ApiEndpoints.OrderStatusDelivery.os_1_received.ordinal()) {
                timeTextView.setText(currentLocation.status_delivery_text_1.toUpperCase());
            } else if (orderStatus == ApiEndpoints.OrderStatusDelivery.os_2a_printed.ordinal()) {
                timeTextView.setText(currentLocation.status_delivery_text_2a.toUpperCase());
            } else if (orderStatus == ApiEndpoints.OrderStatusDelivery.os_2b_complete_not_started_delivery.ordinal()) {
                timeTextView.setText(currentLocation.status_delivery_text_2b.toUpperCase());
            } else if (orderStatus == ApiEndpoints.OrderStatusDelivery.os_2c_complete_delivery_in_progress.ordinal()) {
                timeTextView.setText(currentLocation.status_delivery_text_2c.toUpperCase());
            } else if (orderStatus == ApiEndpoints.OrderStatusDelivery.os_3_delivered.ordinal()) {
                timeTextView.setText(currentLocation.status_delivery_text_3.toUpperCase());
            } else {
                timeTextView.setText("");
            }
        }

        // Runs after the time label changes, so the screen reader description reads the new text.
        updateStatusLabels();
    }

    /**
     * A non-empty profile URL loads with the profile placeholder and a circle transform. Otherwise
     * the placeholder itself is loaded through the same transform. Nothing happens without a user.
     */
    public void loadProfileImage() {
        User user = Mediator.getInstance().getUser();
        if (user == null) {
            return;
        }

        Mediator.getInstance().getCampus();

        if (user.getProfileImageUrl() != null && user.getProfileImageUrl().length() > 0 && !user.getProfileImageUrl().equalsIgnoreCase("")) {
            Picasso.get().load(user.getProfileImageUrl()).placeholder(R.drawable.profile_placeholder).fit().transform(new CircleTransformation(4, true)).into(profileIconImageView);
        } else {
            Picasso.get().load(R.drawable.profile_placeholder).fit().placeholder(R.drawable.empty_square_placeholder).transform(new CircleTransformation(4, true)).into(profileIconImageView);
        }
    }

    public final void observeViewModel() {
        // Four LiveData streams: the banner title, the automated-checkout event, the no-payment
        // event and the campus-updated event, each routed to one handler in this class.
        homeOrderViewModel.getTitle()
                .observe(getViewLifecycleOwner(), title -> showWalkOutBanner(title));
        homeOrderViewModel.getAutomatedCheckoutEvent()
                .observe(getViewLifecycleOwner(), this::onCheckoutRequested);
        homeOrderViewModel.getNoCheckoutEvent()
                .observe(getViewLifecycleOwner(), this::showNoPaymentError);
        homeOrderViewModel.getCampusUpdatedLiveData()
                .observe(getViewLifecycleOwner(), this::onReloadRequested);
    }

    // check header view change
    public void checkHeaderViewChange() {

        // Returns when the shown header already matches the current-order state, or when the list
        // is gone. Otherwise it removes the old header, clears the adapter, adds the matching
        // header, refreshes header content and rows, and finally attaches a new adapter with a new
        // item click listener. Without an activity it stops before the new adapter.
        AppUtilities.logDebug("checkIfHeaderViewShouldBeChangedcalled");
        if (Mediator.getInstance().getUser() == null) {
            return;
        }
        if (Mediator.getInstance().getUser().hasCurrentOrder() && campusHeaderShown == false) {
            return;
        }
        if (!Mediator.getInstance().getUser().hasCurrentOrder() && campusHeaderShown == true) {
            return;
        }
        if (listView == null) {
            return;
        }

        boolean hasCurrentOrder = Mediator.getInstance().getUser().hasCurrentOrder();
        // remove the header based on the header flag
        try {
            if (hasCurrentOrder) {
                listView.removeHeaderView(campusLinearLayout);
                AppUtilities.logDebug("removed campusLinearLayout view");
            } else {
                listView.removeHeaderView(statusLinearLayout);
                AppUtilities.logDebug("removed statusLinearLayout view");
            }
        } catch (Exception e) {
        }
        // Clearing the adapter before addHeaderView, and attaching a new adapter afterwards, makes
        // the list view build its adapter wrapper with the new header in place.
        listView.setAdapter(null);

        // add the header back based on the header flag
        if (!Mediator.getInstance().getUser().hasCurrentOrder()) {
            listView.addHeaderView(campusLinearLayout, null, false);
            campusHeaderShown = true;
            AppUtilities.logDebug("added campusLinearLayout view");
        } else {
            listView.addHeaderView(statusLinearLayout, null, false);
            campusHeaderShown = false;
            AppUtilities.logDebug("added statusLinearLayout view");
        }
        updateHeaderPhotos();
        updateHeaderText();
        if (Mediator.getInstance().getGroupedCafeterias() != null) {
            setupListView();
        }

        if (getActivity() == null) {
            return;
        }

        // A new adapter is created even though setupListView may have updated the old one, because
        // the list view's adapter was cleared above. The new item listener goes straight to
        // selectLocation with the same header offset and click lock.
        listAdapter = new OrderListAdapter(getActivity(), listItems);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (clickLocked) {
                    return;
                }
                clickLocked = true;
                // position includes headers, subtract
                Object i = listAdapter.getItem(position - listView.getHeaderViewsCount());
                selectLocation(i);
                view.postDelayed(new Runnable() {
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

    }

    // show the check in button when the current order requires a check in
    public void updateCheckInButton() {

        // Hides the check-in button when there is no current order, when check-in is not required,
        // or when the location feature hides it. Otherwise it shows the button with its prompt. If
        // the location cannot be found, the button keeps its previous state.
        User user = Mediator.getInstance().getUser();
        if (user == null) {
            return;
        }

        if (statusOrderCheckinRelativeLayout == null || statusOrderCheckinTitleTextView == null) {
            return;
        }

        // no current order, hide button
        if (!user.hasCurrentOrder()) {
            statusOrderCheckinTitleTextView.setText("");
            statusOrderCheckinRelativeLayout.setVisibility(View.GONE);
            return;
        }

        // requires checkin set to true
        if (user.last_order.requires_checkin == 1) {
            Location2 currentLocation = AppStateBroadcaster.findLocationById(user.last_order.locationid);
            if (currentLocation == null) {
                return;
            }
            // a location feature can hide the button
            if (currentLocation.hasFeatureWithKey("FEA_LOC_USER_CHECKIN_REQUIRED_HIDE_BUTTON")) {
                statusOrderCheckinTitleTextView.setText("");
                statusOrderCheckinRelativeLayout.setVisibility(View.GONE);
            } else {
                statusOrderCheckinTitleTextView.setText("Check In To Start Order");
                statusOrderCheckinRelativeLayout.setVisibility(View.VISIBLE);
            }
        } else { // hide button
            statusOrderCheckinTitleTextView.setText("");
            statusOrderCheckinRelativeLayout.setVisibility(View.GONE);
        }
    }

    public void updateOrderQueueCount() {
        // check if we have any pending orders
        User user = Mediator.getInstance().getUser();
        if (user == null) {
            return;
        }
        // The status queue cell's extra count >= 1 test gives the same result as count > 0, so
        // both headers show their cells under the same condition.
        int count = user.pending_orders_count;
        boolean hasPendingOrders = count > 0;

        // status header order queue cell
        if (statusOrderQueueRelativeLayout != null && statusOrderQueueTitleTextView != null) {
            if (hasPendingOrders && count >= 1) {
                statusOrderQueueRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                statusOrderQueueRelativeLayout.setVisibility(View.GONE);
            }

            // The title is written even while the cell is hidden: 3 pending orders give "Order
            // Queue (3)", and 0 gives a hidden cell titled "Order Queue (0)".
            statusOrderQueueTitleTextView.setText("Order Queue (" + user.pending_orders_count + ")");
        }
        // campus header order queue cell
        if (campusOrderQueueRelativeLayout != null && campusOrderQueueTitleTextView != null) {
            if (hasPendingOrders) {
                campusOrderQueueRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                campusOrderQueueRelativeLayout.setVisibility(View.GONE);
            }
            campusOrderQueueTitleTextView.setText("Order Queue (" + user.pending_orders_count + ")");
        }
    }

    /**
     * Two passes over listItems. The first removes every location with automatedcheckout_enabled
     * equal to 1. The second removes cafeteria rows whose locations list holds exactly one entry
     * with that flag. A cafeteria whose locations list holds two or more entries keeps its row
     * even when every location row under it was removed.
     */
    public final void removeAutomatedCheckoutItems() {
        // check if it's an automated checkout item
        for (int i = 0; i < listItems.size(); i++) {
            boolean hasPropertyAutomatedCheckout = false;
            if (listItems.get(i) instanceof Location2) {
                Location2 loc = (Location2) listItems.get(i);
                hasPropertyAutomatedCheckout = loc.automatedcheckout_enabled == 1;
                if (hasPropertyAutomatedCheckout) {
                    listItems.remove(loc);
                    // Stepping i back makes the loop recheck the element that shifted into slot i.
                    // For rows [A, L1(auto), L2], L1 is removed at i = 1, i returns to 0 and then
                    // advances to 1, so L2 is still checked.
                    i--;
                }
            }
        }

        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i) instanceof Cafeteria) {
                Cafeteria cafeteria = (Cafeteria) listItems.get(i);
                if (cafeteria.locations.size() == 1 && cafeteria.locations.get(0).automatedcheckout_enabled == 1) {
                    listItems.remove(cafeteria);
                    i--;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Each comparator swaps its arguments, so sorting with it gives descending order; the lambdas
     * in setupListView follow the same rule.
     */
    public static int compareOpenPriority(Cafeteria lhs, Cafeteria rhs) {
        return rhs.compareToOpenPriority(lhs);
    }

    public static int compareDisplayPriority(Cafeteria lhs, Cafeteria rhs) {
        return rhs.compareToDisplayPriority(lhs);
    }

    public static int compareLocationOpenPriority(Location2 lhs, Location2 rhs) {
        return rhs.compareToOpenPriority(lhs);
    }

    /**
     * Static forwarders: every tap handler above calls one of these with the fragment, and each
     * forwards to one instance method.
     */
    public static void onRatingClick(HomeOrderFragment homeOrderFragment) {
        homeOrderFragment.requestOrderRating();
    }

    public final void refreshState() {
        // The request is sent with a null argument. The fragment learns the outcome only through
        // the location-updated or refresh-failed broadcasts it listens for.
        new ApiClient(null).getCampusLocations();
    }

    public static void onListItemClick(HomeOrderFragment homeOrderFragment, Object object) {
        homeOrderFragment.selectLocation(object);
    }

    public static void handleCheckInClick(HomeOrderFragment homeOrderFragment) {
        homeOrderFragment.requestCheckIn();
    }

    public static void onPullToRefresh(HomeOrderFragment homeOrderFragment) {
        homeOrderFragment.refreshState();
    }

    public static void onInviteFriendClick(HomeOrderFragment homeOrderFragment) {
        homeOrderFragment.openInvite();
    }

    public static void onMapClick(HomeOrderFragment homeOrderFragment) {
        homeOrderFragment.openMap();
    }

    public static void onOrderQueueClick(HomeOrderFragment homeOrderFragment) {
        homeOrderFragment.openOrderQueue();
    }

    public static void onReceiptClick(HomeOrderFragment homeOrderFragment) {
        // A receipt tap makes the last order current again and requests a reorder.
        homeOrderFragment.reorderLastOrder();
    }

    public static void onCustomLinkClick(HomeOrderFragment homeOrderFragment, CustomLink customLink) {
        homeOrderFragment.showCustomUrl(customLink);
    }

    public static HomeOrderViewModel getViewModel(HomeOrderFragment homeOrderFragment) {
        // Lets the broadcast receivers reach the fragment's view model.
        return homeOrderFragment.homeOrderViewModel;
    }

    /**
     * The three stages shown in the status header; setStatusTags maps them to the received,
     * preparing and ready labels in that order. allStates builds a new array on each call.
     */
    public enum OrderStatusState {
        state1(), state2(), state3();

        OrderStatusState() {
        }

        public static OrderStatusState[] allStates() {
            return new OrderStatusState[] {state1, state2, state3};
        }
    }

    /**
     * Stored as the view tag of each stage label; updateStatusLabels compares the tag with
     * selected by identity. allSelections returns a new array on each call.
     */
    public enum TagSelection {
        not_selected, selected;

        TagSelection() {
        }

        public static TagSelection[] allSelections() {
            return new TagSelection[] {not_selected, selected};
        }
    }

    /**
     * Implemented by the host activity, which onAttach enforces. Each method is a request the
     * fragment makes and leaves to the host. onHeaderSwitchRequested is sent from onResume when
     * the shown header no longer matches the current-order state.
     */
    public interface HomeOrderListener {
        void onLocationSelected();

        void onInviteFriendRequested();

        void onOrderQueueRequested();

        void onMapRequested();

        void onRatingRequested();

        void onCheckInRequested();

        void onReorderRequested();

        void onHeaderSwitchRequested();

        void onCustomUrlRequested(CustomLink customLink);
    }
}
