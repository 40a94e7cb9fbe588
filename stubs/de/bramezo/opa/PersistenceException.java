// Stand-in for the maker's persistence library: a failed database access.
package de.bramezo.opa;

public class PersistenceException extends Exception
{
    public PersistenceException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
