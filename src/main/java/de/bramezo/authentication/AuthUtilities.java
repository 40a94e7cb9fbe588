/*
 * Abstract base whose constructor stores each new instance in one static field, so getInstance
 * returns the most recently constructed subclass, or null before any exists.
 */
package de.bramezo.authentication;

import java.util.List;

public abstract class AuthUtilities
{
    private static AuthUtilities instance;

    protected AuthUtilities()
    {
        instance = this;
    }

    public static AuthUtilities getInstance()
    {
        return instance;
    }

    public abstract void initPermissions(AuthenticationContext context);

    public abstract void initPermissions(AuthenticationContext context, List<Role> roles);
}
