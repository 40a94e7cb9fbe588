// Stand-in for the maker's replication server: keeps no version history, so every object is at version 0.
package de.bramezo.replication;

import de.bramezo.opa.EntityManager;

public class Utilities
{
	public static Replicateable getReplicateable(EntityManager em, Object obj)
	{
		return new Replicateable(0);
	}
}
