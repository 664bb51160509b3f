/*
 * Orders boxed Long values ascending through a shared instance; a non-Long argument throws
 * ClassCastException and a null one throws NullPointerException.
 */
package garteto;

import java.util.Comparator;

public final class LongComparator implements Comparator {
  public static final LongComparator INSTANCE = new LongComparator();

  @Override
  public final int compare(Object first, Object second) {
    long firstValue = (Long)first;
    long secondValue = (Long)second;
    return firstValue < secondValue ? -1 : firstValue == secondValue ? 0 : 1;
  }
}
