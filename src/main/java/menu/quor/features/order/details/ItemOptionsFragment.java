/*
 * Shows one option group of the item being ordered and applies the selection rules when the user
 * taps a value. The host activity implements ItemOptionsCallbacks and supplies the cart item and
 * the menu item. newInstance stores the group's index, onCreateView reads it, and loadOptions uses
 * it to pick that group from the cart item and filter which values are shown. Taps go through
 * handleOptionClick, which changes isSelected on the cart values against the group's minimum and
 * maximum, may set up a combo item through the Mediator singleton, and then asks the host to
 * refresh. callbacks is set in onAttach and cleared in onDetach, so these paths need the fragment
 * to be attached.
 */
package menu.quor.features.order.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import garteto.AccessibilityUtils;
import garteto.AppUtilities;
import garteto.CartItem;
import garteto.CartItemOption;
import garteto.CartItemOptionValue;
import garteto.Location2;
import garteto.MenuItem2;
import garteto.MenuItemOption;
import garteto.MenuItemOptionValue;
import garteto.OrderDetailsAdapter;
import garteto.ViewUtils;

import singletons.Mediator;

public class ItemOptionsFragment extends Fragment {

    public ListView optionsList;

    public OrderDetailsAdapter optionsAdapter;
    public MenuItem2 menuItem;
    public MenuItemOption menuItemOption;
    public CartItemOption optionGroup;

    /**
     * The subset of optionGroup.values shown in the list. It is typed as Object, so
     * handleOptionClick ignores any entry that is not a CartItemOptionValue.
     */
    public ArrayList<Object> visibleValues;

    /**
     * Index into the cart item's options list, which picks this fragment's group.
     */
    public int optionIndex;
    public TextView selectionLabel;

    public TextView nameLabel;

    public ItemOptionsCallbacks callbacks;

    /**
     * A group whose maximum equals this value is labelled "Select Many" instead of showing a
     * number.
     */
    public final int maxSelectionCount = 50;

    /**
     * Static entry point that forwards a tapped list entry to the fragment's own click handling.
     */
    public static void selectOption(ItemOptionsFragment frag, Object object) {
        frag.handleOptionClick(object);
    }

    public static ItemOptionsFragment newInstance(int optionNumber) {
        ItemOptionsFragment fragment = new ItemOptionsFragment();
        Bundle args = new Bundle();
        args.putInt("option_number", optionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order_details, container, false);

        optionsList = (ListView) view.findViewById(R.id.list);
        // Doubling the scroll friction makes a fling on the options list stop sooner.
        optionsList.setFriction(ViewConfiguration.getScrollFriction() * 2.0f);
        ViewUtils.styleView(view);

        optionIndex = getArguments().getInt("option_number");

        // Runs before the labels and the adapter because it sets menuItemOption and visibleValues.
        // If the index is out of range or there is no cart item, menuItemOption stays null and the
        // block below is skipped, leaving the list without an adapter.
        loadOptions();

        selectionLabel = (TextView) view.findViewById(R.id.selectTextView);
        nameLabel = (TextView) view.findViewById(R.id.nameTextView);


        nameLabel.setTextColor(AppUtilities.getColor(R.color.textForeground));
        selectionLabel.setTextColor(AppUtilities.getColor(R.color.textForeground));

        nameLabel.setTypeface(ViewUtils.getTitleTypeface());


        if (menuItemOption != null) {

            // The branch order decides the label. Some examples with maximum/minimum: 1/1 gives
            // "Required", 1/0 gives "Select One", 3/2 gives "Select 2", 50/0 gives "Select Many",
            // and 3/0 gives "Select Up To 3". Because the third check comes first, 50/2 gives
            // "Select 2".
            if (menuItemOption.maximum == 1 && menuItemOption.minimum == 1) {
                selectionLabel.setText("Required");
            } else if (menuItemOption.maximum == 1) {
                selectionLabel.setText("Select One");
            } else if (menuItemOption.maximum > 1 && menuItemOption.minimum > 1) {
                selectionLabel.setText("Select " + menuItemOption.minimum);
            } else if (menuItemOption.maximum == maxSelectionCount) {
                selectionLabel.setText("Select Many");
            } else {
                selectionLabel.setText("Select Up To " + menuItemOption.maximum);
            }

            nameLabel.setText(menuItemOption.name.toUpperCase());
            String extra = "";
            // For screen readers, the heading also announces how many option groups the cart item
            // has.
            CartItem cartItem = callbacks.getOptions();
            if (cartItem != null && cartItem.options != null)
                extra += cartItem.options.size() + " options available";
            AccessibilityUtils.setContentDescription(nameLabel, AppUtilities.getTextViewText(nameLabel) + "; heading; " + extra);

            AccessibilityUtils.setContentDescription(selectionLabel, "This option set has the following condition: " +  AppUtilities.getTextViewText(selectionLabel) + "; heading");

            optionsAdapter = new OrderDetailsAdapter(getActivity(), visibleValues, menuItemOption);
            optionsList.setAdapter(optionsAdapter);

            // handle item clicks and select appropriate radio button taking into account min and max

            optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Whatever the adapter holds at that position is passed on. Non-value entries
                    // are filtered out in handleOptionClick.
                    Object thisObj = optionsAdapter.getItem(position);
                    ItemOptionsFragment.selectOption(ItemOptionsFragment.this, thisObj);
                }
            });
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }


    /**
     * Counts over every value in the group, including values hidden from the list. optionGroup
     * must already be set by loadOptions.
     */
    public final int countSelected() {
        int count = 0;
        for (int i = 0; i < optionGroup.values.size(); i ++) {
            CartItemOptionValue itemObj = optionGroup.values.get(i);
            if (itemObj.isSelected) {
                count ++;
            }
        }
        return count;
    }

    public final void handleOptionClick(Object object) {

        if (!(object instanceof CartItemOptionValue)) {
            return;
        }

        // The host is told a change is starting before any check, so it is notified even when the
        // tap is then rejected with a toast.
        callbacks.startSelectionChange();

        CartItemOptionValue itemVal = (CartItemOptionValue)object;

        // Both the tapped value's prior state and the group count are captured before anything
        // changes, so the rules below compare against the state before this tap.
        boolean willDeselect = itemVal.isSelected;
        int previousSelectedCount = countSelected();

        MenuItemOptionValue itemValue = itemVal.menu_item_option_value;

        // Values that are not manually online, or that are hidden, are rejected. Virtual-queue
        // locations get a time-slot message when the value has unavailable_reason 1 and a positive
        // per-timeslot quantity.
        if (itemValue.getManualOnline() == false || itemValue.getIsHidden() == true) {
            if (Mediator.getInstance().getCurrentLocation().isVirtualQueue() && itemValue.unavailable_reason == 1 && itemValue.qty_per_timeslot > 0) {
                AppUtilities.showErrorToast(itemValue.name + " is unavailable at this time. Please select a different date or time slot.");
            } else {
                AppUtilities.showErrorToast(itemValue.name + " is currently unavailable.");
            }
            return;
        }

        // Zero mobile stock rejects the tap, and the location supplies the stock status wording
        // shown in the toast.
        if (itemValue.mobile_stock_available == 0) {
            Location2 orderLocation = Mediator.getInstance().getCurrentLocation();
            AppUtilities.showErrorToast(itemVal.menu_item_option_value.name + " is currently " + orderLocation.getStockStatusText(itemVal.menu_item_option_value).toLowerCase() + ".");
            return;
        }

        // The four branches split on whether the value was already selected and whether it is
        // multi-select. A single-select value can only be cleared when the group minimum is 0 and
        // it is not a combo value.
        if (willDeselect && !itemVal.multiSelect) {
           if (menuItemOption.minimum == 0 && itemValue.combo_itemid == 0) {
               itemVal.isSelected = false;
           }
        } else if (!willDeselect && !itemVal.multiSelect) {
           // if this one is just touched and not selected, everything without exception deselects
           for(int i = 0; i < optionGroup.values.size(); i++) {
               CartItemOptionValue itemObj = optionGroup.values.get(i);
               itemObj.isSelected = false;
           }
            // Selecting a single-select value clears the whole group first. A combo value is not
            // marked selected here, because the combo block below decides that.
            if (itemVal.menu_item_option_value.combo_itemid == 0) {
                itemVal.isSelected = true;
            }
        } else if (willDeselect && itemVal.multiSelect) {
           // A multi-select deselect is refused only when the minimum is 1 and the count would
           // drop to 0. For example, with minimum 1 and one selected, 0 < 1 shows the toast. In a
           // combo group (is_combo nonzero), neither the toast nor the deselect happens.
           if ((previousSelectedCount - 1) < menuItemOption.minimum && menuItemOption.minimum == 1) {
               if (optionGroup.menu_item_option.is_combo == 0) {
                   AppUtilities.showErrorToast("Please select at least one.");
               }
            } else {
                if (optionGroup.menu_item_option.is_combo == 0) {
                    itemVal.isSelected = false;
                }
           }
        } else if (!willDeselect && itemVal.multiSelect) {
           // The maximum is checked against the count before this tap. For example, with maximum 3
           // and three already selected, 4 > 3 is refused with a toast.
           if (previousSelectedCount + 1 > menuItemOption.maximum) {
               AppUtilities.showErrorToast("Cannot select more than " + menuItemOption.maximum + ".");
           } else if (itemVal.menu_item_option_value.combo_itemid == 0) {
               itemVal.isSelected = true;
           }
        }

        // Combo values point at another menu item, which is looked up in the current location's
        // menu before anything else changes.
        if (itemVal.menu_item_option_value.combo_itemid > 0) {

            if (Mediator.getInstance().getCurrentLocation() == null || Mediator.getInstance().getCurrentLocation().menu == null) {
                return;
            }

            MenuItem2 combo = Mediator.getInstance().getCurrentLocation().menu.getItemFromID(itemVal.menu_item_option_value.combo_itemid);
            if (combo == null) {
                AppUtilities.showErrorToast("Menu Item not found for " + itemVal.menu_item_option_value.name);
                return;
            }
            
            boolean proceed = true;
            
            // Tapping a combo value that is already set up and selected reopens it through the
            // Mediator when the combo has options. When the combo has no options, the same tap
            // clears the selection instead.
            if (itemVal.combo_itemid == combo.itemid && combo.options.size() > 0 && itemVal.isSelected) {
                Mediator.getInstance().setCurrentPromo(itemVal);
                Mediator.getInstance().setPendingCartItem(itemVal.combo_cart_order_item);
                Mediator.getInstance().setSelectedItem(combo);
                callbacks.setComboMode(true);
                proceed = false;
            } else if (itemVal.combo_itemid == combo.itemid && combo.options.size() == 0 && itemVal.isSelected) {
                itemVal.isSelected = false;
                proceed = false;
            }
            
            // Sets up the combo on the first tap by building a fresh cart item for it. A combo
            // with no options is selected at once; one with options stays unselected while the
            // host switches to combo mode with false.
            if (proceed) {
                itemVal.combo_itemid = combo.itemid;
                itemVal.combo_menu_item = combo;
                itemVal.combo_cart_order_item = CartItem.setupCartItem(combo, false, null);                
                if (combo.options.size() == 0) {
                    itemVal.isSelected = true;
                } else {
                    itemVal.isSelected = false;
                    Mediator.getInstance().setCurrentPromo(itemVal);
                    Mediator.getInstance().setPendingCartItem(itemVal.combo_cart_order_item);
                    Mediator.getInstance().setSelectedItem(combo);
                    callbacks.setComboMode(false);
                }
            }
        }


        // Every path that gets past the early returns refreshes, including taps that only showed a
        // limit toast.
        callbacks.refreshOptions();
        optionsAdapter.notifyDataSetChanged();

    }

    /**
     * Does nothing before the adapter exists or after detach, so the host can call it at any time.
     */
    public void refreshOptions() {
        if (optionsAdapter != null && callbacks != null) {
            callbacks.refreshOptions();
            optionsAdapter.notifyDataSetChanged();
        }
    }

    public void loadOptions() {
        menuItem = callbacks.getMenuItem();
        CartItem cartItem = callbacks.getOptions();

        boolean hasCartItem = false;
        if (callbacks != null && cartItem != null && cartItem.options != null) {
            hasCartItem = true;
        }

        if (hasCartItem) {

            // An index beyond the cart item's option groups leaves the earlier fields and the
            // adapter unchanged.
            if (optionIndex < cartItem.options.size()) {
                optionGroup = cartItem.options.get(optionIndex);
                menuItemOption = optionGroup.menu_item_option;

                visibleValues = new ArrayList<>();

                for (int i = 0; i < optionGroup.values.size(); i++) {
                    CartItemOptionValue item = optionGroup.values.get(i);
                    // Skips null values and values that are hidden or deleted (is_deleted 1). In
                    // combo mode it also skips values whose combo_hide is nonzero.
                    if (item != null && item.menu_item_option_value != null) {
                        if (!item.menu_item_option_value.getIsHidden()) {
                            if (item.menu_item_option_value.is_deleted != 1) {
                                if (callbacks.isComboMode()) {
                                    if (item.menu_item_option_value.combo_hide == 0) {
                                        visibleValues.add(item);
                                    }
                                } else {
                                    visibleValues.add(item);
                                }
                            }
                        }
                    }
                }

                // The adapter only exists after the first onCreateView. On later reloads, the
                // existing adapter gets the new list in place.
                if (optionsAdapter != null) {
                    optionsAdapter.setItems(visibleValues);
                    optionsAdapter.notifyDataSetChanged();
                }

            }
        }
    }


    public interface ItemOptionsCallbacks {
        CartItem getOptions();
        MenuItem2 getMenuItem();
        void refreshOptions();
        void startSelectionChange();
        boolean isComboMode();
        void setComboMode(boolean comboMode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ItemOptionsCallbacks makes attaching throw, since every
        // method here relies on callbacks.
        if (context instanceof ItemOptionsCallbacks) {
            callbacks = (ItemOptionsCallbacks) context;
        } else {

            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
}
