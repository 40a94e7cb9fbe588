/*
 * Stores a PermissionType as its type string and turns the string back with
 * PermissionType.getFromString; a null type is stored as null.
 */
package de.bramezo.authentication.rcp.service;

import de.bramezo.authentication.PermissionType;
import de.bramezo.opa.AbstractConverter;

public class PermissionTypeConverter extends AbstractConverter
{

    @Override
    public Object fromObject(Object object)
    {
        if(object == null) return null;
        return ((PermissionType)object).getType();
    }

    @Override
    public Object toObject(Object object)
    {
        return PermissionType.getFromString((String)object);
    }
}
