package garteto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

/**
 * Holds typed references to the views of item_campus_tender, one row of CampusTenderAdapter. All
 * fields are assigned once, in the constructor.
 */
public final class ItemCampusTenderBinding {
  public final LinearLayout rootView;

  public final View divider;

  public final RadioButton selectRadio;

  public final TextView tenderName;

  public ItemCampusTenderBinding(LinearLayout rootView, View divider, RadioButton selectRadio,
      TextView tenderName) {
    this.rootView = rootView;
    this.divider = divider;
    this.selectRadio = selectRadio;
    this.tenderName = tenderName;
  }

  /**
   * A view missing from the layout throws, naming its id, rather than leaving a null field.
   */
  public static ItemCampusTenderBinding bind(View rootView) {
    int[] ids = {R.id.divider, R.id.selectRadio, R.id.tenderName};
    for (int id : ids) {
      if (rootView.findViewById(id) == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
      }
    }
    return new ItemCampusTenderBinding((LinearLayout) rootView, rootView.findViewById(R.id.divider),
        (RadioButton) rootView.findViewById(R.id.selectRadio),
        (TextView) rootView.findViewById(R.id.tenderName));
  }

  public static ItemCampusTenderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_campus_tender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public LinearLayout getRoot() {
    return rootView;
  }
}
