// Stand-in for the maker's XML serializer: a converter that knows the serializer it is registered with.
package de.bramezo.xml.serializer;

public abstract class AbstractConverter implements Converter
{
    private XMLSerializer serializer;

    void setXMLSerializer(XMLSerializer serializer)
    {
        this.serializer = serializer;
    }

    public XMLSerializer getXMLSerializer()
    {
        return serializer;
    }
}
