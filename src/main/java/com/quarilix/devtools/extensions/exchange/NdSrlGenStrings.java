/*
 * Supplies localized text for the SRL generators. Each known generator subdirectory has its own
 * property bundle, which is loaded once on first use and kept in a static field. Lookups fall back
 * to the key itself when the directory is unknown or the key is missing, while a missing bundle
 * file raises a wrapped runtime exception. Formatting methods build on lookupString, and
 * formatComment adds the "//" comment prefix.
 */
package com.quarilix.devtools.extensions.exchange;

import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdMessageFormat;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

public class NdSrlGenStrings
{
    private static final String bundleBaseName              = "srlgen";
    
    public static final String bdsDir                       = "bds";
    public static final String mb4dtDir                     = "mb4dt";
    public static final String mbpaDir                      = "mbpa";
    public static final String mbpaPmmlDir                  = "mbpa/pmml";
    public static final String smartformsDir                = "smartforms";
    public static final String srlDir                       = "srl";
    
    private static PropertyResourceBundle bdsBundle;
    private static PropertyResourceBundle mb4dtBundle;
    private static PropertyResourceBundle mbpaBundle;
    private static PropertyResourceBundle mbpaPmmlBundle;
    private static PropertyResourceBundle smartformsBundle;
    private static PropertyResourceBundle srlBundle;

    /**
     * Only the six directory constants are recognized; any other value returns null, and
     * lookupString then answers with the key itself.
     */
    private static PropertyResourceBundle getCachedBundle(String srlDir)
    {
        if(bdsDir.equals(srlDir))
        {
            if(bdsBundle == null)
                bdsBundle = loadBundle(srlDir);
            return bdsBundle;
        }
        else if(mb4dtDir.equals(srlDir))
        {
            if(mb4dtBundle == null)
                mb4dtBundle = loadBundle(srlDir);
            return mb4dtBundle;
        }
        else if(mbpaDir.equals(srlDir))
        {
            if(mbpaBundle == null)
                mbpaBundle = loadBundle(srlDir);
            return mbpaBundle;
        }
        else if(mbpaPmmlDir.equals(srlDir))
        {
            if(mbpaPmmlBundle == null)
                mbpaPmmlBundle = loadBundle(srlDir);
            return mbpaPmmlBundle;
        }
        else if(smartformsDir.equals(srlDir))
        {
            if(smartformsBundle == null)
                smartformsBundle = loadBundle(srlDir);
            return smartformsBundle;
        }
        else if(NdSrlGenStrings.srlDir.equals(srlDir))
        {
            if(srlBundle == null)
                srlBundle = loadBundle(srlDir);
            return srlBundle;
        }
        else
            return null;
    }

    private static PropertyResourceBundle loadBundle(String srlDir)
    {
        PropertyResourceBundle bundle = null;
        try
            {
                // Loads "<dir>/srlgen" relative to this class, also searching the product's
                // external resource directories.
                bundle = (PropertyResourceBundle) NdIOUtil.getNonLocalizedResourceBundle(NdSrlGenStrings.class, srlDir+"/"+bundleBaseName, NdProductInfo.getProductExternalResourceDirs("NdAdvisorBuilder"));
            }
        catch(MissingResourceException mre)
            {
                // The message shows the expected path, e.g. ".../exchange/srl/srlgen.properties"
                // for "srl".
                String message = "Cannot find file "+bundlePath(srlDir);
                throw new NdWrappedRuntimeException(message, mre);
            }
        return bundle;
    }

    /**
     * For "srl" this gives "com/quarilix/devtools/extensions/exchange/srl/srlgen.properties".
     */
    private static String bundlePath(String srlDir)
    { return packageName(NdSrlGenStrings.class).replace('.', '/')+"/"+srlDir+"/"+bundleBaseName+".properties";}

    /**
     * Returns everything before the last dot of the class name, or null when the name contains no
     * dot.
     */
    private static String packageName(Class cls)
    {
        String className = cls.getName();
        int index = className.lastIndexOf(".");
        String packName = null;
        if(index > 0)
            packName = className.substring(0, index);
        return packName;
    }

    public static String lookupString(String srlDir, String key)
    {
        try
        {
            PropertyResourceBundle bundle = getCachedBundle(srlDir);
            if(null == bundle)
                return key;
            return bundle.getString(key);
        }
        catch(MissingResourceException mre)
        {
            String message       = "Missing the string \""+key+"\" in the file \""+bundlePath(srlDir)+"\"";
            System.out.println(message);
            return key;
        }
    }

    /**
     * Builds a one-line comment: "//", then " @" and the looked-up tag when a tag is given, then
     * the message. Arguments, when present, are formatted into the looked-up key text.
     */
    public static String formatComment(String srlDir, String tag, String key, Object[] args)
    {
        String message       = "//";
        if( tag!= null )
        {
           String strTag = lookupString(srlDir, tag);
           message += (strTag != null ? " @"+strTag : "");
        }
        if(args != null)
        {
            message += " "+formatMessage(srlDir, key, args);
        }
        else
        {
            message += " "+lookupString(srlDir, key);
        }
        return message;

    }

    public static String formatWithArg(String srlDir, String key, Object arg)
    { return formatMessage(srlDir, key, new Object[] {arg});}

    public static String formatWithTwoArgs(String srlDir, String key, Object arg1, Object arg2)
    { return formatMessage(srlDir, key, new Object[] {arg1, arg2});}

    public static String formatWithThreeArgs(String srlDir, String key, Object arg1,
                                                   Object arg2, Object arg3)
    { return formatMessage(srlDir, key, new Object[] {arg1, arg2, arg3});}

    public static String formatMessage(String srlDir, String key, Object[] args)
    { return NdMessageFormat.format(lookupString(srlDir, key), args);}
}
