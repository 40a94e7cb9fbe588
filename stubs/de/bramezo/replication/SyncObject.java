// Stand-in for the maker's replication server: an object to replicate, with its sub-objects.
package de.bramezo.replication;

import java.util.ArrayList;
import java.util.List;

public class SyncObject extends SyncRootObject
{
	private final List<SyncObject> subObjects = new ArrayList<SyncObject>();

	public SyncObject(String addonClass, String className, Object primaryKey, long serverVersion, long localVersion)
	{
		super(className, serverVersion, primaryKey);
	}

	public void addSubObject(SyncObject subObject)
	{
		subObjects.add(subObject);
	}

	public List<SyncObject> getSubObjects()
	{
		return subObjects;
	}
}
