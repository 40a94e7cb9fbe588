/*
 * Reference conversion for Role entities; nested roles are written as, and resolved from, their
 * GUID.
 */
package de.bramezo.authentication.rcp.service.replication;

import de.bramezo.authentication.Role;
import de.bramezo.util.GUID;

public class RoleConverter extends AbstractReferenceConverter
{
	public RoleConverter()
	{
		super(Role.class);
	}
	
	@Override
	protected GUID getId(Object obj)
	{
		return ((Role) obj).getId();
	}
}
