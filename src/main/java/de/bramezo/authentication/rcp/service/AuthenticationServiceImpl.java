/*
 * Serves remote calls that list and store roles, permissions and users for the caller's session.
 * Each public method first has SessionManager check the session against a read or write permission
 * type, then opens a transaction on the default EntityManager, queries or stores entities, and
 * closes the transaction. The list queries match only the session user's context and drop deleted
 * entries; the user-info search instead matches by name prefix with no context condition. Any
 * exception goes to handleException, which logs it, rolls back the default entity manager's
 * transaction and rethrows it as a RemoteCallException that carries only the message.
 */
package de.bramezo.authentication.rcp.service;

import de.bramezo.authentication.AuthorizationException;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.PermissionType;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.Session;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.authentication.UserInfo;
import de.bramezo.authentication.rcp.AuthenticationService;
import de.bramezo.authentication.rcp.Constants;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.remotecall.RemoteCallException;
import de.bramezo.util.GUID;
import de.bramezo.util.Utilities;

import java.util.List;

public class AuthenticationServiceImpl implements AuthenticationService
{
    private static final Log LOG = Log.getLogger(AuthenticationServiceImpl.class);

    @Override
    public List<Role> getRoles(GUID sessionID) throws RemoteCallException
    {
        // Stays null only until the query runs; the catch path never reaches the return because
        // handleException always throws.
        List<Role> list = null;
        try
        {
            // The returned session supplies the user whose context limits the query; a failed
            // check throws before any transaction is opened.
            Session session = SessionManager.getInstance().checkSession(sessionID,
                    new PermissionType[] {Constants.READ_ROLE_PERMISSION});
            EntityManager em = EntityManager.getDefaultEntityManager();
            // closeTransaction is only reached on success; on failure the rollback in
            // handleException ends the transaction instead.
            em.startTransaction();
            ComplexCondition<Role> query = new ComplexCondition<Role>(em, Role.class);
            ConditionGroup group = new ConditionGroup();
            // Matches only rows whose context equals the session user's context, so roles of other
            // contexts are not returned.
            Condition con = new Condition(null, "context", Operator.EQUALS, session.getUser().getContext());
            group.addCondition(con);
            query.setConditions(group);
            list = em.getByComplexCondition(query);
            // The list is filtered in place, since the call's result is not assigned.
            Utilities.filterDeleted(list);
            em.closeTransaction();
        }
        catch (Exception ex)
        {
            // Because handleException always throws, the return below is only reached after a
            // successful query.
            handleException("Unable to get roles.", ex);
        }
        return list;
    }


    @Override
    public List<Permission> getPermissions(GUID sessionID) throws RemoteCallException
    {
        List<Permission> list = null;
        try
        {
            // Permissions are guarded by the same READ_ROLE_PERMISSION as roles, not by a type of
            // their own.
            Session session = SessionManager.getInstance().checkSession(sessionID,
                    new PermissionType[] {Constants.READ_ROLE_PERMISSION});
            EntityManager em = EntityManager.getDefaultEntityManager();
            em.startTransaction();
            ComplexCondition<Permission> query = new ComplexCondition<Permission>(em, Permission.class);
            ConditionGroup group = new ConditionGroup();
            Condition con = new Condition(null, "context", Operator.EQUALS, session.getUser().getContext());
            group.addCondition(con);
            query.setConditions(group);
            list = em.getByComplexCondition(query);
            Utilities.filterDeleted(list);
            em.closeTransaction();
        }
        catch(Exception ex)
        {
            handleException("Unable to get permissions.", ex);
        }
        return list;
    }

    @Override
    public List<User> getUsers(GUID sessionID) throws RemoteCallException
    {
        List<User> list = null;
        try
        {
            Session session = SessionManager.getInstance().checkSession(sessionID,
                    new PermissionType[] {Constants.READ_USER_PERMISSION});
            EntityManager em = EntityManager.getDefaultEntityManager();
            em.startTransaction();
            ComplexCondition<User> query = new ComplexCondition<User>(em, User.class);
            ConditionGroup group = new ConditionGroup();
            Condition con = new Condition(null, "context", Operator.EQUALS, session.getUser().getContext());
            group.addCondition(con);
            // Passing Integer.MAX_VALUE sets no depth limit, so objects referenced by each user
            // are loaded as well.
            query.setDepth(Integer.MAX_VALUE);
            query.setConditions(group);
            list = em.getByComplexCondition(query);
            Utilities.filterDeleted(list);
            em.closeTransaction();
        }
        catch(Exception ex)
        {
            handleException("Unable to get users.", ex);
        }
        return list;
    }

    @Override
    public List<UserInfo> findUser(GUID sessionID, String userString) throws RemoteCallException
    {
        List<UserInfo> list = null;
        try
        {
            // The session is only checked and not kept, because this search adds no context
            // condition.
            SessionManager.getInstance().checkSession(sessionID,
                    new PermissionType[] {Constants.READ_USER_PERMISSION});
            EntityManager em = EntityManager.getDefaultEntityManager();
            em.startTransaction();
            ComplexCondition<UserInfo> query = new ComplexCondition<UserInfo>(em, UserInfo.class);
            // With OR, a row matches if any of the three fields begins with userString, ignoring
            // case; for example "mi" matches username "Mike" as well as last name "Miller".
            ConditionGroup group = new ConditionGroup(ConditionGroup.Operator.OR);
            Condition con = new Condition(null, "username", Operator.BEGINS_WITH, userString);
            con.setIgnoreCase(true);
            group.addCondition(con);
            con = new Condition(null, "firstname", Operator.BEGINS_WITH, userString);
            con.setIgnoreCase(true);
            group.addCondition(con);
            con = new Condition(null, "lastname", Operator.BEGINS_WITH, userString);
            con.setIgnoreCase(true);
            group.addCondition(con);
            query.setDepth(Integer.MAX_VALUE);
            query.setConditions(group);
            list = em.getByComplexCondition(query);
            // Unlike the other queries, deleted entries are not filtered out of this result.
            em.closeTransaction();
        }
        catch (Exception ex)
        {
            handleException("Unable to get user infos.", ex);
        }
        return list;
    }

    @Override
    public void storeUsers(GUID sessionID, List<User> users) throws RemoteCallException
    {
        try
        {
            // Nothing is stored when this property is false
            boolean readonly = !checkProperty("user.settings.save.enabled");
            // The return comes before the session check, so with saving disabled the call ends
            // without touching the session or the store.
            if(readonly)
                return;

            SessionManager.getInstance().checkSession(sessionID,
                    new PermissionType[] {Constants.WRITE_USER_PERMISSION});
            EntityManager em = EntityManager.getDefaultEntityManager();
            em.startTransaction();
            // All users are stored in one transaction; an exception on any of them sends the whole
            // batch to handleException and its rollback.
            for(int i = 0; i < users.size(); i++)
            {
                User user = users.get(i);
                // Integer.MAX_VALUE passes no depth limit to store.
                em.store(user, Integer.MAX_VALUE);
            }
            em.closeTransaction();
        }
        catch(Exception exc)
        {
            handleException("Unable to store users.", exc);
        }
    }

    /**
     * A missing property counts as true, so saving stays enabled unless the property is set to
     * false.
     */
    private boolean checkProperty(String propertyName)
    {
        Configuration config = ConfigurationFactory.getApplicationConfiguration();
        return config.getBoolean(propertyName, true);
    }

    @Override
    public void storeRolesAndPermissions(GUID sessionID, List<Role> roles, List<Permission> permissions) throws RemoteCallException
    {
        try
        {
            // Nothing is stored when this property is false
            boolean readonly = !checkProperty("user.settings.save.enabled");
            if(readonly)
                return;
            
            SessionManager.getInstance().checkSession(sessionID,
                    new PermissionType[] {Constants.WRITE_ROLE_PERMISSION});
            EntityManager em = EntityManager.getDefaultEntityManager();
            em.startTransaction();
            // Roles are stored before permissions, both within the same transaction.
            for(int i = 0; i < roles.size(); i++)
            {
                Role role = roles.get(i);
                em.store(role, Integer.MAX_VALUE);
            }
            for(int i = 0; i < permissions.size(); i++)
            {
                Permission permission = permissions.get(i);
                em.store(permission, Integer.MAX_VALUE);
            }
            em.closeTransaction();
        }
        catch(Exception exc)
        {
            handleException("Unable to store roles and permissions.", exc);
        }
    }

    /**
     * Logs an AuthorizationException and rethrows it as a RemoteCallException with the same
     * message and the original as cause.
     */
    private void checkSession(GUID sessionID, PermissionType ... permissionType) throws RemoteCallException
    {
        try
        {
            SessionManager.getInstance().checkSession(sessionID, permissionType);
        }
        catch (AuthorizationException exc)
        {
            LOG.log(exc.getMessage(), exc);
            throw new RemoteCallException(exc.getMessage(), exc);
        }
    }
    
    /**
     * Always ends by throwing; a failing rollback is only logged, so the caller still gets msg
     * rather than the rollback error, and the original exception is not attached as cause.
     */
    private void handleException(String msg, Exception ex) throws RemoteCallException
    {
        LOG.error(msg, ex);
        try
        {
            EntityManager em = EntityManager.getDefaultEntityManager();
            // Rolls back the default entity manager, the one every public method here uses.
            em.rollbackTransaction();
        }
        catch(PersistenceException e)
        {
            LOG.error("Error in rollback", e);
        }
        throw new RemoteCallException(msg);
    }

}
