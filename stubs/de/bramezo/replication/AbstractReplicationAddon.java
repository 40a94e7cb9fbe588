// Stand-in for the maker's replication server: the base of an add-on that replicates one kind of data.
package de.bramezo.replication;

public abstract class AbstractReplicationAddon
{
	private final Replicator replicator = new Replicator();

	public Replicator getReplicator()
	{
		return replicator;
	}

	public SyncObject getSyncObject(SyncRootObject root, SystemIdentifier systemIdentifier) throws ReplicationException
	{
		return new SyncObject(getClass().getName(), root.getClassName(), root.getPrimaryKey(), root.getVersion(), root.getVersion());
	}
}
