package garteto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blackboard.mobileorder.R;

/**
 * Holds typed references to the views of secondary_tender_bottom_sheet, the content of SecondaryTenderBottomSheet. All fields are
 * assigned once, in the constructor.
 */
public final class SecondaryTenderBottomSheetBinding {
  public final LinearLayout rootView;

  public final RecyclerView secondaryTenderRv;

  public SecondaryTenderBottomSheetBinding(LinearLayout rootView, RecyclerView secondaryTenderRv) {
    this.rootView = rootView;
    this.secondaryTenderRv = secondaryTenderRv;
  }

  /**
   * A missing list throws, naming its id, rather than leaving a null field.
   */
  public static SecondaryTenderBottomSheetBinding bind(View rootView) {
    int id = R.id.secondaryTenderRv;
    RecyclerView secondaryTenderRv = rootView.findViewById(id);
    if (secondaryTenderRv == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(id)));
    }
    return new SecondaryTenderBottomSheetBinding((LinearLayout) rootView, secondaryTenderRv);
  }

  /**
   * With attachToParent true, parent must be non-null, or addView throws.
   */
  public static SecondaryTenderBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.secondary_tender_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The LinearLayout at the root of secondary_tender_bottom_sheet.
   */
  public LinearLayout getRoot() {
    return rootView;
  }
}
