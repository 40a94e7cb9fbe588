/*
 * Writes a validateable field as a "value" child element whose "class" attribute names the base
 * type. The stored value goes through the serializer's converter for that type, or its null
 * converter. On rebuild, the object already held in the parent's field of the same name is filled
 * rather than a new one being created. Values are set and applied with false as the flag. The main
 * method round-trips a SyncSample through a serializer with only this converter registered and
 * prints both XML forms.
 */
package de.bramezo.authentication.rcp.service.replication;

import de.bramezo.validation.AbstractValidateableObject;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.xml.serializer.AbstractConverter;
import de.bramezo.xml.serializer.Converter;
import de.bramezo.xml.serializer.XMLSerializer;

import java.io.IOException;
import java.lang.reflect.Field;

import org.dom4j.Element;

public class ValidateableObjectConverter extends AbstractConverter
{
	@Override
	public Element serialize(Element parent, Object obj) throws IOException
	{
		ValidateableObject<?> vobj = (ValidateableObject<?>) obj;

		Element valueElement = parent.addElement("value");
		valueElement.addAttribute("class", vobj.getBaseType().getName());
		
		if(vobj.getStoredValue() == null)
		{
			Converter conv = getXMLSerializer().getConverter(null);
			conv.serialize(valueElement, null);
		}
		else
		{
			Converter conv = getXMLSerializer().getConverter(vobj.getBaseType());
			// For a non-null value, the element returned by the value's converter is passed back,
			// while the null branch returns parent.
			return conv.serialize(valueElement, vobj.getStoredValue());
		}
		return parent;
	}

	@Override
	public Object rebuild(Object parent, Element element) throws IOException
	{
		try
		{
			// The existing instance held by the parent's field is filled instead of creating a new one
			Field field = XMLSerializer.getDeclaredField(parent.getClass(), element.getName());
			if (!field.isAccessible())
			{
				field.setAccessible(true);
			}
			ValidateableObject vobj = (ValidateableObject) field.get(parent);
			
			Element valueElement = element.element("value");
			// A null value is recognised by an isNull attribute that Boolean.parseBoolean reads as
			// true, ignoring case. Otherwise the base type's converter rebuilds the value, with
			// vobj as its parent.
			if(Boolean.parseBoolean(valueElement.attributeValue("isNull")))
			{
				vobj.setValue(null, false);
			}
			else
			{
				Converter conv = getXMLSerializer().getConverter(vobj.getBaseType());
				Object value = conv.rebuild(vobj, valueElement);
				vobj.setValue(value, false);
			}
			vobj.apply(false);
			return vobj;
		}
		catch (Exception ex)
		{
			// Any failure is wrapped as an IOException, including a missing field, a missing value
			// child, or a field holding no object.
			throw new IOException("Unable to rebuild ValidateableObject", ex);
		}
	}
	
	public static void main(String[] args) throws IOException
	{
		XMLSerializer ser = new XMLSerializer(true);
		ser.registerConverter(AbstractValidateableObject.class, new ValidateableObjectConverter());
		
		SyncSample sample = new SyncSample();
		String xml = ser.serialize(sample);
		System.out.println(xml);
		Object rebuilt = ser.rebuild(xml);
		
		System.out.println(ser.serialize(rebuilt));
	}
}
