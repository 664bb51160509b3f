package garteto;

import com.google.android.gms.common.api.Releasable;

/**
 * Owner of a shown dialog; target is what it holds while the dialog shows.
 */
public class DialogHost {
    public Releasable target;
}
