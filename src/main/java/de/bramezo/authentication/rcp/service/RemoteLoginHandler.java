/*
 * Remote endpoint for logging in and keeping sessions alive, delegating both to the SessionManager
 * instance. Login passes false for allowNative, which in RCPSessionManager means the password is
 * checked and no auto-login user is used.
 */
package de.bramezo.authentication.rcp.service;

import de.bramezo.authentication.Session;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.rcp.RemoteLogin;
import de.bramezo.log.Log;
import de.bramezo.remotecall.DefaultClientHandler;
import de.bramezo.util.GUID;

public class RemoteLoginHandler extends DefaultClientHandler implements RemoteLogin
{
    @Override
    public Session login(String username, char[] password) throws Exception
    {
        return SessionManager.getInstance().authenticate(username, password, false);
    }
    
    @Override
    public void keepSessionAlive(GUID id)
    {
        SessionManager.getInstance().keepSessionAlive(id);
        Log.getLogger(RemoteLoginHandler.class).debug("Session alive");
    }
}
