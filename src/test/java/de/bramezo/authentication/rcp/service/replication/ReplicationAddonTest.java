/*
 * Tests the replication addon against the default EntityManager. The constructor, which JUnit runs
 * for each test, stores a user whose admin role has the default permissions in a fresh context.
 * The tests cover listing the roots and sub-objects, a round trip through XML, and a reference
 * that cannot be resolved.
 */
package de.bramezo.authentication.rcp.service.replication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.User;
import de.bramezo.authentication.rcp.service.RCPAuthUtilities;
import de.bramezo.opa.EntityManager;
import de.bramezo.replication.DataNotAvailableException;
import de.bramezo.replication.ReplicationException;
import de.bramezo.replication.SyncObject;
import de.bramezo.replication.SyncRootObject;

import java.util.List;

import org.junit.jupiter.api.Test;

class ReplicationAddonTest
{
	private final ReplicationAddon addon = new ReplicationAddon();
	private final AuthenticationContext context = new AuthenticationContext();
	private final User user = new User(context, "jane", "Jane", "Doe");

	ReplicationAddonTest() throws Exception
	{
		RCPAuthUtilities.initFactories();
		Role role = new Role(context, "admin");
		AuthUtilities.getInstance().initPermissions(context, List.of(role));
		user.addRole(role);
		EntityManager.getDefaultEntityManager().store(user, Integer.MAX_VALUE);
	}

	@Test
	void syncObjectsListTheContextsData() throws Exception
	{
		// Roots from other tests may also exist, so the test only requires this context among
		// them.
		assertTrue(addon.getSyncRootObjects(null).stream().anyMatch(root -> root.getPrimaryKey().equals(context.getId())));
		SyncObject sync = addon.getSyncObject(new SyncRootObject(AuthenticationContext.class.getName(), 0, context.getId()), null);
		// substring(26) removes "de.bramezo.authentication.", 26 characters, so
		// "de.bramezo.authentication.Permission" becomes "Permission".
		List<String> names = sync.getSubObjects().stream().map(sub -> sub.getClassName().substring(26)).toList();
		// Expects the four default permissions, then the role, then the user, in that order.
		assertEquals(List.of("Permission", "Permission", "Permission", "Permission", "Role", "User"), names);
		assertEquals(user.getId(), sync.getSubObjects().get(5).getPrimaryKey());
		// A user is not a root, so asking for it as one gives null.
		assertNull(addon.getSyncObject(new SyncRootObject(User.class.getName(), 0, user.getId()), null));
	}

	@Test
	void dataObjectRoundTripsThroughXml() throws Exception
	{
		String xml = (String)addon.serializeDataObject(addon.getDataObject(new SyncObject(null, User.class.getName(), user.getId(), 0, 0)));
		// The context is written as a reference carrying its class and id attributes, not inline.
		assertTrue(xml.contains("<context class=\"" + AuthenticationContext.class.getName() + "\" id=\"" + context.getId() + "\"/>"));

		User rebuilt = (User)addon.rebuildDataObject(xml);
		assertEquals(user.getId(), rebuilt.getId());
		assertEquals(context.getId(), rebuilt.getContext().getId());
		// The role and its four permissions come back with the user.
		assertEquals(4, rebuilt.getRoles().get(0).getPermissions().size());
		// An unknown class name is refused with a ReplicationException.
		assertThrows(ReplicationException.class, () -> addon.getDataObject(new SyncObject(null, "Unknown", user.getId(), 0, 0)));
	}

	@Test
	void missingReferenceIsNotAvailable() throws Exception
	{
		// This user references a context that was never stored, so rebuilding cannot resolve it.
		String xml = (String)addon.serializeDataObject(new User(new AuthenticationContext(), "x", "", ""));
		ReplicationException ex = assertThrows(ReplicationException.class, () -> addon.rebuildDataObject(xml));
		assertInstanceOf(DataNotAvailableException.class, ex.getCause());
		EntityManager em = EntityManager.getDefaultEntityManager();
		AuthenticationContext later = new AuthenticationContext();
		// later is stored without startTransaction in this test, and the test expects
		// rollbackTransaction not to undo that store.
		em.store(later, 0);
		em.rollbackTransaction();
		assertEquals(later.getId(), em.getByPrimaryKey(AuthenticationContext.class, 0, new Object[]{later.getId()}).getId());
	}
}
