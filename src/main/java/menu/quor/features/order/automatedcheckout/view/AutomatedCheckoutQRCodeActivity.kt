/*
 * Shows a checkout QR code and lets the user pick the tenders and location that code is for. The
 * activity keeps no flow state of its own. The view model emits LiveData signals, and each
 * observer shows or hides groups of the binding, fills in texts, and creates, opens or dismisses
 * one of three bottom sheets. Picks made in a sheet come back through callback objects built
 * around this activity. Clicks, the switch and lifecycle events are passed to view model methods.
 * onCreate wires everything up, onResume and onPause notify the view model, and onDestroy clears
 * the binding, so every view access uses a safe call.
 */
package menu.quor.features.order.automatedcheckout.view

import android.graphics.Bitmap
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelLazy
import androidx.appcompat.app.AlertDialog
import com.blackboard.mobileorder.R
import garteto.AppUtilities
import garteto.AutomatedCheckoutBinding
import garteto.BaseActivity
import garteto.VisitorDetailsTest as VisitorDetails
import garteto.ViewUtils

class AutomatedCheckoutQRCodeActivity : BaseActivity() {

    /**
     * Set in onCreate and nulled in onDestroy; because every access goes through ?., any view
     * update while it is null simply does nothing.
     */
    private var binding: AutomatedCheckoutBinding? = null

    /**
     * Each sheet stays null until its signal delivers data or onCreate finds a restored instance.
     * While it is null, the matching open button does nothing, because null?.isAdded == false
     * evaluates to false.
     */
    private var campusSheet: CampusTenderBottomSheet? = null
    private var secondaryCampusSheet: SecondaryTenderBottomSheet? = null
    private var locationsSheet: LocationsBottomSheet? = null
    /**
     * Provided by a ViewModelLazy with the activity's creation extras (the viewModels() of newer
     * activity-ktx), so the same instance is used again after a configuration change
     * and state stays in it, not in this activity.
     */
    val viewModel: AutomatedCheckoutQRCodeViewModel by ViewModelLazy(AutomatedCheckoutQRCodeViewModel::class, AutomatedCheckoutQRCodeActivityViewModelStore(this), AutomatedCheckoutQRCodeActivityDefaultViewModelFactory(this), AutomatedCheckoutQRCodeActivityCreationExtras(null, this))

    /**
     * Builds the dialog first and attaches the inflated layout afterwards, so the dismiss listener
     * can capture the dialog. The !! after each findViewById throws if the layout lacks one of
     * those ids.
     */
    private fun showVisitorDetailsDialog(visitorDetails: VisitorDetails) {
       val builder= AlertDialog.Builder(this)
        val dialog = builder.create()
            val inflater=layoutInflater
        val v=inflater.inflate(R.layout.jwo_id_test_custom_layout, null)
        val id=v.findViewById<TextView>(R.id.idValue)!!
        id.setText(visitorDetails.id)
        val type=v.findViewById<TextView>(R.id.typeValue)!!
        type.setText(visitorDetails.type)
        val button=v.findViewById<Button>(R.id.dismissButton)!!
        button.setOnClickListener(
            View.OnClickListener {
                dialog.dismiss()
            }
        )
        dialog.setView(v)
        // A touch outside the dialog does not close it; the dismiss button does, and so does the
        // back key, since the dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show()
    }

    /**
     * Puts back the plain summary layout: title, status, campus card and summary shown, divider
     * hidden, card stroke at the invisible width. This undoes what associateSignal sets, and three
     * signals use it.
     */
    private fun showCardViews() {
        binding?.titleText?.visibility = View.VISIBLE
        binding?.statusText?.visibility = View.VISIBLE
        binding?.campusCard?.group?.visibility = View.VISIBLE
        binding?.campusCard?.subtitleText?.visibility = View.VISIBLE
        binding?.summaryGroup?.visibility = View.VISIBLE
        binding?.dividerView?.visibility = View.GONE
        binding?.cardView?.strokeWidth =
            resources.getDimensionPixelSize(R.dimen.automated_card_stroke_invisible)
    }

    /**
     * The campus card and spinner are hidden here; showMessage then hides the title, status, QR
     * image and footer and shows only the no-tenders text.
     */
    private fun showNoTenders() {
        binding?.progressView?.visibility = View.GONE
        binding?.campusCard?.root?.visibility = View.GONE
        showMessage(getString(R.string.no_tenders))
    }

    /**
     * Looks up the resource string and shows it through showMessage. The spinner is hidden
     * afterwards because no QR code will follow.
     */
    private fun showErrorMessage(stringId: Int) {
        val message = getString(stringId)
        showMessage(message)
        binding?.progressView?.visibility = View.GONE
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views keep their space in the layout. A null
     * message still shows the message view, but it keeps whatever text it had before.
     */
    private fun showMessage(message: String?) {
        binding?.statusText?.visibility = View.INVISIBLE
        binding?.titleText?.visibility = View.INVISIBLE
        binding?.qrImage?.visibility = View.INVISIBLE
        binding?.footerText?.visibility = View.INVISIBLE
        binding?.messageText?.visibility = View.VISIBLE

        if (message != null) {
            binding?.messageText?.text = message
        }
    }


    /**
     * Puts the chosen name on the campus card and closes the campus sheet. It turns the spinner on
     * because a QR code is expected next, and showQrCode turns it off again.
     */
    private fun showLocationSummary(text: String?) {
        binding?.campusCard?.valueText?.text = text
        binding?.progressView?.visibility = View.VISIBLE
        campusSheet?.dismiss()
        binding?.summaryGroup?.visibility = View.VISIBLE
        binding?.campusCard?.subtitleText?.visibility = View.GONE
    }

    /**
     * Both the normal and the associate bitmaps pass through here, and both end the spinner that
     * keyPairReady or showLocationSummary started.
     */
    private fun showQrCode(bitmap: Bitmap) {
        binding?.qrImage?.setImageBitmap(bitmap)
        binding?.qrImage?.visibility = View.VISIBLE
        binding?.progressView?.visibility = View.GONE
    }

    private fun showSecondaryMessage(message: String?) {
        // The card went with the others when the location was picked; a second tender brings it back.
        binding?.secondaryCard?.root?.visibility = View.VISIBLE
        binding?.secondaryCard?.valueText?.text = message
        binding?.progressView?.visibility = View.INVISIBLE
        binding?.secondaryCard?.subtitleText?.visibility = View.GONE
        // This dismiss is checked against isAdded, unlike the campus sheet dismiss in
        // showLocationSummary.
        if (secondaryCampusSheet?.isAdded == true) {
            secondaryCampusSheet?.dismiss()
        }
        binding?.errorGroup?.visibility = View.VISIBLE
    }

    /**
     * Each observer is tied to this activity's lifecycle, so it runs only while the activity is at
     * least started. After a re-creation, every LiveData that already holds a value hands it to
     * the new observer, and the screen is rebuilt from those last values.
     */
    private fun observeViewModel() {
        // The campus sheet is built and opened right away, with the spinner hidden and the campus
        // card group shown behind it.
        viewModel.campusTendersSignal.observe(this) { tenders ->
            campusSheet = CampusTenderBottomSheet.newInstance(
                tenders,
                AutomatedCheckoutQRCodeActivityOnTenderPicked(this)
            )
            binding?.progressView?.visibility = View.GONE
            campusSheet?.show(supportFragmentManager, campusSheet?.tag)
            binding?.campusCard?.group?.visibility = View.VISIBLE
        }
        // The secondary sheet is only built here. It opens from the secondary card's open button.
        viewModel.availableTendersSignal.observe(this) { data ->
            secondaryCampusSheet = SecondaryTenderBottomSheet.newInstance(
                data,
                AutomatedCheckoutQRCodeActivityOnTenderConfirmed(this)
            )
        }
        viewModel.tenderChangeSignal.observe(this) {
            showCardViews()
        }
        // The locations sheet opens at once, and the campus and locations cards stay hidden while
        // the user chooses. selectedLocationSignal shows the locations card again.
        viewModel.locationsSignal.observe(this) { locations ->
            binding?.locationsCard?.group?.visibility = View.VISIBLE
            locationsSheet = LocationsBottomSheet.newInstance(
                locations,
                AutomatedCheckoutQRCodeActivityOnLocationPicked(this)
            )
            locationsSheet?.show(supportFragmentManager, locationsSheet?.tag)

            binding?.progressView?.visibility = View.GONE
            binding?.campusCard?.root?.visibility = View.GONE
            binding?.locationsCard?.root?.visibility = View.GONE
        }
        // The error goes through showMessage, and the error group is hidden so the two do not
        // appear together.
        viewModel.campusTendersError.observe(this) { error ->
            showMessage(error)
            binding?.errorGroup?.visibility = View.GONE
        }
        // The unavailable tender's name appears both on the campus card and in the status line.
        // showLocationSummary also turns the spinner on.
        viewModel.unavailableTenderName.observe(this) { tenderName ->
            showLocationSummary(tenderName)
            binding?.errorGroup?.visibility = View.GONE
            binding?.statusText?.text = tenderName
        }
        // Brings back the status line, the campus card and the QR content group, which earlier
        // signals may have hidden, once a code arrives.
        viewModel.qrBitmap.observe(this) { bitmap ->
            showQrCode(bitmap)
            binding?.statusText?.visibility = View.VISIBLE
            binding?.campusCard?.group?.visibility = View.VISIBLE
            binding?.campusCard?.root?.visibility = View.VISIBLE
            binding?.qrContentGroup?.visibility = View.VISIBLE
        }
        // The associate code hides the title and shows the QR group, then reuses showQrCode to
        // place the bitmap.
        viewModel.associateBitmap.observe(this) { bitmap ->
            binding?.titleText?.visibility = View.INVISIBLE
            binding?.qrGroup?.visibility = View.VISIBLE
            showQrCode(bitmap)
        }

        // While a new code is being prepared, the old QR image, title and message are hidden
        // behind the spinner.
        viewModel.keyPairReady.observe(this) { _ ->
            binding?.qrImage?.visibility = View.INVISIBLE
            binding?.progressView?.visibility = View.VISIBLE
            binding?.titleText?.visibility = View.INVISIBLE
            binding?.messageText?.visibility = View.INVISIBLE
        }
        viewModel.errorMessage.observe(this) {
            binding?.progressView?.visibility = View.GONE
            binding?.campusCard?.group?.visibility = View.VISIBLE
            showMessage(it)
            binding?.campusCard?.subtitleText?.visibility = View.GONE
        }
        // Writes the system-wide brightness setting through the content resolver rather than
        // setting this window's brightness. The platform reads this value in the range 0 to 255.
        viewModel.brightnessLevel.observe(this) { brightnessLevel ->
            Settings.System.putInt(
                getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                brightnessLevel
            )
        }
        viewModel.uiSettingDisabled.observe(this) {
        }

        // The timeout and refreshTick observers only pass the event back to the view model.
        // Because observers are inactive when the activity is stopped, no refresh starts from here
        // while the screen is not shown.
        viewModel.timeoutSignal.observe(this) {
            viewModel.refreshQRCode()
        }
        // The tender name fills the argument of the swipes_charged format string. The title is
        // hidden last, after showLocationSummary has run.
        viewModel.selectedTenderName.observe(this) { tenderName ->
            binding?.statusText?.text = getString(R.string.swipes_charged, tenderName)
            binding?.statusText?.visibility = View.VISIBLE
            showLocationSummary(tenderName)
            binding?.titleText?.visibility = View.GONE
        }
        // The first value of the pair becomes the title and the second becomes the campus card
        // subtitle.
        viewModel.tenderNamePairSignal.observe(this) { pair ->
            val (tenderName, subtitle) = pair
            binding?.titleText?.text = tenderName
            binding?.campusCard?.subtitleText?.text = subtitle
            binding?.titleText?.visibility = View.VISIBLE
            binding?.campusCard?.subtitleText?.visibility = View.VISIBLE
        }
        viewModel.refreshTick.observe(this) {
            viewModel.updateQrBitmap()
        }
        viewModel.associateRefreshed.observe(this) {
            binding?.qrGroup?.visibility = View.VISIBLE
        }
        // The same tender name is written to both the title and the campus subtitle.
        viewModel.secondaryQrCode.observe(this) { tenderName ->
            binding?.titleText?.text = tenderName
            binding?.titleText?.visibility = View.VISIBLE

            binding?.campusCard?.subtitleText?.text = tenderName
            binding?.campusCard?.subtitleText?.visibility = View.VISIBLE
        }
        viewModel.tenderMissingSignal.observe(this) {
            binding?.titleText?.visibility = View.GONE
            binding?.statusText?.visibility = View.GONE
        }
        // Associate mode hides the title, status, summary and error group, and marks the card with
        // a visible stroke and divider. showCardViews reverses this.
        viewModel.associateSignal.observe(this) {
            binding?.titleText?.visibility = View.GONE
            binding?.statusText?.visibility = View.GONE
            binding?.summaryGroup?.visibility = View.GONE
            binding?.errorGroup?.visibility = View.GONE
            binding?.cardView?.strokeWidth =
                resources.getDimensionPixelSize(R.dimen.automated_card_stroke_visible)
            binding?.dividerView?.visibility = View.VISIBLE
        }

        viewModel.tenderEditSignal.observe(this) {
            showCardViews()
        }
        viewModel.tenderDisplayText.observe(this) { tenderName ->
            binding?.titleText?.visibility = View.VISIBLE
            binding?.statusText?.visibility = View.VISIBLE
            binding?.statusText?.text = tenderName
            binding?.summaryGroup?.visibility = View.GONE
            binding?.dividerView?.visibility = View.GONE
            binding?.cardView?.strokeWidth =
                resources.getDimensionPixelSize(R.dimen.automated_card_stroke_invisible)
        }
        // Like the other edit signals, but it also shows the error group and the secondary card
        // with its subtitle.
        viewModel.tenderSelectSignal.observe(this) {
            showCardViews()
            binding?.errorGroup?.visibility = View.VISIBLE
            binding?.secondaryCard?.group?.visibility = View.VISIBLE
            binding?.secondaryCard?.subtitleText?.visibility = View.VISIBLE
        }
        viewModel.associateRefreshedSignal.observe(this) { tenderName ->
            binding?.statusText?.visibility = View.VISIBLE
            binding?.titleText?.visibility = View.VISIBLE
        }
        // Shows the visitor details dialog and turns the retry button back on.
        viewModel.testIdResult.observe(this) { visitorDetails ->
            showVisitorDetailsDialog(visitorDetails)
            binding?.retryButton?.isEnabled=true
        }
        viewModel.testErrorText.observe(this) { errorText ->

            Toast.makeText(this@AutomatedCheckoutQRCodeActivity, errorText, Toast.LENGTH_LONG).show()
        }
        viewModel.shopperResult.observe(this) { shopperId ->
            Toast.makeText(this@AutomatedCheckoutQRCodeActivity,"Shopper ID: " +shopperId, Toast.LENGTH_LONG).show()
        }
        viewModel.tenderRetrySignal.observe(this) {
            binding?.retryButton?.visibility=View.VISIBLE
            binding?.cancelButton?.visibility=View.VISIBLE
        }
        // Replaces the fixed toolbar title from setupToolbar. The second value of the pair goes to
        // the footer.
        viewModel.tenderNamePair.observe(this) { pair ->
            val (tenderName, company) = pair
            supportActionBar?.title = tenderName
            binding?.footerText?.text = company
        }
        viewModel.noTenderSignal.observe(this) {
            binding?.summaryGroup?.visibility = View.VISIBLE
            binding?.statusText?.visibility = View.VISIBLE
            binding?.campusCard?.subtitleText?.visibility = View.VISIBLE
            binding?.titleText?.visibility = View.GONE
            binding?.dividerView?.visibility = View.GONE
            binding?.cardView?.strokeWidth =
                resources.getDimensionPixelSize(R.dimen.automated_card_stroke_invisible)
        }
        viewModel.bitmapWithName.observe(this) { pair ->
            val (bitmap, tenderName) = pair
            showQrCode(bitmap)
            binding?.statusText?.visibility = View.VISIBLE
            binding?.statusText?.text = tenderName
        }
        // Shows the no-tenders state; the message text is set by showMessage.
        viewModel.noTendersSignal.observe(this) {
            showNoTenders()
        }
        viewModel.tenderInfoText.observe(this) { text ->
            binding?.statusText?.text = text
            binding?.titleText?.visibility = View.GONE
            binding?.statusText?.visibility = View.VISIBLE
            binding?.summaryGroup?.visibility = View.GONE
            binding?.errorGroup?.visibility = View.GONE
        }
        // After a location is picked, only the locations card stays visible. It shows the name and
        // a city line such as "Austin, TX". The sheet is closed and the spinner runs until a code
        // arrives.
        viewModel.selectedLocationSignal.observe(this) { location ->
            binding?.secondaryCard?.root?.visibility = View.GONE
            binding?.campusCard?.root?.visibility = View.GONE
            binding?.locationsCard?.root?.visibility = View.VISIBLE
            binding?.locationsCard?.valueText?.text = location.name
            binding?.locationsCard?.subtitleText?.text = location.city + ", " + location.state

            locationsSheet?.dismiss()

            binding?.qrContentGroup?.visibility = View.VISIBLE
            binding?.progressView?.visibility = View.VISIBLE
        }
        viewModel.multipleTendersSignal.observe(this) {
            binding?.errorGroup?.visibility = View.VISIBLE
            binding?.secondaryCard?.group?.visibility = View.VISIBLE
        }
        viewModel.secondTenderErrorText.observe(this) { error ->
            binding?.secondaryCard?.subtitleText?.visibility = View.VISIBLE
            binding?.secondaryCard?.subtitleText?.text = error
        }
        // Shows the second tender on the secondary card and closes its sheet if it is open.
        viewModel.secondTenderName.observe(this) { secondaryTender ->
            showSecondaryMessage(secondaryTender)
        }
        viewModel.secondTenderSignal.observe(this) {
            binding?.secondaryCard?.subtitleText?.visibility = View.GONE
        }
        // Changing the switch from code does not loop back to the view model, because its listener
        // acts only when the button is pressed.
        viewModel.associateToggle.observe(this) {
            binding?.automatedSwitch?.setChecked(true)
        }
        // Also brings back the summary look: status shown, card stroke invisible, divider hidden.
        viewModel.associateDisabled.observe(this) {
            binding?.automatedSwitch?.setChecked(false)
            binding?.statusText?.visibility = View.VISIBLE
            binding?.cardView?.strokeWidth =
                resources.getDimensionPixelSize(R.dimen.automated_card_stroke_invisible)
            binding?.dividerView?.visibility = View.GONE
        }
        viewModel.selectedTenderText.observe(this) { tenderName ->
            binding?.statusText?.visibility = View.VISIBLE
            binding?.statusText?.text = tenderName
            binding?.campusCard?.group?.visibility = View.GONE
        }
        // Receives a string resource id, not text; showErrorMessage resolves it.
        viewModel.locationErrorResId.observe(this) { stringId ->
            showErrorMessage(stringId)
        }

    }

    /**
     * Each open button shows its sheet only when the sheet exists and is not already added, so a
     * second tap does not add it twice.
     */
    private fun bindClickListeners() {
        binding?.campusCard?.openButton?.setOnClickListener {
            if (campusSheet?.isAdded == false) {
                campusSheet?.show(supportFragmentManager, campusSheet?.tag)
            }
        }
        // The isPressed check separates user taps from setChecked calls made by the associate
        // signals.
        binding?.automatedSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                viewModel.onAssociateToggled(isChecked)
            }
        }
        // Retry and cancel only forward the click; their results come back as testIdResult,
        // testErrorText or shopperResult.
        binding?.retryButton?.setOnClickListener{
            viewModel.onTestShopperClicked()
        }
        binding?.cancelButton?.setOnClickListener{
            viewModel.onTestIdConnectClicked()
        }
        binding?.secondaryCard?.openButton?.setOnClickListener {
            if (secondaryCampusSheet?.isAdded == false) {
                secondaryCampusSheet?.show(supportFragmentManager, secondaryCampusSheet?.tag)
            }

        }
        binding?.locationsCard?.openButton?.setOnClickListener {

            if (locationsSheet?.isAdded == false) {
                locationsSheet?.show(supportFragmentManager, locationsSheet?.tag)
            }
        }
    }

    /**
     * Theme colors are applied before the toolbar becomes the action bar. The fixed title set here
     * can later be replaced by tenderNamePair.
     */
    private fun setupToolbar() {
        AppUtilities.applyThemeColors(this)
        ViewUtils.applyToolbarTheme(binding?.toolbar)
        setSupportActionBar(binding?.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Just Walk Out"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is created right after super.onCreate because every later step reads
        // views through it.
        binding = AutomatedCheckoutBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        // A sheet the system re-creates after a rotation gets its click callback again, and stays
        // the one the open buttons and the pick signals dismiss.
        for (sheet in supportFragmentManager.fragments) when (sheet) {
            is CampusTenderBottomSheet -> campusSheet = sheet.apply { onTenderClicks = AutomatedCheckoutQRCodeActivityOnTenderPicked(this@AutomatedCheckoutQRCodeActivity) }
            is SecondaryTenderBottomSheet -> secondaryCampusSheet = sheet.apply { onSecondaryTenderClick = AutomatedCheckoutQRCodeActivityOnTenderConfirmed(this@AutomatedCheckoutQRCodeActivity) }
            is LocationsBottomSheet -> locationsSheet = sheet.apply { onLocationClick = AutomatedCheckoutQRCodeActivityOnLocationPicked(this@AutomatedCheckoutQRCodeActivity) }
        }
        // Observers added in onCreate get their first values only once the activity starts. That
        // is after setupToolbar has run, so a title from tenderNamePair is not overwritten by the
        // fixed one.
        bindClickListeners()
        observeViewModel()
        setupToolbar()

        // The labels are set once here and no signal changes them.
        binding?.campusCard?.labelText?.text = getString(R.string.primary_label)
        binding?.secondaryCard?.labelText?.text = getString(R.string.secondary_label)

        // Tells the view model the screen has been created, after all observers are in place.
        viewModel.logActivityCreated()
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, so later safe-call updates do nothing instead of
        // touching views that are being torn down.
        binding = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow finishes this activity, so the user returns to whatever screen opened
            // it.
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        // The view model is told to update brightness before the activity pauses. Its result
        // reaches the screen only through brightnessLevel.
        viewModel.updateBrightness()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Called after super.onResume, so the view model hears of the resume once the activity is
        // active again.
        viewModel.onViewResumed()
    }

}
