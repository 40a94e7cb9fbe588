/*
 * Reads and creates Permission and Role entities for an authentication context through the default
 * EntityManager. initPermissions walks all extensions of the default-permissions extension point
 * and, for each permission element with a type attribute, creates and stores a Permission only if
 * none of that type exists for the context yet, optionally adding it to the given roles. Each
 * lookup runs in its own transaction and, on failure, logs, rolls back and returns null.
 * initFactories constructs this class and RCPSessionManager and registers the blame listener and
 * the permission-type converter on the default entity manager.
 */
package de.bramezo.authentication.rcp.service;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.PermissionType;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.SessionManager;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ExtensionPoint;
import de.bramezo.util.GUID;
import de.bramezo.util.Utilities;

import java.util.List;

public class RCPAuthUtilities extends AuthUtilities
{
    @SuppressWarnings("hiding")
    private static final Log LOG = Log.getLogger(RCPAuthUtilities.class);

    @Override
    public void initPermissions(AuthenticationContext context)
    {
        // With null roles, new permissions are stored without being added to any role.
        initPermissions(context, null);
    }

    @Override
    public void initPermissions(AuthenticationContext context, List<Role> roles)
    {
        ExtensionPoint extPoint = ExtensionManager.getExtensionPoint("de.bramezo.authentication.defaultPermissions");
        List<Extension> list = extPoint.getExtensions();
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            for(Extension ext : list)
            {
                List<Element> nlist = ext.getXml().getChildsByName("permission");
                for(int i = 0; i < nlist.size(); i++)
                {
                    Element node = nlist.get(i);
                    String type = node.getAttribute("type");
                    // Permission elements without a type attribute are skipped.
                    if(type != null)
                    {
                        PermissionType ptype = PermissionType.getFromString(type);
                        Permission perm = getPermission(context.getId(), ptype);
                        // An existing permission of this type in the context is left as it is, so
                        // running this twice creates no duplicates; a null result from the lookup
                        // means none exists.
                        if(perm == null)
                        {
                            perm = new Permission(context);
                            perm.setType(ptype);
                            if(roles != null)
                            {
                                // Each new permission is added to every given role before it is
                                // stored.
                                for(Role r : roles)
                                    r.addPermission(perm);
                            }
                            em.store(perm, Integer.MAX_VALUE);
                        }
                    }
                }
            }
            em.closeTransaction();
        }
        catch(Exception ex)
        {
            // The error is only logged and not rethrown, so the caller cannot tell that
            // permissions were not created.
            LOG.error("Unable to init Permissions", ex);
            try
            {
                em.rollbackTransaction();
            }
            catch(PersistenceException e)
            {
                LOG.error("", e);
            }
        }

    }



    public Permission getPermission(PermissionType type)
    {
        // Uses the context of SessionManager's current session.
        return getPermission(SessionManager.getInstance().getContext().getId(), type);
    }

    public Permission getPermission(GUID contextID, PermissionType type)
    {
        Permission perm = null;
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            // The condition is built from the context id and the type's string, so it matches only
            // a permission of exactly this type in exactly this context.
            perm = em
                    .getByCondition(Permission.class, "context_id='" + contextID + "' AND type='" + type.getType() + "'",
                            Integer.MAX_VALUE);
            em.closeTransaction();
        }
        catch(Exception ex)
        {
            LOG.error("Unable to get Permission", ex);
            try
            {
                em.rollbackTransaction();
            }
            catch(PersistenceException e)
            {
                LOG.error("", e);
            }
        }
        // Returns null both when no permission matches and when the lookup fails.
        return perm;

    }

    public List<Permission> getPermissions()
    {
        return getPermissions(SessionManager.getInstance().getContext().getId());
    }

    public List<Permission> getPermissions(GUID contextID)
    {
        List<Permission> perm = null;
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            // Unlike getRoles, deleted permissions are not filtered out here.
            perm = em.getByConditionAsList(Permission.class, "context_id='" + contextID + "'", Integer.MAX_VALUE);
            em.closeTransaction();
        }
        catch(Exception ex)
        {
            LOG.error("Unable to get Permissions", ex);
            try
            {
                em.rollbackTransaction();
            }
            catch(PersistenceException e)
            {
                LOG.error("", e);
            }
        }
        // Null only when the query fails, as logged above.
        return perm;

    }

    public List<Role> getRoles()
    {
        return getRoles(SessionManager.getInstance().getContext().getId());
    }

    public List<Role> getRoles(GUID contextID)
    {
        List<Role> roles = null;
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            roles = em.getByConditionAsList(Role.class, "context_id='" + contextID + "'", Integer.MAX_VALUE);
            // Deleted roles are removed before the list is returned.
            Utilities.filterDeleted(roles);
            em.closeTransaction();
        }
        catch(Exception ex)
        {
            LOG.error("Unable to get Roles", ex);
            try
            {
                em.rollbackTransaction();
            }
            catch(PersistenceException e)
            {
                LOG.error("", e);
            }
        }
        return roles;

    }

    public static void initFactories()
    {
        // The new instances are not kept here, so only their constructors take effect.
        new RCPAuthUtilities();
        new RCPSessionManager();
        EntityManager em = EntityManager.getDefaultEntityManager();
        em.addEntityListener(new ModifiableBlameListener());
        // Lets PermissionType values be stored and read through PermissionTypeConverter.
        em.registerConverter(PermissionType.class, new PermissionTypeConverter());
    }
}
