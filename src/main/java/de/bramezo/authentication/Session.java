/*
 * Binds a user to a new GUID and a lastAccess time in milliseconds, which SessionManager compares
 * with the timeout and refreshes.
 */
package de.bramezo.authentication;

import de.bramezo.util.GUID;

public class Session
{
    private final GUID id = new GUID();
    private final User user;
    long lastAccess = System.currentTimeMillis();

    Session(User user)
    {
        this.user = user;
    }

    public GUID getId()
    {
        return id;
    }

    public User getUser()
    {
        return user;
    }
}
