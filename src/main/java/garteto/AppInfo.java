package garteto;

import java.util.Locale;

import singletons.MyApplication;

/**
 * What the installed build is: its bundle (package) name and the backend instance that goes with
 * it. An instance is named by a country type, whose two-letter code abbreviates the instance
 * names the app stores in Mediator.country (for example c_ca for "canada", c_us for "usa").
 */
public class AppInfo {

    public enum CountryType {
        c_none(""),
        c_ca("ca"),
        c_us("us"),
        c_bb("bb"),
        c_ar("ar"),
        c_tn("tn"),
        c_mo("mo");

        private final String code;

        CountryType(String code) {
            this.code = code;
        }

        /**
         * True for the code itself and for a longer name the code abbreviates: a name starting
         * with the code's first letter that has the code's second letter further on ("canada"
         * for "ca", "usa" for "us").
         */
        boolean matches(String name) {
            if (code.length() == 0 || name == null) return false;
            String n = name.trim().toLowerCase(Locale.US);
            if (n.equals(code)) return true;
            return n.length() > 2 && n.charAt(0) == code.charAt(0) && n.indexOf(code.charAt(1), 1) > 0;
        }
    }

    /**
     * The application's package name, or "" when no application context is available (callers
     * treat "" as a missing bundle). It reads the context from MyApplication rather than from
     * Mediator, because Mediator's constructor calls getBackendInstanceStringFromBundle.
     */
    public static String getAppBundleName() {
        try {
            String name = MyApplication.getAppContext().getPackageName();
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null, empty and unknown names give c_none.
     */
    public static CountryType getCountryTypeFromString(String name) {
        if (name == null || name.trim().length() == 0) return CountryType.c_none;
        for (CountryType type : CountryType.values()) {
            if (type.matches(name)) return type;
        }
        return CountryType.c_none;
    }

    /**
     * The instance a bundle name belongs to: the last dot-separated part of the name that is, or
     * abbreviates to, a country code, so a vendor or product word before it is passed over.
     * "com.example.usa" gives c_us; a name with no such part gives c_none.
     */
    public static CountryType getBackendInstanceBundleType(String bundleName) {
        String segment = findInstanceSegment(bundleName);
        return segment != null ? getCountryTypeFromString(segment) : CountryType.c_none;
    }

    /**
     * The backend instance name for this build: the part of the bundle name that names the
     * instance (see getBackendInstanceBundleType), or "" when none does. Never null.
     */
    public static String getBackendInstanceStringFromBundle() {
        String segment = findInstanceSegment(getAppBundleName());
        return segment != null ? segment : "";
    }

    private static String findInstanceSegment(String bundleName) {
        if (bundleName == null) return null;
        String[] segments = bundleName.split("\\.");
        for (int i = segments.length - 1; i >= 0; i--) {
            if (getCountryTypeFromString(segments[i]) != CountryType.c_none) {
                return segments[i].toLowerCase(Locale.US);
            }
        }
        return null;
    }
}
