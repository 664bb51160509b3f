package garteto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

/**
 * Holds typed references to the views of automated_checkout_card, the card that
 * automated_checkout includes three times (campusCard, secondaryCard, locationsCard). All fields
 * are assigned once, in the constructor.
 */
public final class AutomatedCheckoutCardBinding {
  public final LinearLayout rootView;

  public final LinearLayout group;

  public final TextView labelText;

  public final TextView valueText;

  public final TextView subtitleText;

  public final Button openButton;

  public AutomatedCheckoutCardBinding(LinearLayout rootView, LinearLayout group,
      TextView labelText, TextView valueText, TextView subtitleText, Button openButton) {
    this.rootView = rootView;
    this.group = group;
    this.labelText = labelText;
    this.valueText = valueText;
    this.subtitleText = subtitleText;
    this.openButton = openButton;
  }

  /**
   * rootView is the card's own root, which for an include carries the include's id. A view
   * missing from the layout throws, naming its id, rather than leaving a null field.
   */
  public static AutomatedCheckoutCardBinding bind(View rootView) {
    return new AutomatedCheckoutCardBinding((LinearLayout) rootView,
        (LinearLayout) find(rootView, R.id.group), (TextView) find(rootView, R.id.labelText),
        (TextView) find(rootView, R.id.valueText), (TextView) find(rootView, R.id.subtitleText),
        (Button) find(rootView, R.id.openButton));
  }

  public static AutomatedCheckoutCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.automated_checkout_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  static View find(View rootView, int id) {
    View view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }

  /**
   * The LinearLayout at the root of the card.
   */
  public LinearLayout getRoot() {
    return rootView;
  }
}
