// Stand-in for the maker's replication server: hands out the entity manager that replication works on.
package de.bramezo.replication;

import de.bramezo.opa.EntityManager;

public class Replicator
{
	public EntityManager getEntitymanager()
	{
		return EntityManager.getDefaultEntityManager();
	}
}
