// Stand-in for the maker's util library: a globally unique id.
package de.bramezo.util;

import java.util.UUID;

public class GUID
{
    private final UUID uuid;

    public GUID()
    {
        this(UUID.randomUUID());
    }

    private GUID(UUID uuid)
    {
        this.uuid = uuid;
    }

    public static GUID fromString(String text)
    {
        return new GUID(UUID.fromString(text));
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof GUID && ((GUID)obj).uuid.equals(uuid);
    }

    @Override
    public int hashCode()
    {
        return uuid.hashCode();
    }

    @Override
    public String toString()
    {
        return uuid.toString();
    }
}
