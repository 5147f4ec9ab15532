package com.quarilix.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The name and version of an installed product, read from the product's file
 * com/quarilix/util/&lt;product&gt;.properties (keys "Name" and "Version"). A product without its
 * file isn't installed: its constructor throws NdStringsResourceFileNotFoundException.
 */
public class NdProductInfo
{
    private static final Map initialized = new HashMap();

    private final String product;
    private final NdStringsLoader strings;

    public NdProductInfo(String product)
    {
        this.product = product;
        this.strings = new NdStringsLoader(NdProductInfo.class.getClassLoader(),
                                           "com/quarilix/util/" + product, true);
    }

    public String getName()
    {
        return strings.get("Name").equals("Name") ? product : strings.get("Name");
    }

    /**
     * @return the name of the installed product, or the product's id when it isn't installed.
     */
    public static String getName(String product)
    {
        try
        {
            return new NdProductInfo(product).getName();
        }
        catch (NdStringsResourceFileNotFoundException e)
        {
            return product;
        }
    }

    public String getVersion()
    {
        return strings.get("Version");
    }

    public String getBuildNumber()
    {
        return strings.get("BuildNumber");
    }

    /**
     * @return the build date ("BuildDate", yyyy-MM-dd) in the medium date format of the default
     *         locale; the text itself when it isn't such a date.
     */
    public String getLocaleBuildDate()
    {
        String date = strings.get("BuildDate");
        try
        {
            return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM)
                .format(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(date));
        }
        catch (java.text.ParseException e)
        {
            return date;
        }
    }

    /**
     * @return the information of the installed product, read once.
     * @throws NdStringsResourceFileNotFoundException when it isn't installed.
     */
    public static NdProductInfo getProductInfo(String product)
    {
        synchronized (initialized)
        {
            initializeProduct(product);
            return (NdProductInfo) initialized.get(product);
        }
    }

    /**
     * Checks that the product is installed, once.
     *
     * @throws NdStringsResourceFileNotFoundException when it isn't.
     */
    public static void initializeProduct(String product)
    {
        synchronized (initialized)
        {
            if (!initialized.containsKey(product))
                initialized.put(product, new NdProductInfo(product));
        }
    }

    /**
     * Initializes the products that the named class of the builder runs on.
     */
    public static void initializeProductsForClass(String className)
    {
        initializeProduct("NdAdvisorCommon");
        if (className != null && className.startsWith("com.quarilix.devtools."))
            initializeProduct("NdAdvisorBuilder");
    }

    /**
     * @return the directory the product is installed in: the nd.&lt;product&gt;.home system
     *         property, else the builder's home.
     */
    public static String getInstallDirectory(String product)
    {
        String home = NdSystemProperties.getSystemProperty("nd." + product + ".home");
        return home != null ? home : NdSystemProperties.getAdvisorHome();
    }

    /**
     * @return the directories whose files replace the product's built-in resources: the
     *         "resources" directory of the install directory, when it exists.
     */
    public static String[] getProductExternalResourceDirs(String product)
    {
        File dir = new File(getInstallDirectory(product), "resources");
        return dir.isDirectory() ? new String[] {dir.getPath()} : new String[0];
    }

    /**
     * @return true when the program runs from a development tree (-Dnd.developmentTree=true).
     */
    public static boolean isInDevelopmentTree()
    {
        return NdSystemProperties.getBooleanSystemProperty("nd.developmentTree");
    }

    /**
     * @return the directories of the class path, where a development tree keeps its compiled
     *         classes.
     */
    public static String[] getRMAAppletDevelopmentClassesCodeBases()
    {
        List dirs = new ArrayList();
        StringTokenizer tokens = new StringTokenizer(
            NdSystemProperties.getSystemProperty("java.class.path", ""), File.pathSeparator);
        while (tokens.hasMoreTokens())
        {
            String entry = tokens.nextToken();
            if (new File(entry).isDirectory())
                dirs.add(entry);
        }
        return (String[]) dirs.toArray(new String[dirs.size()]);
    }
}
