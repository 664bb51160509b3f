/*
 * Lists the campus affiliations by name and turns a tapped row into the chosen affiliation, then
 * hands control back to the host activity through its Listener. The list is read from Mediator
 * each time the view is created, and a row's position indexes straight into that same list.
 */
package garteto;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import singletons.Mediator;

/**
 * First registration step, shown when the campus has affiliations (Mediator.getAffiliations,
 * filled by getAffiliationsWithCampus on the welcome screen). The tapped affiliation is kept as
 * Mediator's current affiliation and the host moves on to the programs step. The host must
 * implement Listener, or onAttach throws.
 */
public class AffiliationsFragment extends Fragment {

    public interface Listener {
        void showPrograms();
        void showMessage(String text);
    }

    public Listener listener;
    /**
     * Starts empty, so the list shows no rows instead of failing when Mediator has no affiliations
     * yet.
     */
    public List<Affiliation> affiliations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_fragment_list, container, false);

        TextView textView = (TextView) view.findViewById(R.id.registerListTextView);
        textView.setText("Select your affiliation with the campus.");

        // A null from Mediator keeps the current list. Otherwise the fragment holds Mediator's own
        // list object, not a copy.
        if (Mediator.getInstance().getAffiliations() != null)
            affiliations = Mediator.getInstance().getAffiliations();

        List<String> names = new ArrayList<>();
        // There is one name per affiliation, in the same order, and a null name becomes an empty
        // row. This keeps a row's position equal to the index of its affiliation.
        for (Affiliation affiliation : affiliations)
            names.add(affiliation.name == null ? "" : affiliation.name);

        ListView listView = (ListView) view.findViewById(R.id.registerListView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The affiliation is stored before showPrograms is called, so it is already set
                // when the host moves on.
                Mediator.getInstance().setCurrentAffiliation(affiliations.get(position));
                listener.showPrograms();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so the host shows "Affiliation" again
        // whenever this step comes back into view.
        listener.showMessage("Affiliation");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            // The host is checked at attach time rather than at first use, so a wrong host fails
            // as soon as the fragment is added.
            throw new RuntimeException(context.toString() + " must implement AffiliationsFragment.Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity once detached, so the fragment no longer holds it.
        listener = null;
    }
}
