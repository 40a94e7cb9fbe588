// Stand-in for the maker's util library: an object that records when it was modified.
package de.bramezo.util;

import java.sql.Timestamp;

public interface IModifiable
{
    void setModificationTime(Timestamp time);
}
