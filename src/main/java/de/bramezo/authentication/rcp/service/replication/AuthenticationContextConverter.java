/*
 * Reference conversion for AuthenticationContext, taking each context's own GUID as the id written
 * for nested references.
 */
package de.bramezo.authentication.rcp.service.replication;

import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.util.GUID;

public class AuthenticationContextConverter extends AbstractReferenceConverter
{
	public AuthenticationContextConverter()
	{
		super(AuthenticationContext.class);
	}
	
	@Override
	protected GUID getId(Object obj)
	{
		return ((AuthenticationContext) obj).getId();
	}
}
