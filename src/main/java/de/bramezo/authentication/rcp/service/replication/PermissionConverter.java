/*
 * Reference conversion for Permission entities, using each permission's GUID as the id of nested
 * references.
 */
package de.bramezo.authentication.rcp.service.replication;

import de.bramezo.authentication.Permission;
import de.bramezo.util.GUID;

public class PermissionConverter extends AbstractReferenceConverter
{
	public PermissionConverter()
	{
		super(Permission.class);
	}
	
	@Override
	protected GUID getId(Object obj)
	{
		return ((Permission) obj).getId();
	}
}
