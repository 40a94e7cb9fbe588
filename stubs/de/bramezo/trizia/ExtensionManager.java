// Stand-in for the maker's plug-in framework: reads the extensions of every plugin.xml on the class path.
package de.bramezo.trizia;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

public class ExtensionManager
{
    public static ExtensionPoint getExtensionPoint(String id)
    {
        List<Extension> extensions = new ArrayList<Extension>();
        try
        {
            for(URL url : Collections.list(ExtensionManager.class.getClassLoader().getResources("plugin.xml")))
            {
                for(org.dom4j.Element ext : new SAXReader().read(url).getRootElement().elements("extension"))
                {
                    if(id.equals(ext.attributeValue("point")))
                        extensions.add(new Extension(new Element(ext)));
                }
            }
        }
        catch(java.io.IOException | DocumentException ex)
        {
            throw new IllegalStateException("Unable to read plugin.xml", ex);
        }
        return new ExtensionPoint(extensions);
    }
}
