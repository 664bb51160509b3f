/*
 * Abstract base for a paging adapter. Subclasses supply the page count, page creation and removal,
 * update start and finish, primary-item marking, matching a view to its object, and saving and
 * restoring state. The base keeps the listeners for change notices: one observer set directly and
 * guarded by the instance lock, plus any number registered on a DataSetObservable.
 */
package garteto;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {
    /**
     * The single observer given to setObserver; it is read and written only while synchronized on
     * this.
     */
    public DataSetObserver observer;
    public final DataSetObservable observable = new DataSetObservable();

    public abstract void finishUpdate(ViewGroup container);

    public abstract void setPrimaryItem(ViewGroup container, int position, Object object);

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract void restoreState(Parcelable state, ClassLoader loader);

    public abstract Object instantiatePage(ViewGroup container, int position);

    public abstract Parcelable saveState();

    /**
     * Defaults are no title, a width of 1.0 and position -1 for any object; subclasses may
     * override each of them.
     */
    public CharSequence getPageTitle(int position) {
        return null;
    }

    public float getPageWidth(int position) {
        return 1.0f;
    }

    public int getItemPosition(Object object) {
        return -1;
    }

    public abstract void startUpdate(ViewGroup container);

    public abstract void destroyPage(ViewGroup container, int position, Object object);

    public void registerObserver(DataSetObserver observer) {
        this.observable.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
        this.observable.unregisterObserver(observer);
    }

    /**
     * The set observer, if not null, is called first while the lock is held; the registered
     * observers are then told outside the lock.
     */
    public void notifyDataChanged() {
        synchronized (this) {
            if (this.observer != null) {
                this.observer.onChanged();
            }
        }
        this.observable.notifyChanged();
    }

    public void setObserver(DataSetObserver observer) {
        synchronized (this) {
            this.observer = observer;
        }
    }
}
