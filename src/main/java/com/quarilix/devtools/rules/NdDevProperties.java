/*
 * Keeps a user's development settings in a local properties file that is read lazily on the first
 * get or set, on top of defaults loaded from the bundled NdDefault.properties resource. The file
 * is taken from the advisor.properties system property, else the advisor home, else the user's
 * home directory; when it does not exist, the defaults are written out as a new file with
 * workspace.usesettings set to true. Typed getters parse the stored strings and fall back to the
 * caller's default when a value is missing or unparsable, and parsed colors are cached per key
 * until setProperty changes that key. Window bounds, split pane positions and editor docking are
 * stored under keys built from a caller-supplied name and are restored only while
 * workspace.usesettings is "true". Construction also fills in the debugger connection settings,
 * whose protocol key and default depend on whether .NET support is enabled.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.NdIdePropertyConstants;
import com.quarilix.objects.base.NdEditableObject;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * File based, local user Properties.
 */

public class NdDevProperties extends NdDevEnvironmentProperties implements NdEditableObject, Cloneable, NdIdePropertyConstants {
    /**
     * Key of the debugger protocol setting; it is "debuggerConnectionProtocol" normally and
     * "debuggerConnectionProtocol.NET" when .NET support is enabled, so each mode keeps its own
     * stored value.
     */
    public static String NDDEV_REMOTE_DEBUGGER_CONNECTION_PROTOCOL;
    static {
        String keyName = "debuggerConnectionProtocol";
        // The same check picks the protocol default: "tcp" with .NET support, otherwise "rmi".
        if (com.quarilix.objects.dotnet.NdDotNETLib.isDotNETSupportEnabledForceInitialization()) {
            keyName += ".NET";
            defaultConnectionProtocol = "tcp";
        } else {
            defaultConnectionProtocol = "rmi";
        }
        NDDEV_REMOTE_DEBUGGER_CONNECTION_PROTOCOL = keyName;
    }

    private String advisorFileName = "advisor.properties";
    private String advisorTitle = "Advisor properties";

    /**
     * Stays null until a load of the defaults resource succeeds; every accessor that finds it null
     * tries loading again.
     */
    private Properties properties = null;
    private Properties defaultProperties = null;
    /**
     * Parsed Color per key, filled by getColorProperty and cleared for a key by setProperty.
     */
    private Hashtable colorCache;

    private String advisorHome;
    private String userHomeDirectory;
    private String advisorPropertiesPath;

    private static final String DEFAULT_PROPERTIES_RESOURCE = "NdDefault.properties";
    private static final String DEFAULT_CONTEXT_FACTORY =
        "com.sun.jndi.rmi.registry.RegistryContextFactory";

    /**
     * Assigned by the static block above; since this declaration has no initializer, the value set
     * there is kept.
     */
    private static String defaultConnectionProtocol;

    public NdDevProperties() {
        super();
        init();
    }

    /**
     * The name and title are stored before init(), because the first property access inside init()
     * loads and, if needed, creates the file under this name.
     */
    public NdDevProperties(String fileName, String title) {
        super();
        if (fileName != null) advisorFileName = fileName;
        if (title != null) advisorTitle = title;
        init();
    }

    private void init() {
        // Must exist before the first setProperty, which removes the changed key from this cache.
        colorCache = new Hashtable();
        advisorPropertiesPath = com.quarilix.util.NdSystemProperties.getSystemProperty("advisor.properties");
        userHomeDirectory = com.quarilix.util.NdSystemProperties.getSystemProperty("user.home");
        String fileSeparator = com.quarilix.util.NdSystemProperties.getSystemProperty("file.separator");
        // A home directory of "/home/u" with separator "/" becomes "/home/u/".
        if (!userHomeDirectory.endsWith(fileSeparator)) {
            userHomeDirectory += fileSeparator;
        }
        // All path fields are set before the first getProperty or setProperty below, because that
        // first call triggers loadProperties, which picks the file from them.
        advisorHome = com.quarilix.util.NdSystemProperties.getAdvisorHome();
        if (advisorHome != null) {
            setProperty("advisor.home", advisorHome);
        }

        // Timeout defaults, 10 for shutdown and 180 for response, are written only when the file
        // has no value, so user values survive.
        if (getProperty("debuggerConnectionShutdownTimeout") == null) {
            setProperty("debuggerConnectionShutdownTimeout", Long.toString(10L));
        }
        if (getProperty("debuggerConnectionResponseTimeout") == null) {
            setProperty("debuggerConnectionResponseTimeout", Long.toString(180L));
        }
        // Reading and writing back stores the normalized value, so the file always ends up with a
        // non-blank context factory and protocol.
        String ctxFactory = getRemoteDebugSessionConnectionContextFactory();
        setRemoteDebugSessionConnectionContextFactory(ctxFactory);
        setRemoteDebugSessionConnectionProtocol(getRemoteDebugSessionConnectionProtocol());
    }

    /**
     * A missing, empty or whitespace-only value gives the RMI registry factory; any other value is
     * returned trimmed.
     */
    public String getRemoteDebugSessionConnectionContextFactory() {
        String factory = getProperty("debuggerConnectionContextFactory");
        if (factory == null) {
            factory = DEFAULT_CONTEXT_FACTORY;
        } else {
            factory = factory.trim();
            if (factory.length() < 1) {
                factory = DEFAULT_CONTEXT_FACTORY;
            }
        }
        return factory;
    }

    public void setRemoteDebugSessionConnectionContextFactory(String factory) {
        if (factory == null) {
            factory = DEFAULT_CONTEXT_FACTORY;
        } else {
            factory = factory.trim();
            if (factory.length() < 1) {
                factory = DEFAULT_CONTEXT_FACTORY;
            }
        }

        setProperty("debuggerConnectionContextFactory", factory);
    }

    /**
     * Reads under the mode-specific key; a null or blank value gives the static default, "tcp" or
     * "rmi".
     */
    public String getRemoteDebugSessionConnectionProtocol() {
        String protocol = getProperty(NDDEV_REMOTE_DEBUGGER_CONNECTION_PROTOCOL);
        if (protocol == null) {
            protocol = defaultConnectionProtocol;
        } else {
            protocol = protocol.trim();
            if (protocol.length() < 1) {
                protocol = defaultConnectionProtocol;
            }
        }
        return protocol;
    }

    /**
     * Null or blank input stores the static default protocol instead, so this key is never removed
     * through this setter.
     */
    public void setRemoteDebugSessionConnectionProtocol(String factory) {
        if (factory == null) {
            factory = defaultConnectionProtocol;
        } else {
            factory = factory.trim();
            if (factory.length() < 1) {
                factory = defaultConnectionProtocol;
            }
        }

        setProperty(NDDEV_REMOTE_DEBUGGER_CONNECTION_PROTOCOL, factory);
    }

    /**
     * Returns 10 when the value is missing or not a valid long.
     */
    public long getRemoteDebugSessionShutdownTimeout() {
        return (getLongProperty("debuggerConnectionShutdownTimeout", 10L));
    }

    public void setRemoteDebugSessionShutdownTimeout(long val) {
        setProperty("debuggerConnectionShutdownTimeout", Long.toString(val));
    }

    public long getRemoteDebugSessionResponseTimeout() {
        return (getLongProperty("debuggerConnectionResponseTimeout", 180L));
    }

    public void setRemoteDebugSessionResponseTimeout(long val) {
        setProperty("debuggerConnectionResponseTimeout", Long.toString(val));
    }

    public void setAdvisorHome(String home) {
        advisorHome = home;
        setProperty("advisor.home", advisorHome);
    }

    /**
     * Marks the file so that the window, split pane and docking restore methods take effect after
     * the next start.
     */
    private void saveWithWorkspaceSettings(FileOutputStream out) {
        properties.put("workspace.usesettings", "true");
        properties.save(out, advisorTitle);
    }

    private void saveProperties(FileOutputStream out) {
        properties.save(out, advisorTitle);
    }

    /**
     * The target file is chosen in the same order as in loadProperties, so the file written here
     * is the one read back.
     */
    private void saveToFile() {
        try {
            File file = null;
            if (advisorPropertiesPath != null) {
                file = new File(advisorPropertiesPath);
            } else if (advisorHome != null) {
                file = new File(advisorHome, advisorFileName);
            } else {
                file = new File(userHomeDirectory, advisorFileName);
            }
            FileOutputStream out = new FileOutputStream(file);
            // Null only when called from loadProperties for a missing file: a new set backed by
            // the defaults is created and saved with workspace.usesettings=true.
            if (properties == null) {
                properties = new com.quarilix.util.NdProperties(defaultProperties);
                saveWithWorkspaceSettings(out);
            } else {
                saveProperties(out);
            }
            out.close();
        } catch (IOException exc) {
            System.out.println("Error creating Advisor properties: " + exc);
        }
    }

    private void loadFromStream(FileInputStream in) {
        try {
            properties.load(in);
        } catch (IOException exc) {
            System.out.println("Error reading Advisor properties: " + exc);
        } catch (IllegalArgumentException exc) {
            System.out.println("Error reading Advisor properties: " + exc);
        }
    }

    /**
     * If the defaults resource cannot be read, the IOException skips the rest, both fields stay
     * null, and the next access retries.
     */
    private void loadProperties() {
        try {
            // This local shadows the field, which receives it only once the resource has loaded.
            com.quarilix.util.NdProperties defaultProperties = new com.quarilix.util.NdProperties();

            InputStream stream = null;
            try {
                stream = com.quarilix.util.NdIOUtil.getResourceAsStream(NdDevProperties.class, DEFAULT_PROPERTIES_RESOURCE, "NdAdvisorBuilder");
                defaultProperties.load(stream);
            }
            finally {
                com.quarilix.util.NdIOUtil.closeSafely(stream);
            }

            // Set before the user file is handled so saveToFile can build the new set from these
            // defaults.
            this.defaultProperties = defaultProperties;
            File file = null;
            if (advisorPropertiesPath != null) {
                file = new File(advisorPropertiesPath);
            } else if (advisorHome != null) {
                file = new File(advisorHome, advisorFileName);
            } else if (userHomeDirectory != null) {
                // Fall back to the user's home directory.
                file = new File(userHomeDirectory, advisorFileName);
            }

            // An existing file is loaded over the defaults; otherwise saveToFile creates it, which
            // also sets the properties field.
            if (file != null && file.exists()) {
                FileInputStream in = new FileInputStream(file);
                try {
                    properties = new com.quarilix.util.NdProperties(defaultProperties);
                    loadFromStream(in);
                } finally {
                    in.close();
                }
            } else {
                saveToFile();
            }

        } catch (IOException exc) {
            System.out.println("Error closing Advisor properties: " + exc);
        }
    }

    public Properties getProperties() {
        return (properties);
    }

    /** True once the settings have been loaded and are in effect. */
    public boolean isEnabled() {
        return properties != null;
    }

    @Override
    public String getProperty(String key) {
        // The first call loads lazily; when loading fails, null is returned for every key.
        if (properties == null) {
            loadProperties();
        }
        if (properties == null) {
            return (null);
        }
        return (properties.getProperty(key));
    }

    /**
     * Returns defaultValue where getProperty(key) gives null.
     */
    public String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return (value != null ? value : defaultValue);
    }

    @Override
    public void setProperty(String key, String value) {
        // When loading fails, the change is dropped silently.
        if (properties == null) {
            loadProperties();
        }
        if (properties != null) {
            // A null or empty value removes the key, so setArrayProperty with no values deletes
            // the entry.
            if (value == null || value.length() == 0) {
                properties.remove(key);
            } else {
                properties.put(key, value);
            }
            // Drops the cached color so the next getColorProperty re-parses the new value.
            colorCache.remove(key);
        }
    }

    public void save() {
        // Writes nothing when no load has succeeded yet.
        if (properties != null) {
            saveToFile();
        }
    }

    @Override
    public int getIntProperty(String key, int defaultValue) {
        // A missing or non-integer value such as "12a" gives defaultValue.
        String propVal = getProperty(key);
        if (propVal == null) {
            return (defaultValue);
        }
        try {
            return (Integer.parseInt(propVal));
        } catch (NumberFormatException exc) {
            return (defaultValue);
        }
    }

    public void setIntProperty(String key, int value) {
        setProperty(key, Integer.toString(value));
    }

    public void setBooleanProperty(String key, boolean value) {
        setProperty(key, String.valueOf(value));
    }

    /**
     * Stores the values comma separated, the form getArrayProperty reads back; null or no values
     * remove the entry.
     */
    public void setArrayProperty(String key, String[] values) {
        // {"255","0","0"} is stored as "255,0,0"; an empty buffer makes setProperty remove the
        // key.
        StringBuffer buffer = new StringBuffer();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0)
                    buffer.append(',');
                buffer.append(values[i]);
            }
        }
        setProperty(key, buffer.toString());
    }

    /**
     * Used by the timeout getters; Long.parseLong accepts an optional sign and decimal digits
     * only, so "10s" gives defaultValue.
     */
    public long getLongProperty(String key, long defaultValue) {
        String propVal = getProperty(key);
        if (propVal == null) {
            return (defaultValue);
        }
        try {
            return (Long.parseLong(propVal));
        } catch (NumberFormatException exc) {
            return (defaultValue);
        }
    }

    @Override
    public float getFloatProperty(String key, float defaultValue) {
        String propVal = getProperty(key);
        if (propVal == null) {
            return (defaultValue);
        }
        try {
            return (new Float(propVal).floatValue());
        } catch (NumberFormatException exc) {
            return (defaultValue);
        }
    }

    public void setFloatProperty(String key, float value) {
        setProperty(key, Float.toString(value));
    }

    public double getDoubleProperty(String key, double defaultValue) {
        String propVal = getProperty(key);
        if (propVal == null) {
            return (defaultValue);
        }
        try {
            return (new Double(propVal).doubleValue());
        } catch (NumberFormatException exc) {
            return (defaultValue);
        }
    }

    @Override
    public Color getColorProperty(String key, Color defaultValue) {
        // Whatever the first call resolves, including its defaultValue, is cached for the key, so
        // a later call with another default gets the cached color until the key is set again.
        Color color = (Color) colorCache.get(key);
        if (color == null) {
            color = parseColorValue(key, defaultValue);
            // A null result is not cached, so the next call parses again.
            if (color != null) {
                colorCache.put(key, color);
            }
        }
        return (color);
    }

    private Color parseColorValue(String key, Color defaultValue) {
        // Reads the value as a comma-separated list and decides the format by how many entries it
        // has.
        String[] values = getArrayProperty(key);
        if (values == null || values.length == 0) {
            return (defaultValue);
        } else if (values.length == 1) {
            try {
                // One entry is tried first as a packed RGB integer, for example "16711680" is
                // 0xFF0000 and gives opaque red.
                int rgb = Integer.parseInt(values[0]);
                return (new Color(rgb));
            } catch (NumberFormatException exc) {
                // A single entry that is not an integer is looked up as a color name; an unknown
                // name gives defaultValue.
                Color color =
                    RuleResourceBase.colorByName(values[0]);
                if (color != null) {
                    return (color);
                } else {
                    return (defaultValue);
                }
            }
        } else if (values.length == 3) {
            // Three entries are read first as 0–255 integers, for example "255,128,0".
            try {
                int red = Integer.parseInt(values[0]);
                int green = Integer.parseInt(values[1]);
                int blue = Integer.parseInt(values[2]);
                return (new Color(red, green, blue));
            } catch (IllegalArgumentException exc) {
                // An out-of-range integer such as "300,0,0" makes Color throw a plain
                // IllegalArgumentException and gives defaultValue; only a parse failure falls
                // through to the float form.
                if (!(exc instanceof NumberFormatException)) {
                    return (defaultValue);
                }
                // Non-integer entries such as "1.0,0.5,0" are read as 0.0–1.0 floats; out-of-range
                // or unparsable floats give defaultValue.
                try {
                    float red = new Float(values[0]).floatValue();
                    float green = new Float(values[1]).floatValue();
                    float blue = new Float(values[2]).floatValue();
                    return (new Color(red, green, blue));
                } catch (IllegalArgumentException exc2) {
                    return (defaultValue);
                }
            }
        } else {
            return (defaultValue);
        }
    }

    /**
     * Returns the stored flag only while workspace.usesettings is true; otherwise false regardless
     * of the stored value.
     */
    public boolean restoreBooleanProperty(String key) {
        boolean restore =
            getBooleanProperty(
                "workspace.usesettings",
                false);
        if (restore) {
            return (getBooleanProperty(key, false));
        } else {
            return (false);
        }
    }

    public void setEditorsDockState(boolean dock) {
        setProperty("workspace.editors.docked",
            (dock ? "true" : "false"));
    }

    public boolean getEditorsDockState(boolean defaultDock) {
        String wsSettings =
            getProperty("workspace.usesettings");
        // The stored value counts only when it is exactly "true"; "TRUE" or a missing value gives
        // defaultDock.
        if (wsSettings != null && wsSettings.equals("true")) {
            String docked =
                getProperty("workspace.editors.docked");
            if (docked != null) {
                return (docked.equals("true"));
            }
        }
        return (defaultDock);
    }

    public void setWindowBounds(java.awt.Frame window, String name) {
        if (window == null) {
            // A null window records only that it is closed; earlier coordinates stay in the file.
            setProperty(name + ".open", "false");
        } else {
            Rectangle bounds = window.getBounds();
            setProperty(name + ".open", (window.isShowing() ? "true" : "false"));
            setProperty(name + ".x", "" + bounds.x);
            setProperty(name + ".y", "" + bounds.y);
            setProperty(name + ".height", "" + bounds.height);
            setProperty(name + ".width", "" + bounds.width);
        }
    }

    public Rectangle getWindowBounds(String name) {
        Rectangle bounds = null;
        String wsSettings =
            getProperty("workspace.usesettings");
        // Bounds are returned only when restore is enabled and all four of x, y, height and width
        // are stored; otherwise null.
        if (wsSettings != null && wsSettings.equals("true")) {
            String x = getProperty(name + ".x");
            String y = getProperty(name + ".y");
            String height = getProperty(name + ".height");
            String width = getProperty(name + ".width");
            if (width != null && height != null && (x != null) & (y != null)) {
                bounds = new Rectangle();
                // A stored value that is not an integer throws NumberFormatException out of this
                // method.
                bounds.x = Integer.parseInt(x);
                bounds.y = Integer.parseInt(y);
                bounds.height = Integer.parseInt(height);
                bounds.width = Integer.parseInt(width);
            }
        }
        return (bounds);
    }

    public void restoreWindowBounds(java.awt.Frame window, String name) {
        Rectangle bounds = getWindowBounds(name);
        if (bounds != null) {
            // The stored bounds are passed through the screen-fitting utility before being
            // applied; with null bounds the window is left as it is.
            com.quarilix.ui.util.NdUtil.fitRectangleInScreen(
                window.getToolkit(),
                bounds,
                true);
            window.setBounds(bounds);
        }
    }

    public void setSplitPanelPanes(com.quarilix.ui.containers.NdSplitPanel splitPanel, String name) {
        if (splitPanel == null) {
            setProperty(name + ".splitcount", "0");
        } else {
            // For name "main" and three panes this writes main.splitcount=3 and main.splitweight.0
            // to main.splitweight.2.
            int nPanes = splitPanel.getPaneCount();
            setProperty(name + ".splitcount", "" + nPanes);
            for (int i = 0; i < nPanes; i++) {
                float topWeight = splitPanel.getPaneWeight(i);
                setProperty(name + ".splitweight" + "." + i, "" + topWeight);
            }
        }
    }

    public void restoreSplitPanelPanes(com.quarilix.ui.containers.NdSplitPanel splitPanel, String name) {
        String wsSettings =
            getProperty("workspace.usesettings");
        if (wsSettings != null && wsSettings.equals("true")) {
            String count = getProperty(name + ".splitcount");
            if (count == null) {
                return;
            }
            int nPanes = Integer.parseInt(count);
            int nCurrentPanes = splitPanel.getPaneCount();
            // Stops at the first missing weight; stored weights beyond the panel's current pane
            // count are skipped.
            for (int i = 0; i < nPanes; i++) {
                String pos = getProperty(name + ".splitweight" + "." + i);
                if (pos == null) {
                    return;
                }
                // A weight that is not a number throws NumberFormatException out of this method.
                float topWeight = new Float(pos).floatValue();
                if (i < nCurrentPanes) {
                    splitPanel.setPaneWeight(i, topWeight);
                }
            }
        }
    }

    public void setSplitPanelPanes(javax.swing.JSplitPane splitPanel, String name) {
        if (splitPanel == null) {
            setProperty(name + ".splitcount", "0");
        } else {
            setProperty(name + ".splitcount", "2");
            // Stores the divider position as a fraction: height 410, divider size 10 and location
            // 100 give 100/400 = 0.25; a height of 0 or less stores 0.0.
            int height = splitPanel.getHeight() - splitPanel.getDividerSize();
            float pos = 0.0f;
            if (height > 0) {
                pos = (float) splitPanel.getDividerLocation() / (float) height;
            }
            setProperty(name + ".splitweight" + ".0", "" + pos);
        }
    }

    public void restoreSplitPanelPanes(javax.swing.JSplitPane splitPanel, String name) {
        String wsSettings =
            getProperty("workspace.usesettings");
        if (wsSettings != null && wsSettings.equals("true")) {
            String count = getProperty(name + ".splitcount");
            if (count == null) {
                return;
            }
            int nPanes = Integer.parseInt(count);
            // Only a count of 2, as written by the JSplitPane setter, is restored.
            if (nPanes != 2) {
                return;
            }
            String pos = getProperty(name + ".splitweight" + ".0");
            if (pos == null) {
                return;
            }
            float rel = new Float(pos).floatValue();
            // The stored fraction selects the proportional setDividerLocation(double) overload
            // after widening.
            splitPanel.setDividerLocation(rel);
        }
    }

    /**
     * Reads only the bundled defaults, ignoring values from the user's file.
     */
    public String getDefaultProperty(String key) {
        if (defaultProperties == null) {
            loadProperties();
        }
        if (defaultProperties == null) {
            return (null);
        }
        return (defaultProperties.getProperty(key));
    }

    /**
     * Every default whose key starts with prefix overwrites the user value; an empty prefix
     * matches all keys, and keys found only in the user file are left untouched.
     */
    public void restoreDefaultProperties(String prefix) {
        if (defaultProperties == null) {
            loadProperties();
        }
        if (defaultProperties == null) {
            return;
        }
        Enumeration keys = defaultProperties.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.startsWith(prefix)) {
                String value = getDefaultProperty(key);
                if (value != null) {
                    setProperty(key, value);
                }
            }
        }
    }

    /**
     * Names come only from the defaults, in Hashtable enumeration order, which is unspecified;
     * returns null when the defaults could not be loaded.
     */
    public String[] getPropertyNames(String prefix) {
        if (defaultProperties == null) {
            loadProperties();
        }
        if (defaultProperties == null) {
            return (null);
        }
        Vector matches = new Vector();
        Enumeration keys = defaultProperties.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.startsWith(prefix)) {
                matches.addElement(key);
            }
        }

        String[] result = new String[matches.size()];
        matches.copyInto(result);
        return (result);
    }

    @Override
    public Object clone() {
    	// The constructor already runs init() and loads the file; the fields set below replace
    	// that state.
    	NdDevProperties nprops = new NdDevProperties();
    	nprops.init();
        // Properties.clone copies the table, so later edits to the clone do not change this
        // instance; the color cache is not copied and starts empty.
        nprops.properties = (properties == null) ? null : (Properties) properties.clone();
        nprops.defaultProperties = (Properties) defaultProperties.clone();
        nprops.advisorFileName = advisorFileName;
        nprops.advisorTitle = advisorTitle;
        return(nprops);
    }

    @Override
    public void merge(Object prop) {
        NdDevProperties nprops = (NdDevProperties) prop;
        // The other instance's Properties objects are shared, not copied, so later changes through
        // either instance are seen by both; the file paths of this instance are kept, so save()
        // still writes to its own location.
        properties = nprops.properties;
        defaultProperties = nprops.defaultProperties;
        advisorFileName = nprops.advisorFileName;
        advisorTitle = nprops.advisorTitle;
    }
}
