package garteto;

/**
 * Names the class a provider stands for.
 */
public abstract class ClassProvider {

    public abstract Class<?> getProvidedClass();
}
