/*
 * Maps a reflective Type to a value of type T.
 */
package garteto;

import java.lang.reflect.Type;

public interface TypeResolver<T> {
  T resolve(Type type);
}
