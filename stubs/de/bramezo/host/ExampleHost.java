// Stand-in for the server that loads the plug-in: starts it, sets up one user and calls it as its clients and replicator would.
package de.bramezo.host;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.Entity;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.Session;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.authentication.UserInfo;
import de.bramezo.authentication.rcp.AuthenticationService;
import de.bramezo.authentication.rcp.service.AuthenticationServiceImpl;
import de.bramezo.authentication.rcp.service.RCPAuthUtilities;
import de.bramezo.authentication.rcp.service.RemoteLoginHandler;
import de.bramezo.authentication.rcp.service.replication.ReplicationAddon;
import de.bramezo.opa.EntityManager;
import de.bramezo.replication.SyncObject;
import de.bramezo.replication.SyncRootObject;
import de.bramezo.replication.SystemIdentifier;
import de.bramezo.util.GUID;

import java.util.List;

public class ExampleHost
{
    public static void main(String[] args) throws Exception
    {
        RCPAuthUtilities.initFactories();
        AuthenticationContext context = new AuthenticationContext();
        Role admin = new Role(context, "administrator");
        AuthUtilities.getInstance().initPermissions(context, List.of(admin));
        User user = new User(context, args[0], args[0], args[0]);
        user.setPassword(SessionManager.getInstance().cryptPassword(user, args[1].toCharArray()));
        user.addRole(admin);
        EntityManager.getDefaultEntityManager().store(user, Integer.MAX_VALUE);

        RemoteLoginHandler login = new RemoteLoginHandler();
        Session session = login.login(args[0], args[1].toCharArray());
        System.out.println("login: session " + session.getId() + " of " + session.getUser().getUsername());
        login.keepSessionAlive(session.getId());
        GUID id = session.getId();
        AuthenticationService service = new AuthenticationServiceImpl();
        System.out.println("getRoles: " + service.getRoles(id).stream().map(Role::getName).toList());
        System.out.println("getPermissions: " + service.getPermissions(id).stream().map(p -> p.getType().getType()).toList());
        System.out.println("getUsers: " + service.getUsers(id).stream().map(User::getUsername).toList());
        System.out.println("findUser: " + service.findUser(id, args[0].substring(0, 1)).stream().map(UserInfo::getUsername).toList());
        service.storeUsers(id, service.getUsers(id));
        service.storeRolesAndPermissions(id, service.getRoles(id), service.getPermissions(id));
        System.out.println("stored, modified by user " + service.getUsers(id).get(0).getModificationUserId());

        ReplicationAddon addon = new ReplicationAddon();
        System.out.println("getSyncRootObjects: " + addon.getSyncRootObjects(new SystemIdentifier()).stream().map(SyncRootObject::getPrimaryKey).toList());
        SyncObject sync = addon.getSyncObject(new SyncRootObject(AuthenticationContext.class.getName(), 0, context.getId()), new SystemIdentifier());
        for(SyncObject sub : sync.getSubObjects())
        {
            System.out.println("getSyncObject: " + sub.getClassName() + " " + sub.getPrimaryKey());
            if(!sub.getClassName().equals(Permission.class.getName()))
            {
                Object xml = addon.serializeDataObject(addon.getDataObject(sub));
                System.out.println("serializeDataObject: " + xml + "rebuildDataObject: " + ((Entity)addon.rebuildDataObject(xml)).getId());
            }
        }
    }
}
