// Stand-in for the maker's XML serializer: writes one value into an element and rebuilds it.
package de.bramezo.xml.serializer;

import java.io.IOException;

import org.dom4j.Element;

public interface Converter
{
    Element serialize(Element element, Object obj) throws IOException;

    Object rebuild(Object parent, Element element) throws IOException;
}
