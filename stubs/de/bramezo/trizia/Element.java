// Stand-in for the maker's plug-in framework: an element of an extension's XML.
package de.bramezo.trizia;

import java.util.ArrayList;
import java.util.List;

public class Element
{
    private final org.dom4j.Element xml;

    Element(org.dom4j.Element xml)
    {
        this.xml = xml;
    }

    public List<Element> getChildsByName(String name)
    {
        List<Element> list = new ArrayList<Element>();
        for(org.dom4j.Element child : xml.elements(name))
            list.add(new Element(child));
        return list;
    }

    public String getAttribute(String name)
    {
        return xml.attributeValue(name);
    }
}
