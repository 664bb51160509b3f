/*
 * Read-only List view over a RawStringList in which every read forwards to the delegate. get casts
 * each element to String, while getRawItem returns it unchanged. Iteration uses dedicated iterator
 * classes bound to this list. Mutators inherited from AbstractList throw
 * UnsupportedOperationException, and so does addAllUnsupported.
 */
package garteto;

import androidx.datastore.preferences.protobuf.ByteString;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/** An unmodifiable view of a Strings {@code List}. */
public final class UnmodifiableStringList extends AbstractList<String> implements RawStringList, RandomAccess {
  public final RawStringList delegate;

  public UnmodifiableStringList(RawStringList delegate) {
    this.delegate = delegate;
  }

  public static RawStringList getDelegate(UnmodifiableStringList list) {
    return list.delegate;
  }

  @Override
  public final List<?> getUnderlyingList() {
    return delegate.getUnderlyingList();
  }

  @Override
  public final RawStringList getUnmodifiableView() {
    // This list is already read-only, so it serves as its own unmodifiable view.
    return this;
  }

  @Override
  public final String get(int index) {
    // The cast throws ClassCastException if the delegate holds a non-String at this index.
    return (String) delegate.get(index);
  }

  @Override
  public final Object getRawItem(int index) {
    return delegate.getRawItem(index);
  }

  @Override
  public final Iterator<String> iterator() {
    return new UnmodifiableStringIterator(this);
  }

  @Override
  public final ListIterator<String> listIterator(int index) {
    return new UnmodifiableStringListIterator(this, index);
  }

  @Override
  public final int size() {
    return delegate.size();
  }
  
  @Override
  public final void addAllUnsupported(ByteString values) {
    throw new UnsupportedOperationException();
  }
}
