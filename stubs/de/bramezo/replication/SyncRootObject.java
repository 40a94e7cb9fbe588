// Stand-in for the maker's replication server: a root object and its replication version.
package de.bramezo.replication;

public class SyncRootObject
{
	private final String className;
	private final long version;
	private final Object primaryKey;

	public SyncRootObject(String className, long version, Object primaryKey)
	{
		this.className = className;
		this.version = version;
		this.primaryKey = primaryKey;
	}

	public String getClassName()
	{
		return className;
	}

	public long getVersion()
	{
		return version;
	}

	public Object getPrimaryKey()
	{
		return primaryKey;
	}
}
