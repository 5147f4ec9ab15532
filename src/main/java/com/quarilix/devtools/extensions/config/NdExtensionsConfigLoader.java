package com.quarilix.devtools.extensions.config;

import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.base.NdExtensionsRuntimeException;
import com.quarilix.dynobj.NdDynObjConfigLoader;
import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.NdDynObjRuntimeException;
import com.quarilix.dynobj.xml.NdDynObjModelXMLException;
import com.quarilix.dynobj.xml.NdDynObjModelXMLFactory;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdSystemProperties;

import java.beans.IntrospectionException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;

public class NdExtensionsConfigLoader extends NdDynObjConfigLoader {

  private static final String lineSeparator = NdSystemProperties.getSystemProperty("line.separator");
  /**
   * Passed to the base loader with the two tables below when every instance is constructed.
   */
  private static final String[] classSearchPrefixes = { "com.quarilix.devtools.extensions.config.Nd" };

  private static final Hashtable tagToClassNameTable = createTagToClassNameTable(new String[][] {
      { "com.quarilix.devtools.extensions.config.NdExtensionsConfig", "ExtensionsConfig" },
      { "com.quarilix.devtools.extensions.config.NdExtensionFactory", "ExtensionFactory" }
  });

  private static final Hashtable classHasNoCompatReadResourceMethodTable = createClassHasNoCompatReadResourceMethodTable(
      new String[] { "com.quarilix.dynobj.NdClasspathConfig", "com.quarilix.dynobj.NdReferencedAssemblyConfig",
          "com.quarilix.dynobj.NdAssemblyConfig" });

  /**
   * the shared default loader
   */
  private static NdExtensionsConfigLoader defaultLoader = null;

  /**
   * Constructs a NdExtensionsConfigLoader. Use getDefaultExtensionsConfigLoader to get an instance.
   */
  protected NdExtensionsConfigLoader() {
    this(null);
  }

  /**
   * Constructs a NdExtensionsConfigLoader. Use getDefaultExtensionsConfigLoader to get an instance.
   *
   * @param classLoadingContext the context to use when loading classes
   */
  protected NdExtensionsConfigLoader(NdClassLoadingContext classLoadingContext) {
    super(classLoadingContext);
    // Done in the constructor, so the shared loader and per-context loaders use the same tables.
    setClassSearchPrefixes(classSearchPrefixes, tagToClassNameTable, classHasNoCompatReadResourceMethodTable);
  }

  /**
   * The default method for reading a DynObj into a configration class. The source argument must contain a DynObj value,
   * which is loaded into the supplied configuration object.
   *
   * @param res the DynObj object to use as the source for the configuration object
   */
  public synchronized void readResource(Object config, NdDynObjObject res)
      throws java.lang.ClassNotFoundException, java.lang.InstantiationException, java.lang.IllegalAccessException,
      java.lang.IllegalArgumentException, java.lang.reflect.InvocationTargetException, java.beans.IntrospectionException {
    // DynObj runtime failures are rewrapped so callers see extension exception types.
    try {
      super.readResource(config, res);
    } catch (NdDynObjRuntimeException ex) {
      throw new NdExtensionsRuntimeException(ex);
    }
  }

  /**
   * Uses only the first model object whose class name ends with "ExtensionsConfig"; later ones are
   * ignored. Returns null when there is none and decision graphs are enabled.
   */
  private NdExtensionsConfig extractConfig(NdDynObjModel configModel) throws NdExtensionsException {
    NdExtensionsConfig extensionsConfig = null;

    try {
      NdDynObjObject res[] = configModel.getDynObjObjects();
      for (int i = 0; i < res.length; i++) {
        if (res[i].getDynObjClass().getName().endsWith("ExtensionsConfig")) {
          // A missing property, or a value that is neither String nor Boolean, leaves this false.
          // Boolean.valueOf ignores case: "TRUE" gives true, "yes" gives false.
          boolean getAllowUnusedValues = false;
          if (res[i].getDynObjClass().lookupProperty(NdExtensionsConfig.ALLOW_UNUSED_VALUES_PROPERTY_NAME) != null) {
            Object allowUnusedValuesObj = getPrimitivePropertyValue(res[i], NdExtensionsConfig.ALLOW_UNUSED_VALUES_PROPERTY_NAME);
            if (allowUnusedValuesObj instanceof String)
              getAllowUnusedValues = Boolean.valueOf((String) allowUnusedValuesObj).booleanValue();
            else if (allowUnusedValuesObj instanceof Boolean)
              getAllowUnusedValues = ((Boolean) allowUnusedValuesObj).booleanValue();
          }
          // Set on the loader before create, so it applies while this object is built. The flag
          // stays on the loader afterwards, and the synchronized load methods keep concurrent
          // reads from mixing it up.
          setAllowUnusedValues(getAllowUnusedValues);
          extensionsConfig = (NdExtensionsConfig) super.create(res[i]);
          break;
        }
      }
    } catch (java.lang.reflect.InvocationTargetException ex) {
      throw new NdExtensionsException(ex);
    } catch (java.lang.IllegalAccessException ex) {
      throw new NdExtensionsException(ex);
    } catch (java.lang.InstantiationException ex) {
      throw new NdExtensionsException(ex);
    } catch (java.beans.IntrospectionException ex) {
      throw new NdExtensionsException(ex);
    } catch (java.lang.ClassNotFoundException ex) {
      throw new NdExtensionsException(ex);
    }

    // With decision graphs disabled, a config is required and the decision-graph source factory is
    // removed from it. Every factory and its java name must then be non-null.
    if (!NdSystemProperties.isDecisionGraphsEnabled()) {
      if (extensionsConfig == null)
        throw new NdExtensionsException(NdStrings.getString("MissingExtensionsConfig"));

      NdExtensionFactory factories[] = extensionsConfig.getExtensionFactory();
      Vector factoryVector = new Vector();
      for (int i = 0; i < factories.length; i++) {
        if (!factories[i].getJavaName().equals( "com.quarilix.devtools.extensions.exchange.mb4dt.NdMB4DTDecisionGraphSourceFactory")) {
          factoryVector.addElement(factories[i]);
        }
      }
      // The array is replaced only when a factory was removed. Five factories with one match give
      // a new array of four, in the original order.
      if (factoryVector.size() != factories.length) {
        factories = new NdExtensionFactory[factoryVector.size()];
        for (int i = 0; i < factoryVector.size(); i++) {
          factories[i] = (NdExtensionFactory) factoryVector.elementAt(i);
        }
        extensionsConfig.setExtensionFactory(factories);
      }
    }

    return extensionsConfig;
  }

  /**
   * Load a .nde file and return the NdExtensionsConfig
   *
   * @param filepath the filepath for the config file
   */
  public synchronized NdExtensionsConfig load(String filepath) throws NdExtensionsException {
    NdDynObjModel configModel = null;
    try {
      configModel = NdDynObjModelXMLFactory.getDefaultFactory().newDynObjectModelFromXML(filepath);
      return extractConfig(configModel);
    } catch (NdDynObjModelXMLException ex) {
      throw new NdExtensionsException(ex);
    } catch (java.lang.RuntimeException ex) {
      throw new NdExtensionsException(ex);
    }
  }

  /**
   * Load .nde xml from a StringBuffer and return the NdExtensionsConfig
   *
   * @param buffer the buffer holding the config xml
   */
  public synchronized NdExtensionsConfig load(StringBuffer buffer) throws NdExtensionsException {
    NdDynObjModel configModel = null;
    try {
      configModel = NdDynObjModelXMLFactory.getDefaultFactory().newDynObjectModelFromXML(buffer);
      return extractConfig(configModel);
    } catch (NdDynObjModelXMLException ex) {
      throw new NdExtensionsException(ex);
    } catch (java.lang.RuntimeException ex) {
      throw new NdExtensionsException(ex);
    }
  }

  /**
   * Load a .nde file and return the NdExtensionsConfig
   *
   * @param is The input stream from which to load the config
   */
  public synchronized NdExtensionsConfig load(InputStream is) throws NdExtensionsException {
    NdDynObjModel configModel = null;
    try {
      configModel = NdDynObjModelXMLFactory.getDefaultFactory().newDynObjectModelFromXML(is);
      return extractConfig(configModel);
    } catch (NdDynObjModelXMLException ex) {
      throw new NdExtensionsException((ex));
    } catch (java.lang.RuntimeException ex) {
      throw new NdExtensionsException(ex);
    }
  }

  /**
   * Load a .nde file and return the NdExtensionsConfig
   *
   * @param rdr The reader from which to load the config
   */
  public synchronized NdExtensionsConfig load(Reader rdr) throws NdExtensionsException {
    NdDynObjModel configModel = null;
    try {
      configModel = NdDynObjModelXMLFactory.getDefaultFactory().newDynObjectModelFromXML(rdr);
      return extractConfig(configModel);
    } catch (NdDynObjModelXMLException ex) {
      throw new NdExtensionsException((ex));
    } catch (java.lang.RuntimeException ex) {
      throw new NdExtensionsException((ex));
    }
  }

  /**
   * Load a .nde xml string and return the NdExtensionsConfig
   *
   * @param xmlLines the lines of NDE xml to parse
   */
  public synchronized NdExtensionsConfig load(String[] xmlLines) throws NdExtensionsException {
    // A separator is appended after every line, including the last. On a platform using "\n",
    // {"<a>", "</a>"} becomes "<a>\n</a>\n".
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < xmlLines.length; i++) {
      buf.append(xmlLines[i]).append(lineSeparator);
    }
    return load(buf);
  }

  /**
   * Get the shared default loader.
   */
  public static NdExtensionsConfigLoader getDefaultExtensionsConfigLoader() {
    return getDefaultExtensionsConfigLoader(null);
  }

  /**
   * Returns the shared default loader when classLoadingContext is null, otherwise a new loader using that context.
   *
   * @param classLoadingContext the context to use when loading classes, or null
   */
  public static NdExtensionsConfigLoader getDefaultExtensionsConfigLoader(NdClassLoadingContext classLoadingContext) {
    // A null context returns the shared loader. Any other context gets a new loader on every call,
    // and that loader is never cached.
    if (classLoadingContext == null) {
      // The class lock ensures only one default loader is ever created, even across threads.
      synchronized (NdExtensionsConfigLoader.class) {
        if (defaultLoader == null) {
          defaultLoader = new NdExtensionsConfigLoader();
        }
        return defaultLoader;
      }
    } else {
      return new NdExtensionsConfigLoader(classLoadingContext);
    }
  }
}
