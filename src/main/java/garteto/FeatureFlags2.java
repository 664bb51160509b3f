/*
 * Two static checks take the FlagValues held by the shared INSTANCE and read one boolean each; the
 * Guava supplier behind it returns the single FlagValuesSource created along with INSTANCE.
 */
package garteto;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class FeatureFlags2 implements Supplier {

    public static FeatureFlags2 INSTANCE = new FeatureFlags2();

    public static boolean isSecondFlagEnabled() {
        return ((FlagValues)INSTANCE.get()).isSecondFlagEnabled();
    }
    public static boolean isFirstFlagEnabled() {
        return ((FlagValues)INSTANCE.get()).isFirstFlagEnabled();
    }

    public final Supplier<FlagValues> provider = Suppliers.ofInstance(new FlagValuesSource());

    @Override
    public final Object get() {
        return provider.get();
    }

}
