// Stand-in for the maker's util library: an object told when it has been rebuilt.
package de.bramezo.util;

public interface InitializedObject
{
    void initialized();
}
