package com.quarilix.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Serves the texts of a package from a properties file beside the class it is bound to: for
 * class com.x.NdStrings the file com/x/NdStrings.properties, overlaid by NdStrings_lang.properties
 * and NdStrings_lang_COUNTRY.properties of the default locale. A text id the files lack comes
 * back as the id itself, followed by the values a message of it carries. The texts of a file are
 * read once and cached.
 */
public class NdStringsLoader
{
    private static final Map cache = new HashMap();
    private static boolean errorReporting;

    private final Properties strings;
    private final String name;

    /**
     * Binds the loader to the properties file beside the class, named like the class.
     */
    public NdStringsLoader(Class boundClass)
    {
        this(boundClass.getClassLoader(), boundClass.getName().replace('.', '/'), false);
    }

    /**
     * @param resourceBase the resource path of the file without ".properties"
     * @param required     throw NdStringsResourceFileNotFoundException when no file is found
     */
    NdStringsLoader(ClassLoader loader, String resourceBase, boolean required)
    {
        name = resourceBase;
        strings = load(loader, resourceBase);
        if (required && strings.isEmpty())
            throw new NdStringsResourceFileNotFoundException(resourceBase + ".properties");
    }

    private static Properties load(ClassLoader loader, String resourceBase)
    {
        if (loader == null)
            loader = ClassLoader.getSystemClassLoader();
        String key = System.identityHashCode(loader) + ":" + resourceBase;
        synchronized (cache)
        {
            Properties properties = (Properties) cache.get(key);
            if (properties == null)
            {
                properties = new Properties();
                Locale locale = Locale.getDefault();
                String[] names = {resourceBase, resourceBase + "_" + locale.getLanguage(),
                                  resourceBase + "_" + locale.getLanguage() + "_" + locale.getCountry()};
                for (int i = 0; i < names.length; i++)
                    read(loader, names[i] + ".properties", properties);
                cache.put(key, properties);
            }
            return properties;
        }
    }

    private static void read(ClassLoader loader, String resource, Properties into)
    {
        InputStream in = loader.getResourceAsStream(resource);
        if (in == null)
            return;
        try
        {
            into.load(in);
        }
        catch (IOException e)
        {
            throw new NdWrappedRuntimeException("Cannot read " + resource, e);
        }
        finally
        {
            NdIOUtil.closeSafely(in);
        }
    }

    /**
     * @return a loader for the bundle of the given name (e.g. "com.x.Texts"), looked up by the
     *         class loader.
     */
    public static NdStringsLoader getBundleStringsLoader(ClassLoader loader, String bundleName)
    {
        return new NdStringsLoader(loader, bundleName.replace('.', '/'), false);
    }

    /**
     * @return a loader for the bundle of the given name, looked up by the context's class loader.
     */
    public static NdStringsLoader getBundleStringsLoader(NdClassLoadingContext context, String bundleName)
    {
        return getBundleStringsLoader(context.getClassLoader(), bundleName);
    }

    /**
     * Forgets every file read so far, so the next loaders read them again.
     */
    public static void clearStringsLoaderCache()
    {
        synchronized (cache)
        {
            cache.clear();
        }
    }

    /**
     * With error reporting on, each id that a file lacks is reported on the error stream.
     */
    public static void setErrorReporting(boolean enabled)
    {
        errorReporting = enabled;
    }

    /**
     * @return the text of the id, or the id when the file lacks it.
     */
    public String get(String id)
    {
        String value = strings.getProperty(id);
        if (value != null)
            return value;
        if (errorReporting)
            System.err.println("Missing string \"" + id + "\" in " + name + ".properties");
        return id;
    }

    /**
     * @return the text of the id with {0}, {1}... replaced by the arguments, as MessageFormat does;
     *         when the file lacks the id, the id followed by the arguments, e.g. "Id [a, b]".
     */
    public String format(String id, Object... arguments)
    {
        if (arguments != null && arguments.length > 0 && strings.getProperty(id) == null)
            return get(id) + " " + Arrays.asList(arguments);
        return MessageFormat.format(get(id), arguments);
    }
}
