package garteto;

import android.os.IInterface;

/**
 * Binder interface of the phenotype service.
 */
public interface PhenotypeServiceInterface extends IInterface {
}
