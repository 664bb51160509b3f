/*
 * Shows the campus picker during registration. It holds a RecyclerView of campuses filtered by the
 * search box, a Next button enabled once a campus is chosen, a refresh button for empty or failed
 * loads, and a high-contrast toggle. onCreateView sends clicks to RegisterCampusViewModel and
 * subscribes to its LiveData streams, whose emissions drive the loading, error, selection and
 * navigation UI. onCreate must build the view model before onCreateView uses it, and onAttach
 * requires the host activity to implement CampusSelectListener, through which all navigation
 * passes.
 */
package garteto;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blackboard.mobileorder.R;

import java.util.List;
import java.util.Objects;
import kotlin.Unit;

import menu.quor.features.register.view.RegisterCampusViewModel;

public class CampusSelectFragment extends BaseFragment3 implements SearchView.OnQueryTextListener {
    /**
     * Null until the first campus list arrives, then replaced by a new adapter on every later
     * list.
     */
    public CampusAdapter adapter;
    public Button nextButton;
    /**
     * Holds the resource id R.color.buttonForeground set in onCreate; applyCampusColor compares a
     * parsed brand color against it before recoloring Next.
     */
    public int buttonColor;
    public TextView emptyText;
    public RecyclerView campusList;
    public SearchView searchView;
    public EditText searchText;
    public RelativeLayout searchLayout;
    public RelativeLayout contrastLayout;
    public RegisterCampusViewModel viewModel;
    /**
     * Set in onAttach and cleared in onDetach, so the callbacks that use it run only while the
     * fragment is attached.
     */
    public CampusSelectFragment.CampusSelectListener listener;
    public final String tag = CampusSelectFragment.class.getName();
    public BottomSheetFragment dialogManager;
    public TextView titleText;
    public ImageView contrastIcon;
    public ProgressBar progressBar;
    public Button refreshButton;
    /**
     * Set by proceed so repeated proceed signals reach onProceed once; onResume clears it again.
     */
    public boolean navigating = false;
    public boolean ready = true;
    /**
     * Ordinals match the contrast dialog item indexes, 0 for Normal and 1 for High Contrast, and
     * applyContrastMode depends on that order.
     */
    public enum ContrastMode {
        hcm_off, hcm_on
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once if the host cannot receive the proceed and message callbacks.
        if (context instanceof CampusSelectFragment.CampusSelectListener) {
            listener = (CampusSelectFragment.CampusSelectListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_details_campus, container, false);
        ViewUtils.applyStyle(view);
        campusList = ((RecyclerView)view.findViewById(R.id.campusRecyclerView));
        nextButton = ((Button)view.findViewById(R.id.campusRegNextButton));
        searchLayout = view.findViewById(R.id.searchRelativeLayout);
        searchView = view.findViewById(R.id.campusSearchView);
        // Next starts disabled and half transparent; enableNext turns it on when the view model
        // reports a selection.
        nextButton.setOnClickListener(v -> onNextClicked(v));
        ViewUtils.styleDisabledButton(nextButton);
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.5f);
        titleText = (TextView) view.findViewById(R.id.toolbarTextViewSelectCampus);
        // Safe to use here because onCreate, which creates the view model, runs before
        // onCreateView.
        viewModel.initialize();
        // search_src_text is the EditText inside the appcompat SearchView, so styling it changes
        // the query field itself.
        searchText = (EditText) searchView.findViewById(R.id.search_src_text);
        AppUtilities.setLargeTextSize(searchText);
        searchText.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));
        contrastLayout = (RelativeLayout) view.findViewById(R.id.highContrastRelativeLayout);
        contrastLayout.setOnClickListener(v -> onContrastClicked(v));
        contrastIcon = view.findViewById(R.id.highContrastImageView);
        // Focused and unfocused states map to the same underline color, so the tint does not
        // change with focus.
        int[] colors = new int[] {ViewUtils.getUnderlineColor(), ViewUtils.getUnderlineColor()};
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_focused},
                new int[] {-android.R.attr.state_focused},
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        // Tinting is skipped when the field has no background drawable.
        if (searchText.getBackground() != null){
            searchText.getBackground().setTintList(colorStateList);
        }
        ViewStyler.setCursorColor(searchText, ViewUtils.getInactiveTextColor());
        emptyText = view.findViewById(R.id.noCampusesTextView);
        refreshButton = view.findViewById(R.id.refreshButton);
        progressBar = view.findViewById(R.id.campusProgress);
        refreshButton.setOnClickListener(v -> onRefreshClicked(v));
        ViewUtils.styleSecondaryButton(refreshButton);
        // Sets the contrast icon and spoken label from the stored setting before any view model
        // emission arrives.
        updateContrastUi();
        // Observers follow the view lifecycle, so they are dropped when the view is destroyed and
        // added again on the next onCreateView.
        observeViewModel();
        // Shown by a double tap on the title once the titleGesture stream has attached the
        // detector.
        dialogManager = BottomSheetFragment.Companion.newInstance();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing navigating lets proceed fire again after the user returns to this screen, and
        // each resume asks the view model to reload the campus list.
        navigating = false;
        listener.showMessage("Select Campus");
        viewModel.loadCampuses();
        navigating = false;
        listener.showMessage("Select Campus");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void observeViewModel() {
        // Each stream has one handler; list, campus and visibility streams carry data, while the
        // Unit streams are plain signals.
        viewModel.getCampusList().observe(getViewLifecycleOwner(), this::showCampuses);
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::showLoading);
        viewModel.getError().observe(getViewLifecycleOwner(), this::showError);
        viewModel.getCampusConfirmed().observe(getViewLifecycleOwner(), this::onCampusSelected);
        viewModel.getCampusSelected().observe(getViewLifecycleOwner(), this::enableNext);
        viewModel.getContrastDialog().observe(getViewLifecycleOwner(), this::showContrastDialog);
        viewModel.getProceed().observe(getViewLifecycleOwner(), this::onProceedRequested);
        viewModel.getNoCampusSelected().observe(getViewLifecycleOwner(), this::onNoCampusSelected);
        viewModel.getNextDisabled().observe(getViewLifecycleOwner(), this::onNextDisabled);
        viewModel.getEmptyVisibility().observe(getViewLifecycleOwner(), this::setEmptyVisibility);
        viewModel.getTitleGesture().observe(getViewLifecycleOwner(), this::attachTitleGesture);
    }

    /**
     * Registers the query listener only after the adapter exists, so text typed before the first
     * list arrives never reaches the filter.
     */
    public final void setupAdapter(List<CampusKt> campuses) {
        adapter = new CampusAdapter(viewModel);
        campusList.setHasFixedSize(true);
        adapter.addCampuses(campuses);
        campusList.setAdapter(adapter);
        searchView.setOnQueryTextListener(this);
    }

    private void showLoading(Unit state) {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Any arrived list, even an empty one, hides the empty text, the refresh button and the
     * spinner.
     */
    private void showCampuses(List<CampusKt> list) {
        setupAdapter(list);
        hideLoadingState();
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Stops the spinner, shows the message as a long toast and reveals the empty text with the
     * refresh button so the user can retry.
     */
    private void showError(String error) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
        setEmptyVisibility(View.VISIBLE);
    }
    /**
     * The empty text and refresh button always share one View visibility constant, such as
     * View.GONE.
     */
    public final void setEmptyVisibility(int visibility) {
        emptyText.setVisibility(visibility); refreshButton.setVisibility(visibility);
    }
    /**
     * Unlike proceed, this path neither checks nor sets navigating before calling onProceed.
     */
    private void onCampusSelected(CampusKt campus) {
        progressBar.setVisibility(View.GONE);
        listener.onProceed();
    }
    /**
     * Example: two proceed signals before a resume call onProceed once, because the second one
     * finds navigating already true.
     */
    public final void proceed() {
        if (navigating) return;
        navigating = true;
        listener.onProceed();
    }

    private void onProceedRequested(Unit tenderResult) {
        proceed();
    }

    /**
     * Colors Next for the chosen campus, fades it to full opacity over 500 ms and closes the
     * keyboard left open by searching.
     */
    public final void enableNext(CampusKt campus) {
        applyCampusColor(campus);
        nextButton.setEnabled(true);
        nextButton.animate().alpha(1.0f).setDuration(500);
        hideKeyboard();
    }

    private void onNextDisabled(Unit tenderResult) {
        disableNext();
    }

    public final void hideLoadingState() {
        setEmptyVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns Next to the same disabled, half transparent state it had after onCreateView.
     */
    public final void disableNext() {
        ViewUtils.styleDisabledButton(nextButton);
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.5f);
    }

    /**
     * Does nothing for a null campus. Otherwise it passes the campus name to the activity and then
     * colors Next with the contrast foreground in high contrast mode, else with the brand color
     * when one is set, else with buttonForeground.
     */
    public final void applyCampusColor(@Nullable CampusKt campus) {
        if (campus == null) return;

        AppUtilities.applyCampusName(requireActivity(), campus.getCampusName());
        boolean isHighContrastOn = ViewHelper.isHighContrastOn();
        if (isHighContrastOn) {
            int foregroundColor = ViewHelper.getContrastColors().getForegroundColor();
            nextButton.setBackgroundColor(foregroundColor);
            ViewUtils.setButtonColor(nextButton, foregroundColor);
        } else {
            // A malformed brand color makes Color.parseColor throw IllegalArgumentException; it is
            // logged and Next keeps its current color.
            try {
                if (hasCustomColor(campus)) {
                    String color = campus.getBrandPrimaryColour();
                    Objects.requireNonNull(color);
                    // The text goes through ViewStyler.formatColor first, because parseColor
                    // accepts only forms such as #RRGGBB or #AARRGGBB.
                    int authorColor = Color.parseColor(ViewStyler.formatColor(color));

                    if (buttonColor != authorColor)
                        ViewUtils.setButtonColor(nextButton, authorColor);
                } else {
                    nextButton.setBackgroundColor(AppUtilities.getColor(R.color.buttonForeground));
                }
            } catch (Exception e) {
                Log.e(tag, e.getMessage());
            }
        }
    }

    /**
     * An empty string counts as no custom color, the same as null.
     */
    public final boolean hasCustomColor(@NonNull CampusKt campus) {
        return (campus.getBrandPrimaryColour() != null && !campus.getBrandPrimaryColour().isEmpty());
    }

    /**
     * Sends every touch on the title to the detector and returns its result as the touch
     * listener's verdict.
     */
    public final void attachTitleGesture(Unit tenderResult) {
        GestureDetector gestureDetector = new GestureDetector(requireContext(), doubleTapListener);

        titleText.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    /**
     * Only a double tap acts: it shows the bottom sheet on the parent fragment manager with tag
     * DEV_OPTIONS, while the other two callbacks consume nothing.
     */
    public GestureDetector.SimpleOnGestureListener doubleTapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            dialogManager.show(getParentFragmentManager(), "DEV_OPTIONS");
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    };

    private void onNextClicked(@NonNull View view) {
        viewModel.onContinueClick();
    }

    /**
     * A tap on the contrast row goes to the view model; showContrastDialog runs only when the
     * contrastDialog stream emits.
     */
    private void onContrastClicked(@NonNull View view) {
        viewModel.onDebugMenuClick();
    }

    /**
     * A tap reloads the campuses and then blocks further taps for five seconds.
     */
    private void onRefreshClicked(@NonNull View view) {
        startCooldown();
    }

    /**
     * Text color follows focus, using the active color while editing and the inactive color
     * otherwise.
     */
    private void onSearchFocusChanged(@NonNull View view, boolean hasFocus) {
        if (hasFocus) {
            searchText.setTextColor(ViewUtils.getActiveTextColor());
        } else {
            searchText.setTextColor(ViewUtils.getInactiveTextColor());
        }
    }

    /**
     * The Handler is created without a Looper argument, so it uses the looper of the calling
     * thread; here that is the main thread.
     */
    public final void startCooldown() {
        viewModel.loadCampuses();
        refreshButton.setEnabled(false);
        // Allow another refresh after five seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshButton.setEnabled(true);
            }
        }, 5000);
    }

    /**
     * Picks the icon from the stored setting and builds a spoken label, for example "Contrast
     * Mode. High Contrast Mode is currently: ON".
     */
    public void updateContrastUi() {
        ViewHelper.styleSearchView(searchView, searchText);
        String labelText = "";
        if(ViewHelper.isHighContrastEnabled()) {
            contrastIcon.setImageResource(R.drawable.icon_highcontraston);
            labelText = "ON";
        } else {
            contrastIcon.setImageResource(R.drawable.icon_highcontrastoff);
            labelText = "OFF";
        }
        labelText = "Contrast Mode. High Contrast Mode is currently: " + labelText;
        ViewHelper.setAccessibilityLabel(contrastLayout, labelText);
    }

    /**
     * The list index picked by the user goes to applyContrastMode together with the campus from
     * this emission.
     */
    public final void showContrastDialog(CampusKt campus) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        String[] items = {"Normal", "High Contrast"};

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.content_popup_title_description, null);

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        titleTextView.setTypeface(ViewUtils.getTypeface());
        titleTextView.setTextColor(ViewUtils.getPopupTextColor());
        titleTextView.setText("CONTRAST MODE");

        TextView descriptionTextView = view.findViewById(R.id.descriptionTextView);
        descriptionTextView.setTypeface(ViewUtils.getTypeface());
        descriptionTextView.setTextColor(ViewUtils.getPopupTextColor());
        descriptionTextView.setText("Enable High Contrast Mode for increased visibility.");

        builder
                .setCustomTitle(view)
                .setItems(items, (dialog, which) -> onContrastModeChosen(campus, dialog, which));

        builder.create();
        builder.show();
    }

    private void onContrastModeChosen(CampusKt campus, DialogInterface dialog, int which) {
        applyContrastMode(campus, which);
    }

    public final void applyContrastMode(CampusKt campus, int which){
        // Any index other than 0 enables contrast: 1 gives true and 0 gives false.
        boolean isEnableContrast = (which != ContrastMode.hcm_off.ordinal());

        // Saved first because updateContrastUi and applyCampusColor read the setting back from
        // ViewHelper.
        ViewHelper.setHighContrastEnabled(isEnableContrast);
        if (isEnableContrast) {
            AppUtilities.showShortToast("High Contrast Mode ON");
        } else {
            AppUtilities.showShortToast("High Contrast Mode OFF");
        }
        updateContrastUi();
        applyCampusColor(campus);
        searchText.setHintTextColor(ViewUtils.getHintColor());
        searchText.setTextColor(ViewUtils.getActiveTextColor());
        // Skipped when no list has arrived yet; otherwise refresh restyles the rows that already
        // exist.
        if (adapter != null) adapter.refresh();
    }

    public final void showNoCampusError() {
        AppUtilities.showAlert(getString(R.string.no_campus_selected_error));
    }

    private void onNoCampusSelected(Unit tenderResult) {
        showNoCampusError();
    }

    /**
     * Both submit and every keystroke filter the adapter; returning false keeps the SearchView's
     * default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        adapter.getFilter().filter(s);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        adapter.getFilter().filter(s);
        return false;
    }

    /**
     * Needs the fragment's view, because the keyboard is hidden through the window token of its
     * root view.
     */
    public final void hideKeyboard() {
        IBinder ibinder = getView().getRootView().getWindowToken();
        InputMethodManager imm = (InputMethodManager)requireActivity().getSystemService(requireActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ibinder, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Scoped to this fragment, so the view model survives configuration changes but ends when
        // the fragment is finally removed.
        viewModel = new ViewModelProvider(this).get(RegisterCampusViewModel.class);
        buttonColor = R.color.buttonForeground;
    }

    /**
     * Implemented by the host activity: onProceed moves past campus selection and showMessage
     * receives the screen text, here "Select Campus".
     */
    public interface CampusSelectListener {
        void onProceed();
        void showMessage(String message);
    }
}
