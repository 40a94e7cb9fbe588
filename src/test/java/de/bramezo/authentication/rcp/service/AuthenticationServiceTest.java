/*
 * Tests login, session expiry, the service calls and default permission setup against the default
 * EntityManager and the current SessionManager. Each test instance gets a fresh
 * AuthenticationContext, and usernames carry its id, so data stored by other tests in the shared
 * store does not collide. System properties override the configuration and are cleared after every
 * test.
 */
package de.bramezo.authentication.rcp.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.AuthorizationException;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.Session;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.authentication.UserInfo;
import de.bramezo.authentication.rcp.AuthenticationService;
import de.bramezo.authentication.rcp.Constants;
import de.bramezo.opa.EntityManager;
import de.bramezo.remotecall.RemoteCallException;
import de.bramezo.util.GUID;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AuthenticationServiceTest
{
    private static final char[] SECRET = "secret".toCharArray();
    /**
     * JUnit creates a new instance for each test method, so every test gets its own context and
     * admin role.
     */
    private final AuthenticationContext context = new AuthenticationContext();
    /**
     * Constructing this also makes it AuthUtilities.getInstance, through the superclass
     * constructor.
     */
    private final RCPAuthUtilities utilities = new RCPAuthUtilities();
    private final RemoteLoginHandler login = new RemoteLoginHandler();
    private final AuthenticationService service = new AuthenticationServiceImpl();
    private final Role admin = new Role(context, "admin");

    @BeforeAll
    static void start()
    {
        RCPAuthUtilities.initFactories();
    }

    @AfterEach
    void clearSettings()
    {
        // These keys are read as system properties before the configuration files, so clearing
        // them keeps one test's settings from leaking into the next.
        for(String key : new String[] {"login.auto.user", "login.auto.password", "session.timeout", "user.settings.save.enabled"})
            System.clearProperty(key);
    }

    private User storeUser(String username, Role role) throws Exception
    {
        // The username is suffixed with the context id to keep it unique, and every user gets the
        // first name "Erika", which the findUser test counts on.
        User user = new User(context, username + context.getId(), "Erika", username);
        // The hash uses the user's own GUID, so logging in with SECRET reproduces it.
        user.setPassword(SessionManager.getInstance().cryptPassword(user, SECRET));
        if(role != null)
            user.addRole(role);
        EntityManager.getDefaultEntityManager().store(user, Integer.MAX_VALUE);
        return user;
    }

    private GUID adminSession() throws Exception
    {
        // Afterwards admin holds the four default permissions, as
        // initPermissionsCreatesEachDefaultOnce verifies.
        utilities.initPermissions(context, List.of(admin));
        return login.login(storeUser("admin", admin).getUsername(), SECRET).getId();
    }

    @Test
    void loginChecksThePasswordAndTheUser() throws Exception
    {
        User user = storeUser("jane", null);
        User deleted = storeUser("gone", null);
        // The deleted flag is stored again so that the login sees it.
        deleted.setDeleted(true);
        EntityManager.getDefaultEntityManager().store(deleted, 0);

        assertEquals(user.getId(), login.login(user.getUsername(), SECRET).getUser().getId());
        // A wrong password, an unknown user and a deleted user all give null, not an exception.
        assertNull(login.login(user.getUsername(), "wrong".toCharArray()));
        assertNull(login.login("nobody", SECRET));
        assertNull(login.login(deleted.getUsername(), SECRET));
        // "secret" matches SECRET, so these properties name a valid account for automatic login.
        System.setProperty("login.auto.user", user.getUsername());
        System.setProperty("login.auto.password", "secret");
        // Through RemoteLogin, empty credentials stay refused even with auto-login set; only
        // authenticate with allowNative true returns the configured user.
        assertNull(login.login("", new char[0]));
        assertEquals(user.getId(), SessionManager.getInstance().authenticate("", new char[0], true).getUser().getId());
    }

    @Test
    void keepSessionAliveOutlastsTheTimeout() throws Exception
    {
        User user = storeUser("jane", null);
        Session kept = login.login(user.getUsername(), SECRET);
        Session idle = login.login(user.getUsername(), SECRET);
        // 0.4 s means 400 ms. It is set after both logins, so both sessions start as fresh.
        System.setProperty("session.timeout", "0.4");
        // Three 200 ms pauses: each call refreshes kept well inside 400 ms, while idle goes about
        // 600 ms untouched and expires.
        for(int i = 0; i < 3; i++)
        {
            Thread.sleep(200);
            login.keepSessionAlive(kept.getId());
        }
        // checkSession without types only tests validity.
        assertNotNull(SessionManager.getInstance().checkSession(kept.getId()));
        assertThrows(AuthorizationException.class, () -> SessionManager.getInstance().checkSession(idle.getId()));
    }

    @Test
    void serviceCallsAnswerTheNonDeletedDataOfTheContext() throws Exception
    {
        Role deleted = new Role(context, "deleted");
        deleted.setDeleted(true);
        // The reader's only role is deleted, so it should be left out of the role list below.
        storeUser("reader", deleted);
        GUID session = adminSession();

        // Only "admin" is listed, because the deleted role is excluded.
        assertEquals(List.of("admin"), service.getRoles(session).stream().map(Role::getName).toList());
        assertEquals(4, service.getPermissions(session).size());
        // Two users belong to this context: the reader and the admin.
        assertEquals(2, service.getUsers(session).size());
        // The uppercase query still finds the lowercase username.
        List<UserInfo> found = service.findUser(session, "READER" + context.getId());
        assertEquals(List.of("reader" + context.getId()), found.stream().map(UserInfo::getUsername).toList());
        // "erika" matches the first name of both users; the suffix filter limits the count to this
        // test's users.
        assertEquals(2, service.findUser(session, "erika").stream().filter(u -> u.getUsername().endsWith(context.getId().toString())).count());
    }

    @Test
    void serviceCallsRefuseAMissingPermissionOrSession() throws Exception
    {
        User user = storeUser("nobody", null);
        GUID session = login.login(user.getUsername(), SECRET).getId();

        // A user without roles is refused, and so is a GUID that was never issued; the
        // AuthorizationException reaches the caller as a RemoteCallException.
        assertThrows(RemoteCallException.class, () -> service.getRoles(session));
        assertThrows(RemoteCallException.class, () -> service.storeUsers(session, List.of(user)));
        assertThrows(RemoteCallException.class, () -> service.getUsers(new GUID()));
    }

    @Test
    void storeCallsPersistUnlessReadOnly() throws Exception
    {
        GUID session = adminSession();
        User user = new User(context, "new" + context.getId(), "", "");
        Role role = new Role(context, "extra");
        service.storeUsers(session, List.of(user));
        service.storeRolesAndPermissions(session, List.of(role), List.of());
        User stored = service.getUsers(session).stream().filter(u -> u.getId().equals(user.getId())).findFirst().get();
        // The service stamps the id of the session user it bound to this thread, here the admin.
        assertEquals(SessionManager.getInstance().getUser().getId().toString(), stored.getModificationUserId());
        // Two roles now: admin and extra.
        assertEquals(2, service.getRoles(session).size());

        // With saving disabled, storeUsers returns without error and stores nothing, so the count
        // stays at admin plus the new user.
        System.setProperty("user.settings.save.enabled", "false");
        service.storeUsers(session, List.of(new User(context, "readonly", "", "")));
        assertEquals(2, service.getUsers(session).size());
    }

    @Test
    void initPermissionsCreatesEachDefaultOnce() throws Exception
    {
        GUID session = adminSession();
        // A second call on a context that already has its defaults.
        utilities.initPermissions(context);
        // Binds the admin session to this thread, where SessionManager.getContext looks for it.
        SessionManager.getInstance().checkSession(session);

        // Still four permissions, four on admin and only the admin role, so the repeated call
        // added nothing.
        assertEquals(4, utilities.getPermissions().size());
        assertEquals(4, admin.getPermissions().size());
        Permission write = utilities.getPermission(Constants.WRITE_ROLE_PERMISSION);
        assertTrue(admin.getPermissions().stream().anyMatch(p -> p.getId().equals(write.getId())));
        assertEquals(List.of(admin.getId()), utilities.getRoles().stream().map(Role::getId).toList());
    }
}
