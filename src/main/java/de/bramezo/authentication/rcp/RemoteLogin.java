/*
 * Remote entry for obtaining a session from credentials and for extending it.
 */
package de.bramezo.authentication.rcp;

import de.bramezo.authentication.Session;
import de.bramezo.util.GUID;

public interface RemoteLogin
{
    Session login(String username, char[] password) throws Exception;

    void keepSessionAlive(GUID id);
}
