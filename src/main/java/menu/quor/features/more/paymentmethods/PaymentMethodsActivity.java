package menu.quor.features.more.paymentmethods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.features.more.paymentmethodsadd.AddCreditCardActivity;
import menu.quor.features.more.paymentmethodsadd.AddCreditCardWebActivity;
import menu.quor.features.more.paymentmethodsadd.AddMealplanDirectAuthActivity;
import menu.quor.features.register.home.RegisterCampusSSOActivity;
import menu.quor.features.register.home.RegisterLDAPActivity;

import garteto.ApiClient;
import garteto.AccessibilityUtils;
import garteto.Analytics;
import garteto.AppUtilities;
import garteto.Campus;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.PaymentMethodAdapter;
import garteto.PaymentMethodItem;
import garteto.ScreenTimer;
import garteto.TrackingEvent;
import garteto.User;
import garteto.ViewUtils;

import singletons.Mediator;

public class PaymentMethodsActivity extends AppCompatActivity {


  public boolean itemClickBlocked = false;
  public PaymentMethodAdapter adapter;
  public User user;

  public ListView paymentList;
  public RelativeLayout editLayout;
  public ImageView editIcon;

  public boolean fromCheckout = false;
  public TextView toolbarText;
  public Campus campus;
  public boolean isEditing = false;
  public List<PaymentMethodItem> items;


  public final BroadcastReceiver goBackReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      AppUtilities.logDebug("Go Back Twice received -- Payment Methods");
      PaymentMethodsActivity.this.onBackPressed();
    }
  };

  /**
   * Adds the extra accessibilities properties to the correct views if the user has some
   * accessibility assistant running in the background.
   */
  public void setupAccessibility() {

    // Extra focus and descriptions are applied only when an accessibility service is running.
    if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) return;

    AccessibilityUtils.focusView(toolbarText, this);
    AccessibilityUtils.setContentDescription(toolbarText, "Payment methods. Add a payment method to purchase your order.");
    AccessibilityUtils.setContentDescription(editLayout, "Edit button. Double tap this button if you would like to remove a payment method.");
  }

  /**
   * Lets the user toggle between the delete mode and the normal mode that only list the payment method.
   */
  public final void toggleEditMode() {

    // Edit mode only removes saved methods, so it stays off when the user has none.
    if (user.has_creditcard_1 == 0 && user.has_creditcard_2 == 0 && user.has_mealplancard == 0)
      return;

    isEditing = !isEditing;
    rebuildPaymentItems();
  }

  /**
   * Based on the type of payment method clicked, open an action according to it. It might be open a
   * new window to register for Campus card or add a credit card.
   * @param item: the item selected by the user.
   */
  public final void handlePaymentItem(PaymentMethodItem item) {

    //If the selected method is Campus card and it can be added go to the registration activity
    if ((item.isAdd) && (item.type == 0)) {
      openMealplanRegistration();
    }
    //If the selected item is a Credit Card and the user can add it.
    else if (item.isAdd && (item.type == 1)) {
      openAddCreditCard();
    }
    // If user selected an existing payment method, make it the default
    else if (!item.isAdd) {

      // Types 0, 1 and 2 are meal plan, card 1 and card 2. An unknown type changes nothing.
      int newPaymentType;

      //Select the type of card the client has selected
      switch (item.type) {
        case 0:
          newPaymentType = 0;
          break;
        case 1:
          newPaymentType = 1;
          break;
        case 2:
          newPaymentType = 2;
          break;
        default:
          //unknown type of card
          return;
      }

      //Change the selected payment method
      new ApiClient(null).changeDefaultPaymentMethod(newPaymentType);
      // The local default is set right after the request is sent, without waiting for its result,
      // so the list shows the new default at once.
      Mediator.getInstance().getUser().payment_method_default = newPaymentType;
      rebuildPaymentItems();
    }
  }

  /**
   * Opens the activity to add a credit card
   */
  public void openAddCreditCard() {

    //These processors request a URL for adding the card on the web
    if (Mediator.getInstance().getCampus().creditcard_processor.equalsIgnoreCase("PaymentExpress") ||
            Mediator.getInstance().getCampus().creditcard_processor.equalsIgnoreCase("FreedomPay") ||
            Mediator.getInstance().getCampus().creditcard_processor.equalsIgnoreCase("TouchNetPaymentGateway") ||
            Mediator.getInstance().getCampus().creditcard_processor.equalsIgnoreCase("Moneris")) {

      ApiClient client = new ApiClient(this);
      client.addCreditCardGetUrl();
    }
    //Other processors add the card inside the app.
    else {
      Intent creditCardAddIntent = new Intent(this, AddCreditCardActivity.class);
      startActivity(creditCardAddIntent);
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
  }

  /**
   * This method will open the activity that initializes the user meal plan registration. Depending
   * on the provider of the campus, a different activity should be opened. Either Direct Auth, Campus SSO or LDAP.
   */
  public void openMealplanRegistration() {

    User user = Mediator.getInstance().getUser();
    Campus campus = Mediator.getInstance().getCampus();

    if (user != null && campus != null) {

      //If payments are not enable for campus.
      if (campus.mealplan_payments_allowed == 0) {
        AppUtilities.showAlert("Campus card payments are currently unavailable for " + Mediator.getInstance().getCampus().name);
        return;
      }

      //Campus card / Direct Auth
      if (campus.mealplan_provider != null
              && campus.mealplan_provider.equalsIgnoreCase("G")
              && campus.mealplan_signup_url.length() == 0) {
        Intent intent = new Intent(this, AddMealplanDirectAuthActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }
      // SSO
      else if (Mediator.getInstance().getCampus().mealplan_sso_type == 0) {
        Intent campusIntent = new Intent(this, RegisterCampusSSOActivity.class);
        startActivity(campusIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }
      // LDAP
      else if (Mediator.getInstance().getCampus().mealplan_sso_type == 1) {

        Intent ldapIntent = new Intent(this, RegisterLDAPActivity.class);
        ldapIntent.putExtra("from_reg", "0");
        startActivity(ldapIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }
    }
  }

  /**
   * Get the list of payment methods that should be shown to the client.
   */
  public final void rebuildPaymentItems() {

    // A fresh list is built on every call instead of clearing the old one. The item click listener
    // reads the items field by position, so this field and the list handed to the adapter must
    // always be the same list.
    items = new ArrayList<>();

    // if user has at least one credit card or has mealplan option
    if (user.has_creditcard_1 == 1 || user.has_creditcard_2 == 1 || user.has_mealplancard == 1) {

      // Existing methods come first, in the order meal plan, card 1, card 2. For example, a user
      // with a meal plan and card 1 gets (0,false,true), (0,false,false), (1,false,false).
      items.add(new PaymentMethodItem(0, false, true));

      if (user.has_mealplancard == 1) {
        items.add(new PaymentMethodItem(0, false, false));
      }

      if (user.has_creditcard_1 == 1) {
        items.add(new PaymentMethodItem(1, false, false));
      }

      if (user.has_creditcard_2 == 1) {
        items.add(new PaymentMethodItem(2, false, false));
      }
    }

    // if user does not have all the options (credit card or meal plan) then add the add options
    if (!(user.has_creditcard_1 == 1 && user.has_creditcard_2 == 1 && user.has_mealplancard == 1)) {

      items.add(new PaymentMethodItem(1, true, true));

      // new mealplan card
      if (user.has_mealplancard == 0 && campus.mealplan_payments_allowed == 1) {
        items.add(new PaymentMethodItem(0, true, false));
      }

      // could add a credit card
      if ((user.has_creditcard_1 == 0 || user.has_creditcard_2 == 0) &&
              campus.creditcard_payments_allowed == 1) {
        items.add(new PaymentMethodItem(1, true, false));
      }
    }

    //updates adapter items with new list
    if (adapter != null) {
      adapter.update(items, isEditing);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Uses a different exit transition when the screen was opened from checkout.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();

    // The transition is set after super so it applies to this closing activity.
    if (fromCheckout) {
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    else {
      overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent i = this.getIntent();
    Bundle extras = i.getExtras();
    if (extras != null) {
      // The extra is missing when the screen is opened from outside checkout, and it defaults to
      // false.
      fromCheckout = extras.getBoolean("fromCheckout");
    }

    setContentView(R.layout.activity_payment_methods);

    ViewUtils.applyFont((ViewGroup) findViewById(android.R.id.content));

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    AppUtilities.applyThemeColors(this);

    //Set title in custom toolbar
    setTitle("");
    toolbarText = (TextView) findViewById(R.id.toolbarTextView);
    ViewUtils.styleToolbarTitle(toolbarText);
    toolbarText.setText("Payment Methods".toUpperCase());

    //Get instances of viewable items
    user = Mediator.getInstance().getUser();
    // The campus is read only here, while the user is re-read on resume and on user updates.
    campus = Mediator.getInstance().getCampus();
    paymentList = (ListView) findViewById(R.id.list);

    LinearLayout topLinearLayout = (LinearLayout) findViewById(R.id.topLinearLayout);
    AccessibilityUtils.prepareView(paymentList);
    AccessibilityUtils.prepareView(topLinearLayout);

    editLayout = (RelativeLayout) findViewById(R.id.editRelativeLayout);
    editIcon = (ImageView) findViewById(R.id.editImageView);
    editIcon.setColorFilter(ViewUtils.getPrimaryColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);

    items = new ArrayList<>();
    // The list starts empty. Entries are filled in by rebuildPaymentItems from onResume.
    adapter = new PaymentMethodAdapter(this, items);
    paymentList.setAdapter(adapter);
    paymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        //Prevent the user from clicking two different items close to each other
        if (itemClickBlocked) return;

        //Block further taps for a short moment
        itemClickBlocked = true;

        PaymentMethodItem item = items.get(position);
        handlePaymentItem(item);

        Runnable r = new Runnable() {
          public void run() {

            //Allow a new item to be selected after the delay
            itemClickBlocked = false;
          }
        };

        view.postDelayed(r, 1000);
      }
    });

    //Let the user toggle between delete and normal mode
    editLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        toggleEditMode();
      }
    });

    Analytics.logEvent("viewed_payments", this);

    setupAccessibility();

    // Go back when the "go back twice" notification is received
    LocalBroadcastManager.getInstance(this).registerReceiver(goBackReceiver, new IntentFilter("notification_go_back_twice"));
  }

  @Override
  public void onDestroy() {

    // Unregistering a receiver that was never registered can throw, so errors are ignored.
    try { LocalBroadcastManager.getInstance(this).unregisterReceiver(goBackReceiver); } catch (Exception ex) {}
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    
    // These receivers only act while the screen is visible. onResume registers them again.
    try {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(userUpdatedReceiver);
      LocalBroadcastManager.getInstance(this).unregisterReceiver(cardRemovedReceiver);
      LocalBroadcastManager.getInstance(this).unregisterReceiver(addCardUrlReceiver);
    }
    catch (Exception ex) {}
    
    //Report time spent on this screen
    ScreenTimer.complete(TrackingEvent.PAYMENT_METHODS);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Returning from an add or register screen always shows the normal list with the latest user
    // data.
    isEditing = false;
    user = Mediator.getInstance().getUser();
    rebuildPaymentItems();

    try {
      LocalBroadcastManager.getInstance(this).registerReceiver(userUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));
      LocalBroadcastManager.getInstance(this).registerReceiver(cardRemovedReceiver, new IntentFilter("removepaymentmethod"));
      LocalBroadcastManager.getInstance(this).registerReceiver(addCardUrlReceiver, new IntentFilter("addcreditcardgeturl"));
    }
    catch (Exception ex) {}

    //Start the timer to report time spent
    if (Mediator.getInstance().getCurrentLocation() != null) {
      // Without a current location, the timer is started with zero ids.
      ScreenTimer.start(TrackingEvent.PAYMENT_METHODS, TrackingEvent.TrackingLocation.tr_location.ordinal(),
              Mediator.getInstance().getCurrentLocation().locationid, "");
    }
    else {
      ScreenTimer.start(TrackingEvent.PAYMENT_METHODS, 0, 0, "");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  public final BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {

      // Edit mode is left after a user update, because the set of removable methods may have
      // changed.
      isEditing = false;

      user = Mediator.getInstance().getUser();
      AppUtilities.logDebug("User updated in payment methods");

      rebuildPaymentItems();
    }
  };

  public final BroadcastReceiver cardRemovedReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      AppUtilities.showSuccessToast("Card Removed");
    }
  };

  public final BroadcastReceiver addCardUrlReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      // A missing or empty URL leaves the user on this screen.
      if (Mediator.getInstance().getAddCreditCardUrl() == null || Mediator.getInstance().getAddCreditCardUrl().length() <= 0) return;

      openAddCreditCardWeb();
    }
  };

  /**
   * Opens the web page for adding a credit card.
   */
  public final void openAddCreditCardWeb() {

    Intent creditCardAddIntent = new Intent(this, AddCreditCardWebActivity.class);
    startActivity(creditCardAddIntent);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }
}
