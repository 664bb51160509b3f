/*
 * Empty abstract base type that declares no fields or methods.
 */
package garteto;

public abstract class BaseModel {
}
