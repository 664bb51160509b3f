package garteto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blackboard.mobileorder.R;

/**
 * Holds typed references to the views of locations_bottom_sheet, the content of LocationsBottomSheet. All fields are
 * assigned once, in the constructor.
 */
public final class LocationsBottomSheetBinding {
  public final LinearLayout rootView;

  public final RecyclerView locationsRv;

  public LocationsBottomSheetBinding(LinearLayout rootView, RecyclerView locationsRv) {
    this.rootView = rootView;
    this.locationsRv = locationsRv;
  }

  /**
   * A missing list throws, naming its id, rather than leaving a null field.
   */
  public static LocationsBottomSheetBinding bind(View rootView) {
    int id = R.id.locationsRv;
    RecyclerView locationsRv = rootView.findViewById(id);
    if (locationsRv == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(id)));
    }
    return new LocationsBottomSheetBinding((LinearLayout) rootView, locationsRv);
  }

  /**
   * With attachToParent true, parent must be non-null, or addView throws.
   */
  public static LocationsBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.locations_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The LinearLayout at the root of locations_bottom_sheet.
   */
  public LinearLayout getRoot() {
    return rootView;
  }
}
