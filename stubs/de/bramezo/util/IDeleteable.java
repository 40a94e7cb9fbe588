// Stand-in for the maker's util library: an object that may be marked deleted.
package de.bramezo.util;

public interface IDeleteable
{
    boolean isDeleted();
}
