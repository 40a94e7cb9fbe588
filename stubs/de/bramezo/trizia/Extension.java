// Stand-in for the maker's plug-in framework: one contribution to an extension point.
package de.bramezo.trizia;

public class Extension
{
    private final Element xml;

    Extension(Element xml)
    {
        this.xml = xml;
    }

    public Element getXml()
    {
        return xml;
    }
}
