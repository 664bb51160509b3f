/*
 * Gives TenderSelectionDialog typed access to its layout: inflate builds the view tree and hands
 * its root to bind, which finds the refresh layout and tender list by id and passes them, with the
 * root, to the constructor.
 */
package garteto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blackboard.mobileorder.R;

/**
 * Holds typed references to the views of dialog_tender_selection, the layout of
 * TenderSelectionDialog. All fields are assigned once, in the constructor.
 */
public final class DialogTenderSelectionBinding {
  public final LinearLayout contentView;

  public final SwipeRefreshLayout refreshLayout;

  public final RecyclerView tenderList;

  public DialogTenderSelectionBinding(LinearLayout contentView, SwipeRefreshLayout refreshLayout,
      RecyclerView tenderList) {
    this.contentView = contentView;
    this.refreshLayout = refreshLayout;
    this.tenderList = tenderList;
  }

  /**
   * A view missing from the layout throws, naming its id, rather than leaving a null field.
   */
  public static DialogTenderSelectionBinding bind(View rootView) {
    SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.refreshLayout);
    if (refreshLayout == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.refreshLayout)));
    }
    RecyclerView tenderList = rootView.findViewById(R.id.tenderList);
    if (tenderList == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.tenderList)));
    }
    // The root itself is cast, so the layout's top view must be a LinearLayout, or this line
    // throws ClassCastException.
    return new DialogTenderSelectionBinding((LinearLayout) rootView, refreshLayout, tenderList);
  }

  public static DialogTenderSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With false, inflate returns the layout's own root rather than parent, so bind always sees
    // that root; parent only supplies layout params here.
    View root = inflater.inflate(R.layout.dialog_tender_selection, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public LinearLayout getRoot() {
    return contentView;
  }
}
