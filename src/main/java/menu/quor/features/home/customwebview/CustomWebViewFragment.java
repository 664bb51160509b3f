/*
 * Fragment that shows one web page in a WebView, with optional back and forward buttons and an
 * optional loading dialog. newInstance stores the URL and two flags as arguments, onCreate copies
 * them into fields, and onCreateView builds the view from those fields. A WebViewClient keeps the
 * buttons' enabled state in step with the history and shows or dismisses the dialog as pages start
 * and finish. onPause tears the dialog down, and the host activity is checked for
 * CustomWebViewListener on attach.
 */
package menu.quor.features.home.customwebview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import garteto.AppUtilities;
import garteto.ViewUtils;

public class CustomWebViewFragment extends Fragment {

    private static final String ARG_PARAM_URL = "ARG_PARAM_URL";
    private static final String ARG_PARAM_SHOW_HUD = "ARG_PARAM_SHOW_HUD";
    private static final String ARG_PARAM_SHOW_BACKFORWARD = "ARG_PARAM_SHOW_BACKFORWARD";
    /**
     * The dialog reference is set on the first page start, is left set after dismissal, and is
     * cleared only by onPause.
     */
    public ProgressDialog loadingDialog = null;

    public String url;
    public boolean showHud;
    public boolean showBackForward;
    public Button backButton;
    public Button forwardButton;
    public WebView webView;
    public RelativeLayout backForwardLayout;
    /**
     * Holds the host activity from onAttach until onDetach, so it is never kept past detachment.
     */
    public CustomWebViewListener listener;

    /**
     * The values go into the arguments bundle, which the framework keeps across recreation. onCreate
     * reads them back.
     */
    public static CustomWebViewFragment newInstance(String url, boolean showHud, boolean showBackForward) {
        CustomWebViewFragment fragment = new CustomWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_URL, url);
        args.putBoolean(ARG_PARAM_SHOW_HUD, showHud);
        args.putBoolean(ARG_PARAM_SHOW_BACKFORWARD, showBackForward);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_webview, container, false);

        // With no URL, none of the WebView, button or layout fields is assigned, and the inflated
        // layout is returned unstyled and empty.
        if( url == null || url.length() == 0){
            return view;
        }

        ViewUtils.styleFragmentView(view);

        webView = (WebView) view.findViewById(R.id.customWebview);
        // JavaScript is turned on for every page loaded here, not only the first URL.
        webView.getSettings().setJavaScriptEnabled(true);
        backForwardLayout = (RelativeLayout) view.findViewById(R.id.backForwardRelativeLayout);
        backButton = (Button) view.findViewById(R.id.backButton);
        forwardButton = (Button) view.findViewById(R.id.forwardButton);

        backForwardLayout.setBackgroundColor(Color.WHITE);
        backButton.setTextColor(ViewUtils.getThemeColor());
        forwardButton.setTextColor(ViewUtils.getThemeColor());

        // When the buttons are hidden they get no click listeners, but onPageFinished still sets
        // their enabled state, since they remain in the layout.
        if(showBackForward) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });

            forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                }
            });
        }
        else {
            backForwardLayout.setVisibility(View.GONE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppUtilities.logDebug("WebViewClient onPageFinished");

                Activity activity = getActivity();
                // WebView callbacks can arrive after the fragment has left or its activity is
                // closing. Returning early keeps them from updating views or dialogs on a dead
                // activity.
                if (activity == null || activity.isFinishing() || activity.isDestroyed() ) {
                    return;
                }

                backButton.setEnabled(view.canGoBack());
                forwardButton.setEnabled(view.canGoForward());

                if ( showHud == true && loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AppUtilities.logDebug("WebViewClient onPageStarted");
                // Only the first page start shows the dialog. After dismissal the reference stays
                // set, so later navigations show none until onPause clears it.
                if (loadingDialog == null && showHud == true) {
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing() || activity.isDestroyed() ) {
                        return;
                    }
                    // The dialog is cancelable, so a user can dismiss it before the page finishes.
                    loadingDialog = ProgressDialog.show(activity, null, "Loading...");
                    AppUtilities.tintProgressDialog(activity, loadingDialog);
                    loadingDialog.setIndeterminate(true);
                    loadingDialog.setCancelable(true);

                }
            }
        });

        if (url != null && !url.equalsIgnoreCase("")) {
            webView.loadUrl(url);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here stops the dialog from staying up while the screen is paused. Clearing
        // the reference lets the next page start after resuming show a new dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check fails at once with a RuntimeException, so a host without the interface never
        // gets as far as creating the view.
        if (context instanceof CustomWebViewListener) {
            listener = (CustomWebViewListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_PARAM_URL);
            showHud = getArguments().getBoolean(ARG_PARAM_SHOW_HUD);
            showBackForward = getArguments().getBoolean(ARG_PARAM_SHOW_BACKFORWARD);
        }
    }

    /**
     * Has no methods. Its only role here is as the type onAttach requires of the host.
     */
    public interface CustomWebViewListener {
    }

}
