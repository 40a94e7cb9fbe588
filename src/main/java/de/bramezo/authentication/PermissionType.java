/*
 * Value type wrapping a permission name: getFromString builds a new instance on every call, so
 * instances must be compared through equals and hashCode, which both look only at the wrapped
 * string.
 */
package de.bramezo.authentication;

public class PermissionType
{
    private String type;

    private PermissionType()
    {
    }

    private PermissionType(String type)
    {
        this.type = type;
    }

    public static PermissionType getFromString(String type)
    {
        return new PermissionType(type);
    }

    public String getType()
    {
        return type;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof PermissionType && ((PermissionType)obj).type.equals(type);
    }

    @Override
    public int hashCode()
    {
        return type.hashCode();
    }
}
