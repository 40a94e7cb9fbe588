// Stand-in for the maker's validation library: holds the current and the stored value.
package de.bramezo.validation;

public abstract class AbstractValidateableObject<T> implements ValidateableObject<T>
{
    private final Class<?> baseType;
    private T value;
    private T storedValue;

    protected AbstractValidateableObject(Class<?> baseType, T value)
    {
        this.baseType = baseType;
        this.value = value;
        this.storedValue = value;
    }

    @Override
    public Class<?> getBaseType()
    {
        return baseType;
    }

    public T getValue()
    {
        return value;
    }

    @Override
    public T getStoredValue()
    {
        return storedValue;
    }

    @Override
    public void setValue(T value, boolean validate)
    {
        this.value = value;
    }

    @Override
    public void apply(boolean validate)
    {
        storedValue = value;
    }
}
