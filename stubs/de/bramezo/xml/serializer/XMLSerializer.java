// Stand-in for the maker's XML serializer, over dom4j: every value's element names its class.
package de.bramezo.xml.serializer;

import de.bramezo.util.Utilities;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class XMLSerializer
{
    private static final Converter NULL = new Converter()
    {
        @Override
        public Element serialize(Element element, Object obj)
        {
            return element.addAttribute("isNull", "true");
        }

        @Override
        public Object rebuild(Object parent, Element element)
        {
            return null;
        }
    };

    private static final Converter TEXT = new Converter()
    {
        @Override
        public Element serialize(Element element, Object obj)
        {
            return element.addText(obj.toString());
        }

        @Override
        public Object rebuild(Object parent, Element element) throws IOException
        {
            try
            {
                Class<?> cls = Class.forName(element.attributeValue("class"));
                return cls == String.class ? element.getText() : cls.getMethod("valueOf", String.class).invoke(null, element.getText());
            }
            catch(ReflectiveOperationException ex)
            {
                throw new IOException("Unable to rebuild " + element.attributeValue("class"), ex);
            }
        }
    };

    private final Converter list = new Converter()
    {
        @Override
        public Element serialize(Element element, Object obj) throws IOException
        {
            for(Object item : (List<?>)obj)
                write(element.addElement("item"), item);
            return element;
        }

        @Override
        public Object rebuild(Object parent, Element element) throws IOException
        {
            List<Object> items = new ArrayList<Object>();
            for(Element item : element.elements("item"))
                items.add(read(items, item));
            return items;
        }
    };

    private final boolean pretty;
    private final Map<Class<?>, Converter> converters = new HashMap<Class<?>, Converter>();
    private final DefaultConverter defaultConverter = new DefaultConverter();
    private final List<Object> references = new ArrayList<Object>();

    public XMLSerializer(boolean pretty)
    {
        this.pretty = pretty;
        defaultConverter.setXMLSerializer(this);
        for(Class<?> cls : new Class<?>[] {String.class, Boolean.class, Number.class, Timestamp.class})
            converters.put(cls, TEXT);
        converters.put(List.class, list);
    }

    public void registerConverter(Class<?> cls, Converter converter)
    {
        if(converter instanceof AbstractConverter)
            ((AbstractConverter)converter).setXMLSerializer(this);
        converters.put(cls, converter);
    }

    public Converter getConverter(Class<?> cls)
    {
        if(cls == null)
            return NULL;
        for(Class<?> c = cls; c != null; c = c.getSuperclass())
        {
            if(converters.containsKey(c))
                return converters.get(c);
            for(Class<?> i : c.getInterfaces())
            {
                if(converters.containsKey(i))
                    return converters.get(i);
            }
        }
        return defaultConverter;
    }

    public String serialize(Object obj) throws IOException
    {
        references.clear();
        Document document = DocumentHelper.createDocument();
        write(document.addElement("object"), obj);
        StringWriter out = new StringWriter();
        XMLWriter writer = new XMLWriter(out, pretty ? OutputFormat.createPrettyPrint() : OutputFormat.createCompactFormat());
        writer.write(document);
        writer.close();
        return out.toString();
    }

    public Object rebuild(String xml) throws IOException
    {
        references.clear();
        try
        {
            return read(null, DocumentHelper.parseText(xml).getRootElement());
        }
        catch(DocumentException ex)
        {
            throw new IOException("Unable to parse XML", ex);
        }
    }

    Element write(Element element, Object value) throws IOException
    {
        if(value == null)
            return NULL.serialize(element, null);
        element.addAttribute("class", value.getClass().getName());
        return getConverter(value.getClass()).serialize(element, value);
    }

    Object read(Object parent, Element element) throws IOException
    {
        if(Boolean.parseBoolean(element.attributeValue("isNull")))
            return null;
        try
        {
            return getConverter(Class.forName(element.attributeValue("class"))).rebuild(parent, element);
        }
        catch(ClassNotFoundException ex)
        {
            throw new IOException("Unknown class " + element.attributeValue("class"), ex);
        }
    }

    public int getReference(Object obj)
    {
        for(int i = 0; i < references.size(); i++)
        {
            if(references.get(i) == obj)
                return i;
        }
        return -1;
    }

    void addReference(Object obj)
    {
        references.add(obj);
    }

    public Object getObject(String ref)
    {
        return references.get(Integer.parseInt(ref));
    }

    public static Field getDeclaredField(Class<?> cls, String name) throws NoSuchFieldException
    {
        return Utilities.getField(cls, name).orElseThrow(() -> new NoSuchFieldException(name));
    }
}
