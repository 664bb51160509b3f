package garteto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

/**
 * Holds typed references to the views of campus_item, one row of the campus list. All fields are
 * assigned once, in the constructor.
 */
public final class CampusItemBinding {
  public final LinearLayout rootView;

  public final View checkView;

  public final ImageView iconImageView;

  public final TextView nameTextView;

  public CampusItemBinding(LinearLayout rootView, View checkView, ImageView iconImageView,
      TextView nameTextView) {
    this.rootView = rootView;
    this.checkView = checkView;
    this.iconImageView = iconImageView;
    this.nameTextView = nameTextView;
  }

  /**
   * Looks up each required view in turn; the first one missing throws, naming its id.
   */
  public static CampusItemBinding bind(View rootView) {
    int id = R.id.checkView;
    View checkView = rootView.findViewById(id);
    if (checkView != null) {
      id = R.id.iconImageView;
      ImageView iconImageView = rootView.findViewById(id);
      if (iconImageView != null) {
        id = R.id.nameTextView;
        TextView nameTextView = rootView.findViewById(id);
        if (nameTextView != null) {
          return new CampusItemBinding((LinearLayout) rootView, checkView, iconImageView,
              nameTextView);
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * With attachToParent true, parent must be non-null, or addView throws.
   */
  public static CampusItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.campus_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The LinearLayout at the root of campus_item.
   */
  public LinearLayout getRoot() {
    return rootView;
  }
}
