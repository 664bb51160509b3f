/*
 * Shows the question and answer of a single FAQ entry. The host creates the fragment through
 * newInstance, which stores the entry id in the argument bundle. onCreateView reads that id back,
 * looks the entry up with AppStateBroadcaster.findFaqById and fills the two text views. When no
 * entry matches, it only logs. onAttach requires the hosting context to implement
 * FaqFragmentListener and keeps it in listener until onDetach.
 */
package menu.quor.features.more.support;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import garteto.AppStateBroadcaster;
import garteto.AppUtilities;
import garteto.Faq;
import garteto.ViewUtils;

/**
 * A simple {@link Fragment} subclass that shows the question and answer of one FAQ entry.
 */
public class FaqFragment extends Fragment {

    /**
     * Filled from the arguments in onCreateView, so the 0 default only holds before the view is
     * first created.
     */
    public long faqId = 0;

    /**
     * The id goes into the arguments bundle rather than a field because the framework keeps
     * arguments when it re-creates the fragment through the empty constructor.
     */
    public static FaqFragment newInstance(long faqId) {
        FaqFragment fragment = new FaqFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("faq_faqid", faqId);
        fragment.setArguments(bundle);
        return fragment;
    }
    public FaqFragment() {
        // Required empty public constructor
    }


    public FaqFragmentListener listener;
    public TextView questionTextView;
    public TextView answerTextView;
    public Faq faq;

    public interface FaqFragmentListener {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_support_faq, container, false);


        questionTextView = (TextView) v.findViewById(R.id.questionTextView);
        answerTextView = (TextView) v.findViewById(R.id.answerTextView);

        // The id is read only from the arguments, so the fragment has to be created through
        // newInstance with the "faq_faqid" key.
        faqId = getArguments().getLong("faq_faqid");
        faq = AppStateBroadcaster.findFaqById(faqId);
        // With no matching entry, both text views keep whatever the layout gives them and the user
        // sees no error.
        if (faq != null) {
            questionTextView.setText(faq.question);
            answerTextView.setText(faq.answer);
        } else {
            AppUtilities.logDebug("faq is null in faq frag");
        }

        ViewUtils.styleView(v);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference taken in onAttach.
        listener = null;
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking the host at attach time makes a host that lacks the interface fail as soon as
        // it attaches, not later when listener is used.
        if (context instanceof FaqFragmentListener) {
            listener = (FaqFragmentListener) context;
        } else {

            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With arguments present nothing happens here, because the id is read later in
        // onCreateView. Only the missing case is logged.
        if (getArguments() != null) {
        } else {
            AppUtilities.logDebug("faq fragment - arguments null");
        }
    }



}
