/*
 * Remote operations on users, roles and permissions, each taking the caller's session id first.
 * The tests expect calls to fail with RemoteCallException when the session is invalid or lacks the
 * permission.
 */
package de.bramezo.authentication.rcp;

import de.bramezo.authentication.Permission;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.User;
import de.bramezo.authentication.UserInfo;
import de.bramezo.remotecall.RemoteCallException;
import de.bramezo.util.GUID;

import java.util.List;

public interface AuthenticationService
{
    List<Role> getRoles(GUID sessionID) throws RemoteCallException;

    List<Permission> getPermissions(GUID sessionID) throws RemoteCallException;

    List<User> getUsers(GUID sessionID) throws RemoteCallException;

    /**
     * The tests expect a case-insensitive match on username or first name.
     */
    List<UserInfo> findUser(GUID sessionID, String userString) throws RemoteCallException;

    void storeUsers(GUID sessionID, List<User> users) throws RemoteCallException;

    void storeRolesAndPermissions(GUID sessionID, List<Role> roles, List<Permission> permissions) throws RemoteCallException;
}
