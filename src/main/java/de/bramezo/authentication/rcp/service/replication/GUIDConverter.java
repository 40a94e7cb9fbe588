/*
 * Writes a GUID as its string form in an "id" attribute and parses that attribute back with
 * GUID.fromString, so rebuild reads exactly what serialize wrote.
 */
package de.bramezo.authentication.rcp.service.replication;

import de.bramezo.util.GUID;
import de.bramezo.xml.serializer.DefaultConverter;

import java.io.IOException;

import org.dom4j.Element;

public class GUIDConverter extends DefaultConverter
{
	@Override
	public Element serialize(Element element, Object obj) throws IOException
	{
		GUID id = (GUID) obj;
		element.addAttribute("id", id.toString());
		return element;
	}
	
	@Override
	public Object rebuild(Object parent, Element element) throws IOException
	{
		return GUID.fromString(element.attributeValue("id"));
	}
}
