/*
 * The four permission types the service checks; compare them with equals, since getFromString
 * builds a new object on every call.
 */
package de.bramezo.authentication.rcp;

import de.bramezo.authentication.PermissionType;

public interface Constants
{
    PermissionType READ_ROLE_PERMISSION = PermissionType.getFromString("READ_ROLE");
    PermissionType READ_USER_PERMISSION = PermissionType.getFromString("READ_USER");
    PermissionType WRITE_ROLE_PERMISSION = PermissionType.getFromString("WRITE_ROLE");
    PermissionType WRITE_USER_PERMISSION = PermissionType.getFromString("WRITE_USER");
}
