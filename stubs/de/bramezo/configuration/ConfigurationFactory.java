// Stand-in for the maker's configuration library: reads <name>.properties from the class path.
package de.bramezo.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class ConfigurationFactory
{
    private static final ConfigurationFactory INSTANCE = new ConfigurationFactory();

    public static ConfigurationFactory getInstance()
    {
        return INSTANCE;
    }

    public static Configuration getApplicationConfiguration()
    {
        return INSTANCE.getConfiguration("application");
    }

    public Configuration getConfiguration(String name)
    {
        Properties properties = new Properties();
        try(InputStream in = ConfigurationFactory.class.getClassLoader().getResourceAsStream(name + ".properties"))
        {
            if(in != null)
                properties.load(in);
        }
        catch(IOException ex)
        {
            throw new UncheckedIOException("Unable to read settings " + name, ex);
        }
        return new Configuration(properties);
    }
}
