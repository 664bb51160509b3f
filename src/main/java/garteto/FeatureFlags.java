package garteto;

import android.view.View;

import java.io.Serializable;

import singletons.Mediator;

/**
 * One feature switch of a campus or a location, named by featurekey (e.g.
 * "FEA_HOME_SORTBYOPENTYPE"). A feature counts only while is_disabled is 0. Location features are
 * read through Location2.hasFeatureWithKey; the static helpers here read the campus.
 */
public class FeatureFlags implements Serializable {

    /** The FAQ section that explains loyalty; it is left out while points are off. */
    private static final String LOYALTY_FAQ_SECTION_NAME = "Rewards";

    public String featurekey;
    public int is_disabled;

    public FeatureFlags() {
        this.featurekey = "";
        this.is_disabled = 0;
    }

    /** True when the current campus has the feature enabled; false with no campus. */
    public static boolean hasFeatureWithKey(final String key) {
        return hasFeatureWithKey(key, Mediator.getInstance().getCampus());
    }

    /**
     * True when the campus lists an enabled feature with this key (case-insensitive), as
     * Location2.hasFeatureWithKey does for a location. A null campus or feature list gives false.
     */
    public static boolean hasFeatureWithKey(final String key, final Campus campus) {
        if (key == null || campus == null || campus.features == null) {
            return false;
        }
        for (final FeatureFlags f : campus.features) {
            if (f != null && f.featurekey != null && f.featurekey.equalsIgnoreCase(key) && f.is_disabled == 0) {
                return true;
            }
        }
        return false;
    }

    /** The name (compared case-insensitively) of the FAQ section hidden while points are off. */
    public static String getIgnoredSectionName() {
        return LOYALTY_FAQ_SECTION_NAME;
    }

    /** Hides (GONE) a view that shows points while the campus has points off; null does nothing. */
    public static void hideIfPointsDisabled(final View view) {
        if (view != null && Campus.isPointsDisabled()) {
            view.setVisibility(View.GONE);
        }
    }
}
