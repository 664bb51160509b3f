/*
 * Shows a list of legal links and opens the page behind whichever row is tapped. onActivityCreated
 * builds the rows with loadLinks, hands them to a LegalAdapter and makes this fragment the list's
 * item click handler. onItemClick maps the tapped position back to a LegalItem and calls one of
 * the open methods. Terms, privacy and rewards open in CustomWebViewActivity, using the campus URL
 * when the campus supplies one and an ApiEndpoints default otherwise. The acknowledgements row
 * opens the open-source licenses screen from Play services, and the hosting context must implement
 * LegalListener to receive the title.
 */
package menu.quor.features.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.blackboard.mobileorder.R;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.util.ArrayList;
import java.util.List;

import menu.quor.features.home.customwebview.CustomWebViewActivity;

import garteto.ApiEndpoints;
import garteto.BaseFragment;
import garteto.Campus;
import garteto.LegalAdapter;
import garteto.LinkItem;
import garteto.ViewUtils;

import singletons.Mediator;

public class LegalFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Set on each accepted tap and cleared by a Runnable posted for one second later, so any
     * further taps in that second are dropped and a double tap cannot open two pages.
     */
    public boolean clickLocked = false;
    /**
     * Hosting context seen as a LegalListener; it is the only channel this fragment uses to report
     * its title.
     */
    public LegalListener listener;
    public LegalAdapter adapter;
    /**
     * Rows in display order. onItemClick reads a row's list position, not the row's stored
     * ordinal, so the order of the add calls in loadLinks decides what each position opens.
     */
    public List<LinkItem> links;


    public LegalFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_legal, container, false);

        ViewUtils.applyTheme(view);

        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        // listener is set in onAttach and set back to null in onDetach, so this call relies on running between
        // those two.
        listener.onTitleChanged("LEGAL");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Builds three or four rows. Each LinkItem carries its LegalItem ordinal (terms 0, privacy 1,
     * rewards 2, licenses 3). List positions match those ordinals only when the rewards row is
     * present.
     */
    public final void loadLinks() {
        links = new ArrayList<LinkItem>();

        LinkItem terms_link = new LinkItem("Terms of Use", LegalItem.e_terms.ordinal());
        LinkItem privacy_link = new LinkItem("Privacy Policy", LegalItem.e_privacy.ordinal());

        // The same ternary is repeated in openRewards, so the row label and the web view title
        // stay the same.
        String rewards_title = Campus.isContestsEnabled() ? "Contests & Rewards" : "Rewards";
        LinkItem rewards_link = new LinkItem(rewards_title, LegalItem.e_rewards.ordinal());

        LinkItem licenses_link = new LinkItem("Acknowledgements", LegalItem.e_licenses.ordinal());

        this.links.add(terms_link);
        this.links.add(privacy_link);

        // Without loyalty v1 or v2 the list is terms, privacy, acknowledgements, and
        // acknowledgements then sits at position 2, the rewards ordinal.
        if (Campus.hasLoyaltyV1orV2()) {
            this.links.add(rewards_link);
        }

        this.links.add(licenses_link);
    }


    /**
     * Starts the licenses activity with a plain intent and no custom transition, unlike the web
     * pages.
     */
    public void openLicenses() {
        Intent i = new Intent(getActivity(), OssLicensesMenuActivity.class);
        startActivity(i);
    }

    /**
     * Starts from the ApiEndpoints default URL and replaces it only when a campus exists and its
     * privacy_url is non-null and non-empty. An empty string therefore falls back to the default.
     */
    public void openPrivacyPolicy() {
        String url = ApiEndpoints.getPrivacyPolicyUrl();

        Campus campus = Mediator.getInstance().getCampus();

        if (campus != null && campus.privacy_url != null && campus.privacy_url.length() > 0) {
            url = campus.privacy_url;
        }

        // CustomWebViewActivity reads these four extras: back/forward controls off, the URL, the
        // screen title, and the HUD on.
        Intent i = new Intent(getActivity(), CustomWebViewActivity.class);

        i.putExtra("showBackForward", false);
        i.putExtra("url", url);
        i.putExtra("title", "Privacy Policy");
        i.putExtra("showHud", true);

        startActivity(i);
        // Called right after startActivity so the slide animation applies to this transition.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Same URL fallback as openPrivacyPolicy, applied to rewards_url. The title follows the
     * contests flag, matching the row label built in loadLinks.
     */
    public void openRewards() {
        String url = ApiEndpoints.getRewardsUrl();

        Campus campus = Mediator.getInstance().getCampus();

        if (campus != null && campus.rewards_url != null && campus.rewards_url.length() > 0) {
            url = campus.rewards_url;
        }

        String rewards_title = Campus.isContestsEnabled() ? "Contests & Rewards" : "Rewards";

        Intent i = new Intent(getActivity(), CustomWebViewActivity.class);

        i.putExtra("showBackForward", false);
        i.putExtra("url", url);
        i.putExtra("title", rewards_title);
        i.putExtra("showHud", true);

        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Same pattern for terms_url, with a fixed "Terms of Use" title.
     */
    public void openTerms() {
        String url = ApiEndpoints.getTermsUrl();

        Campus campus = Mediator.getInstance().getCampus();

        if (campus != null && campus.terms_url != null && campus.terms_url.length() > 0) {
            url = campus.terms_url;
        }

        Intent i = new Intent(getActivity(), CustomWebViewActivity.class);

        i.putExtra("showBackForward", false);
        i.putExtra("url", url);
        i.putExtra("title", "Terms of Use");
        i.putExtra("showHud", true);

        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
        // While locked, the tap is ignored entirely, including for a different row.
        if (this.clickLocked) return;

        this.clickLocked = true;

        LinkItem item = this.links.get(position);

        // Dispatch compares positions with ordinals. With loyalty, positions 2 and 3 open rewards
        // and licenses. Without it, position 2 fails the rewards branch's loyalty test and falls
        // through to the licenses branch below.
        if (position == LegalItem.e_terms.ordinal()) {
            openTerms();
        }

        else if (position == LegalItem.e_privacy.ordinal()) {
            openPrivacyPolicy();
        }

        else if (position == LegalItem.e_rewards.ordinal() && Campus.hasLoyaltyV1orV2()) {
            openRewards();
        }

        // without loyalty the rewards row is absent, so its position holds the licenses row
        else if (position == LegalItem.e_licenses.ordinal() ||
                position == LegalItem.e_rewards.ordinal() && !Campus.hasLoyaltyV1orV2()) {
            openLicenses();
        }

        // The lock is released after 1000 ms in every case, including when no branch matched.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                LegalFragment.this.clickLocked = false;
            }
        }, 1000);
    }


    /**
     * The rows and the adapter are built here rather than in onCreateView. setListAdapter and
     * getListView are inherited from BaseFragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadLinks();

        adapter = new LegalAdapter(getActivity(), links);
        setListAdapter(adapter);

        getListView().setOnItemClickListener(LegalFragment.this);
    }


    /**
     * Fails fast with a RuntimeException when the host context does not implement LegalListener,
     * so onResume can call the listener without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LegalListener) {
            listener = (LegalListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    /**
     * Ordinals 0 to 3 serve both as LinkItem ids and as the dispatch keys in onItemClick, so
     * reordering the constants changes which page each row opens.
     */
    public enum LegalItem {
        e_terms,
        e_privacy,
        e_rewards,
        e_licenses;

        /**
         * Returns a new array holding all four constants in declaration order on each call.
         */
        public static LegalItem[] allItems() {
            return new LegalItem[] {
                    e_terms,
                    e_privacy,
                    e_rewards,
                    e_licenses,
            };
        }
    }


    /**
     * Implemented by the hosting context. It receives "LEGAL" each time the fragment resumes.
     */
    public interface LegalListener {
        public void onTitleChanged(String title);
    }
}
