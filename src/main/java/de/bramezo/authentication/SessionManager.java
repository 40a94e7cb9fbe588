/*
 * Keeps open sessions in a map keyed by GUID and leaves authenticate to subclasses, with the
 * newest constructed subclass reachable through getInstance. createSession registers a session;
 * checkSession then validates it, requires each requested permission through the user's
 * non-deleted roles, refreshes its access time and binds it to the calling thread, which getUser
 * and getContext read. Expiry is checked lazily on each lookup against the session.timeout setting
 * and removes stale sessions from the map. cryptPassword produces the hash that callers store as a
 * user's password.
 */
package de.bramezo.authentication;

import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.util.GUID;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SessionManager
{
    private static SessionManager instance;

    /**
     * Entries are added by createSession and removed only when expired finds them too old.
     */
    private final Map<GUID, Session> sessions = new ConcurrentHashMap<GUID, Session>();
    /**
     * Set only by checkSession, so getUser and getContext return null on a thread that has not yet
     * passed a check.
     */
    private final ThreadLocal<Session> current = new ThreadLocal<Session>();
    private boolean allowNative;

    protected SessionManager()
    {
        instance = this;
    }

    public static SessionManager getInstance()
    {
        return instance;
    }

    public abstract Session authenticate(String username, char[] password, boolean allowNative) throws Exception;

    public boolean isAllowNative()
    {
        return allowNative;
    }

    public void setAllowNative(boolean allowNative)
    {
        this.allowNative = allowNative;
    }

    public Session createSession(User user)
    {
        Session session = new Session(user);
        sessions.put(session.getId(), session);
        return session;
    }

    public Session checkSession(GUID id, PermissionType... types) throws AuthorizationException
    {
        // A null id is mapped to no session before the lookup, because ConcurrentHashMap rejects
        // null keys with an exception.
        Session session = id == null ? null : sessions.get(id);
        if(session == null || expired(session))
            throw new AuthorizationException("No valid session: " + id);
        // Every listed type must be held; with no types given, only the session's validity is
        // checked.
        for(PermissionType type : types)
        {
            if(!hasPermission(session.getUser(), type))
                throw new AuthorizationException("Permission " + type.getType() + " missing");
        }
        // The access time is refreshed only after all checks pass, so a refused call does not
        // extend the session.
        session.lastAccess = System.currentTimeMillis();
        current.set(session);
        return session;
    }

    private boolean hasPermission(User user, PermissionType type)
    {
        for(Role role : user.getRoles())
        {
            if(role.isDeleted())
                continue;
            for(Permission permission : role.getPermissions())
            {
                // type.equals is called on the requested type, so a permission whose type is still
                // null fails the match instead of throwing.
                if(!permission.isDeleted() && type.equals(permission.getType()))
                    return true;
            }
        }
        return false;
    }

    private boolean expired(Session session)
    {
        // The timeout is in seconds and may be fractional: "0.4" allows 400 ms of idleness, and no
        // setting allows 1800 s, that is 1,800,000 ms. It is read on every check, so a changed
        // setting applies at once.
        String timeout = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.authentication.rcp").getString("session.timeout");
        if(System.currentTimeMillis() - session.lastAccess <= 1000 * (timeout == null ? 1800 : Double.parseDouble(timeout)))
            return false;
        // Removal happens here as a side effect, so an expired session cannot be revived by later
        // calls.
        sessions.remove(session.getId());
        return true;
    }

    public void keepSessionAlive(GUID id)
    {
        // Unknown ids are ignored, and an expired session is removed by expired instead of being
        // refreshed.
        Session session = sessions.get(id);
        if(session != null && !expired(session))
            session.lastAccess = System.currentTimeMillis();
    }

    public User getUser()
    {
        Session session = current.get();
        return session == null ? null : session.getUser();
    }

    public AuthenticationContext getContext()
    {
        User user = getUser();
        return user == null ? null : user.getContext();
    }

    /**
     * Hashes the user's GUID string followed by the password, both as UTF-8, with SHA-256 and
     * returns 64 lowercase hex characters; the GUID makes the same password hash differently for
     * each user, and Entity assigns it at construction, so it is already set here.
     */
    public String cryptPassword(User user, char[] password)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(user.getId().toString().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest.digest(new String(password).getBytes(StandardCharsets.UTF_8)));
        }
        catch(NoSuchAlgorithmException ex)
        {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(ex);
        }
    }
}
