// Stand-in for the maker's XML serializer: writes and rebuilds any object field by field.
package de.bramezo.xml.serializer;

import de.bramezo.util.Utilities;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.dom4j.Element;

public class DefaultConverter extends AbstractConverter
{
    @Override
    public Element serialize(Element element, Object obj) throws IOException
    {
        XMLSerializer serializer = getXMLSerializer();
        int ref = serializer.getReference(obj);
        if(ref >= 0)
        {
            element.addAttribute("__ref", "" + ref);
            return element;
        }
        serializer.addReference(obj);
        try
        {
            for(Field field : Utilities.getFields(obj.getClass()))
                serializer.write(element.addElement(field.getName()), field.get(obj));
        }
        catch(IllegalAccessException ex)
        {
            throw new IOException("Unable to serialize " + obj.getClass().getName(), ex);
        }
        return element;
    }

    @Override
    public Object rebuild(Object parent, Element element) throws IOException
    {
        XMLSerializer serializer = getXMLSerializer();
        String ref = element.attributeValue("__ref");
        if(ref != null)
            return serializer.getObject(ref);
        try
        {
            Constructor<?> constructor = Class.forName(element.attributeValue("class")).getDeclaredConstructor();
            constructor.setAccessible(true);
            Object obj = constructor.newInstance();
            serializer.addReference(obj);
            for(Element child : element.elements())
            {
                XMLSerializer.getDeclaredField(obj.getClass(), child.getName()).set(obj, serializer.read(obj, child));
            }
            return obj;
        }
        catch(ReflectiveOperationException ex)
        {
            throw new IOException("Unable to rebuild " + element.attributeValue("class"), ex);
        }
    }
}
