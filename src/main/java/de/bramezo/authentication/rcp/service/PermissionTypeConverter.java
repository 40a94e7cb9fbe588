package de.bramezo.authentication.rcp.service;

import de.bramezo.authentication.PermissionType;
import de.bramezo.opa.AbstractConverter;

public class PermissionTypeConverter extends AbstractConverter
{

    @Override
    public Object fromObject(Object object)
    {
        if(object == null) return null;
        String val = ((PermissionType)object).getType();
        return val;
    }

    @Override
    public Object toObject(Object object)
    {
        PermissionType op = PermissionType.getFromString((String)object);
        return op;
    }
}
