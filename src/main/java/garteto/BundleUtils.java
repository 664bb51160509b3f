/*
 * Stores one value in a Bundle under the fixed key "value" and reads typed values back with a
 * default for missing entries.
 */
package garteto;

import android.os.Bundle;

public final class BundleUtils {

  public static void putValue(Bundle bundle, Object object) {
    if (object instanceof Double) {
      bundle.putDouble("value", ((Double)object).doubleValue());
      return;
    }
    if (object instanceof Long) {
      bundle.putLong("value", (Long)object);
      return;
    }
    // Any other type, for example an Integer, is stored as its toString text.
    bundle.putString("value", object.toString());
  }

  public static <T> T getValue(Bundle bundle, String key, Class<T> type, T defaultValue) {
    Object value = bundle.get(key);
    if (value == null) {
      return defaultValue;
    }
    // A stored value of the wrong type throws instead of falling back to the default.
    if (!type.isAssignableFrom(value.getClass())) {
      throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", new Object[]{key, type.getCanonicalName(), value.getClass().getCanonicalName()}));
    }
    return (T)value;
  }
}
