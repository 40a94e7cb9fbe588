// Stand-in for the maker's validation library: a validateable boolean.
package de.bramezo.validation.objects;

import de.bramezo.validation.AbstractValidateableObject;

public class VBoolean extends AbstractValidateableObject<Boolean>
{
    public VBoolean(boolean value)
    {
        super(Boolean.class, value);
    }
}
