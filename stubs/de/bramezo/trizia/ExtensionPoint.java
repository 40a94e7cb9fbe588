// Stand-in for the maker's plug-in framework: an extension point and what plug-ins contribute to it.
package de.bramezo.trizia;

import java.util.List;

public class ExtensionPoint
{
    private final List<Extension> extensions;

    ExtensionPoint(List<Extension> extensions)
    {
        this.extensions = extensions;
    }

    public List<Extension> getExtensions()
    {
        return extensions;
    }
}
