/*
 * Holds direct references to every view in the fragment_dev_options layout, so callers can use
 * them without repeated lookups. inflate builds the layout and hands its root to bind. bind finds
 * each required view by id in a fixed order and stops at the first one missing, reporting it by
 * resource name; otherwise it passes all of them, plus the root, to the constructor. Each field is
 * therefore non-null for a binding made by bind.
 */
package garteto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blackboard.mobileorder.R;

public final class FragmentDevOptionsBinding {
  /**
   * Found under R.id.alpha_env_divider and kept as a plain View, as are the other divider fields.
   */
  public final View alphaEnvDivider;

  /**
   * Found under R.id.alpha_environment_radio_button; bind casts it, so a view of another class
   * under that id throws ClassCastException.
   */
  public final AppCompatRadioButton alphaEnvironmentRadioButton;

  /**
   * Found under R.id.app_version_detail.
   */
  public final TextView appVersionDetail;

  public final View appVersionDivider;

  /**
   * Found under R.id.app_version_title.
   */
  public final TextView appVersionTitle;

  /**
   * Found under R.id.build_detail.
   */
  public final TextView buildDetail;

  public final View buildDivider;

  public final TextView buildTitle;

  /**
   * Found under R.id.confirm_button and cast to AppCompatButton by bind.
   */
  public final AppCompatButton confirmButton;

  /**
   * Found under R.id.current_details.
   */
  public final TextView currentDetails;

  /**
   * Found under R.id.current_selection_divider.
   */
  public final View currentSelectionDivider;

  public final View devEnvDivider;

  /**
   * Found under R.id.dev_environment_radio_button.
   */
  public final AppCompatRadioButton devEnvironmentRadioButton;

  /**
   * Found under R.id.dev_options_title.
   */
  public final TextView devOptionsTitle;

  public final View headerDivider;

  /**
   * Found under R.id.heading_background and kept as a plain View.
   */
  public final View headingBackground;

  public final View prodEnvDivider;

  /**
   * Found under R.id.prod_environment_radio_button.
   */
  public final AppCompatRadioButton prodEnvironmentRadioButton;

  /**
   * Found under R.id.product_detail.
   */
  public final TextView productDetail;

  public final View productDivider;

  public final TextView productTitle;

  public final View qaEnvDivider;

  /**
   * Found under R.id.qa_environment_radio_button.
   */
  public final AppCompatRadioButton qaEnvironmentRadioButton;

  /**
   * Found under R.id.qalt_environment_radio_button, looked up right after the qa button.
   */
  public final AppCompatRadioButton qaltEnvironmentRadioButton;

  /**
   * The inflated layout root itself, cast to ConstraintLayout in bind, so a root of any other
   * class fails with ClassCastException.
   */
  public final ConstraintLayout rootView;

  /**
   * Found under R.id.select_env_title.
   */
  public final TextView selectEnvTitle;

  /**
   * Found under R.id.server_env_detail.
   */
  public final TextView serverEnvDetail;

  public final View serverEnvDivider;

  public final TextView serverEnvTitle;

  /**
   * Found under R.id.server_url_detail.
   */
  public final TextView serverUrlDetail;

  public final View serverUrlDivider;

  public final TextView serverUrlTitle;

  public final View uatEnvDivider;

  /**
   * Found under R.id.uat_environment_radio_button, the last lookup in bind.
   */
  public final AppCompatRadioButton uatEnvironmentRadioButton;

  /**
   * Stores the given views as they are, with no null checks; only bind guarantees that each one
   * exists.
   */
  public FragmentDevOptionsBinding(ConstraintLayout rootView, View alphaEnvDivider,
      AppCompatRadioButton alphaEnvironmentRadioButton, TextView appVersionDetail,
      View appVersionDivider, TextView appVersionTitle,
      TextView buildDetail, View buildDivider, TextView buildTitle,
      AppCompatButton confirmButton, TextView currentDetails,
      View currentSelectionDivider, View devEnvDivider,
      AppCompatRadioButton devEnvironmentRadioButton, TextView devOptionsTitle,
      View headerDivider, View headingBackground, View prodEnvDivider,
      AppCompatRadioButton prodEnvironmentRadioButton, TextView productDetail,
      View productDivider, TextView productTitle, View qaEnvDivider,
      AppCompatRadioButton qaEnvironmentRadioButton,
      AppCompatRadioButton qaltEnvironmentRadioButton, TextView selectEnvTitle,
      TextView serverEnvDetail, View serverEnvDivider,
      TextView serverEnvTitle, TextView serverUrlDetail,
      View serverUrlDivider, TextView serverUrlTitle,
      View uatEnvDivider,
      AppCompatRadioButton uatEnvironmentRadioButton) {
    this.rootView = rootView;
    this.alphaEnvDivider = alphaEnvDivider;
    this.alphaEnvironmentRadioButton = alphaEnvironmentRadioButton;
    this.appVersionDetail = appVersionDetail;
    this.appVersionDivider = appVersionDivider;
    this.appVersionTitle = appVersionTitle;
    this.buildDetail = buildDetail;
    this.buildDivider = buildDivider;
    this.buildTitle = buildTitle;
    this.confirmButton = confirmButton;
    this.currentDetails = currentDetails;
    this.currentSelectionDivider = currentSelectionDivider;
    this.devEnvDivider = devEnvDivider;
    this.devEnvironmentRadioButton = devEnvironmentRadioButton;
    this.devOptionsTitle = devOptionsTitle;
    this.headerDivider = headerDivider;
    this.headingBackground = headingBackground;
    this.prodEnvDivider = prodEnvDivider;
    this.prodEnvironmentRadioButton = prodEnvironmentRadioButton;
    this.productDetail = productDetail;
    this.productDivider = productDivider;
    this.productTitle = productTitle;
    this.qaEnvDivider = qaEnvDivider;
    this.qaEnvironmentRadioButton = qaEnvironmentRadioButton;
    this.qaltEnvironmentRadioButton = qaltEnvironmentRadioButton;
    this.selectEnvTitle = selectEnvTitle;
    this.serverEnvDetail = serverEnvDetail;
    this.serverEnvDivider = serverEnvDivider;
    this.serverEnvTitle = serverEnvTitle;
    this.serverUrlDetail = serverUrlDetail;
    this.serverUrlDivider = serverUrlDivider;
    this.serverUrlTitle = serverUrlTitle;
    this.uatEnvDivider = uatEnvDivider;
    this.uatEnvironmentRadioButton = uatEnvironmentRadioButton;
  }

  public static FragmentDevOptionsBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Labeled block: any break jumps past the return to the error path below, leaving id holding
    // the lookup that failed.
    missingId: {
      // Lookups run in alphabetical id order; if several views are absent, only the first in this
      // order is named in the error.
      id = R.id.alpha_env_divider;
      // Searches the whole subtree under rootView, not only its direct children.
      View alphaEnvDivider = rootView.findViewById(id);
      if (alphaEnvDivider == null) {
        break missingId;
      }

      id = R.id.alpha_environment_radio_button;
      // The cast comes before the null check: a null result passes the cast and is caught on the
      // next line, but a view of the wrong class throws here.
      AppCompatRadioButton alphaEnvironmentRadioButton = (AppCompatRadioButton) rootView.findViewById(id);
      if (alphaEnvironmentRadioButton == null) {
        break missingId;
      }

      id = R.id.app_version_detail;
      TextView appVersionDetail = (TextView) rootView.findViewById(id);
      if (appVersionDetail == null) {
        break missingId;
      }

      id = R.id.app_version_divider;
      View appVersionDivider = rootView.findViewById(id);
      if (appVersionDivider == null) {
        break missingId;
      }

      id = R.id.app_version_title;
      TextView appVersionTitle = (TextView) rootView.findViewById(id);
      if (appVersionTitle == null) {
        break missingId;
      }

      id = R.id.build_detail;
      TextView buildDetail = (TextView) rootView.findViewById(id);
      if (buildDetail == null) {
        break missingId;
      }

      id = R.id.build_divider;
      View buildDivider = rootView.findViewById(id);
      if (buildDivider == null) {
        break missingId;
      }

      id = R.id.build_title;
      TextView buildTitle = (TextView) rootView.findViewById(id);
      if (buildTitle == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      // The confirm_button id must map to an AppCompatButton in the layout, or this cast throws.
      AppCompatButton confirmButton = (AppCompatButton) rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.current_details;
      TextView currentDetails = (TextView) rootView.findViewById(id);
      if (currentDetails == null) {
        break missingId;
      }

      id = R.id.current_selection_divider;
      View currentSelectionDivider = rootView.findViewById(id);
      if (currentSelectionDivider == null) {
        break missingId;
      }

      id = R.id.dev_env_divider;
      View devEnvDivider = rootView.findViewById(id);
      if (devEnvDivider == null) {
        break missingId;
      }

      id = R.id.dev_environment_radio_button;
      AppCompatRadioButton devEnvironmentRadioButton = (AppCompatRadioButton) rootView.findViewById(id);
      if (devEnvironmentRadioButton == null) {
        break missingId;
      }

      id = R.id.dev_options_title;
      TextView devOptionsTitle = (TextView) rootView.findViewById(id);
      if (devOptionsTitle == null) {
        break missingId;
      }

      id = R.id.header_divider;
      View headerDivider = rootView.findViewById(id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.heading_background;
      View headingBackground = rootView.findViewById(id);
      if (headingBackground == null) {
        break missingId;
      }

      id = R.id.prod_env_divider;
      View prodEnvDivider = rootView.findViewById(id);
      if (prodEnvDivider == null) {
        break missingId;
      }

      id = R.id.prod_environment_radio_button;
      AppCompatRadioButton prodEnvironmentRadioButton = (AppCompatRadioButton) rootView.findViewById(id);
      if (prodEnvironmentRadioButton == null) {
        break missingId;
      }

      id = R.id.product_detail;
      TextView productDetail = (TextView) rootView.findViewById(id);
      if (productDetail == null) {
        break missingId;
      }

      id = R.id.product_divider;
      View productDivider = rootView.findViewById(id);
      if (productDivider == null) {
        break missingId;
      }

      id = R.id.product_title;
      TextView productTitle = (TextView) rootView.findViewById(id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.qa_env_divider;
      View qaEnvDivider = rootView.findViewById(id);
      if (qaEnvDivider == null) {
        break missingId;
      }

      id = R.id.qa_environment_radio_button;
      AppCompatRadioButton qaEnvironmentRadioButton = (AppCompatRadioButton) rootView.findViewById(id);
      if (qaEnvironmentRadioButton == null) {
        break missingId;
      }

      id = R.id.qalt_environment_radio_button;
      AppCompatRadioButton qaltEnvironmentRadioButton = (AppCompatRadioButton) rootView.findViewById(id);
      if (qaltEnvironmentRadioButton == null) {
        break missingId;
      }

      id = R.id.select_env_title;
      TextView selectEnvTitle = (TextView) rootView.findViewById(id);
      if (selectEnvTitle == null) {
        break missingId;
      }

      id = R.id.server_env_detail;
      TextView serverEnvDetail = (TextView) rootView.findViewById(id);
      if (serverEnvDetail == null) {
        break missingId;
      }

      id = R.id.server_env_divider;
      View serverEnvDivider = rootView.findViewById(id);
      if (serverEnvDivider == null) {
        break missingId;
      }

      id = R.id.server_env_title;
      TextView serverEnvTitle = (TextView) rootView.findViewById(id);
      if (serverEnvTitle == null) {
        break missingId;
      }

      id = R.id.server_url_detail;
      TextView serverUrlDetail = (TextView) rootView.findViewById(id);
      if (serverUrlDetail == null) {
        break missingId;
      }

      id = R.id.server_url_divider;
      View serverUrlDivider = rootView.findViewById(id);
      if (serverUrlDivider == null) {
        break missingId;
      }

      id = R.id.server_url_title;
      TextView serverUrlTitle = (TextView) rootView.findViewById(id);
      if (serverUrlTitle == null) {
        break missingId;
      }

      id = R.id.uat_env_divider;
      View uatEnvDivider = rootView.findViewById(id);
      if (uatEnvDivider == null) {
        break missingId;
      }

      id = R.id.uat_environment_radio_button;
      AppCompatRadioButton uatEnvironmentRadioButton = (AppCompatRadioButton) rootView.findViewById(id);
      if (uatEnvironmentRadioButton == null) {
        break missingId;
      }

      // Reached only when all 33 lookups have succeeded.
      return new FragmentDevOptionsBinding((ConstraintLayout) rootView, alphaEnvDivider,
          alphaEnvironmentRadioButton, appVersionDetail, appVersionDivider, appVersionTitle,
          buildDetail, buildDivider, buildTitle, confirmButton, currentDetails,
          currentSelectionDivider, devEnvDivider, devEnvironmentRadioButton, devOptionsTitle,
          headerDivider, headingBackground, prodEnvDivider, prodEnvironmentRadioButton,
          productDetail, productDivider, productTitle, qaEnvDivider, qaEnvironmentRadioButton,
          qaltEnvironmentRadioButton, selectEnvTitle, serverEnvDetail, serverEnvDivider,
          serverEnvTitle, serverUrlDetail, serverUrlDivider, serverUrlTitle, uatEnvDivider,
          uatEnvironmentRadioButton);
    }
    // getResourceName gives the full package:type/entry name, so an absent confirm_button is
    // reported with its id/confirm_button entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers see the same type as a null dereference, but with
    // the view named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FragmentDevOptionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with parent supplying layout parameters but with attach set to false, so the new
    // root itself is returned.
    View root = inflater.inflate(R.layout.fragment_dev_options, parent, false);
    if (attachToParent) {
      // Attached here instead, before binding; parent must be non-null when attachToParent is
      // true.
      parent.addView(root);
    }
    // A layout lacking any required id makes bind throw at this point.
    return bind(root);
  }

  /**
   * Returns the same ConstraintLayout that bind was given.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
