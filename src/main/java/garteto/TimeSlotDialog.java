/*
 * Dialog where the user picks an ASAP order or a scheduled pickup time for the location's cart.
 * addItemsOnSpinners groups the location's time-slot end times into one TimeSlot per hour, and
 * refreshTime loads them into an hours spinner and a minutes spinner. Two custom tabs switch
 * between the ASAP and schedule panels, and onCreate hides either tab according to the location's
 * flags. A button click writes the cart's target time ("hour:minute", or empty for ASAP), reloads
 * the menu or checkout through ApiClient, and dismisses.
 */
package garteto;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.blackboard.mobileorder.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotDialog extends Dialog implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemSelectedListener
{
    /**
     * Ordinals double as tab positions and tab tags: section_now is 0, section_ahead is 1, and
     * section_count's ordinal, 2, is the number of tabs built.
     */
    public enum TimeSection
    {
        section_now,
        section_ahead,
        section_count
    }

    Spinner hoursSpinner;
    TextView meridiemTextView;
    Spinner minutesSpinner;
    public Button orderAheadButton;
    TextView orderAheadDescriptionTextView;
    RelativeLayout orderAheadLayout;
    public Button orderNowButton;
    TextView orderNowDescriptionTextView;
    TextView orderNowEstimateTextView;
    RelativeLayout orderNowLayout;
    TabLayout tabLayout;
    /**
     * One entry per run of consecutive slots sharing an hour, each holding that hour's minute
     * strings; rebuilt in place by addItemsOnSpinners and indexed in step with the hours spinner.
     */
    List<TimeSlot> timeSlotList;
    /**
     * Set by refreshTime and consumed by the next onItemSelected call, which then returns without
     * acting; onNothingSelected also clears it.
     */
    private boolean userIsInteracting;
    public String result;
    int tabSelectAnimationTransitionDuration;
    /**
     * Stays -1 until onTabSelected records a position.
     */
    int currentTabPosition;
    public Activity myActivity;
    Location2 currentLocation;
    /**
     * Picks which reload onClick runs: reloadCheckout when true, getMenuWithDefaultPayment
     * otherwise.
     */
    private final boolean isCheckout;
    /**
     * ASAP is offered only when this is true and the location's allow_asap_orders is 1; the
     * three-argument constructor leaves it true.
     */
    boolean asapEnabled;

    /**
     * Only stores state; the views are looked up in onCreate, so no view-using method may run
     * before the dialog is created.
     */
    public TimeSlotDialog(Activity activity, Location2 location, boolean isCheckout)
    {
        super(activity);
        result = null;
        tabSelectAnimationTransitionDuration = 200;
        currentTabPosition = -1;
        myActivity = activity;
        currentLocation = location;
        this.isCheckout = isCheckout;
        asapEnabled = true;
    }

    public TimeSlotDialog(Activity activity, Location2 location, boolean isCheckout, boolean asapEnabled)
    {
        super(activity);
        result = null;
        tabSelectAnimationTransitionDuration = 200;
        currentTabPosition = -1;
        myActivity = activity;
        currentLocation = location;
        this.isCheckout = isCheckout;
        this.asapEnabled = asapEnabled;
    }

    private void applyAccessibility()
    {
    }

    /**
     * The hour position is clamped to 0 when the spinner reports -1 for no selection; the minute
     * position is not, so a missing minute selection throws inside the try and the descriptions
     * keep their old text.
     */
    private void applyOrderAheadAccessibility()
    {
        int selectedPosition = hoursSpinner.getSelectedItemPosition();
        int i = selectedPosition;
        if(selectedPosition < 0)
            i = 0;
        TimeSlot timeslot = timeSlotList.get(i);
        try
        {
            // Builds "hour:minute" from the slot's hour string and the selected minute, e.g. hour
            // "14" with minute "30" gives "14:30", before formatting.
            String s = AppUtilities.formatTimeWithPeriod(timeslot.hour + ":" + timeslot.minutesList.get(minutesSpinner.getSelectedItemPosition()));
            ViewHelper.setContentDescription(orderAheadDescriptionTextView, "Select time for your scheduled order. Current time selection is " + s);
            ViewHelper.setContentDescription(orderAheadButton, AppUtilities.getButtonText(orderAheadButton) + "; Current time selection is " + s);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * With ASAP allowed, i picks the panel: 0 shows the ASAP panel, 1 the schedule panel. With
     * ASAP off, the schedule panel is shown whatever i is. If allow_asap_orders is neither 0 nor 1
     * while asapEnabled is true, neither branch runs and visibility is left unchanged.
     */
    private void changeSelectedTab(int i)
    {
        int allowAsapOrders = currentLocation.allow_asap_orders;
        if(allowAsapOrders == 1 && asapEnabled)
        {
            if(i == TimeSection.section_now.ordinal())
            {
                orderNowLayout.setVisibility(View.VISIBLE);
                orderAheadLayout.setVisibility(View.GONE);
            } else
            if(i == TimeSection.section_ahead.ordinal())
            {
                orderNowLayout.setVisibility(View.GONE);
                orderAheadLayout.setVisibility(View.VISIBLE);
            }
        } else
        if(allowAsapOrders == 0 || !asapEnabled)
        {
            orderNowLayout.setVisibility(View.GONE);
            orderAheadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates the title from the unselected to the selected colour over
     * tabSelectAnimationTransitionDuration (200 ms). The background, created at alpha 0, is faded
     * in only while still below full opacity, so a reselect does not replay the fade.
     */
    private void setStyleForSelectedTab(TabLayout.Tab tab)
    {
        if(tab != null)
        {
            View customView = tab.getCustomView();
            if(customView != null)
            {
                TextView textview = (TextView)customView.findViewById(R.id.titleTextView);
                RelativeLayout relativelayout = (RelativeLayout)customView.findViewById(R.id.backgroundRelativeLayout);
                if(textview != null && relativelayout != null)
                {
                    textview.setTypeface(ViewUtils.getTabTypeface());
                    AppUtilities.animateTextColor(textview, tabSelectAnimationTransitionDuration, ViewUtils.getUnselectedTextColor(), ViewUtils.getSelectedTextColor());
                    if(relativelayout.getAlpha() < 1.0F)
                        AppUtilities.fadeIn(relativelayout, tabSelectAnimationTransitionDuration, false);
                }
            }
        }
    }

    /**
     * Only the title colour is animated back; the background's alpha is left as it is.
     */
    private void setStyleForUnSelectedTab(TabLayout.Tab tab)
    {
        if(tab != null)
        {
            View customView = tab.getCustomView();
            if(customView != null)
            {
                TextView textview = (TextView)customView.findViewById(R.id.titleTextView);
                RelativeLayout relativelayout = (RelativeLayout)customView.findViewById(R.id.backgroundRelativeLayout);
                if(textview != null && relativelayout != null)
                {
                    textview.setTypeface(ViewUtils.getTabTypeface());
                    AppUtilities.animateTextColor(textview, tabSelectAnimationTransitionDuration, ViewUtils.getSelectedTextColor(), ViewUtils.getUnselectedTextColor());
                }
            }
        }
    }

    private void setTimeEstimate()
    {
        if(currentLocation != null && orderNowEstimateTextView != null)
        {
            int asapMin = currentLocation.asap_min;
            int asapMax = currentLocation.asap_max;
            // Fall back to a default range when the location has no estimate
            if(asapMin == 0 || asapMax == 0)
            {
                // Both bounds are replaced when either is 0: asap_min 5 with asap_max 0 still
                // shows "10 to 15 mins".
                asapMin = 10;
                asapMax = 15;
            }
            String s = asapMin + " to " + asapMax + " mins";
            orderNowEstimateTextView.setText(s);
            ViewHelper.setContentDescription(orderNowButton, AppUtilities.getButtonText(orderNowButton) + "; Prepare this order within the estimated " + asapMin + " to " + asapMax + " minutes.");
        }
    }

    /**
     * Rebuilds the section_count tabs, each with an inflated custom view and an Integer tag equal
     * to its index, which onTabSelected requires. It runs before setupTablayoutOnClick adds the
     * listener, so these selections reach no listener and the starting colours are set by hand
     * below. If inflation yields null the loop stops, leaving fewer tabs.
     */
    private void setupTabsForTimePicker()
    {
        if(tabLayout != null && currentLocation != null)
        {
            tabLayout.removeAllTabs();
            LayoutInflater layoutinflater = getLayoutInflater();
            for(int i = 0; i < TimeSection.section_count.ordinal(); i++)
            {
                View view = layoutinflater.inflate(R.layout.tab_timeselect_dialog, null);
                if(view == null)
                    return;
                TextView textview = (TextView)view.findViewById(R.id.titleTextView);
                textview.setTypeface(ViewUtils.getTabTypeface());
                if(i == TimeSection.section_now.ordinal())
                    textview.setText("ASAP");
                else
                if(i == TimeSection.section_ahead.ordinal())
                    textview.setText("SCHEDULE");
                RelativeLayout relativelayout = (RelativeLayout)view.findViewById(R.id.backgroundRelativeLayout);
                // The background starts invisible; setStyleForSelectedTab fades it in when the tab
                // is selected.
                relativelayout.setAlpha(0.0F);
                TabLayout.Tab tab = tabLayout.newTab().setCustomView(view);
                tab.setTag(i);
                if(i == TimeSection.section_now.ordinal())
                    tabLayout.addTab(tab, true);
                else
                if(i == TimeSection.section_ahead.ordinal())
                    tabLayout.addTab(tab, false);
                if(i == TimeSection.section_now.ordinal())
                    textview.setTextColor(ViewUtils.getSelectedTextColor());
                else
                if(i == TimeSection.section_ahead.ordinal())
                    textview.setTextColor(ViewUtils.getUnselectedTextColor());
            }

            // Reselects the first tab once every tab is added; onCreate may then select a
            // different one.
            if(tabLayout.getTabCount() > 0 && tabLayout.getTabAt(0) != null)
            {
                tabLayout.getTabAt(0).select();
            }
        }
    }

    public void addItemsOnSpinners()
    {
        addItemsOnSpinners(true);
    }

    /**
     * Builds timeSlotList from currentLocation without touching the spinners when it is still
     * empty, then checks whether the given location's cart target time matches some hour and
     * minute exactly as strings. A target time without ":" throws on parts[1]; the exception is
     * logged and false is returned. A missing cart or empty target time also returns false.
     */
    public boolean doesPreviousPickupTimeExist(Location2 location)
    {
        boolean found = false;
        if(timeSlotList == null || timeSlotList.size() == 0)
            addItemsOnSpinners(false);
        if(location != null && location.cart != null && location.cart.getTargetTime() != null && location.cart.getTargetTime().length() > 0)
        {
            try
            {
                String[] parts = location.cart.getTargetTime().split(":");
                String hour = parts[0];
                String minute = parts[1];
                found = false;
                for(int i = 0; i < timeSlotList.size() && !found; i++)
                {
                    TimeSlot timeslot = timeSlotList.get(i);
                    if(timeslot.hour.equals(hour))
                    {
                        for(int j = 0; j < timeslot.minutesList.size() && !found; j++)
                        {
                            if(minute.equals(timeslot.minutesList.get(j)))
                                found = true;
                        }
                    }
                }
            }
            catch(Exception exception)
            {
                AppUtilities.logDebug(exception.getMessage());
            }
        }
        return found;
    }

    /**
     * Takes the first slot's end time, keeps its first two colon fields (e.g. "11:30:00" becomes
     * "11:30"), stores that as the cart's target time and returns it formatted. An empty slot list
     * returns "" with the cart and descriptions untouched; an end time without a colon leaves the
     * cart unchanged but still sets descriptions with an empty time.
     */
    public String getFirstPickupTimeAvailable()
    {
        String s = "";
        List<MenuTimeSlot> list = currentLocation.menu_time_slots;
        if(list.size() == 0)
            return "";
        String[] parts = list.get(0).end_time.split(":");
        if(parts.length > 1)
        {
            String targetTime = parts[0] + ":" + parts[1];
            currentLocation.cart.setTargetTime(targetTime);
            s = AppUtilities.formatTimeWithPeriod(currentLocation.cart.getTargetTime());
        }
        ViewHelper.setContentDescription(orderAheadDescriptionTextView, "Select time for your scheduled order. Current time selection is " + s);
        ViewHelper.setContentDescription(orderAheadButton, AppUtilities.getButtonText(orderAheadButton) + "; Current time selection is " + s);
        return s;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.btnOrderAhead:
        {
            int hourPosition = hoursSpinner.getSelectedItemPosition();
            int minutePosition = minutesSpinner.getSelectedItemPosition();
            // The bounds checks keep a spinner position that no longer fits the rebuilt list from
            // writing a target time; the cart then keeps its previous value.
            if(hourPosition < timeSlotList.size())
            {
                TimeSlot timeslot = timeSlotList.get(hourPosition);
                if(currentLocation != null && currentLocation.cart != null && minutePosition < timeslot.minutesList.size())
                    currentLocation.cart.setTargetTime(timeslot.hour + ":" + timeslot.minutesList.get(minutePosition));
            }
            break;
        }

        case R.id.btnOrderNow:
            if(currentLocation != null && currentLocation.cart != null)
                currentLocation.cart.setTargetTime("");
            break;

        default:
            break;
        }
        // The reload runs after the cart's target time has been updated, so the request sees the
        // new choice; the dialog is dismissed right after the reload is started.
        ApiClient apiClient = new ApiClient(myActivity);
        if(!isCheckout)
            apiClient.getMenuWithDefaultPayment(currentLocation);
        else
            apiClient.reloadCheckout(currentLocation);
        dismiss();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView(R.layout.custom_menu_time_slot_dialog);
        // Applies the app's typefaces to every view of the inflated layout before the lookups
        // below.
        ViewGroup content = (ViewGroup)findViewById(android.R.id.content);
        ViewUtils.applyTypefaces(content);
        orderAheadLayout = (RelativeLayout)findViewById(R.id.orderAheadLayout);
        orderNowLayout = (RelativeLayout)findViewById(R.id.orderNowLayout);
        orderAheadButton = (Button)findViewById(R.id.btnOrderAhead);
        orderNowButton = (Button)findViewById(R.id.btnOrderNow);
        hoursSpinner = (Spinner)findViewById(R.id.spinner1);
        minutesSpinner = (Spinner)findViewById(R.id.spinner2);
        meridiemTextView = (TextView)findViewById(R.id.txtMeridiem);
        orderAheadDescriptionTextView = (TextView)findViewById(R.id.txtOrderAheadDescription);
        orderNowDescriptionTextView = (TextView)findViewById(R.id.txtOrderNowDescription);
        orderNowEstimateTextView = (TextView)findViewById(R.id.txtOrderNowEstimate);
        ViewUtils.styleButton(orderAheadButton);
        ViewUtils.styleButton(orderNowButton);
        orderAheadButton.setOnClickListener(this);
        orderNowButton.setOnClickListener(this);
        // Must follow the view lookups, because refreshTime fills the spinners and meridiem text
        // found above, and must precede setupTabLayout so the time list exists before any tab is
        // selected.
        addItemsOnSpinners();
        setupTabLayout();
        orderAheadDescriptionTextView.setTypeface(ViewUtils.getTabTypeface());
        orderNowDescriptionTextView.setTypeface(ViewUtils.getTabTypeface());
        orderNowEstimateTextView.setTypeface(ViewUtils.getTabTypeface());
        meridiemTextView.setTypeface(Typeface.SANS_SERIF);
        if(currentLocation != null)
        {
            int allowAsapOrders = currentLocation.allow_asap_orders;
            if(allowAsapOrders == 1 && asapEnabled)
            {
                // A stored target time means a scheduled order was chosen before, so the dialog
                // opens on the schedule tab; an empty one opens on ASAP. currentLocation.cart must
                // be non-null here.
                if(currentLocation.cart.getTargetTime() != null && currentLocation.cart.getTargetTime().length() > 0)
                {
                    int i = TimeSection.section_ahead.ordinal();
                    changeSelectedTab(i);
                    tabLayout.getTabAt(i).select();
                } else
                {
                    int i = TimeSection.section_now.ordinal();
                    changeSelectedTab(i);
                    tabLayout.getTabAt(i).select();
                }
            } else
            if(allowAsapOrders == 0 || !asapEnabled)
            {
                // Hide the ASAP tab
                ((ViewGroup)tabLayout.getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
                // 1 is the section_ahead ordinal; changeSelectedTab shows the schedule panel here
                // regardless of the index.
                changeSelectedTab(1);
                tabLayout.getTabAt(1).select();
            }
            // This check runs after the ASAP branch; when both flags are 0, both tab views end up
            // hidden while the schedule panel stays visible.
            if(currentLocation.allow_scheduling_orders == 0)
            {
                // Hide the schedule tab
                ((ViewGroup)tabLayout.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            }
        }
        setTimeEstimate();
        applyAccessibility();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Skip the selection event raised after refreshTime() rebuilt the spinners
        if(userIsInteracting)
        {
            userIsInteracting = false;
            return;
        }
        switch(adapterview.getId())
        {
        // The hours spinner changed, so the minutes spinner is rebuilt for the new hour.
        case R.id.spinner1:
            refreshTime(i);
            break;

        case R.id.spinner2:
            // Only the minute changed, so only the spoken time descriptions need refreshing.
            applyOrderAheadAccessibility();
            break;

        default:
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview)
    {
        userIsInteracting = false;
    }

    /**
     * Clamps a negative index to 0 for the slot lookup, but setSelection below still receives the
     * original i. Listeners are detached while both adapters are replaced and reattached
     * afterwards. When the index is past the end it returns with userIsInteracting already true,
     * so the next selection event is still skipped.
     */
    public void refreshTime(int i)
    {
        if(timeSlotList == null)
            return;
        userIsInteracting = true;
        ArrayList arraylist = new ArrayList();
        for(int j = 0; j < timeSlotList.size(); j++)
            arraylist.add(String.valueOf(AppUtilities.to12HourHour(timeSlotList.get(j).hour)));

        int index;
        if(i < 0)
            index = 0;
        else
            index = i;
        if(timeSlotList.size() <= index)
            return;
        TimeSlot timeslot = timeSlotList.get(index);
        meridiemTextView.setText(timeslot.meridiem);
        hoursSpinner.setOnItemSelectedListener(null);
        minutesSpinner.setOnItemSelectedListener(null);
        ArrayAdapter arrayadapter = new ArrayAdapter(myActivity, R.layout.custom_spinner_layout, arraylist);
        arrayadapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
        hoursSpinner.setAdapter(arrayadapter);
        // The minutes adapter is built on the selected slot's own minutesList, so its positions
        // line up with the indexes onClick and applyOrderAheadAccessibility read.
        arrayadapter = new ArrayAdapter(myActivity, R.layout.custom_spinner_layout, timeslot.minutesList);
        arrayadapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
        minutesSpinner.setAdapter(arrayadapter);
        hoursSpinner.setSelection(i);
        hoursSpinner.setOnItemSelectedListener(this);
        minutesSpinner.setOnItemSelectedListener(this);
        // i is reused for a -100 dp drop-down offset in pixels, shifting both drop-downs up over
        // the spinners.
        i = (int)AppUtilities.dpToPx(getContext(), -100F);
        hoursSpinner.setDropDownVerticalOffset(i);
        minutesSpinner.setDropDownVerticalOffset(i);
        try
        {
            // If no minute is selected yet the lookup throws and the descriptions keep their old
            // text.
            String s = AppUtilities.formatTimeWithPeriod(timeslot.hour + ":" + timeslot.minutesList.get(minutesSpinner.getSelectedItemPosition()));
            ViewHelper.setContentDescription(orderAheadDescriptionTextView, "Select time for your scheduled order. Current time selection is " + s);
            ViewHelper.setContentDescription(orderAheadButton, AppUtilities.getButtonText(orderAheadButton) + "; Current time selection is " + s);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * Tabs are built before setupTablayoutOnClick attaches the listener, keeping setup selections
     * away from onTabSelected. The indicator height is 3 dp in pixels, e.g. density 2.0 gives 6
     * px; any failure while setting it is ignored.
     */
    public void setupTabLayout()
    {
        tabLayout = (TabLayout)findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(Color.WHITE);
        setupTabsForTimePicker();
        ViewUtils.styleTabLayout(tabLayout);
        ViewUtils.setupTabIndicator(tabLayout);
        try
        {
            tabLayout.setSelectedTabIndicatorHeight((int)(getContext().getResources().getDisplayMetrics().density * 3F));
        }
        catch(Exception exception) { }
        setupTablayoutOnClick();
    }

    public void setupTablayoutOnClick()
    {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                setStyleForSelectedTab(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Tabs without an Integer tag, or a missing location, are ignored; otherwise the
                // tab is styled, its position recorded and the matching panel shown. Exceptions
                // are logged rather than thrown.
                try
                {
                    Object tag = tab.getTag();
                    int position = tab.getPosition();
                    if(!(tag instanceof Integer))
                        return;
                    if(currentLocation == null)
                    {
                        return;
                    } else
                    {
                        setStyleForSelectedTab(tab);
                        currentTabPosition = position;
                        changeSelectedTab(position);
                        return;
                    }
                }
                catch(Exception exception)
                {
                    AppUtilities.logException(exception);
                    AppUtilities.logDebug(exception.getMessage());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                setStyleForUnSelectedTab(tab);
            }
        }
);
    }

    /**
     * Clears and refills timeSlotList from currentLocation's slots, then, when updateSelection is
     * true, moves both spinners to the cart's target time. Each end time must contain a colon and
     * a numeric hour, or the loop throws.
     */
    public void addItemsOnSpinners(boolean updateSelection)
    {
        if(timeSlotList == null)
        {
            timeSlotList = new ArrayList<>();
        } else
        {
            timeSlotList.clear();
        }
        List<MenuTimeSlot> menuTimeSlots = currentLocation.menu_time_slots;
        List<String> minutes = new ArrayList<>();
        int previousHour = -1;
        // Group the slot end times by hour
        for(int i = 0; i < menuTimeSlots.size(); i++)
        {
            MenuTimeSlot menutimeslot = menuTimeSlots.get(i);
            String[] parts = menutimeslot.end_time.split(":");
            if(parts.length > 0)
            {
                String hour = parts[0];
                String minute = parts[1];
                int hourValue = Integer.parseInt(hour);
                String meridiem = AppUtilities.getAmPm(hour);
                // Hours are compared as integers and only against the previous slot, so "11:30",
                // "11:45", "12:00" give two entries, 11 with [30, 45] and 12 with [00], while
                // hours 11, 12, 11 in that order give three. Meridiem and availability come from
                // the first slot of each hour.
                if(previousHour != hourValue)
                {
                    minutes = new ArrayList<>();
                    TimeSlot timeslot = new TimeSlot(hour, minutes, meridiem, menutimeslot.is_available);
                    timeSlotList.add(timeslot);
                }
                // minutes is the same list the current TimeSlot holds, so later minutes of that
                // hour are added to it.
                minutes.add(minute);
                previousHour = hourValue;
            }
        }
        if(updateSelection)
        {
            int hourIndex;
            int minuteIndex;
            // The cart and its target time must be non-null here. Hours match by exact string, so
            // "9" does not match "09". hourIndex is set for every hour entry that matches up to
            // and including the one with the minute; if no minute matches, it points at the last
            // matching hour and minuteIndex stays 0, e.g. target "12:50" against 12 with [00, 15]
            // selects 12 and its first minute.
            if(currentLocation.cart.getTargetTime().length() > 0 && currentLocation.cart.getTargetTime().contains(":"))
            {
                String[] parts = currentLocation.cart.getTargetTime().split(":");
                String hour = parts[0];
                String minute = parts[1];
                boolean found = false;
                hourIndex = 0;
                minuteIndex = 0;
                for(int i = 0; i < timeSlotList.size() && !found; i++)
                {
                    TimeSlot timeslot = timeSlotList.get(i);
                    if(timeslot.hour.equals(hour))
                    {
                        for(int j = 0; j < timeslot.minutesList.size() && !found; j++)
                        {
                            if(timeslot.minutesList.get(j).equals(minute))
                            {
                                minuteIndex = j;
                                found = true;
                            }
                        }
                        hourIndex = i;
                    }
                }
                if(found)
                    AppUtilities.getAmPm(hour);
            } else
            {
                hourIndex = 0;
                minuteIndex = 0;
            }
            // refreshTime rebuilds both adapters for that hour first; the selections below are
            // then set without animation and only when within the new adapters' counts.
            refreshTime(hourIndex);
            if(hoursSpinner.getAdapter() != null && hourIndex < hoursSpinner.getAdapter().getCount())
                hoursSpinner.setSelection(hourIndex, false);
            if(minutesSpinner.getAdapter() != null && minuteIndex < minutesSpinner.getAdapter().getCount())
                minutesSpinner.setSelection(minuteIndex, false);
        }
    }

}
