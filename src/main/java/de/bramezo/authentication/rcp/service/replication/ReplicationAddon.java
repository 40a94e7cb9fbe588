/*
 * Provides the authentication module's side of replication. Every AuthenticationContext is listed
 * as a sync root with its replication version. A context root expands into sub-objects for its
 * permissions, roles and users. Entities are loaded by class name and key and turned into XML and
 * back by a serializer with this package's converters. Each database access runs in its own
 * transaction on the replicator's entity manager, closed on success and rolled back on failure,
 * with the error rethrown as ReplicationException.
 */
package de.bramezo.authentication.rcp.service.replication;

import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.User;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.replication.AbstractReplicationAddon;
import de.bramezo.replication.Replicateable;
import de.bramezo.replication.ReplicationException;
import de.bramezo.replication.SyncObject;
import de.bramezo.replication.SyncRootObject;
import de.bramezo.replication.SystemIdentifier;
import de.bramezo.replication.Utilities;
import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObject;
import de.bramezo.xml.serializer.XMLSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReplicationAddon extends AbstractReplicationAddon
{
	private static final Log LOG = Log.getLogger(ReplicationAddon.class);
	
	public List<SyncRootObject> getSyncRootObjects(SystemIdentifier systemIdentifier) throws ReplicationException
	{
		List<SyncRootObject> list = new ArrayList<SyncRootObject>();
		EntityManager em = getReplicator().getEntitymanager();
		try
		{
			em.startTransaction();
			List<AuthenticationContext> contexte = em.getByConditionAsList(AuthenticationContext.class, "", 0);
			for (AuthenticationContext context : contexte)
			{
				Replicateable rep = Utilities.getReplicateable(em, context);
				// A root carries the context class name, the replication version from its
				// Replicateable record and the context id, which getSyncObject later reads back
				// through root.getPrimaryKey().
				SyncRootObject sro = new SyncRootObject(AuthenticationContext.class.getName(), rep.getReplicationVersion(), context.getId());
				list.add(sro);
			}
			em.closeTransaction();
		}
		catch (PersistenceException ex)
		{
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
			{
				throw new ReplicationException("Unable to rollback.");
			}
			throw new ReplicationException("Unable to get SyncRootObjects.", ex);
		}
		return list;
	}

	
	@Override
	public SyncObject getSyncObject(SyncRootObject root, SystemIdentifier systemIdentifier) throws ReplicationException
	{
		SyncObject sroot = null;
		// Only context roots are expanded; for any other class name sroot stays null and null is
		// returned.
		if (root.getClassName().equals(AuthenticationContext.class.getName()))
		{
			// The base class builds the root sync object first, and the entities found below are
			// then attached to it as sub-objects.
			sroot = super.getSyncObject(root, systemIdentifier);
			
			//SubObjects vorlegen
			EntityManager em = getReplicator().getEntitymanager();
			try
			{
				em.startTransaction();
				// The key is quoted through sqlLiteral and the one condition serves all three
				// queries, so a key containing ' is written with '' instead.
				String contextCondition = "context_id=" + sqlLiteral(root.getPrimaryKey());
				List<Permission> perms = em.getByConditionAsList(Permission.class, contextCondition, Integer.MAX_VALUE);
				for(Permission perm : perms)
				{
					Replicateable rep = Utilities.getReplicateable(em, perm);
					// Each sub-object records this addon's class, the entity's runtime class name,
					// its id, and the server and local versions from its Replicateable record.
					SyncObject so = new SyncObject(this.getClass().getName(), perm.getClass().getName(), perm.getId(), rep.getServerVersion(), rep.getLocalVersion());
					sroot.addSubObject(so);
				}
				
				// Roles of the context follow the same pattern as the permissions.
				List<Role> roles = em.getByConditionAsList(Role.class, contextCondition, Integer.MAX_VALUE);
				for(Role role : roles)
				{
					Replicateable rep = Utilities.getReplicateable(em, role);
					SyncObject so = new SyncObject(this.getClass().getName(), role.getClass().getName(), role.getId(), rep.getServerVersion(), rep.getLocalVersion());
					sroot.addSubObject(so);
				}
				
				// Users of the context follow the same pattern as well.
				List<User> users = em.getByConditionAsList(User.class, contextCondition, Integer.MAX_VALUE);
				for(User user : users)
				{
					Replicateable rep = Utilities.getReplicateable(em, user);
					SyncObject so = new SyncObject(this.getClass().getName(), user.getClass().getName(), user.getId(), rep.getServerVersion(), rep.getLocalVersion());
					sroot.addSubObject(so);
				}
				
				// The transaction is closed only after all three queries, so they run in one
				// transaction.
				em.closeTransaction();
			}
			catch (PersistenceException ex)
			{
				try
				{
					em.rollbackTransaction();
				}
				catch (PersistenceException e)
				{
					throw new ReplicationException("Unable to rollback.");
				}
				throw new ReplicationException("Unable to get SyncRootObjects.", ex);
			}
		}
		return sroot;
	}

	/**
	 * Wraps String.valueOf(value) in single quotes, doubling each backslash and each single quote.
	 * For example, O'Hara\x becomes 'O''Hara\\x', and null becomes 'null'.
	 */
	private static String sqlLiteral(Object value)
	{
		return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
	}

	
	/**
	 * Expects the String produced by serializeDataObject. Any other argument fails the cast with a
	 * ClassCastException, which is not wrapped.
	 */
	public Object rebuildDataObject(Object object) throws ReplicationException
	{
		XMLSerializer serializer = getSerializer();
		Object deserializedObject = null;
		try
		{
			deserializedObject = serializer.rebuild((String) object);
		}
		catch (IOException ex)
		{
			throw new ReplicationException("Unable to deserialize object.", ex);
		}
		return deserializedObject;
	}
	
	private XMLSerializer getSerializer()
	{
		// A new serializer is built on every call, so whatever it tracks while working on one
		// object is not shared with the next call.
		XMLSerializer serializer = new XMLSerializer(true);
		serializer.registerConverter(AbstractValidateableObject.class, new ValidateableObjectConverter());
		serializer.registerConverter(GUID.class, new GUIDConverter());
		serializer.registerConverter(Role.class, new RoleConverter());
		serializer.registerConverter(Permission.class, new PermissionConverter());
		serializer.registerConverter(AuthenticationContext.class, new AuthenticationContextConverter());
		return serializer;
	}

	/**
	 * Uses the same converter set as rebuildDataObject, so its output can be read back there.
	 */
	public Object serializeDataObject(Object object) throws ReplicationException
	{
		
		XMLSerializer serializer = getSerializer();
		Object serializedObject = null;
		try
		{
			serializedObject = serializer.serialize(object);
		}
		catch (IOException ex)
		{
			throw new ReplicationException("Unable to serialize object.", ex);
		}
		return serializedObject;
	}

	public Object getDataObject(SyncObject object) throws ReplicationException
	{
		Object data = null;
		EntityManager em = getReplicator().getEntitymanager();
		try
		{
			em.startTransaction();
			// Class.forName failures are caught along with persistence errors, because the catch
			// below takes any Exception, then rolled back and rethrown.
			data = em.getByPrimaryKey(Class.forName(object.getClassName()), Integer.MAX_VALUE, new Object[]{object.getPrimaryKey()});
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
				throw new ReplicationException("Unable to rollback.");
			}
			throw new ReplicationException("Unable to get SyncRootObjects.", ex);
		}

		return data;
	}
}
