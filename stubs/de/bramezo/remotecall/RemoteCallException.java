// Stand-in for the maker's remote-call library: a failed remote call.
package de.bramezo.remotecall;

public class RemoteCallException extends Exception
{
    public RemoteCallException(String msg)
    {
        super(msg);
    }

    public RemoteCallException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
