/*
 * Supplies GetIdentifierRequestDTOUseCase objects for dependency injection. It holds three
 * providers, and each get() takes one value from each of them and hands the three to newInstance,
 * which calls the constructor.
 */
package menu.quor.data.dto;

import javax.inject.Provider;

import garteto.GetCampusesUseCase;
import garteto.GetSelectedCampusUseCase;
import garteto.MediatorWrapper;

public final class GetIdentifierRequestDTOUseCase_Factory implements Provider {
  private Provider<MediatorWrapper> mediatorWrapperProvider;

  private Provider<GetSelectedCampusUseCase> getSelectedCampusUseCaseProvider;

  private Provider<GetCampusesUseCase> getAutomatedCheckoutEnabledLocationsUseCaseProvider;

  public GetIdentifierRequestDTOUseCase_Factory(Provider<MediatorWrapper> mediatorWrapperProvider,
      Provider<GetSelectedCampusUseCase> getSelectedCampusUseCaseProvider,
      Provider<GetCampusesUseCase> getAutomatedCheckoutEnabledLocationsUseCaseProvider) {
    this.mediatorWrapperProvider = mediatorWrapperProvider;
    this.getSelectedCampusUseCaseProvider = getSelectedCampusUseCaseProvider;
    this.getAutomatedCheckoutEnabledLocationsUseCaseProvider = getAutomatedCheckoutEnabledLocationsUseCaseProvider;
  }

  @Override
  public GetIdentifierRequestDTOUseCase get() {
    // Every call asks all three providers again and builds a new use case, so nothing is cached
    // here. Whether the dependencies are shared is up to the providers passed in.
    return newInstance(mediatorWrapperProvider.get(), getSelectedCampusUseCaseProvider.get(), getAutomatedCheckoutEnabledLocationsUseCaseProvider.get());
  }

  /**
   * Builds the use case when the dependencies are already at hand, without providers. The argument
   * order matches the constructor: the mediator wrapper, then the selected-campus use case, then
   * the GetCampusesUseCase.
   */
  public static GetIdentifierRequestDTOUseCase newInstance(MediatorWrapper mediatorWrapper,
      GetSelectedCampusUseCase getSelectedCampusUseCase,
      GetCampusesUseCase getAutomatedCheckoutEnabledLocationsUseCase) {
    return new GetIdentifierRequestDTOUseCase(mediatorWrapper, getSelectedCampusUseCase, getAutomatedCheckoutEnabledLocationsUseCase);
  }
}
