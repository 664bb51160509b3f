/*
 * Shows four profile rows and passes each tap to the host activity through ProfileMenuListener.
 * onAttach requires the host to implement that interface and keeps a reference to it until
 * onDetach. onViewCreated builds the rows and binds them to the inherited list, and onItemClick
 * maps the tapped row's id back to an enum constant to choose the callback. Each resume also asks
 * the host to show the "PROFILE" title.
 */
package menu.quor.features.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import garteto.BaseFragment;
import garteto.LegalAdapter;
import garteto.LinkItem;

/**
 * The profile's first screen: a list of what the user can change. A tap hands the choice to the
 * host activity, which opens the matching screen.
 */
public class ProfileMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Set in onAttach and cleared in onDetach; the resume and click handlers call it with no null
     * check, so they depend on running while the fragment is attached.
     */
    public ProfileMenuListener listener;
    public LegalAdapter adapter;
    public List<LinkItem> items;

    public ProfileMenuFragment() {
        // Required empty public constructor
    }

    /**
     * Rows in the order of the ProfileMenuItem constants; each row's id is its constant's ordinal.
     */
    public final void loadItems() {
        // Rebuilt each time the view is created, so a fresh list replaces any earlier one.
        items = new ArrayList<LinkItem>();
        items.add(new LinkItem("Full Name", ProfileMenuItem.e_name.ordinal()));
        items.add(new LinkItem("Email Address", ProfileMenuItem.e_email.ordinal()));
        items.add(new LinkItem("Change Password", ProfileMenuItem.e_password.ordinal()));
        items.add(new LinkItem("Legal", ProfileMenuItem.e_legal.ordinal()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadItems();

        adapter = new LegalAdapter(getActivity(), items);
        setListAdapter(adapter);

        // The fragment itself handles row taps, in onItemClick.
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.onTitleChanged("PROFILE");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
        // The position is an index into the same list given to the adapter. The row's id, not its
        // position, decides the action, so Legal, with id 3, opens the legal screen wherever its
        // row sits.
        int id = items.get(position).id;

        if (id == ProfileMenuItem.e_name.ordinal()) {
            listener.showNameFragment();
        } else if (id == ProfileMenuItem.e_email.ordinal()) {
            listener.showEmailFragment();
        } else if (id == ProfileMenuItem.e_password.ordinal()) {
            listener.showPasswordFragment();
        } else if (id == ProfileMenuItem.e_legal.ordinal()) {
            listener.showLegalFragment();
        } else {
            // An id that matches none of the four ordinals goes to onNoop.
            listener.onNoop();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException that names it.
        if (context instanceof ProfileMenuListener) {
            listener = (ProfileMenuListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ProfileMenuListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Row ids are these ordinals, 0 to 3. loadItems and onItemClick both read ordinal(), so
     * reordering the constants changes the ids but keeps the mapping consistent.
     */
    public enum ProfileMenuItem {
        e_name,
        e_email,
        e_password,
        e_legal
    }

    public interface ProfileMenuListener {
        void onTitleChanged(String title);
        void showNameFragment();
        void showEmailFragment();
        void showPasswordFragment();
        void showLegalFragment();
        void onNoop();
    }
}
