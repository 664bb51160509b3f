/*
 * Five static getters each take the shared MetricSnapshot from INSTANCE and read one value from
 * it. INSTANCE's get hands off to a Guava supplier that holds a single MetricSnapshotSource,
 * created when INSTANCE is constructed.
 */
package garteto;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ConfigValues implements Supplier {

    public static double getScale() {
        return ((MetricSnapshot) INSTANCE.get()).getRatio();
    }
    public static long getDurationMillis() {
        return ((MetricSnapshot) INSTANCE.get()).getStartTime();
    }
    public static long getTimeoutMillis() {
        return ((MetricSnapshot) INSTANCE.get()).getEndTime();
    }
    public static String getEndpoint() {
        return ((MetricSnapshot) INSTANCE.get()).getLabel();
    }
    public static boolean isEnabled() {
        return ((MetricSnapshot) INSTANCE.get()).isEnabled();
    }

    public static ConfigValues INSTANCE = new ConfigValues();

    /**
     * Suppliers.ofInstance returns this same object on every get, so all getters read one
     * snapshot.
     */
    public final Supplier<MetricSnapshot> provider = Suppliers.ofInstance(new MetricSnapshotSource());

    @Override
    public final Object get() {
        return provider.get();
    }

}
