package com.quarilix.util;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the Java system properties, the running Java version and vendor, and the switches that
 * turn optional parts of the builder on or off. Each switch is a boolean system property named
 * "nd." followed by the switch name (e.g. -Dnd.debugMode=true); a few can also be set while the
 * program runs.
 */
public final class NdSystemProperties
{
    // Java version types, in ascending order; compare them only through the methods below.
    public static final int JAVA_VERSION_10 = 100;
    public static final int JAVA_VERSION_11 = 110;
    public static final int JAVA_VERSION_117 = 117;
    public static final int JAVA_VERSION_12 = 120;
    public static final int JAVA_VERSION_13 = 130;
    public static final int JAVA_VERSION_14 = 140;
    public static final int JAVA_VERSION_15 = 150;
    public static final int JAVA_VERSION_16 = 160;
    public static final int JAVA_VERSION_17 = 170;
    public static final int JAVA_VERSION_18 = 180;
    public static final int JAVA_VERSION_JDK9 = 900;
    public static final int JAVA_VERSION_JDK11 = 1100;
    public static final int JAVA_VERSION_JDK17 = 1700;

    // Java vendor types
    public static final int JAVA_VENDOR_SUN = 0;
    public static final int JAVA_VENDOR_APPLE = 1;
    public static final int JAVA_VENDOR_IBM = 2;
    public static final int JAVA_VENDOR_MICROSOFT = 3;

    private static Boolean debugMode;
    private static Boolean localizationCommands;

    private NdSystemProperties()
    {
    }

    /**
     * @return the system property, or null when it isn't set or can't be read.
     */
    public static String getSystemProperty(String key)
    {
        try
        {
            return System.getProperty(key);
        }
        catch (SecurityException e)
        {
            return null;
        }
    }

    public static String getSystemProperty(String key, String defaultValue)
    {
        String value = getSystemProperty(key);
        return value == null ? defaultValue : value;
    }

    public static void setSystemProperty(String key, String value)
    {
        System.setProperty(key, value);
    }

    public static Properties getSystemProperties()
    {
        return System.getProperties();
    }

    /**
     * @return true when the system property is "true", in any case.
     */
    public static boolean getBooleanSystemProperty(String key)
    {
        return Boolean.valueOf(getSystemProperty(key)).booleanValue();
    }

    private static boolean getSwitch(String name, boolean defaultValue)
    {
        String value = getSystemProperty("nd." + name);
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }

    public static String getJavaVersion()
    {
        return getSystemProperty("java.version", "");
    }

    /**
     * @return the version type of the running Java: the highest JAVA_VERSION_ constant it reaches.
     */
    public static int getJavaVersionType()
    {
        return versionType(getJavaVersion());
    }

    static int versionType(String version)
    {
        Matcher m = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?").matcher(version);
        if (!m.lookingAt())
            return JAVA_VERSION_JDK17;
        int major = Integer.parseInt(m.group(1));
        int minor = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        int micro = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        if (major == 1)
        {
            if (minor == 0)
                return JAVA_VERSION_10;
            if (minor == 1)
                return micro >= 7 ? JAVA_VERSION_117 : JAVA_VERSION_11;
            return minor >= 8 ? JAVA_VERSION_18 : 100 + minor * 10;
        }
        if (major >= 17)
            return JAVA_VERSION_JDK17;
        if (major >= 11)
            return JAVA_VERSION_JDK11;
        if (major >= 9)
            return JAVA_VERSION_JDK9;
        return JAVA_VERSION_18;
    }

    public static boolean isJavaVersionEqual(int versionType)
    {
        return getJavaVersionType() == versionType;
    }

    public static boolean isJavaVersionAtLeast(int versionType)
    {
        return getJavaVersionType() >= versionType;
    }

    public static boolean isJavaVersionLessThan(int versionType)
    {
        return getJavaVersionType() < versionType;
    }

    /**
     * @return the vendor type of the running Java: JAVA_VENDOR_APPLE on Apple's Java or on Mac
     *         OS, JAVA_VENDOR_IBM and JAVA_VENDOR_MICROSOFT for those vendors, else
     *         JAVA_VENDOR_SUN.
     */
    public static int getJavaVendorType()
    {
        String vendor = getSystemProperty("java.vendor", "");
        if (vendor.startsWith("Apple") || isOSMacOS())
            return JAVA_VENDOR_APPLE;
        if (vendor.startsWith("IBM"))
            return JAVA_VENDOR_IBM;
        if (vendor.startsWith("Microsoft"))
            return JAVA_VENDOR_MICROSOFT;
        return JAVA_VENDOR_SUN;
    }

    public static boolean isOSWindows()
    {
        return getSystemProperty("os.name", "").startsWith("Windows");
    }

    public static boolean isOSMacOS()
    {
        return getSystemProperty("os.name", "").startsWith("Mac");
    }

    /**
     * Swing 1.1.1 is the Swing of Java 1.1; every later Java has its own.
     */
    public static boolean isUsingSwing111()
    {
        return isJavaVersionLessThan(JAVA_VERSION_12);
    }

    public static boolean isHeadlessModeEnabled()
    {
        return getBooleanSystemProperty("java.awt.headless");
    }

    /**
     * Turns Direct3D drawing off on Windows unless the sun.java2d.d3d property already says.
     */
    public static void setSunJava2dD3dOffIfNeeded()
    {
        if (isOSWindows() && getSystemProperty("sun.java2d.d3d") == null)
            setSystemProperty("sun.java2d.d3d", "false");
    }

    /**
     * Turns UI scaling off unless the sun.java2d.uiScale.enabled property already says.
     */
    public static void setSunJava2dUIScaleOffIfNeeded()
    {
        if (getSystemProperty("sun.java2d.uiScale.enabled") == null)
            setSystemProperty("sun.java2d.uiScale.enabled", "false");
    }

    /**
     * @return the directory the builder is installed in: the nd.advisorHome property, else the
     *         current directory.
     */
    public static String getAdvisorHome()
    {
        String home = getSystemProperty("nd.advisorHome");
        if (home == null)
            home = getSystemProperty("advisor.home");
        return home != null ? home : getSystemProperty("user.dir");
    }

    /**
     * Replaces each environment reference, %NAME% or ${NAME}, by the variable's value.
     *
     * @throws IOException when a referenced variable isn't set.
     */
    public static String replaceAllEnv(String text) throws IOException
    {
        if (text == null)
            return null;
        Matcher m = Pattern.compile("%([^%\\s]+)%|\\$\\{([^}]+)\\}").matcher(text);
        StringBuffer result = new StringBuffer();
        while (m.find())
        {
            String name = m.group(1) != null ? m.group(1) : m.group(2);
            String value = System.getenv(name);
            if (value == null)
                throw new IOException("Environment variable not set: " + name);
            m.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        m.appendTail(result);
        return result.toString();
    }

    public static boolean isDebugModeEnabled()
    {
        return debugMode != null ? debugMode.booleanValue() : getSwitch("debugMode", false);
    }

    public static void setDebugModeEnabled(boolean enabled)
    {
        debugMode = Boolean.valueOf(enabled);
    }

    public static boolean isLocalizationCommandsEnabled()
    {
        return localizationCommands != null ? localizationCommands.booleanValue()
                                            : getSwitch("localizationCommands", false);
    }

    public static void setLocalizationCommandsEnabled(boolean enabled)
    {
        localizationCommands = Boolean.valueOf(enabled);
    }

    public static boolean isRunningInEclipse()
    {
        return getSwitch("runningInEclipse", false);
    }

    public static boolean isMetaphorVerifyCommandEnabled()
    {
        return getSwitch("metaphorVerifyCommand", false);
    }

    public static boolean isDecisionGraphsEnabled()
    {
        return getSwitch("decisionGraphs", true);
    }

    public static boolean isMongoDBSupportEnabled()
    {
        return getSwitch("mongoDBSupport", false);
    }

    public static boolean isHorizontalScrollbarInEditorsEnabled()
    {
        return getSwitch("horizontalScrollbarInEditors", false);
    }

    public static boolean isSrlTemplateManagerEnabled()
    {
        return getSwitch("srlTemplateManager", true);
    }

    public static boolean isCCodeGenEnabled()
    {
        return getSwitch("cCodeGen", false);
    }

    public static boolean isHideLocalizedOperatorsInSyntaxCompletions()
    {
        return getSwitch("hideLocalizedOperatorsInSyntaxCompletions", false);
    }

    public static boolean isDebugProgressMonitorsEnabled()
    {
        return getSwitch("debugProgressMonitors", false);
    }

    /**
     * @return how long a debugged progress monitor sleeps per unit of work, from
     *         nd.debugProgressMonitorsWorkSleepMs (100 when unset).
     */
    public static long getDebugProgressMonitorsWorkSleepMs()
    {
        try
        {
            return Long.parseLong(getSystemProperty("nd.debugProgressMonitorsWorkSleepMs", "100"));
        }
        catch (NumberFormatException e)
        {
            return 100;
        }
    }

    public static boolean includeAppletJars()
    {
        return getSwitch("includeAppletJars", false);
    }

}
