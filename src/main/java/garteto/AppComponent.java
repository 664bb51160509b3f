package garteto;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import menu.quor.StartSelectCampusActivity;
import menu.quor.data.database.MobileOrderDatabase;
import menu.quor.data.dto.GetIdentifierRequestDTOUseCase;
import menu.quor.features.home.HomeActivity;
import menu.quor.features.home.orderfragment.view.HomeOrderViewModel;
import menu.quor.features.more.receipts.ReceiptsAllActivity;
import menu.quor.features.more.receipts.ReceiptsIndividualActivity;
import menu.quor.features.more.receipts.view.AllReceiptsViewModel;
import menu.quor.features.more.receipts.view.IndividualReceiptViewModel;
import menu.quor.features.order.automatedcheckout.view.AutomatedCheckoutQRCodeActivity;
import menu.quor.features.order.automatedcheckout.view.AutomatedCheckoutQRCodeViewModel;
import menu.quor.features.order.checkout.CheckoutActivity;
import menu.quor.features.payments.view.viewmodel.TenderSelectViewModel;
import menu.quor.features.register.view.RegisterCampusViewModel;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import singletons.MyApplication;

/**
 * Dependency graph of the application, its activities, fragments and view models.
 */
public final class AppComponent {

  /**
   * Entry point for building the graph. The Builder constructor is private, so this is the only
   * way to get one.
   */
  public static AppComponent.Builder builder() {
    return new AppComponent.Builder();
  }

  /**
   * Collects the k8 module and produces the application-wide component.
   */
  public static final class Builder {
    private k8 appModule;

    private Builder() {
    }

    /**
     * Returns this builder so calls can be chained before build().
     */
    public AppComponent.Builder appModule(k8 module) {
      this.appModule = tf1.b(module);
      return this;
    }

    /**
     * Each call creates a fresh ApplicationComponentImpl with its own providers. Two calls
     * therefore give two independent graphs that share no instances.
     */
    public ApplicationComponentBase build() {
      tf1.a(appModule, k8.class);
      return new ApplicationComponentImpl(appModule);
    }
  }

  /**
   * Application-wide graph with one provider field per network or storage type. Every retained,
   * activity, view-model and fragment component below keeps a reference to this instance and reads
   * these fields directly.
   */
  private static final class ApplicationComponentImpl extends ApplicationComponentBase {

    private Provider<Gson> provideGsonProvider;

    private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    private Provider<SessionStore> sessionStoreProvider;

    private Provider<Interceptor> interceptorProvider;

    private Provider<ClientAuthenticator> clientAuthenticatorProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<OrderApi> orderApiProvider;

    private Provider<CampusApi> campusApiProvider;

    private Provider<MobileOrderDatabase> provideDatabaseProvider;

    private Provider<CampusDao> campusDaoProvider;

    private Provider<ResourceProvider> resourceProviderProvider;

    private Provider<CheckoutApi> checkoutApiProvider;

    private Provider<SharedPreferences> provideSharedPreferencesProvider;

    private Provider<AccountApi> accountApiProvider;

    /**
     * Self reference handed to the nested SwitchingProviders and builders so they all reach this
     * same instance.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    private final k8 appModule;

    /**
     * appModule is kept in a final field because provider cases 10, 11 and 13 read it through l8.a
     * each time they build a value.
     */
    private ApplicationComponentImpl(k8 appModuleParam) {
      this.appModule = appModuleParam;
      initialize(appModuleParam);

    }

    @Override
    public Set<Boolean> a() {
      return lo0.y();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void injectMyApplication(MyApplication myApplication) {
    }

    @Override
    public p2 c() {
      // Every call returns a new retained-component builder. All retained components built from it
      // share this application component.
      return new ActivityRetainedComponentBuilder(applicationComponentImpl);
    }

    /**
     * Assignment order does not have to follow provider ids or dependencies, because the cases
     * read these fields only when get() runs. All fields must be assigned before any get() is
     * called. Each id must select the case that builds the field's type. The cast in get() is
     * unchecked, so a wrong id shows up as a ClassCastException where the value is used, not here.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final k8 appModuleParam) {
      this.provideGsonProvider = e40.a(new SwitchingProvider<Gson>(applicationComponentImpl, 2));
      this.loggingInterceptorProvider = e40.a(new SwitchingProvider<HttpLoggingInterceptor>(applicationComponentImpl, 4));
      this.sessionStoreProvider = e40.a(new SwitchingProvider<SessionStore>(applicationComponentImpl, 6));
      this.interceptorProvider = e40.a(new SwitchingProvider<Interceptor>(applicationComponentImpl, 5));
      this.clientAuthenticatorProvider = e40.a(new SwitchingProvider<ClientAuthenticator>(applicationComponentImpl, 7));
      this.okHttpClientProvider = e40.a(new SwitchingProvider<OkHttpClient>(applicationComponentImpl, 3));
      this.retrofitProvider = e40.a(new SwitchingProvider<Retrofit>(applicationComponentImpl, 1));
      this.orderApiProvider = e40.a(new SwitchingProvider<OrderApi>(applicationComponentImpl, 0));
      this.campusApiProvider = e40.a(new SwitchingProvider<CampusApi>(applicationComponentImpl, 8));
      this.provideDatabaseProvider = e40.a(new SwitchingProvider<MobileOrderDatabase>(applicationComponentImpl, 10));
      this.campusDaoProvider = e40.a(new SwitchingProvider<CampusDao>(applicationComponentImpl, 9));
      this.resourceProviderProvider = e40.a(new SwitchingProvider<ResourceProvider>(applicationComponentImpl, 11));
      this.checkoutApiProvider = e40.a(new SwitchingProvider<CheckoutApi>(applicationComponentImpl, 12));
      this.provideSharedPreferencesProvider = e40.a(new SwitchingProvider<SharedPreferences>(applicationComponentImpl, 13));
      this.accountApiProvider = e40.a(new SwitchingProvider<AccountApi>(applicationComponentImpl, 14));
    }

    /**
     * One class serves all fifteen bindings of this component. providerId, from 0 to 14, picks
     * which value get() builds.
     */
    @SuppressWarnings("unchecked")
    private static final class SwitchingProvider<T> implements Provider<T> {

      private final ApplicationComponentImpl componentImpl;

      private final int providerId;

      SwitchingProvider(ApplicationComponentImpl componentImpl, int providerId) {
        this.componentImpl = componentImpl;
        this.providerId = providerId;
      }

      @Override
      public T get() {
        // Dependencies are resolved by calling other providers at get() time. For example, 0
        // (OrderApi) needs 1 (Retrofit), which needs 2 (Gson) and 3 (OkHttpClient). OkHttpClient
        // in turn needs 4, 5 and 7, and both 5 and 7 read 6 (SessionStore).
        switch (providerId) {
          case 0: // OrderApi
          return (T) OrderApiModule.provide(componentImpl.retrofitProvider.get());

          case 1: // retrofit2.Retrofit
          return (T) RetrofitModule.provide(componentImpl.provideGsonProvider.get(), componentImpl.okHttpClientProvider.get());

          case 2: // com.google.gson.Gson
          return (T) GsonModule.provide();

          case 3: // okhttp3.OkHttpClient
          return (T) OkHttpModule.provide(componentImpl.loggingInterceptorProvider.get(), componentImpl.interceptorProvider.get(), componentImpl.clientAuthenticatorProvider.get());

          case 4: // okhttp3.logging.HttpLoggingInterceptor
          return (T) LoggingModule.provide();

          case 5: // okhttp3.Interceptor
          return (T) InterceptorModule.provide(componentImpl.sessionStoreProvider.get());

          case 6: // SessionStore
          return (T) SessionStoreModule.provide();

          case 7: // ClientAuthenticator
          return (T) ClientAuthenticatorModule.provide(componentImpl.sessionStoreProvider.get(), componentImpl.provideGsonProvider.get());

          case 8: // CampusApi
          return (T) CampusApiModule.provide(componentImpl.retrofitProvider.get());

          // The DAO is built from the database returned by provider 10, so the two must keep
          // matching ids.
          case 9: // CampusDao
          return (T) CampusDaoModule.provide(componentImpl.provideDatabaseProvider.get());

          case 10: // menu.quor.data.database.MobileOrderDatabase
          // Database, resource provider (11) and shared preferences (13) are the only cases that
          // take l8.a(appModule).
          return (T) DatabaseModule.provideDatabase(l8.a(componentImpl.appModule));

          case 11: // ResourceProvider
          return (T) ResourceProviderModule.provide(l8.a(componentImpl.appModule));

          case 12: // CheckoutApi
          return (T) CheckoutApiModule.provide(componentImpl.retrofitProvider.get());

          case 13: // android.content.SharedPreferences
          return (T) DataModule.provideSharedPreferences(l8.a(componentImpl.appModule));

          case 14: // AccountApi
          return (T) AccountApiModule.provide(componentImpl.retrofitProvider.get());

          // Any id outside 0–14 fails fast with the offending id as the message.
          default: throw new AssertionError(providerId);
        }
      }
    }
  }

  /**
   * Component created once per retained-builder call. Besides the application component, it holds
   * only the s2 provider.
   */
  private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {

    private Provider<s2> lifecycleProvider;

    private final ActivityRetainedComponentImpl self = this;

    private final ApplicationComponentImpl componentImpl;

    private ActivityRetainedComponentImpl(ApplicationComponentImpl componentImpl) {
      this.componentImpl = componentImpl;

      initialize();
    }

    /**
     * Returns whatever the single id-0 provider yields.
     */
    @Override
    public s2 a() {
      return lifecycleProvider.get();
    }

    /**
     * Each call gives a new activity builder bound to this retained component and its application
     * component.
     */
    @Override
    public b2 b() {
      return new ActivityComponentBuilder(componentImpl, self);
    }

    private void initialize() {
      this.lifecycleProvider =
          e40.a(new SwitchingProvider<s2>(componentImpl, self, 0));
    }

    private static final class SwitchingProvider<T> implements Provider<T> {

      private final ApplicationComponentImpl componentImpl;

      private final ActivityRetainedComponentImpl retainedImpl;

      private final int providerId;

      SwitchingProvider(ApplicationComponentImpl componentImpl,
          ActivityRetainedComponentImpl retainedImpl, int providerId) {
        this.componentImpl = componentImpl;
        this.retainedImpl = retainedImpl;
        this.providerId = providerId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // This component defines only id 0. Any other id raises AssertionError.
        switch (providerId) {
          case 0:
          return (T) r2.a();

          default: throw new AssertionError(providerId);
        }
      }
    }
  }

  /**
   * The factory methods below construct new objects on every call and cache nothing. For example,
   * getCampusInfoUseCase() builds getCampusMenuUseCase() twice, once through
   * getCampusDeviceUseCase() and once through getDeviceCampusUseCase(). Each of those gets its own
   * CampusRepository and CampusMenuSource. Values taken from componentImpl come through its
   * provider fields instead.
   */
  private static final class ViewModelComponentImpl extends ViewModelComponentBase {

    private Provider<AllReceiptsViewModel> allReceiptsViewModelProvider;

    private Provider<AutomatedCheckoutQRCodeViewModel> automatedCheckoutQRCodeViewModelProvider;

    private Provider<HomeOrderViewModel> homeOrderViewModelProvider;

    private Provider<IndividualReceiptViewModel> individualReceiptViewModelProvider;

    private Provider<RegisterCampusViewModel> registerCampusViewModelProvider;

    private Provider<TenderSelectViewModel> tenderSelectViewModelProvider;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private final ApplicationComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private ViewModelComponentImpl(ApplicationComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedImpl, lu1 savedStateHandleParam,
        hf2 viewModelLifecycleParam) {
      this.componentImpl = componentImpl;
      this.retainedImpl = retainedImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * A new PreferencesStore per call, each wrapping the SharedPreferences from application
     * provider 13.
     */
    private PreferencesStore preferencesStore() {
      return new PreferencesStore(componentImpl.provideSharedPreferencesProvider.get());
    }

    private SelectTenderUseCase selectTenderUseCase() {
      return new SelectTenderUseCase(preferencesStore(), componentImpl.sessionStoreProvider.get());
    }

    private CheckoutTokenUseCase checkoutTokenUseCase() {
      return new CheckoutTokenUseCase(checkoutRepository(), new CheckoutTokenMapper());
    }

    private CheckoutStatusUseCase checkoutStatusUseCase() {
      return new CheckoutStatusUseCase(checkoutRepository(), new CheckoutStatusMapper());
    }

    /**
     * AccountRepository, CheckoutRepository and CampusRepository each receive their own
     * DispatcherModule.provide() result.
     */
    private AccountRepository accountRepository() {
      return new AccountRepository(componentImpl.accountApiProvider.get(), DispatcherModule.provide());
    }

    private CampusOrderingUseCase campusOrderingUseCase() {
      return new CampusOrderingUseCase(campusMenuSource(), componentImpl.sessionStoreProvider.get(), campusRepository());
    }

    private CheckoutRepository checkoutRepository() {
      return new CheckoutRepository(componentImpl.checkoutApiProvider.get(), DispatcherModule.provide());
    }

    private BalanceFormatter balanceFormatter() {
      return new BalanceFormatter(priceFormatter());
    }

    private RegistrationRequestMapper registrationRequestMapper() {
      return new RegistrationRequestMapper(new CampusRequestMapper(), new DeviceRequestMapper(), new CredentialRequestMapper(), componentImpl.sessionStoreProvider.get());
    }

    private RegistrationResponseMapper registrationResponseMapper() {
      return new RegistrationResponseMapper(new DeviceResponseMapper(), new CampusResponseMapper(), new CredentialResponseMapper());
    }

    /**
     * Built anew for every use case that asks for it. Search, select, save and settings use cases
     * each hold a separate instance.
     */
    private CampusRepository campusRepository() {
      return new CampusRepository(componentImpl.campusApiProvider.get(), componentImpl.sessionStoreProvider.get(), DispatcherModule.provide(), componentImpl.campusDaoProvider.get());
    }

    private CampusMenuSource campusMenuSource() {
      return new CampusMenuSource(new MenuItemMapper(), new MenuCategoryMapper(), menuModifierMapper(), componentImpl.sessionStoreProvider.get());
    }

    private MenuModifierMapper menuModifierMapper() {
      return new MenuModifierMapper(new PriceMapper());
    }

    private GetDeviceCampusUseCase getDeviceCampusUseCase() {
      return new GetDeviceCampusUseCase(deviceInfoProvider(), getCampusMenuUseCase());
    }

    private GetActiveOrderUseCase getActiveOrderUseCase() {
      return new GetActiveOrderUseCase(orderRepository());
    }

    private GetCheckoutOrderUseCase getCheckoutOrderUseCase() {
      return new GetCheckoutOrderUseCase(getActiveOrderUseCase(), getOrderItemsUseCase(), new OrderSummaryMapper());
    }

    private GetCampusDeviceUseCase getCampusDeviceUseCase() {
      return new GetCampusDeviceUseCase(getCampusMenuUseCase(), deviceInfoProvider());
    }

    private GetCampusInfoUseCase getCampusInfoUseCase() {
      return new GetCampusInfoUseCase(getCampusDeviceUseCase(), getDeviceCampusUseCase());
    }

    private GetOrderItemsUseCase getOrderItemsUseCase() {
      return new GetOrderItemsUseCase(orderRepository());
    }

    private GetCheckoutIdentifierUseCase getCheckoutIdentifierUseCase() {
      return new GetCheckoutIdentifierUseCase(orderRepository(), new CampusRequestMapper(), getIdentifierRequestDTOUseCase());
    }

    private GetRegistrationUseCase getRegistrationUseCase() {
      return new GetRegistrationUseCase(getCampusesUseCase(), getSelectedCampusUseCase(), registrationRequestMapper(), registrationResponseMapper(), new RegistrationValidator(), saveCampusUseCase(), saveCampusSettingsUseCase());
    }

    private GetCampusesUseCase getCampusesUseCase() {
      return new GetCampusesUseCase(campusRepository());
    }

    private GetTendersUseCase getTendersUseCase() {
      return new GetTendersUseCase(componentImpl.sessionStoreProvider.get());
    }

    private GetPreferredTenderUseCase getPreferredTenderUseCase() {
      return new GetPreferredTenderUseCase(preferencesStore());
    }

    private GetIdentifierRequestDTOUseCase getIdentifierRequestDTOUseCase() {
      return new GetIdentifierRequestDTOUseCase(componentImpl.sessionStoreProvider.get(), getCampusMenuUseCase(), getActiveOrderUseCase());
    }

    private GetLastCheckoutUseCase getLastCheckoutUseCase() {
      return new GetLastCheckoutUseCase(preferencesStore());
    }

    private GetCurrentTimeUseCase getCurrentTimeUseCase() {
      return new GetCurrentTimeUseCase(new ClockProvider());
    }

    private GetCampusSettingsUseCase getCampusSettingsUseCase() {
      return new GetCampusSettingsUseCase(campusRepository());
    }

    /**
     * Keys are fully qualified class names written as strings. If a view model is renamed or moved
     * without updating its string, the key keeps the old name. There is one entry per provider
     * field set in initialize(). The raw casts are needed because each field is typed to its own
     * view model rather than Provider<bf2>.
     */
    @Override
    public Map<String, Provider<bf2>> a() {
      return ko0.<String, Provider<bf2>>a(6).f("menu.quor.features.more.receipts.view.AllReceiptsViewModel", ((Provider) allReceiptsViewModelProvider)).f("menu.quor.features.order.automatedcheckout.view.AutomatedCheckoutQRCodeViewModel", ((Provider) automatedCheckoutQRCodeViewModelProvider)).f("menu.quor.features.home.orderfragment.view.HomeOrderViewModel", ((Provider) homeOrderViewModelProvider)).f("menu.quor.features.more.receipts.view.IndividualReceiptViewModel", ((Provider) individualReceiptViewModelProvider)).f("menu.quor.features.register.view.RegisterCampusViewModel", ((Provider) registerCampusViewModelProvider)).f("menu.quor.features.payments.view.viewmodel.TenderSelectViewModel", ((Provider) tenderSelectViewModelProvider)).a();
    }

    private GetReceiptUseCase getReceiptUseCase() {
      return new GetReceiptUseCase(orderRepository());
    }

    private GetReceiptsUseCase getReceiptsUseCase() {
      return new GetReceiptsUseCase(orderRepository(), receiptPriceMapper());
    }

    private GetOrderStatusUseCase getOrderStatusUseCase() {
      return new GetOrderStatusUseCase(orderRepository(), new OrderStatusMapper(), new ClockProvider());
    }

    private GetCountdownUseCase getCountdownUseCase() {
      return new GetCountdownUseCase(new CountdownFormatter(), new ClockProvider());
    }

    private GetAccountBalanceUseCase getAccountBalanceUseCase() {
      return new GetAccountBalanceUseCase(accountRepository(), balanceFormatter(), componentImpl.sessionStoreProvider.get());
    }

    private GetCampusMenuUseCase getCampusMenuUseCase() {
      return new GetCampusMenuUseCase(campusRepository(), campusMenuSource());
    }

    private GetSelectedTenderUseCase getSelectedTenderUseCase() {
      return new GetSelectedTenderUseCase(preferencesStore());
    }

    private GetHomeOrderUseCase getHomeOrderUseCase() {
      return new GetHomeOrderUseCase(getCampusMenuUseCase(), getCampusSettingsUseCase(), openingHoursChecker());
    }

    private GetSelectedCampusUseCase getSelectedCampusUseCase() {
      return new GetSelectedCampusUseCase(campusRepository());
    }

    private GetCurrentUserUseCase getCurrentUserUseCase() {
      return new GetCurrentUserUseCase(componentImpl.sessionStoreProvider.get());
    }

    /**
     * Ids 0–5 must match the cases in this component's SwitchingProvider.get(). Unlike the
     * application providers, these are not passed through e40.a, and get() constructs a new view
     * model on every call.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final lu1 savedStateHandleParam,
        final hf2 viewModelLifecycleParam) {
      this.allReceiptsViewModelProvider = new SwitchingProvider<>(componentImpl, retainedImpl, viewModelComponentImpl, 0);
      this.automatedCheckoutQRCodeViewModelProvider = new SwitchingProvider<>(componentImpl, retainedImpl, viewModelComponentImpl, 1);
      this.homeOrderViewModelProvider = new SwitchingProvider<>(componentImpl, retainedImpl, viewModelComponentImpl, 2);
      this.individualReceiptViewModelProvider = new SwitchingProvider<>(componentImpl, retainedImpl, viewModelComponentImpl, 3);
      this.registerCampusViewModelProvider = new SwitchingProvider<>(componentImpl, retainedImpl, viewModelComponentImpl, 4);
      this.tenderSelectViewModelProvider = new SwitchingProvider<>(componentImpl, retainedImpl, viewModelComponentImpl, 5);
    }

    private PriceFormatter priceFormatter() {
      return new PriceFormatter(new CurrencySymbolProvider(), componentImpl.sessionStoreProvider.get(), new NumberFormatter());
    }

    private ReceiptMapper receiptMapper() {
      return new ReceiptMapper(new ReceiptLineMapper());
    }

    /**
     * Every receipt, order-status and checkout use case gets its own OrderRepository over the
     * shared OrderApi and SessionStore providers.
     */
    private OrderRepository orderRepository() {
      return new OrderRepository(componentImpl.orderApiProvider.get(), componentImpl.sessionStoreProvider.get());
    }

    private ReceiptPriceMapper receiptPriceMapper() {
      return new ReceiptPriceMapper(priceFormatter());
    }

    private QrRefreshTimer qrRefreshTimer() {
      return new QrRefreshTimer(new DateProvider());
    }

    private DeviceInfoProvider deviceInfoProvider() {
      return new DeviceInfoProvider(l8.a(componentImpl.appModule));
    }

    private SaveCampusUseCase saveCampusUseCase() {
      return new SaveCampusUseCase(campusRepository());
    }

    private ReceiptActionsUseCase receiptActionsUseCase() {
      return new ReceiptActionsUseCase(componentImpl.sessionStoreProvider.get(), receiptMapper());
    }

    private SaveCampusSettingsUseCase saveCampusSettingsUseCase() {
      return new SaveCampusSettingsUseCase(campusRepository());
    }

    private SearchCampusesUseCase searchCampusesUseCase() {
      return new SearchCampusesUseCase(campusRepository());
    }

    private SelectCampusUseCase selectCampusUseCase() {
      return new SelectCampusUseCase(campusRepository());
    }

    private OpeningHoursChecker openingHoursChecker() {
      return new OpeningHoursChecker(new DateProvider());
    }

    private SaveLastCheckoutUseCase saveLastCheckoutUseCase() {
      return new SaveLastCheckoutUseCase(preferencesStore());
    }

    private SavePreferredTenderUseCase savePreferredTenderUseCase() {
      return new SavePreferredTenderUseCase(preferencesStore());
    }

    private SessionTimeoutTimer sessionTimeoutTimer() {
      return new SessionTimeoutTimer(new DateProvider());
    }

    /**
     * Builds view models by id. It calls back into viewModelComponentImpl for use cases, so those
     * dependencies are created fresh per view model.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {

      private final ApplicationComponentImpl componentImpl;

      private final ActivityRetainedComponentImpl retainedImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int providerId;

      SwitchingProvider(ApplicationComponentImpl componentImpl,
          ActivityRetainedComponentImpl retainedImpl, ViewModelComponentImpl viewModelComponentImpl,
          int providerId) {
        this.componentImpl = componentImpl;
        this.retainedImpl = retainedImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.providerId = providerId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (providerId) {
          case 0: // menu.quor.features.more.receipts.view.AllReceiptsViewModel
          return (T) new AllReceiptsViewModel(viewModelComponentImpl.getReceiptsUseCase(), viewModelComponentImpl.receiptActionsUseCase(), viewModelComponentImpl.getCurrentUserUseCase());

          // Eighteen constructor arguments in positional order. Several of them, such as
          // ErrorMessageMapper, ClockProvider and DateProvider inside the timers, are new
          // instances created only for this view model.
          case 1: // menu.quor.features.order.automatedcheckout.view.AutomatedCheckoutQRCodeViewModel
          return (T) new AutomatedCheckoutQRCodeViewModel(viewModelComponentImpl.getCheckoutIdentifierUseCase(), viewModelComponentImpl.getCurrentTimeUseCase(), viewModelComponentImpl.getOrderStatusUseCase(), viewModelComponentImpl.getCountdownUseCase(), componentImpl.resourceProviderProvider.get(), new ErrorMessageMapper(), viewModelComponentImpl.checkoutTokenUseCase(), viewModelComponentImpl.checkoutStatusUseCase(), viewModelComponentImpl.getCampusInfoUseCase(), viewModelComponentImpl.getCheckoutOrderUseCase(), viewModelComponentImpl.getLastCheckoutUseCase(), viewModelComponentImpl.savePreferredTenderUseCase(), viewModelComponentImpl.getPreferredTenderUseCase(), viewModelComponentImpl.saveLastCheckoutUseCase(), viewModelComponentImpl.getAccountBalanceUseCase(), viewModelComponentImpl.qrRefreshTimer(), viewModelComponentImpl.sessionTimeoutTimer(), viewModelComponentImpl.openingHoursChecker());

          case 2: // menu.quor.features.home.orderfragment.view.HomeOrderViewModel
          return (T) new HomeOrderViewModel(viewModelComponentImpl.getHomeOrderUseCase(), viewModelComponentImpl.getCampusDeviceUseCase(), viewModelComponentImpl.campusOrderingUseCase(), viewModelComponentImpl.getCurrentUserUseCase());

          case 3: // menu.quor.features.more.receipts.view.IndividualReceiptViewModel
          return (T) new IndividualReceiptViewModel(viewModelComponentImpl.getReceiptUseCase(), viewModelComponentImpl.getCurrentUserUseCase(), new ReceiptDateFormatter());

          case 4: // menu.quor.features.register.view.RegisterCampusViewModel
          return (T) new RegisterCampusViewModel(viewModelComponentImpl.getRegistrationUseCase(), viewModelComponentImpl.searchCampusesUseCase(), viewModelComponentImpl.selectCampusUseCase(), new ErrorMessageMapper(), new InputValidator());

          case 5: // menu.quor.features.payments.view.viewmodel.TenderSelectViewModel
          return (T) new TenderSelectViewModel(viewModelComponentImpl.getTendersUseCase(), viewModelComponentImpl.getSelectedTenderUseCase(), viewModelComponentImpl.selectTenderUseCase());

          // Ids other than 0–5 fail with the id as the message.
          default: throw new AssertionError(providerId);
        }
      }
    }
  }

  /**
   * Component for one activity. It links the activity to its retained component, which is where
   * view models get built.
   */
  private static final class ActivityComponentImpl extends ActivityComponentBase {

    private final ActivityComponentImpl activityComponentImpl = this;

    private final ApplicationComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private ActivityComponentImpl(ApplicationComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedImpl, Activity activityParam) {
      this.componentImpl = componentImpl;
      this.retainedImpl = retainedImpl;


    }

    /**
     * The view-model builder is bound to this activity's retained component, so view models
     * created here resolve through the same retained and application graph.
     */
    @Override
    public y00.c a() {
      return z00.a(getViewModelKeys(), new ViewModelComponentBuilder(componentImpl, retainedImpl));
    }

    @Override
    public void injectAutomatedCheckoutQRCodeActivity(AutomatedCheckoutQRCodeActivity activity) {
    }

    @Override
    public void injectHomeActivity(HomeActivity activity) {
    }

    @Override
    public void injectReceiptsAllActivity(ReceiptsAllActivity activity) {
    }

    @Override
    public void injectStartSelectCampusActivity(StartSelectCampusActivity activity) {
    }

    @Override
    public void injectReceiptsIndividualActivity(ReceiptsIndividualActivity activity) {
    }

    @Override
    public void injectCheckoutActivity(CheckoutActivity activity) {
    }

    /**
     * New fragment builder per call, carrying this activity component so fragments can delegate to
     * it.
     */
    @Override
    public ne0 h() {
      return new FragmentComponentBuilder(componentImpl, retainedImpl, activityComponentImpl);
    }

    /**
     * Must list the same six view models that ViewModelComponentImpl.a() maps, so keep both in
     * step when adding one. The trailing empty array adds no further keys.
     */
    public Set<String> getViewModelKeys() {
      return lo0.E(AllReceiptsViewModelKey.provide(), AutomatedCheckoutQRCodeViewModelKey.provide(), HomeOrderViewModelKey.provide(), IndividualReceiptViewModelKey.provide(), RegisterCampusViewModelKey.provide(), TenderSelectViewModelKey.provide(), new String[0]);
    }
  }

  /**
   * Component for one fragment. It holds references to its host activity, retained and application
   * components.
   */
  private static final class FragmentComponentImpl extends FragmentComponentBase {

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private final ApplicationComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private FragmentComponentImpl(ApplicationComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedImpl, ActivityComponentImpl activityComponentImpl,
        Fragment fragmentParam) {
      this.componentImpl = componentImpl;
      this.retainedImpl = retainedImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    /**
     * Delegates to the host activity, so a fragment sees the same view-model keys and builder as
     * its activity.
     */
    @Override
    public y00.c a() {
      return activityComponentImpl.a();
    }

    @Override
    public void injectTenderSelectFragment(TenderSelectFragment fragment) {
    }

    @Override
    public void injectHomeOrderFragment(HomeOrderFragment fragment) {
    }
  }

  /**
   * Gathers the two per-view-model inputs. Both are passed to tf1.a in g() before a
   * ViewModelComponentImpl is built, and each g() call builds a new one.
   */
  private static final class ViewModelComponentBuilder implements df2 {

    private lu1 savedStateHandle;

    private hf2 viewModelLifecycle;

    private final ApplicationComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private ViewModelComponentBuilder(ApplicationComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedImpl) {
      this.componentImpl = componentImpl;
      this.retainedImpl = retainedImpl;
    }

    @Override
    public ViewModelComponentBase g() {
      tf1.a(savedStateHandle, lu1.class);
      tf1.a(viewModelLifecycle, hf2.class);
      return new ViewModelComponentImpl(componentImpl, retainedImpl, savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewModelComponentBuilder a(lu1 savedStateHandle) {
      this.savedStateHandle = tf1.b(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder b(hf2 viewModelLifecycle) {
      this.viewModelLifecycle = tf1.b(viewModelLifecycle);
      return this;
    }
  }

  /**
   * Gathers the fragment before building a FragmentComponentImpl tied to the given activity
   * component.
   */
  private static final class FragmentComponentBuilder implements ne0 {

    private Fragment fragment;

    private final ApplicationComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private FragmentComponentBuilder(ApplicationComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedImpl, ActivityComponentImpl activityComponentImpl) {
      this.componentImpl = componentImpl;
      this.retainedImpl = retainedImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentComponentBase g() {
      tf1.a(fragment, Fragment.class);
      return new FragmentComponentImpl(componentImpl, retainedImpl, activityComponentImpl, fragment);
    }

    @Override
    public FragmentComponentBuilder a(Fragment fragment) {
      this.fragment = tf1.b(fragment);
      return this;
    }
  }

  /**
   * Gathers the activity before building an ActivityComponentImpl tied to the given retained
   * component.
   */
  private static final class ActivityComponentBuilder implements b2 {

    private Activity activity;

    private final ApplicationComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private ActivityComponentBuilder(ApplicationComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedImpl) {
      this.componentImpl = componentImpl;
      this.retainedImpl = retainedImpl;
    }

    @Override
    public ActivityComponentBuilder a(Activity activity) {
      this.activity = tf1.b(activity);
      return this;
    }

    @Override
    public ActivityComponentBase g() {
      tf1.a(activity, Activity.class);
      return new ActivityComponentImpl(componentImpl, retainedImpl, activity);
    }
  }

  /**
   * No inputs are needed. Each g() returns a new retained component over the same application
   * component.
   */
  private static final class ActivityRetainedComponentBuilder implements p2 {

    private final ApplicationComponentImpl componentImpl;

    private ActivityRetainedComponentBuilder(ApplicationComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }

    @Override
    public ActivityRetainedComponentBase g() {
      return new ActivityRetainedComponentImpl(componentImpl);
    }
  }
}
