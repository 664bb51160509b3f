/*
 * Turns the inflated automated_checkout layout into one object of typed views. inflate inflates
 * the layout, adds it to the parent if asked, and then calls bind. bind looks up each id under the
 * root and casts the view it finds. The three card fields are themselves bindings, built by
 * AutomatedCheckoutCardBinding.bind on the roots of the includes. Every lookup goes through that
 * class's find, so the screen and its cards fail the same way when a view is missing.
 */
package garteto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blackboard.mobileorder.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds typed references to the views of automated_checkout, the content view of
 * AutomatedCheckoutQRCodeActivity. The three cards are the includes of automated_checkout_card.
 * All fields are assigned once, in the constructor.
 */
public final class AutomatedCheckoutBinding {
  public final LinearLayout rootView;

  public final Toolbar toolbar;

  public final MaterialCardView cardView;

  public final LinearLayout summaryGroup;

  public final TextView titleText;

  public final TextView statusText;

  /**
   * Typed only as View, so bind passes it uncast and any view class in the layout fits.
   */
  public final View dividerView;

  public final LinearLayout qrGroup;

  public final LinearLayout qrContentGroup;

  public final ImageView qrImage;

  public final ProgressBar progressView;

  public final TextView messageText;

  public final LinearLayout errorGroup;

  public final Button retryButton;

  public final Button cancelButton;

  /**
   * Each card binding's rootView is the include found under R.id.campusCard, R.id.secondaryCard or
   * R.id.locationsCard, and its inner views are looked up beneath that root.
   */
  public final AutomatedCheckoutCardBinding campusCard;

  public final AutomatedCheckoutCardBinding secondaryCard;

  public final AutomatedCheckoutCardBinding locationsCard;

  public final Switch automatedSwitch;

  public final TextView footerText;

  public AutomatedCheckoutBinding(LinearLayout rootView, Toolbar toolbar,
      MaterialCardView cardView, LinearLayout summaryGroup, TextView titleText,
      TextView statusText, View dividerView, LinearLayout qrGroup, LinearLayout qrContentGroup,
      ImageView qrImage, ProgressBar progressView, TextView messageText, LinearLayout errorGroup,
      Button retryButton, Button cancelButton, AutomatedCheckoutCardBinding campusCard,
      AutomatedCheckoutCardBinding secondaryCard, AutomatedCheckoutCardBinding locationsCard,
      Switch automatedSwitch, TextView footerText) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.cardView = cardView;
    this.summaryGroup = summaryGroup;
    this.titleText = titleText;
    this.statusText = statusText;
    this.dividerView = dividerView;
    this.qrGroup = qrGroup;
    this.qrContentGroup = qrContentGroup;
    this.qrImage = qrImage;
    this.progressView = progressView;
    this.messageText = messageText;
    this.errorGroup = errorGroup;
    this.retryButton = retryButton;
    this.cancelButton = cancelButton;
    this.campusCard = campusCard;
    this.secondaryCard = secondaryCard;
    this.locationsCard = locationsCard;
    this.automatedSwitch = automatedSwitch;
    this.footerText = footerText;
  }

  /**
   * A view missing from the layout throws, naming its id, rather than leaving a null field. Each
   * card is bound on the root of its include, which carries the include's id.
   */
  public static AutomatedCheckoutBinding bind(View rootView) {
    // The root itself is cast, not looked up, so bind must receive the layout's root LinearLayout.
    // Another view type throws ClassCastException before any lookup runs.
    return new AutomatedCheckoutBinding((LinearLayout) rootView,
        (Toolbar) find(rootView, R.id.toolbar),
        (MaterialCardView) find(rootView, R.id.cardView),
        (LinearLayout) find(rootView, R.id.summaryGroup),
        (TextView) find(rootView, R.id.titleText),
        (TextView) find(rootView, R.id.statusText),
        find(rootView, R.id.dividerView),
        (LinearLayout) find(rootView, R.id.qrGroup),
        (LinearLayout) find(rootView, R.id.qrContentGroup),
        (ImageView) find(rootView, R.id.qrImage),
        (ProgressBar) find(rootView, R.id.progressView),
        (TextView) find(rootView, R.id.messageText),
        (LinearLayout) find(rootView, R.id.errorGroup),
        (Button) find(rootView, R.id.retryButton),
        (Button) find(rootView, R.id.cancelButton),
        AutomatedCheckoutCardBinding.bind(find(rootView, R.id.campusCard)),
        AutomatedCheckoutCardBinding.bind(find(rootView, R.id.secondaryCard)),
        AutomatedCheckoutCardBinding.bind(find(rootView, R.id.locationsCard)),
        (Switch) find(rootView, R.id.automatedSwitch),
        (TextView) find(rootView, R.id.footerText));
  }

  /**
   * Delegates to the card binding's package-private find, so a missing id throws
   * NullPointerException naming the resource. For example, a layout without retryButton fails here
   * at bind time.
   */
  private static View find(View rootView, int id) {
    return AutomatedCheckoutCardBinding.find(rootView, id);
  }

  public static AutomatedCheckoutBinding inflate(LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent, and the caller must place it,
    // for example through setContentView.
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, or addView throws.
   */
  public static AutomatedCheckoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, which bind
    // needs to cast to LinearLayout, while a non-null parent still supplies the layout params.
    // Attaching is then done by hand.
    View root = inflater.inflate(R.layout.automated_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The LinearLayout at the root of automated_checkout.
   */
  public LinearLayout getRoot() {
    return rootView;
  }
}
