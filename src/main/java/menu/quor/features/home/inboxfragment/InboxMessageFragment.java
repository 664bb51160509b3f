/*
 * Shows one inbox message as HTML in a WebView, one instance per pager page. newInstance stores
 * only the message id in the arguments; onCreateView reads it back, looks the message up, sets
 * JavaScript and loads the body. The host must implement FragmentInteractionListener, or attaching
 * throws.
 */
package menu.quor.features.home.inboxfragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.nio.charset.StandardCharsets;

import com.blackboard.mobileorder.R;

import garteto.AppUtilities;
import garteto.FeatureFlags;
import garteto.Message2;
import garteto.ViewUtils;

public class InboxMessageFragment extends Fragment {
    public long inboxId = 0;
    public WebView webView;
    public View rootView;
    public Message2 inboxMessage;

    /**
     * Declares no methods; onAttach only checks that the host implements it.
     */
    public interface FragmentInteractionListener {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void updateJavaScriptEnabled(Message2 message) {

        // JavaScript is on when the global feature flag is set or the message allows it; a message
        // can turn it on but never turn the global setting off. Example: flag off and
        // javascript_enabled 1 gives true; flag off and a null message gives false.
        boolean jsGlobalEnabled = FeatureFlags.hasFeatureWithKey("FEA_MESSAGES_ALLOW_JAVASCRIPT");
        boolean javascript = jsGlobalEnabled;

        if (message != null && message.javascript_enabled == 1) {
            javascript = true;
        }

        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(javascript); //set based on global config or the message's own flag
        }
    }

    @Override
    public void onResume() {
        if (inboxMessage != null) {
            AppUtilities.logDebug("HomeInboxMessageFragment on resume = " + inboxMessage.title);
        }
        super.onResume();
    }

    public void setupWebView(Message2 message) {
        updateJavaScriptEnabled(message);
        // Setting any WebViewClient makes links load inside this WebView rather than being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment InboxMessageFragment.
     */
    public static InboxMessageFragment newInstance(long inboxid) {
        // The message itself is looked up again in onCreateView, so a fragment the system
        // recreates resolves its id against the current list.
        InboxMessageFragment fragment = new InboxMessageFragment();

        Bundle args = new Bundle();
        args.putLong("message_inboxid", inboxid);
        fragment.setArguments(args);

        return fragment;
    }

    public InboxMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public FragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            mListener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            AppUtilities.logDebug("homeinboxmessagefragment - arguments null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_inbox_message, container, false);
        // A missing key reads as 0.
        inboxId = getArguments().getLong("message_inboxid");
        inboxMessage = garteto.Message2.getInboxMessageFromArray(inboxId);
        webView = (WebView) rootView.findViewById(R.id.messageWebview);
        setupWebView(inboxMessage);

        if (inboxMessage != null) {
            // The body is sent base64-encoded so loadData does not treat characters such as '#' or
            // '%' in the HTML as URL syntax.
            String base64Enc = Base64.encodeToString(inboxMessage.body.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            webView.loadData(base64Enc, "text/html; charset=utf-8", "base64");
        } else {
            AppUtilities.logDebug("inboxMessage is null in Homeinboxmessagefragment");
        }

        ViewUtils.styleView(rootView);
        return rootView;
    }
}
