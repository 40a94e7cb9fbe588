/*
 * Tests storing and loading through the default EntityManager: the modification stamp set on
 * store, the rebuilt context reference and permission type, lookup of a permission by context and
 * type, queries with condition groups and rollback of a transaction. storeUser builds a user, role
 * and permission graph in a fresh context and stores it in one call.
 */
package de.bramezo.authentication.rcp.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.User;
import de.bramezo.authentication.rcp.Constants;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;

import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PersistenceTest
{
    private final EntityManager em = EntityManager.getDefaultEntityManager();
    private final AuthenticationContext context = new AuthenticationContext();

    @BeforeAll
    static void start()
    {
        RCPAuthUtilities.initFactories();
    }

    private User storeUser(String username) throws Exception
    {
        Permission permission = new Permission(context);
        permission.setType(Constants.READ_USER_PERMISSION);
        Role role = new Role(context, "admin");
        role.addPermission(permission);
        User user = new User(context, username, "Jane", "Doe");
        user.addRole(role);
        em.store(user, Integer.MAX_VALUE);
        return user;
    }

    @Test
    void listenerAndConverterThroughStoreAndLoad() throws Exception
    {
        User user = storeUser("jdoe");
        // The store has already set the time on the same object.
        Timestamp inserted = user.getModificationTime();

        User loaded = em.getByPrimaryKey(User.class, Integer.MAX_VALUE, new Object[] {user.getId()});
        assertEquals(inserted, loaded.getModificationTime());
        // The store stamps only the time here; the user id stays null.
        assertNull(loaded.getModificationUserId());
        // The context comes back as an object with the stored id.
        assertEquals(context.getId(), loaded.getContext().getId());
        Role role = loaded.getRoles().get(0);
        assertEquals("admin", role.getName());
        // The PermissionType survives the round trip and compares equal by its name.
        assertEquals(Constants.READ_USER_PERMISSION, role.getPermissions().get(0).getType());

        // The 5 ms pause ensures that the second store's timestamp is strictly later.
        Thread.sleep(5);
        em.store(loaded, 0);
        assertTrue(em.getByPrimaryKey(User.class, 0, new Object[] {user.getId()}).getModificationTime().after(inserted));
    }

    @Test
    void givenSqlAndComplexConditions() throws Exception
    {
        User user = storeUser("Mustermann");
        Permission permission = user.getRoles().get(0).getPermissions().get(0);
        RCPAuthUtilities utilities = (RCPAuthUtilities)AuthUtilities.getInstance();
        // Finds the stored permission by context id and type; WRITE_USER was never created in this
        // context, so that lookup gives null.
        assertEquals(permission.getId(), utilities.getPermission(context.getId(), Constants.READ_USER_PERMISSION).getId());
        assertNull(utilities.getPermission(context.getId(), Constants.WRITE_USER_PERMISSION));

        ComplexCondition<User> query = new ComplexCondition<User>(em, User.class);
        ConditionGroup and = new ConditionGroup();
        // Conditions in one group must all hold: the context matches, and "Mustermann" begins with
        // "muster" once case is ignored.
        and.addCondition(new Condition(null, "context", Operator.EQUALS, context));
        Condition prefix = new Condition(null, "username", Operator.BEGINS_WITH, "muster");
        prefix.setIgnoreCase(true);
        and.addCondition(prefix);
        query.setConditions(and);
        assertEquals(List.of(user.getId()), em.getByComplexCondition(query).stream().map(User::getId).toList());
        // An exact "muster" cannot hold together with the name "Mustermann", so the result becomes
        // empty.
        and.addCondition(new Condition(null, "username", Operator.EQUALS, "muster"));
        assertTrue(em.getByComplexCondition(query).isEmpty());

    }

    @Test
    void rollbackDiscardsTheTransaction() throws Exception
    {
        em.startTransaction();
        User user = storeUser("rolledback");
        // The rollback discards the user and also the role that was stored with it.
        em.rollbackTransaction();
        assertNull(em.getByPrimaryKey(User.class, 0, new Object[] {user.getId()}));
        assertNull(em.getByPrimaryKey(Role.class, 0, new Object[] {user.getRoles().get(0).getId()}));
    }
}
