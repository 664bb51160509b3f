/*
 * Drives an automated checkout screen that shows a QR code for the chosen location and payment
 * tenders, or for associate mode. Control runs from onViewResumed to loadLocations, then
 * selectLocation, fetchCampusTenders and onTendersLoaded, which branches on the tender count
 * before fetchQRCode builds and publishes the bitmap. Each successful fetch restarts two
 * countdowns: a repeating 30-second refresh tick and a five-minute expiry. State such as
 * selectedTender, secondTender, tenderCount, keyPair, qrCode and pendingRefresh is shared across
 * these methods, so the order of calls decides which tender ids are sent. Results reach the
 * activity as one-shot SingleLiveEvent signals exposed as LiveData.
 */
package menu.quor.features.order.automatedcheckout.view

import android.graphics.Bitmap
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blackboard.mobileorder.R
import kotlinx.coroutines.launch
import garteto.AutomatedCheckoutLocation
import garteto.CampusTender
import garteto.ErrorMessageHandler
import garteto.GetAutomatedCheckoutLocationsUseCase
import garteto.GetAutomatedCheckoutQrCodeUseCase
import garteto.GetAutomatedTitleAndDescriptionUseCase
import garteto.GetCampusTendersUseCase
import garteto.GetHasUserToggledAssociateUseCase
import garteto.GetIsAssociateStatusUseCase
import garteto.GetKeyPairUseCase
import garteto.GetQrCodeBitmapUseCase
import garteto.GetRemoteUserUseCase
import garteto.KeyPairHolder
import garteto.QrCode
import garteto.ReportExceptionToCrashlyticsUseCase
import garteto.SendLogToCrashlyticsUseCase
import garteto.SetHasUserToggledAssociateUseCase
import garteto.SetIsAssociateStatusUseCase
import garteto.SetUserIdInFirebaseUseCase
import garteto.SingleLiveEvent
import garteto.VisitorDetailsTest as TestIdConnectResult
import garteto.TestIdConnectUseCase
import garteto.TestShopperUseCase
import garteto.UiSettings
import garteto.UserKt as UserProfile
import garteto.boolToInt
import javax.inject.Inject

/**
 * Every collaborator comes in through the injected constructor; besides the use cases, only two
 * Android CountDownTimer objects hold resources, and onCleared cancels them.
 */
class AutomatedCheckoutQRCodeViewModel@Inject constructor(private val getCampusTendersUseCase:GetCampusTendersUseCase,private val getKeyPairUseCase:GetKeyPairUseCase,private val getAutomatedCheckoutQRCodeUseCase:GetAutomatedCheckoutQrCodeUseCase,private val getQRCodeBitmapUseCase:GetQrCodeBitmapUseCase,private val uiSettings:UiSettings,private val errorMessageHandler:ErrorMessageHandler,private val testIDConnectUseCase:TestIdConnectUseCase,private val testShopperUseCase:TestShopperUseCase,private val getAutomatedTitleAndDescriptionUseCase:GetAutomatedTitleAndDescriptionUseCase,private val getAutomatedCheckoutLocationsUseCase:GetAutomatedCheckoutLocationsUseCase,private val getIsAssociateStatusUseCase:GetIsAssociateStatusUseCase,private val setIsAssociateStatusUseCase:SetIsAssociateStatusUseCase,private val getHasUserToggledAssociateUseCase:GetHasUserToggledAssociateUseCase,private val setHasUserToggledAssociateUseCase:SetHasUserToggledAssociateUseCase,private val getRemoteUserUseCase:GetRemoteUserUseCase,private val reportExceptionToCrashlyticsUseCase:ReportExceptionToCrashlyticsUseCase,private val setUserIdInFirebaseUseCase:SetUserIdInFirebaseUseCase,private val sendLogToCrashlytics:SendLogToCrashlyticsUseCase):ViewModel(){
/**
 * This is set only by onTendersLoaded from campusTenders.size, and it picks the single-tender
 * branches in publishBitmap, updateTenderInfo and isSingleTenderMode.
 */
private var tenderCount=0
var selectedTender:CampusTender? = null
 private set
/**
 * Its id is sent as the second tender id of the QR request; when it is null, 0 is sent instead.
 */
private var secondTender:CampusTender? = null
/**
 * This holds the brightness that was saved before onViewResumed forced the level to 100, so
 * updateBrightness can put it back.
 */
private var savedUiSetting:Int? = null
var refreshTimer:CountDownTimer? = null
 private set
private var expiryTimer:CountDownTimer? = null
var selectedLocation:AutomatedCheckoutLocation? = null
 private set
private var locations:List<AutomatedCheckoutLocation>? = null
private var keyPair:KeyPairHolder? = null
private var qrCode:QrCode? = null
var currentUser:UserProfile? = null
var qrCodeText:String? = null
/**
 * Only handleEmptyTenders sets this to true and only showUnavailableTender clears it; while it is
 * true, refreshQRCode forces a refresh.
 */
private var pendingRefresh=false
var campusTenders:List<CampusTender> = mutableListOf<CampusTender>()
/**
 * filterAvailableTenders fills this with the tenders whose available flag is false; it starts as
 * an empty list, so the size!! reads never see null before that.
 */
private var availableTenders:List<CampusTender>? = mutableListOf<CampusTender>()
/**
 * The first successful QR fetch emits qrRefreshedSignal once and then clears this flag.
 */
var isInitialLoad = true

val keyPairReady=SingleLiveEvent<Unit>()
val campusTendersSignal=SingleLiveEvent<List<CampusTender>>()
val campusTendersError=SingleLiveEvent<String?>()
val unavailableTenderName=SingleLiveEvent<String?>()
val brightnessLevel=SingleLiveEvent<Int>()
val uiSettingDisabled=SingleLiveEvent<Unit>()
private val qrBitmapSignal = SingleLiveEvent<Bitmap>()
val bitmapWithName = SingleLiveEvent<Pair<Bitmap, String?>>()
val associateBitmap = SingleLiveEvent<Bitmap>()
val errorMessage = SingleLiveEvent<String?>()
private val qrRefreshedSignal = SingleLiveEvent<Unit>()
private val refreshTickSignal = SingleLiveEvent<Unit>()
private val expirySignal = SingleLiveEvent<Unit>()
val associateRefreshedSignal = SingleLiveEvent<Unit>()
val secondaryQrCode = SingleLiveEvent<String?>()
private val associateNoTendersSignal = SingleLiveEvent<Unit>()
val associateSignal = SingleLiveEvent<Unit>()
val tenderEditSignal = SingleLiveEvent<Unit>()
val tenderChangeSignal = SingleLiveEvent<Unit>()
val tenderMissingSignal = SingleLiveEvent<Unit>()
val testIdResult = SingleLiveEvent<TestIdConnectResult>()
val testErrorText = SingleLiveEvent<String?>()
val shopperResult = SingleLiveEvent<String?>()
val tenderSelectSignal = SingleLiveEvent<Unit>()
val tenderNamePair = SingleLiveEvent<Pair<String?, String?>>()
val noTendersSignal = SingleLiveEvent<Unit>()
val tenderInfoText = SingleLiveEvent<String?>()
val availableTendersSignal = SingleLiveEvent<List<CampusTender>>()
val locationsSignal = SingleLiveEvent<List<AutomatedCheckoutLocation>>()
val selectedLocationSignal = SingleLiveEvent<AutomatedCheckoutLocation>()
val multipleTendersSignal = SingleLiveEvent<Unit>()
val selectedTenderName = SingleLiveEvent<String?>()
val tenderNamePairSignal = SingleLiveEvent<Pair<String?, String?>>()
val secondTenderName = SingleLiveEvent<String?>()
val secondTenderSignal = SingleLiveEvent<Unit>()
val secondTenderErrorText = SingleLiveEvent<String?>()
private val associateToggleSignal = SingleLiveEvent<Unit>()
private val associateDisabledSignal = SingleLiveEvent<Unit>()
val selectedTenderText = SingleLiveEvent<String?>()
val tenderDisplayText = SingleLiveEvent<String?>()
private val associateTurnedOffSignal = SingleLiveEvent<Unit>()
val locationErrorResId = SingleLiveEvent<Int>()

/**
 * These getters expose the mutable events as read-only LiveData; observeTenderDisplayText and
 * observeSingleTenderDisplayText return the same event.
 */
fun observeSelectedTenderText(): LiveData<String?> = selectedTenderText
fun observeSecondaryQrCode(): LiveData<String?> = secondaryQrCode
fun observeTestIdResult(): LiveData<TestIdConnectResult> = testIdResult
fun observeRefreshTick(): LiveData<Unit> = refreshTickSignal
fun observeTitleAndDescription(): LiveData<Pair<String?, String?>> = tenderNamePair
fun observeAssociateDisabled(): LiveData<Unit> = associateDisabledSignal
fun observeAssociateToggle(): LiveData<Unit> = associateToggleSignal
fun observeBrightnessLevel(): LiveData<Int> = brightnessLevel
fun observeAssociateRefreshed(): LiveData<Unit> = associateRefreshedSignal
fun observeAssociateTurnedOff(): LiveData<Unit> = associateTurnedOffSignal
fun observeTenderEdit(): LiveData<Unit> = tenderEditSignal
fun observeTenderChange(): LiveData<Unit> = tenderChangeSignal
fun observeTenderInfoText(): LiveData<String?> = tenderInfoText
fun observeAssociateSignal(): LiveData<Unit> = associateSignal
fun observeTenderDisplayText(): LiveData<String?> = tenderDisplayText
fun observeTenderMissing(): LiveData<Unit> = tenderMissingSignal
fun observeSingleTenderDisplayText(): LiveData<String?> = tenderDisplayText
fun observeSelectedLocation(): LiveData<AutomatedCheckoutLocation> = selectedLocationSignal
fun observeLocationErrorResId(): LiveData<Int> = locationErrorResId
fun observeShopperResult(): LiveData<String?> = shopperResult
fun observeTestErrorText(): LiveData<String?> = testErrorText
fun observeTenderNamePair(): LiveData<Pair<String?, String?>> = tenderNamePairSignal
fun observeTenderSelect(): LiveData<Unit> = tenderSelectSignal
fun observeAssociateNoTenders(): LiveData<Unit> = associateNoTendersSignal
fun observeNoTenders(): LiveData<Unit> = noTendersSignal
fun observeLocations(): LiveData<List<AutomatedCheckoutLocation>> = locationsSignal
fun observeCampusTendersError(): LiveData<String?> = campusTendersError
fun observeCampusTenders(): LiveData<List<CampusTender>> = campusTendersSignal
fun observeAvailableTenders(): LiveData<List<CampusTender>> = availableTendersSignal
fun observeExpiry(): LiveData<Unit> = expirySignal
fun observeKeyPairReady(): LiveData<Unit> = keyPairReady
fun observeSelectedTenderName(): LiveData<String?> = selectedTenderName
fun observeUnavailableTenderName(): LiveData<String?> = unavailableTenderName
fun observeErrorMessage(): LiveData<String?> = errorMessage
fun observeQrBitmap(): LiveData<Bitmap> = qrBitmapSignal
fun observeAssociateBitmap(): LiveData<Bitmap> = associateBitmap
fun observeBitmapWithName(): LiveData<Pair<Bitmap, String?>> = bitmapWithName
fun observeUiSettingDisabled(): LiveData<Unit> = uiSettingDisabled
fun observeSecondTenderErrorText(): LiveData<String?> = secondTenderErrorText
fun observeMultipleTenders(): LiveData<Unit> = multipleTendersSignal
fun observeSecondTenderName(): LiveData<String?> = secondTenderName
fun observeSecondTenderSignal(): LiveData<Unit> = secondTenderSignal
// The activity reads the signals by these names.
val qrBitmap: LiveData<Bitmap> get() = qrBitmapSignal
val refreshTick: LiveData<Unit> get() = refreshTickSignal
val timeoutSignal: LiveData<Unit> get() = expirySignal
/**
 * This maps to qrRefreshedSignal, which fires once on the initial load, and not to
 * associateRefreshedSignal.
 */
val associateRefreshed: LiveData<Unit> get() = qrRefreshedSignal
val associateToggle: LiveData<Unit> get() = associateToggleSignal
val associateDisabled: LiveData<Unit> get() = associateDisabledSignal
/**
 * The activity's noTenderSignal is the associate-turned-off event, and tenderRetrySignal is the
 * associate-no-tenders event.
 */
val noTenderSignal: LiveData<Unit> get() = associateTurnedOffSignal
val tenderRetrySignal: LiveData<Unit> get() = associateNoTendersSignal

/**
 * This restores the level saved in onViewResumed, so onViewResumed must have run first or the !!
 * on savedUiSetting fails.
 */
fun updateBrightness(){if(uiSettings.isBrightnessSupported()) {
brightnessLevel.value=savedUiSetting!!
}
}
fun logActivityCreated(){sendLogToCrashlytics("AutomatedCheckoutQRCodeActivity: onCreate")}
/**
 * The user and title loads run in separate coroutines, and their failures are only logged.
 * Brightness and the location load run directly on this call.
 */
fun onViewResumed(){sendLogToCrashlytics("AutomatedCheckoutQRCodeActivity: onResume")
viewModelScope.launch{try {
currentUser=getRemoteUserUseCase()
notifyAssociateState()
}
 catch(e:Exception) {
Log.e("USER", e.message ?: e.toString())
}
}
// The saved level is read before it is overridden to 100.
savedUiSetting=uiSettings.savedBrightness()
if(uiSettings.isBrightnessSupported()) {
brightnessLevel.value=100
}
 else uiSettingDisabled.value=Unit
viewModelScope.launch{try {
tenderNamePair.value=getAutomatedTitleAndDescriptionUseCase()
}
 catch(e:Exception) {
// When the exception has no message, the coroutine returns without logging.
Log.e(AutomatedCheckoutQRCodeViewModel::class.java.name,e.message?:return@launch)
}
}
// Locations load only while none are held, so a later resume keeps the chosen location.
if(locations.isNullOrEmpty()) {
loadLocations()
}
}
/**
 * This acts only for associate-mode users. A stored status of true emits the toggle and associate
 * events, false emits the disabled event, and the refreshed event fires either way.
 */
private fun notifyAssociateState(){if(isAssociateMode())
{if(getIsAssociateStatusUseCase())
{associateToggleSignal.value=Unit
associateSignal.value=Unit
}
 else associateDisabledSignal.value=Unit
associateRefreshedSignal.value=Unit
}
}
/**
 * The request uses the selected location's id, or null when none is chosen. A failure turns the
 * message into display text through errorMessageHandler.
 */
fun fetchCampusTenders(){viewModelScope.launch{try {
val locationId=selectedLocation?.id
val tenders=getCampusTendersUseCase(locationId)
campusTenders=tenders
onTendersLoaded()
}
 catch(e:Exception) {
campusTendersError.value=errorMessageHandler(e.message)
}
}
}
/**
 * The key pair is fetched before the coroutine starts; if that fails, the raw message is shown and
 * the timers are left as they were.
 */
fun fetchQRCode(forceRefresh:Boolean? = false)
{try {
keyPair=getKeyPairUseCase()
}
 catch(e:Exception) {
errorMessage.value=e.message
return
}
keyPairReady.value=Unit
// Tender ids are read now, before the launch. Example: with no associate mode, a selected id of 12
// and no second tender, the request gets 12 and 0.
val tenderIds=tenderIds()
viewModelScope.launch{try {
// The associate flag goes to the request as a number through boolToInt.
qrCode=getAutomatedCheckoutQRCodeUseCase(keyPair,tenderIds.first,tenderIds.second?:0,selectedLocation?.id,isAssociateAllowed().boolToInt())
val result=getQRCodeBitmapUseCase(qrCode?.text,keyPair)
val bitmap=result.first
qrCodeText=result.second
publishBitmap(bitmap)
if(isInitialLoad)
{qrRefreshedSignal.value=Unit
isInitialLoad=false
}
// This runs only for a selected tender whose id is 0 or more.
selectedTender?.let{if(isTenderIdValid(it)) updateSelectedTenderState()}
// forceRefresh is nullable, so a null value counts as false here.
if(forceRefresh==true)
{notifyIfNoTenders()
}
// Each success cancels and recreates both timers, so the five-minute expiry counts from the latest
// successful fetch.
startCountdowns()
}
 catch(e:Exception) {
// On failure the timers stop, so no refresh tick follows an error.
cancelTimers()
errorMessage.value=errorMessageHandler(e.message)
}
}
}
fun forceFetchQRCode(){fetchQRCode(forceRefresh=true)
}
/**
 * pendingRefresh is not cleared here, so each refresh stays forced until showUnavailableTender
 * runs.
 */
fun refreshQRCode(){if(pendingRefresh)
{forceFetchQRCode()
return
}
fetchQRCode()
}
/**
 * The status is stored before any fetch, so isAssociateAllowed already reflects the new value when
 * tenderIds is read.
 */
fun onAssociateToggled(isEnabled:Boolean)
{setHasUserToggledAssociateUseCase()
setIsAssociateStatusUseCase(isEnabled)
if(isEnabled)
{refreshAssociateQr()
}
 else{associateTurnedOffSignal.value=Unit
// When associate mode is switched off with no tender chosen, the tender list is shown again;
// otherwise the QR code is rebuilt for the chosen tender.
if(selectedTender==null) handleNoTenders() else reloadForSelectedTender()
}
}
// In associate mode the QR code is requested without tender ids.
fun tenderIds(): Pair<Int?, Int?>{return if(isAssociateAllowed()) Pair(0,0) else Pair(selectedTender?.id,secondTender?.id)
}
/**
 * The count is below 1 both when zero tenders came back and when tenders were never loaded.
 */
private fun notifyIfNoTenders(){if(tenderCount<1)
{associateNoTendersSignal.value=Unit
}
}
/**
 * A missing user counts as not in associate mode.
 */
fun isAssociateMode(): Boolean{return currentUser?.isAssociateModeEnabled==true
}
/**
 * Example: one tender is selected automatically, and three tenders go to handleMultipleTenders.
 */
private fun onTendersLoaded(){tenderCount=campusTenders.size
when(tenderCount)
{0->handleEmptyTenders()
1->selectTender(campusTenders[0])
else->handleMultipleTenders()
}
}
fun onTenderSelected(tender:CampusTender)
{selectedTenderName.value=tender.name
// The first entry of availableTenders becomes the second tender only when that list is non-empty
// and the selected tender's id is valid.
secondTender=if(availableTenders?.size!!>0&&isSelectedTenderValid()) availableTenders?.get(0) else null
secondTenderName.value=secondTender?.name
fetchQRCode()
}
/**
 * No selection counts as valid; otherwise an id of -1 gives false and 0 gives true.
 */
fun isSelectedTenderValid(): Boolean{val selected=selectedTender?:return true
return selected.id!!>=0
}
fun selectTender(tender:CampusTender)
{selectedTender=tender
selectedTenderText.value=tender.name
fetchQRCode()
}
/**
 * onCampusTenderClicked has already set selectedTender, so this fetch sends that tender with a
 * second id of 0.
 */
fun showUnavailableTender(tender:CampusTender)
{unavailableTenderName.value=tender.name
secondTender=null
pendingRefresh=false
fetchQRCode()
}
fun refreshAssociateQr(){associateSignal.value=Unit
fetchQRCode(forceRefresh=true)
}
/**
 * The fetch is launched first; the text updates below do not wait for its result.
 */
fun reloadForSelectedTender()
{fetchQRCode()
if(isTenderIdValid(selectedTender))
{updateTenderInfo()
if(selectedTender?.available==true)
{selectedTenderName.value=selectedTender?.name
}
 else unavailableTenderName.value=selectedTender?.name
}
 else if(isSingleTenderMode())
{tenderInfoText.value=selectedTender?.name
}
 else tenderMissingSignal.value=Unit
}
/**
 * When associate mode is allowed, no picker is shown and the code is fetched with ids 0 and 0.
 */
fun handleMultipleTenders(){filterAvailableTenders()
if(!isAssociateAllowed())
{campusTendersSignal.value=campusTenders
}
 else{fetchQRCode(forceRefresh=true)
}
}
/**
 * If no tender is marked available, the method returns and leaves availableTenders and
 * secondTender unchanged.
 */
fun filterAvailableTenders(){if(campusTenders.none{it.available==true})
return
// Tenders whose available flag is null fall into neither group. Example: A true, B false and C
// false gives [B, C], and B becomes the second tender.
val unavailable=campusTenders.filter{it.available==false}
availableTenders=unavailable
if(unavailable.isNotEmpty()&&isSelectedTenderValid())
{secondTender=unavailable[0]
availableTendersSignal.value=availableTenders
}
}
/**
 * Associate mode is checked first and uses only the user's flag. A single tender sends its name
 * along with the bitmap, and every other case sends the bare bitmap.
 */
private fun publishBitmap(bitmap:Bitmap)
{when{isAssociateMode()->associateBitmap.value=bitmap
tenderCount==1->bitmapWithName.value=bitmap to selectedTender?.name
else->qrBitmapSignal.value=bitmap
}
}
/**
 * When available is null, or associate mode is allowed, nothing is emitted.
 */
private fun updateSelectedTenderState()
{val selected=selectedTender
if(selected?.available==true&&!isAssociateAllowed())
{tenderNamePairSignal.value=selected.name to qrCode?.secondaryText
updateSecondTender()
}
 else if(selected?.available==false&&isAssociateAllowed().not())
{secondaryQrCode.value=qrCode?.secondaryText
}
}
/**
 * A second tender with a negative id raises secondTenderSignal; otherwise the QR code's name goes
 * out as the second-tender error text.
 */
fun updateSecondTender()
{secondTender?.let{if(isTenderUnavailable(it))
{secondTenderSignal.value=Unit
}
 else secondTenderErrorText.value=qrCode?.name}
// In the earlier example, [B, C] has size 2, so the multiple-tenders event fires.
if((availableTenders?.size!!>1)&&isAssociateAllowed().not())
{multipleTendersSignal.value=Unit
}
}
fun handleNoTenders(){updateTenderInfo()
if(campusTenders.isEmpty())
{noTendersSignal.value=Unit
}
 else{campusTendersSignal.value=campusTenders
if(!availableTenders.isNullOrEmpty())
{availableTendersSignal.value=availableTenders
}
}
}
/**
 * The selection is cleared first, so the forced fetch sends ids 0 and 0. With tenderCount at 0,
 * notifyIfNoTenders then raises the associate-no-tenders event.
 */
fun handleEmptyTenders(){selectedTender=null
if(isAssociateMode()&&getIsAssociateStatusUseCase())
{pendingRefresh=true
forceFetchQRCode()
}
 else noTendersSignal.value=Unit
}
/**
 * This needs both the user's associate-mode flag and the stored status to be true.
 */
private fun isAssociateAllowed(): Boolean{return isAssociateMode()&&getIsAssociateStatusUseCase()
}
fun isTenderUnavailable(tender:CampusTender): Boolean{return !isTenderIdValid(tender)
}
/**
 * A tender or id that is null fails the !!; an id of 0 counts as valid.
 */
private fun isTenderIdValid(tender:CampusTender?): Boolean{return tender?.id!!>=0
}
/**
 * The tender is stored before the branch, so both paths fetch with its id.
 */
fun onCampusTenderClicked(campusTender:CampusTender)
{selectedTender=campusTender
if(campusTender.available==true)
{onTenderSelected(campusTender)
}
 else showUnavailableTender(campusTender)
}
fun onSecondTenderSelected(tender:CampusTender)
{secondTender=tender
secondTenderName.value=tender.name
fetchQRCode()
}
/**
 * The locations use case is called directly on this call. An empty or null result shows a string
 * resource, reports the error and records the user id; when no user is loaded, Kotlin's toString
 * on null passes the text "null".
 */
fun loadLocations()
{locations=getAutomatedCheckoutLocationsUseCase()
if(locations.isNullOrEmpty())
{locationErrorResId.value=R.string.no_automated_location_error
reportExceptionToCrashlyticsUseCase(Throwable("Empty Automated Locations List"))
setUserIdInFirebaseUseCase(currentUser?.userId.toString())
return
}
// The value is copied into a local so it can be smart-cast, which the mutable property does not
// allow.
val loc=locations
if(loc!=null)
{if(loc.size>1)
{locationsSignal.value=loc
}
 else selectLocation(loc[0])
}
}
fun selectLocation(automatedCheckoutLocation:AutomatedCheckoutLocation)
{selectedLocation=automatedCheckoutLocation
selectedLocationSignal.value=automatedCheckoutLocation
fetchCampusTenders()
}
fun updateTenderInfo()
{if(isSingleTenderMode())
{tenderDisplayText.value=selectedTender?.name
}
 else tenderEditSignal.value=Unit
}
/**
 * This redraws from the stored qrCode and keyPair without a new request and without touching the
 * timers.
 */
fun updateQrBitmap()
{val(bitmap,text)=getQRCodeBitmapUseCase(qrCode?.text,keyPair)
publishBitmap(bitmap)
qrCodeText=text
}
// The QR code is refreshed every 30 seconds; after 5 minutes the screen expires.
private fun startCountdowns()
{cancelTimers()
// onFinish calls start again, so the tick repeats every 30000 ms until it is cancelled.
refreshTimer=object:CountDownTimer(30000,1000){override fun onFinish()
{refreshTickSignal.value=Unit
start()
}
override fun onTick(p0:Long){}}
// 5 * 60 * 1000 is 300000 ms. When it ends, expiry fires and the refresh loop is stopped.
expiryTimer=object:CountDownTimer(5*60*1000L,1000){override fun onFinish()
{expirySignal.value=Unit
refreshTimer?.cancel() }
override fun onTick(p0:Long){}}
refreshTimer?.start()
expiryTimer?.start()
}
private fun cancelTimers()
{refreshTimer?.cancel()
expiryTimer?.cancel()
}
fun isSingleTenderMode(): Boolean{return tenderCount==1
}
/**
 * This sends the last rendered QR text, which is null before the first successful fetch.
 */
fun onTestIdConnectClicked()
{viewModelScope.launch{try {
val response=testIDConnectUseCase(qrCodeText)
testIdResult.value=response
Log.d("JWO","SUCCESS")
}
 catch(e:Exception) {
testErrorText.value=e.message
}
}
}
fun onTestShopperClicked()
{viewModelScope.launch{try {
shopperResult.value=testShopperUseCase.requestShopperIdentity(qrCodeText).shopperId
}
 catch(e:Exception) {
testErrorText.value=e.message
}
}
}
/**
 * The timers are cancelled so their callbacks stop posting events after the ViewModel is cleared.
 */
override fun onCleared()
{cancelTimers()
super.onCleared()
}
}
