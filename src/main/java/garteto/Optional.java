/*
 * Serializable optional value whose empty case is one shared Absent instance. of rejects null
 * through checkNotNull.
 */
package garteto;

import com.google.common.base.Preconditions;
import java.io.Serializable;

public abstract class Optional<T>
  implements Serializable
{
  public static <T> Optional<T> absent()
  {
    return (Optional<T>) Absent.INSTANCE;
  }
  
  public static <T> Optional<T> of(T value)
  {
    return new Present<>(Preconditions.checkNotNull(value));
  }
  
  public abstract T get();
  
  public abstract boolean isPresent();
}
