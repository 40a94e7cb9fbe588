// Stand-in for the maker's replication server: the version record of a replicated object.
package de.bramezo.replication;

public class Replicateable
{
	private final long version;

	Replicateable(long version)
	{
		this.version = version;
	}

	public long getReplicationVersion()
	{
		return version;
	}

	public long getServerVersion()
	{
		return version;
	}

	public long getLocalVersion()
	{
		return version;
	}
}
