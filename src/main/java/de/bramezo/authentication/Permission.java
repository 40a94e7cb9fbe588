/*
 * Entity that grants one PermissionType within a context; the type stays null until setType, and a
 * permission without a type never matches a check.
 */
package de.bramezo.authentication;

public class Permission extends Entity
{
    private AuthenticationContext context;
    private PermissionType type;

    private Permission()
    {
    }

    public Permission(AuthenticationContext context)
    {
        this.context = context;
    }

    public PermissionType getType()
    {
        return type;
    }

    public void setType(PermissionType type)
    {
        this.type = type;
    }
}
