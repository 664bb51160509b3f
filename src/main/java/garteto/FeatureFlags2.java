package garteto;

public final class FeatureFlags2 implements ValueSupplier {

    /**
     * Not final, so the static accessors read whichever instance is held here when they are
     * called.
     */
    public static FeatureFlags2 INSTANCE = new FeatureFlags2();

    /**
     * Goes through get(); the cast throws if the provider yields anything other than FlagValues.
     */
    public static boolean isSecondFlagEnabled() {
        return ((FlagValues)INSTANCE.get()).isSecondFlagEnabled();
    }
    public static boolean isFirstFlagEnabled() {
        return ((FlagValues)INSTANCE.get()).isFirstFlagEnabled();
    }

    public final ValueSupplier<FlagValues> provider = SupplierFactory.of(new FlagValuesSource());

    @Override
    public final Object get() {
        return provider.get();
    }

}
