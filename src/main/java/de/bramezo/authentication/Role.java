/*
 * Named Entity of one context whose permissions sit in a VList; getPermissions returns the list's
 * stored value, so addPermission applies the list right after adding, and initialized applies it
 * the same way without adding anything.
 */
package de.bramezo.authentication;

import de.bramezo.util.InitializedObject;
import de.bramezo.validation.objects.VList;

import java.util.List;

public class Role extends Entity implements InitializedObject
{
    private AuthenticationContext context;
    private String name;
    private VList<Permission> permissions = new VList<Permission>();

    private Role()
    {
    }

    public Role(AuthenticationContext context, String name)
    {
        this.context = context;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public List<Permission> getPermissions()
    {
        return permissions.getStoredValue();
    }

    public void addPermission(Permission permission)
    {
        permissions.add(permission);
        permissions.apply(false);
    }

    @Override
    public void initialized()
    {
        permissions.apply(false);
    }
}
