/*
 * Registration step that lists campus programs of study by name. On a tap it stores the chosen
 * program in Mediator and hands control to the host's showPhone. The list and the names shown are
 * built once, in onCreateView, and a row's position ties it back to its program. The host is
 * captured in onAttach, cleared in onDetach, and given the step title in onResume.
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
 * Registration step after the affiliation, shown when the campus has programs of study
 * (Mediator.getProgramsOfStudy, filled by getAffiliationsWithCampus). The tapped program is kept
 * as Mediator's current study program and the host moves on to the phone step. The host must
 * implement Listener, or onAttach throws.
 */
public class ProgramsFragment extends Fragment {

    public interface Listener {
        void showPhone();
        void showMessage(String text);
    }

    public Listener listener;
    /**
     * Starts empty, so the list shows no rows when Mediator has no programs.
     */
    public List<StudyProgram> programs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_fragment_list, container, false);

        TextView textView = (TextView) view.findViewById(R.id.registerListTextView);
        textView.setText("Select your program of study.");

        // Mediator's list is used as it is; a null list keeps the empty default.
        if (Mediator.getInstance().getProgramsOfStudy() != null)
            programs = Mediator.getInstance().getProgramsOfStudy();

        List<String> names = new ArrayList<>();
        // A null name becomes an empty row instead of being skipped, so row positions stay aligned
        // with the programs list.
        for (StudyProgram program : programs)
            names.add(program.name == null ? "" : program.name);

        ListView listView = (ListView) view.findViewById(R.id.registerListView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The tapped position indexes the same list the names came from, e.g. the third
                // row selects programs.get(2).
                Mediator.getInstance().setCurrentStudyProgram(programs.get(position));
                listener.showPhone();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the step resumes, the host shows this title again.
        listener.showMessage("Program of Study");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ProgramsFragment.Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
