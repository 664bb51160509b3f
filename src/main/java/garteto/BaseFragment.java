package garteto;

import androidx.fragment.app.ListFragment;

/**
 * Base of the profile list screens (LegalFragment, SubscriptionsFragment). They inflate a layout
 * holding a ListView with the id android.R.id.list and fill it with setListAdapter/getListView,
 * which is what ListFragment provides.
 */
public class BaseFragment extends ListFragment {
}
