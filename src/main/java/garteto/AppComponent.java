/*
 * Builds a nested graph of dependency components. The application component comes from Builder
 * with an ApplicationContextModule, and retained, activity, fragment and view-model components are
 * then created through their builders, each holding references to its parents. The application
 * component caches its network stack, preferences and API services in DoubleCheck-wrapped
 * providers, so each is built on the first get() and shared afterwards. View-model components
 * build fresh view models and most helper objects on every request, taking the shared singletons
 * from the application providers. Activities get a view-model factory that pairs the view-model
 * key set with a new ViewModelComponentBuilder, and fragments reuse their activity's factory.
 * Every inject method has an empty body, so nothing is set on the application, activities or
 * fragments through them.
 */
package garteto;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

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
   * Call appModule(...) on the returned builder before build(); build() fails when no module was
   * set.
   */
  public static AppComponent.Builder builder() {
    return new AppComponent.Builder();
  }

  /**
   * Collects the application-context module and produces the application-wide component.
   */
  public static final class Builder {
    /**
     * Stays null until appModule(...) is called; build() checks it and refuses to continue without
     * it.
     */
    private ApplicationContextModule appModule;

    /**
     * Private, so builders can only be obtained through AppComponent.builder().
     */
    private Builder() {
    }

    public AppComponent.Builder appModule(ApplicationContextModule module) {
      // A null module is rejected here, at the setter, instead of surfacing later in build().
      // Calling the setter twice keeps the last module.
      this.appModule = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * Each call creates a separate ApplicationComponentImpl, so two build() calls give two graphs,
     * each with its own cached Gson, OkHttpClient, Retrofit and services.
     */
    public ApplicationComponentBase build() {
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      return new ApplicationComponentImpl(appModule);
    }
  }

  private static final class ApplicationComponentImpl extends ApplicationComponentBase {

    /**
     * Each provider field is assigned once in initialize() and wrapped by DoubleCheck, so the
     * first get() builds the value and every later get() returns that same instance.
     */
    private Provider<Gson> provideGsonProvider;

    private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    /**
     * One MediatorWrapper shared by the auth interceptor (5), the error interceptor (7) and the
     * mappers and use cases built by the view-model component.
     */
    private Provider<MediatorWrapper> sessionStoreProvider;

    private Provider<Interceptor> interceptorProvider;

    private Provider<ErrorInterceptor> clientAuthenticatorProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Retrofit> retrofitProvider;

    /**
     * OrderService, CampusService and AccountService (0, 8, 14) are all created from the single
     * cached Retrofit, so they share one HTTP client and its interceptors.
     */
    private Provider<OrderService> orderApiProvider;

    private Provider<CampusService> campusApiProvider;

    private Provider<SharedPreferences> provideSharedPreferencesProvider;

    private Provider<AccountService> accountApiProvider;

    /**
     * Passed to every SwitchingProvider so that get() can reach the other provider fields of this
     * same instance.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    private final ApplicationContextModule appModule;

    /**
     * appModule is kept in a final field because provider case 13 reads it through provideContext
     * each time they build a value.
     */
    private ApplicationComponentImpl(ApplicationContextModule appModuleParam) {
      this.appModule = appModuleParam;
      // initialize() only creates lazy providers and reads no fields, so nothing touches appModule
      // until some provider's get() runs.
      initialize(appModuleParam);

    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // The returned flag set is empty.
      return ImmutableSet.of();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void injectMyApplication(MyApplication myApplication) {
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new builder per call; every retained component it builds points back to this application
      // component.
      return new ActivityRetainedComponentBuilder(applicationComponentImpl);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule appModuleParam) {
      // Each id here must equal the case label in SwitchingProvider.get() that builds the same
      // type; a mismatch would hand this field a value of another type.
      this.provideGsonProvider = DoubleCheck.provider(new SwitchingProvider<Gson>(applicationComponentImpl, 2));
      this.loggingInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<HttpLoggingInterceptor>(applicationComponentImpl, 4));
      this.sessionStoreProvider = DoubleCheck.provider(new SwitchingProvider<MediatorWrapper>(applicationComponentImpl, 6));
      this.interceptorProvider = DoubleCheck.provider(new SwitchingProvider<Interceptor>(applicationComponentImpl, 5));
      this.clientAuthenticatorProvider = DoubleCheck.provider(new SwitchingProvider<ErrorInterceptor>(applicationComponentImpl, 7));
      this.okHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(applicationComponentImpl, 3));
      this.retrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(applicationComponentImpl, 1));
      this.orderApiProvider = DoubleCheck.provider(new SwitchingProvider<OrderService>(applicationComponentImpl, 0));
      this.campusApiProvider = DoubleCheck.provider(new SwitchingProvider<CampusService>(applicationComponentImpl, 8));
      // Cached as well, so every SharedPreferencesWrapper and preference use case built later
      // receives the same SharedPreferences object.
      this.provideSharedPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferences>(applicationComponentImpl, 13));
      this.accountApiProvider = DoubleCheck.provider(new SwitchingProvider<AccountService>(applicationComponentImpl, 14));
    }

    /**
     * One class serves all eleven bindings of this component. providerId, 0 to 8, 13 or 14, picks
     * which value get() builds.
     */
    @SuppressWarnings("unchecked")
    private static final class SwitchingProvider<T> implements Provider<T> {

      private final ApplicationComponentImpl componentImpl;

      /**
       * Fixed at construction; get() dispatches on it every time it is called.
       */
      private final int providerId;

      SwitchingProvider(ApplicationComponentImpl componentImpl, int providerId) {
        this.componentImpl = componentImpl;
        this.providerId = providerId;
      }

      @Override
      public T get() {
        // Dependencies are resolved by calling other providers at get() time. For example, 0
        // (OrderService) needs 1 (Retrofit), which needs 2 (Gson) and 3 (OkHttpClient). OkHttpClient
        // in turn needs 4, 5 and 7, and both 5 and 7 read 6 (MediatorWrapper).
        switch (providerId) {
          case 0: // OrderService
          // Retrieving Retrofit through its cached provider means the first OrderService request
          // also builds Gson, the client and both interceptors.
          return (T) NetworkModule.INSTANCE.provideOrderService(componentImpl.retrofitProvider.get());

          case 1: // retrofit2.Retrofit
          // Arguments are evaluated left to right, so on the first call Gson (2) is built before
          // OkHttpClient (3).
          return (T) NetworkModule.INSTANCE.provideRetrofit(componentImpl.provideGsonProvider.get(), componentImpl.okHttpClientProvider.get());

          case 2: // com.google.gson.Gson
          // No dependencies. The cached instance is shared between Retrofit (1) and
          // ErrorInterceptor (7).
          return (T) NetworkModule.INSTANCE.provideGson();

          case 3: // okhttp3.OkHttpClient
          // On a first call this builds 4, then 5, which builds 6, then 7, which reuses the cached
          // 6 and the Gson cached from 2.
          return (T) NetworkModule.INSTANCE.provideOkHttpClient(componentImpl.loggingInterceptorProvider.get(), componentImpl.interceptorProvider.get(), componentImpl.clientAuthenticatorProvider.get());

          case 4: // okhttp3.logging.HttpLoggingInterceptor
          return (T) NetworkModule.INSTANCE.provideLoggingInterceptor();

          case 5: // okhttp3.Interceptor
          // Because 6 is DoubleCheck-cached, this interceptor and ErrorInterceptor (7) hold the
          // same MediatorWrapper.
          return (T) NetworkModule.INSTANCE.provideAuthInterceptor(componentImpl.sessionStoreProvider.get());

          case 6: // MediatorWrapper
          return (T) NetworkModule.INSTANCE.provideMediatorWrapper();

          case 7: // ErrorInterceptor
          return (T) NetworkModule.INSTANCE.provideErrorInterceptor(componentImpl.sessionStoreProvider.get(), componentImpl.provideGsonProvider.get());

          case 8: // CampusService
          // Same Retrofit instance as OrderService (0) and AccountService (14).
          return (T) NetworkModule.INSTANCE.provideCampusService(componentImpl.retrofitProvider.get());

          case 13: // android.content.SharedPreferences
          // The context is read from appModule on the first get(); after that the cached
          // SharedPreferences is returned without touching the module again.
          return (T) PreferencesModule.INSTANCE.providePreferences(ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.appModule));

          case 14: // AccountService
          // Like 0 and 8, this depends only on the cached Retrofit.
          return (T) NetworkModule.INSTANCE.provideAccountService(componentImpl.retrofitProvider.get());

          // Any other id fails fast with the offending id as the message.
          default: throw new AssertionError(providerId);
        }
      }
    }
  }

  /**
   * Component created once per retained-builder call. Besides the application component, it holds
   * only the ActivityRetainedLifecycle provider.
   */
  private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {

    /**
     * Cached by DoubleCheck, so getActivityRetainedLifecycle() returns one lifecycle per retained
     * component; a new retained component gets its own.
     */
    private Provider<ActivityRetainedLifecycle> lifecycleProvider;

    /**
     * Handed to builders and the provider so child components can reach this retained component.
     */
    private final ActivityRetainedComponentImpl self = this;

    private final ApplicationComponentImpl componentImpl;

    private ActivityRetainedComponentImpl(ApplicationComponentImpl componentImpl) {
      this.componentImpl = componentImpl;

      // Providers must be set up here, before getActivityRetainedLifecycle() can be called.
      initialize();
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycleProvider.get();
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      // A new builder per call. Every activity component it builds shares this retained component
      // and the application component.
      return new ActivityComponentBuilder(componentImpl, self);
    }

    private void initialize() {
      this.lifecycleProvider =
          DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(componentImpl, self, 0));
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
        switch (providerId) {
          case 0:
          // The only binding of this component; any other id falls to the default branch and
          // throws.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(providerId);
        }
      }
    }
  }

  /**
   * The factory methods below construct new objects on every call and cache nothing. For example,
   * getIdentifierRequestDTOUseCase() builds its own GetCampusesUseCase with its own
   * LocationRepository. Values taken from componentImpl come through its provider fields instead.
   */
  private static final class ViewModelComponentImpl extends ViewModelComponentBase {

    /**
     * These six fields are the values of getHiltViewModelMap(), one per view model, set by
     * initialize() with ids 0 to 5.
     */
    private Provider<AllReceiptsViewModel> allReceiptsViewModelProvider;

    private Provider<AutomatedCheckoutQRCodeViewModel> automatedCheckoutQRCodeViewModelProvider;

    private Provider<HomeOrderViewModel> homeOrderViewModelProvider;

    private Provider<IndividualReceiptViewModel> individualReceiptViewModelProvider;

    private Provider<RegisterCampusViewModel> registerCampusViewModelProvider;

    private Provider<TenderSelectViewModel> tenderSelectViewModelProvider;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    /**
     * Source of the cached services, SharedPreferences, MediatorWrapper and appModule used by the
     * helper methods below.
     */
    private final ApplicationComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private ViewModelComponentImpl(ApplicationComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.componentImpl = componentImpl;
      this.retainedImpl = retainedImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * A new SharedPreferencesWrapper per call, each wrapping the SharedPreferences from
     * application provider 13.
     */
    private SharedPreferencesWrapper preferencesStore() {
      // TenderSelectViewModel (case 5) calls this twice, so PreferenceIntReader and
      // StoreSelectedTenderIdUseCase hold two different wrappers over one SharedPreferences.
      return new SharedPreferencesWrapper(componentImpl.provideSharedPreferencesProvider.get());
    }

    /**
     * Built anew for every use case that asks for it.
     */
    private LocationRepository campusRepository() {
      // The CampusService is shared; the CampusMapper is new on each call.
      return new LocationRepository(componentImpl.campusApiProvider.get(), campusMapper());
    }

    private CampusMapper campusMapper() {
      // The three inner mappers are new on each call, while the MediatorWrapper is the
      // application-wide one.
      return new CampusMapper(new FeatureMapper(), new TenderMapper(), new CustomLinkMapper(), componentImpl.sessionStoreProvider.get());
    }

    private CampusDatabaseProvider campusDatabaseProvider() {
      // A new CampusDatabaseProvider per call, built from the application context, so
      // HomeOrderViewModel and RegisterCampusViewModel each get their own.
      return new CampusDatabaseProvider(ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.appModule));
    }

    private OrderDetailsMapper orderDetailsMapper() {
      // Used by view models 0 and 3 and, through UserMapper, by 1; each use gets new item and
      // session mappers but the shared MediatorWrapper.
      return new OrderDetailsMapper(new OrderItemMapper(), componentImpl.sessionStoreProvider.get(), new AutomatedCheckoutSessionMapper());
    }

    private UserSettingsProvider getCurrentUserUseCase() {
      // A new UserSettingsProvider per call over the shared MediatorWrapper; view models 0, 2 and
      // 3 each receive their own.
      return new UserSettingsProvider(componentImpl.sessionStoreProvider.get());
    }

    private AutomateTestService automateTestService() {
      // Unlike the three services cached at application level, this goes to NetworkModule on every
      // call; case 1 makes two such calls, one for TestIdConnectUseCase and one for
      // ShopperRepository.
      return NetworkModule.INSTANCE.provideAutomateTestService(componentImpl.retrofitProvider.get());
    }

    private GetCampusesUseCase getCampusesUseCase() {
      // Each call yields a new use case over a new LocationRepository, so RegisterCampusViewModel
      // gets a repository of its own.
      return new GetCampusesUseCase(campusRepository());
    }

    private GetIdentifierRequestDTOUseCase getIdentifierRequestDTOUseCase() {
      // Arguments in order: the shared MediatorWrapper, a new GetSelectedCampusUseCase, and a new
      // GetCampusesUseCase with its own repository.
      return new GetIdentifierRequestDTOUseCase(componentImpl.sessionStoreProvider.get(), getSelectedCampusUseCase(), getCampusesUseCase());
    }

    /**
     * Keys are fully qualified class names written as strings. If a view model is renamed or moved
     * without updating its string, the key keeps the old name. There is one entry per provider
     * field set in initialize(). The raw casts are needed because each field is typed to its own
     * view model rather than Provider<ViewModel>.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // builderWithExpectedSize(6) presizes the builder for six entries. build() rejects duplicate
      // keys, so two entries with the same string would make this method throw.
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(6).put("menu.quor.features.more.receipts.view.AllReceiptsViewModel", ((Provider) allReceiptsViewModelProvider)).put("menu.quor.features.order.automatedcheckout.view.AutomatedCheckoutQRCodeViewModel", ((Provider) automatedCheckoutQRCodeViewModelProvider)).put("menu.quor.features.home.orderfragment.view.HomeOrderViewModel", ((Provider) homeOrderViewModelProvider)).put("menu.quor.features.more.receipts.view.IndividualReceiptViewModel", ((Provider) individualReceiptViewModelProvider)).put("menu.quor.features.register.view.RegisterCampusViewModel", ((Provider) registerCampusViewModelProvider)).put("menu.quor.features.payments.view.viewmodel.TenderSelectViewModel", ((Provider) tenderSelectViewModelProvider)).build();
    }

    private GetSelectedCampusUseCase getSelectedCampusUseCase() {
      // No dependencies; a new instance on every call.
      return new GetSelectedCampusUseCase();
    }

    /**
     * Ids 0–5 must match the cases in this component's SwitchingProvider.get(). Unlike the
     * application providers, these are not passed through DoubleCheck.provider, and get() constructs a new view
     * model on every call.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Each provider stores only its id and the three components; no view model exists until
      // get() is called.
      this.allReceiptsViewModelProvider = new SwitchingProvider<>(componentImpl, retainedImpl, viewModelComponentImpl, 0);
      this.automatedCheckoutQRCodeViewModelProvider = new SwitchingProvider<>(componentImpl, retainedImpl, viewModelComponentImpl, 1);
      this.homeOrderViewModelProvider = new SwitchingProvider<>(componentImpl, retainedImpl, viewModelComponentImpl, 2);
      this.individualReceiptViewModelProvider = new SwitchingProvider<>(componentImpl, retainedImpl, viewModelComponentImpl, 3);
      this.registerCampusViewModelProvider = new SwitchingProvider<>(componentImpl, retainedImpl, viewModelComponentImpl, 4);
      this.tenderSelectViewModelProvider = new SwitchingProvider<>(componentImpl, retainedImpl, viewModelComponentImpl, 5);
    }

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
        // Each case calls the view model's constructor with positional arguments, so argument
        // order must follow that constructor's parameter order.
        switch (providerId) {
          case 0: // menu.quor.features.more.receipts.view.AllReceiptsViewModel
          // The shared OrderService and a new OrderDetailsMapper go into GetPreviousOrdersUseCase,
          // followed by a new SaveDeprecatedOrderUseCase and a new UserSettingsProvider.
          return (T) new AllReceiptsViewModel(new GetPreviousOrdersUseCase(componentImpl.orderApiProvider.get(), viewModelComponentImpl.orderDetailsMapper()), new SaveDeprecatedOrderUseCase(), viewModelComponentImpl.getCurrentUserUseCase());

          // Eighteen constructor arguments in positional order, most of them new instances
          // created only for this view model.
          case 1: // menu.quor.features.order.automatedcheckout.view.AutomatedCheckoutQRCodeViewModel
          // EcKeys is constructed three times, so the key-pair, QR-code and bitmap use cases each
          // hold their own. The four associate-status use cases share the one cached
          // SharedPreferences, and the token store is requested from PreferencesModule on every
          // view-model creation.
          return (T) new AutomatedCheckoutQRCodeViewModel(new GetCampusTendersUseCase(componentImpl.orderApiProvider.get(), new CampusTenderMapper()), new GetKeyPairUseCase(new EcKeys()), new GetAutomatedCheckoutQrCodeUseCase(componentImpl.orderApiProvider.get(), new EcKeys()), new GetQrCodeBitmapUseCase(new QrCodeGenerator(), new EcKeys()), PreferencesModule.INSTANCE.provideTokenStore(ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.appModule)), new ErrorMessageHandler(), new TestIdConnectUseCase(viewModelComponentImpl.automateTestService()), new TestShopperUseCase(new ShopperRepository(viewModelComponentImpl.automateTestService()), new ShopperIdMapper()), new GetAutomatedTitleAndDescriptionUseCase(new GetAutomatedCheckoutTitleUseCase(), new GetAutomatedCheckoutDescriptionUseCase()), new GetAutomatedCheckoutLocationsUseCase(), new GetIsAssociateStatusUseCase(componentImpl.provideSharedPreferencesProvider.get()), new SetIsAssociateStatusUseCase(componentImpl.provideSharedPreferencesProvider.get()), new GetHasUserToggledAssociateUseCase(componentImpl.provideSharedPreferencesProvider.get()), new SetHasUserToggledAssociateUseCase(componentImpl.provideSharedPreferencesProvider.get()), new GetRemoteUserUseCase(componentImpl.accountApiProvider.get(), new UserMapper(viewModelComponentImpl.orderDetailsMapper())), new ReportExceptionToCrashlyticsUseCase(), new SetUserIdInFirebaseUseCase(), new SendLogToCrashlyticsUseCase());

          case 2: // menu.quor.features.home.orderfragment.view.HomeOrderViewModel
          // UpdateCampusInDatabaseUseCase receives a new CampusDatabaseProvider and a new
          // CampusMapper; the other arguments need nothing from the graph except the shared
          // MediatorWrapper inside the last one.
          return (T) new HomeOrderViewModel(new ShouldShowAutomatedCheckoutUseCase(), new GetAutomatedCheckoutTitleUseCase(), new UpdateCampusInDatabaseUseCase(viewModelComponentImpl.campusDatabaseProvider(), viewModelComponentImpl.campusMapper()), viewModelComponentImpl.getCurrentUserUseCase());

          case 3: // menu.quor.features.more.receipts.view.IndividualReceiptViewModel
          // The shared OrderService goes into GetOrderUseCase together with a new
          // OrderDetailsMapper, followed by a new UserSettingsProvider and a new
          // MobileOrderingAnalytics.
          return (T) new IndividualReceiptViewModel(new GetOrderUseCase(componentImpl.orderApiProvider.get(), viewModelComponentImpl.orderDetailsMapper()), viewModelComponentImpl.getCurrentUserUseCase(), new MobileOrderingAnalytics());

          case 4: // menu.quor.features.register.view.RegisterCampusViewModel
          // GetCampusesUseCase and SaveSelectedCampusUseCase use separate objects, a new
          // LocationRepository and a new CampusDatabaseProvider, built just for this view model.
          return (T) new RegisterCampusViewModel(viewModelComponentImpl.getCampusesUseCase(), new SaveSelectedCampusUseCase(viewModelComponentImpl.campusDatabaseProvider()), new SavedDeprecatedSelectedCampusUseCase(), new ErrorMessageHandler(), new BuildConfigWrapper());

          case 5: // menu.quor.features.payments.view.viewmodel.TenderSelectViewModel
          // preferencesStore() is called twice here, giving the reader and the store use case
          // separate wrappers over the same SharedPreferences.
          return (T) new TenderSelectViewModel(new GetCurrentLocationUseCase(), new PreferenceIntReader(viewModelComponentImpl.preferencesStore()), new StoreSelectedTenderIdUseCase(viewModelComponentImpl.preferencesStore()));

          // Ids outside 0 to 5 throw with the id as the message.
          default: throw new AssertionError(providerId);
        }
      }
    }
  }

  /**
   * Per-activity component holding references to the application and retained components; child
   * fragment components are built from it.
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

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call pairs the current key set with a new ViewModelComponentBuilder over this
      // activity's retained component, so view models of one activity share that retained
      // component.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(componentImpl, retainedImpl));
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

    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      // A new builder per call; its fragments share this activity component, the retained
      // component and the application component.
      return new FragmentComponentBuilder(componentImpl, retainedImpl, activityComponentImpl);
    }

    public Set<String> getViewModelKeys() {
      // The trailing empty array fills the varargs parameter of ImmutableSet's six-element
      // overload. Each key returned here should equal the matching string key in
      // getHiltViewModelMap(); a repeated key would be collapsed silently by the set.
      return ImmutableSet.of(AllReceiptsViewModelKey.provide(), AutomatedCheckoutScreen.getViewModelKey(), HomeOrderViewModelKey.provide(), IndividualReceiptViewModelKey.provide(), RegisterCampusViewModelKey.provide(), TenderSelectViewModelKey.provide(), new String[0]);
    }
  }

  /**
   * Per-fragment component; it has no view-model setup of its own.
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

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments get their activity's factory, so a fragment's view models use the same key set
      // and retained component as the activity's.
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectTenderSelectFragment(TenderSelectionDialog fragment) {
    }

    @Override
    public void injectHomeOrderFragment(HomeOrderFragment fragment) {
    }
  }

  /**
   * Gathers the two per-view-model inputs. Both are checked in build() before a
   * ViewModelComponentImpl is built, and each build() call builds a new one.
   */
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {

    /**
     * Both inputs stay null until their setters run; build() fails if either is still null.
     */
    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private final ApplicationComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private ViewModelComponentBuilder(ApplicationComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedImpl) {
      this.componentImpl = componentImpl;
      this.retainedImpl = retainedImpl;
    }

    @Override
    public ViewModelComponentBase build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // A new component per build(), so each view-model component has its own providers and builds
      // its own view models.
      return new ViewModelComponentImpl(componentImpl, retainedImpl, savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
      this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }
  }

  private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {

    /**
     * Null until fragment(...) is called; build() requires it.
     */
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
    public FragmentComponentBase build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // The fragment is passed to the component constructor, which keeps only the three parent
      // components.
      return new FragmentComponentImpl(componentImpl, retainedImpl, activityComponentImpl, fragment);
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      // Null is rejected immediately; a second call replaces the stored fragment.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }
  }

  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {

    /**
     * Null until activity(...) is called; build() requires it.
     */
    private Activity activity;

    private final ApplicationComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private ActivityComponentBuilder(ApplicationComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedImpl) {
      this.componentImpl = componentImpl;
      this.retainedImpl = retainedImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      // Null is rejected immediately; a second call replaces the stored activity.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // A new activity component per build(), sharing the parents captured when this builder was
      // created.
      return new ActivityComponentImpl(componentImpl, retainedImpl, activity);
    }
  }

  /**
   * No inputs are needed. Each build() returns a new retained component over the same application
   * component.
   */
  private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {

    /**
     * The only state; every retained component built here points to this application component.
     */
    private final ApplicationComponentImpl componentImpl;

    private ActivityRetainedComponentBuilder(ApplicationComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }

    @Override
    public ActivityRetainedComponentBase build() {
      return new ActivityRetainedComponentImpl(componentImpl);
    }
  }
}
