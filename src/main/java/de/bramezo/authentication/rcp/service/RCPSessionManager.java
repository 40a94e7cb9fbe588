/*
 * Authenticates by looking up users with the given username and creating a session for the first
 * non-deleted one whose crypted password matches. Both authenticate methods are synchronized
 * because the three-argument form temporarily overrides the allow-native flag and restores it in
 * finally. While that flag is set, the password check is skipped and an empty username may be
 * replaced by an auto-login user from the configuration.
 */
package de.bramezo.authentication.rcp.service;

import de.bramezo.authentication.Session;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;

import java.util.List;

public class RCPSessionManager extends SessionManager
{
    private static final Log LOG = Log.getLogger(RCPSessionManager.class);

    public RCPSessionManager()
    {
    }

    @Override
    public synchronized Session authenticate(String username, char[] password, boolean allowNative) throws Exception
    {
        // The previous value is kept so the finally block restores it even when authentication
        // throws.
        boolean isAllowNative = isAllowNative();
        setAllowNative(allowNative);
        try
        {
            return authenticate(username, password);
        }
        finally
        {
            setAllowNative(isAllowNative);
        }
    }
    
    public synchronized Session authenticate(String username, char[] password) throws Exception
    {
        Session session = null;
        Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.authentication.rcp");
        // Auto-login applies only when the username is empty, native access is allowed and
        // login.auto.user is configured; a null username throws here.
        if(username.equals("") && isAllowNative() && config.getString("login.auto.user") != null)
        {
            username = config.getString("login.auto.user");
            password = config.getString("login.auto.password").toCharArray();
        }
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            ComplexCondition cquery = new ComplexCondition(em, User.class);
            cquery.setDepth(Integer.MAX_VALUE);
            ConditionGroup conditions = new ConditionGroup();
            Condition con = new Condition(null, "username", Operator.EQUALS, username);
            conditions.addCondition(con);
            cquery.setConditions(conditions);
            List<User> users = em.getByComplexCondition(cquery);
            User user = null;
            // Deleted users are skipped; with native access the first remaining user is taken
            // without a password check, otherwise the first whose crypted password equals the
            // stored one.
            for(User us : users)
            {
                if(us.isDeleted()) continue;
                if(isAllowNative())
                {
                    user = us;
                    break;
                }
                if(cryptPassword(us, password).equals(us.getPassword()))
                {
                    user = us;
                    break;
                }
            }

            // Without a match the session stays null, and null is returned rather than an
            // exception.
            if(user != null)
            {
                session = createSession(user);
            }
            em.closeTransaction();
        }
        catch (Exception ex)
        {
            try
            {
                em.rollbackTransaction();
            }
            catch (PersistenceException e)
            {
                LOG.error("", e);
            }
            // The original exception is rethrown after the rollback, so callers see the failure
            // itself and not the rollback outcome.
            throw ex;
        }
        return session;
    }

}
