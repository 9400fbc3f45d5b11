/*
 * Chooses a platform-specific chrome class by name, based on whether Xpcom reports Windows, macOS
 * or neither. The choice is made once and cached in a static field that every factory reads.
 * getInstance must run before getAwtWebBrowserChrome, because only getInstance fills that field.
 */
package com.jniwrapper.jxbrowser.impl.awt;

import com.jniwrapper.xpcom.Xpcom;

public class AwtChromeFactory
{
    /**
     * Null until the first getInstance call, then reused by all later calls and instances.
     */
    private static Class chromeClass;

    private AwtChromeFactory()
    {
    }

    public static AwtChromeFactory getInstance()
    {
        try
        {
            if (chromeClass == null)
            {
                if (Xpcom.isWindows())
                {
                    chromeClass = Class.forName("com.jniwrapper.jxbrowser.impl.awt.WindowsAwtWebBrowserChrome");
                }
                else if (Xpcom.isMacOSX())
                {
                    chromeClass = Class.forName("com.jniwrapper.jxbrowser.impl.awt.MacAwtWebBrowserChrome");
                }
                else
                {
                    chromeClass = Class.forName("com.jniwrapper.jxbrowser.impl.awt.LinuxAwtWebBrowserChrome");
                }
            }
        }
        catch (Exception e)
        {
            // A class missing from the classpath surfaces here as an unchecked exception.
            throw new RuntimeException("Cannot create chrome factory", e);
        }
        return new AwtChromeFactory();
    }

    public AwtWebBrowserChrome getAwtWebBrowserChrome()
    {
        try
        {
            // Each call builds a new chrome through the class's no-argument constructor.
            return (AwtWebBrowserChrome)chromeClass.newInstance();
        }
        catch (InstantiationException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

}
