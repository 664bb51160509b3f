/*
 * Base for read-only collections. Subclasses supply contains, isPartialView and an
 * UnmodifiableIterator, and every mutator here is final and throws UnsupportedOperationException.
 * toArray normally fills the array through copyInto, which walks iterator(). A subclass backed by
 * an array can instead return that array from internalArray, along with arrayStartIndex and
 * arrayEndIndex, and toArray then copies that range directly.
 */
package garteto;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableIterator;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class ImmutableCollection<E> extends AbstractCollection<E> implements Serializable {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * These two are only reached by toArray when internalArray returns a non-null array, so any
     * subclass that returns an array must override both.
     */
    int arrayEndIndex() {
        throw new UnsupportedOperationException();
    }

    int arrayStartIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    public abstract boolean contains(Object obj);

    /**
     * Writes the elements in iteration order starting at dst[offset] and returns the index just
     * past the last one written. Example: 3 elements written from offset 2 fill slots 2 to 4 and
     * the method returns 5.
     */
    public int copyInto(Object[] dst, int offset) {
        UnmodifiableIterator iterator = (UnmodifiableIterator) iterator();
        while (iterator.hasNext()) {
            dst[offset] = iterator.next();
            offset++;
        }
        return offset;
    }

    public Object[] internalArray() {
        return null;
    }

    public abstract UnmodifiableIterator<E> unmodifiableIterator();

    abstract boolean isPartialView();

    @Override
    public Iterator iterator() {
        return unmodifiableIterator();
    }

    public ImmutableList<E> asImmutableList() {
        // An empty collection yields ImmutableList.of() without building an array.
        if (isEmpty()) {
            return ImmutableList.of();
        }
        return (ImmutableList<E>) ImmutableList.copyOf(toArray());
    }

    @Override
    @Deprecated
    public final boolean add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(Collection<? extends E> newElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean removeAll(Collection<?> oldElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean retainAll(Collection<?> elementsToKeep) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray() {
        // For an empty collection this returns the shared EMPTY_ARRAY itself, because a
        // zero-length array already fits.
        return toArray(EMPTY_ARRAY);
    }

    @Override
    public final <T> T[] toArray(T[] other) {
        Preconditions.checkNotNull(other);
        int size = size();
        if (other.length >= size) {
            // A larger array gets null right after the last element. For example, 3 elements in an
            // array of length 5 sets other[3] and leaves other[4] untouched.
            if (other.length > size) {
                other[size] = null;
            }
        } else {
            Object[] internal = internalArray();
            if (internal != null) {
                return (T[]) Arrays.copyOfRange(internal, arrayStartIndex(), arrayEndIndex(), other.getClass());
            }
            // Shrinking to length 0 and then growing to size produces a fresh array with other's
            // runtime component type, filled with null until copyInto writes into it.
            if (other.length != 0) {
                other = Arrays.copyOf(other, 0);
            }
            other = Arrays.copyOf(other, size);
        }
        copyInto(other, 0);
        return other;
    }
}
