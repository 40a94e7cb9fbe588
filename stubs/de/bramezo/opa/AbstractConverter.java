// Stand-in for the maker's persistence library: turns a field's value into its column value and back.
package de.bramezo.opa;

public abstract class AbstractConverter
{
    public abstract Object fromObject(Object object);

    public abstract Object toObject(Object object);
}
