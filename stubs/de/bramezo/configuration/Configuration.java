// Stand-in for the maker's configuration library: settings of one name, a system property first.
package de.bramezo.configuration;

import java.util.Properties;

public class Configuration
{
    private final Properties properties;

    Configuration(Properties properties)
    {
        this.properties = properties;
    }

    public String getString(String key)
    {
        return System.getProperty(key, properties.getProperty(key));
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        String value = getString(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
