// Stand-in for the maker's replication server: data that this side does not hold yet.
package de.bramezo.replication;

import java.io.IOException;

public class DataNotAvailableException extends IOException
{
	public DataNotAvailableException(String msg)
	{
		super(msg);
	}
}
