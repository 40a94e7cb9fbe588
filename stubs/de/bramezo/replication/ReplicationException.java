// Stand-in for the maker's replication server: a failed replication step.
package de.bramezo.replication;

public class ReplicationException extends Exception
{
	public ReplicationException(String msg)
	{
		super(msg);
	}

	public ReplicationException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
