// Stand-in for the maker's validation library: a value that is edited, then applied as the stored one.
package de.bramezo.validation;

public interface ValidateableObject<T>
{
    Class<?> getBaseType();

    T getStoredValue();

    void setValue(T value, boolean validate);

    void apply(boolean validate);
}
