package garteto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blackboard.mobileorder.R;

/**
 * Holds typed references to the views of campus_tender_bottom_sheet, the content of CampusTenderBottomSheet. All fields are
 * assigned once, in the constructor.
 */
public final class CampusTenderBottomSheetBinding {
  public final LinearLayout rootView;

  public final RecyclerView campusTendersRv;

  public CampusTenderBottomSheetBinding(LinearLayout rootView, RecyclerView campusTendersRv) {
    this.rootView = rootView;
    this.campusTendersRv = campusTendersRv;
  }

  /**
   * A missing list throws, naming its id, rather than leaving a null field.
   */
  public static CampusTenderBottomSheetBinding bind(View rootView) {
    int id = R.id.campusTendersRv;
    RecyclerView campusTendersRv = rootView.findViewById(id);
    if (campusTendersRv == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(id)));
    }
    return new CampusTenderBottomSheetBinding((LinearLayout) rootView, campusTendersRv);
  }

  /**
   * With attachToParent true, parent must be non-null, or addView throws.
   */
  public static CampusTenderBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.campus_tender_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The LinearLayout at the root of campus_tender_bottom_sheet.
   */
  public LinearLayout getRoot() {
    return rootView;
  }
}
