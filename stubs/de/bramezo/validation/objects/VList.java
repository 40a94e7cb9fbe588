// Stand-in for the maker's validation library: a validateable list.
package de.bramezo.validation.objects;

import de.bramezo.validation.AbstractValidateableObject;

import java.util.ArrayList;
import java.util.List;

public class VList<T> extends AbstractValidateableObject<List<T>>
{
    public VList()
    {
        super(List.class, new ArrayList<T>());
    }

    public void add(T item)
    {
        List<T> list = new ArrayList<T>(getValue());
        list.add(item);
        setValue(list, false);
    }
}
