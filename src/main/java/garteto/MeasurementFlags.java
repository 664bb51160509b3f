/*
 * Backs retrieveDeeplinkFromBow with one static Boolean flag, built once from a FlagFactory for
 * the measurement package; each call reads the flag's current value.
 */
package garteto;

public final class MeasurementFlags implements DeeplinkFlags {
    public static final Flag<Boolean> measurementFlag = new FlagFactory(FlagUris.forPackage("com.google.android.gms.measurement")).skipOverrides().createFlag("measurement.sdk.collection.retrieve_deeplink_from_bow_2", true);

    @Override
    public final boolean retrieveDeeplinkFromBow() {
        return measurementFlag.get().booleanValue();
    }
}
