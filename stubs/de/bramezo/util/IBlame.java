// Stand-in for the maker's util library: an object that records who modified it.
package de.bramezo.util;

public interface IBlame
{
    void setModificationUserId(String userId);
}
