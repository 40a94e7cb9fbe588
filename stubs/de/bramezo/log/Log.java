// Stand-in for the maker's logging library, over java.util.logging.
package de.bramezo.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log
{
    private final Logger logger;

    private Log(Logger logger)
    {
        this.logger = logger;
    }

    public static Log getLogger(Class<?> cls)
    {
        return new Log(Logger.getLogger(cls.getName()));
    }

    public void debug(String msg)
    {
        logger.fine(msg);
    }

    public void log(String msg, Throwable ex)
    {
        logger.log(Level.WARNING, msg, ex);
    }

    public void error(String msg, Throwable ex)
    {
        logger.log(Level.SEVERE, msg, ex);
    }
}
