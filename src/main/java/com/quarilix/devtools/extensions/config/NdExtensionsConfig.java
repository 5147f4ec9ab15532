/*
 * Top-level configuration holding the AllowUnusedValues flag and the array of extension factories,
 * able to read itself from and write itself to a DynObj object. Both directions go through the
 * loader and writer classes, and their checked reflection exceptions come back as
 * NdExtensionsRuntimeException.
 */
package com.quarilix.devtools.extensions.config;

import com.quarilix.devtools.extensions.base.NdExtensionsRuntimeException;
import com.quarilix.dynobj.NdDynObjConfigItem;
import com.quarilix.dynobj.NdDynObjObject;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

public class NdExtensionsConfig implements Serializable, NdDynObjConfigItem {
  /**
   * The loader looks up this property name on the ExtensionsConfig object before it creates the
   * config.
   */
  public static final String ALLOW_UNUSED_VALUES_PROPERTY_NAME = "AllowUnusedValues";

  /**
   * Stays true when no value is ever set.
   */
  private boolean allowUnusedValues = true;
  /**
   * Null until set; the indexed accessors read and write this array in place, so a null array or
   * an index outside it throws, and neither one grows the array.
   */
  private NdExtensionFactory[] extensionFactories;

  public boolean getAllowUnusedValues() {
    return allowUnusedValues;
  }

  public void setAllowUnusedValues(boolean allowUnusedValues) {
    this.allowUnusedValues = allowUnusedValues;
  }

  public NdExtensionFactory getExtensionFactory(int i) {
    return extensionFactories[i];
  }

  public void setExtensionFactory(int i, NdExtensionFactory factory) {
    extensionFactories[i] = factory;
  }

  public NdExtensionFactory[] getExtensionFactory() {
    return extensionFactories;
  }

  /**
   * Stores the caller's array itself, so later changes to it show through getExtensionFactory.
   */
  public void setExtensionFactory(NdExtensionFactory extensionFactories[]) {
    this.extensionFactories = extensionFactories;
  }

  public void readResource(NdDynObjObject configRes) {
    try {
      NdExtensionsConfigLoader.getDefaultExtensionsConfigLoader().readResource(this, configRes);
    } catch (InvocationTargetException ex) {
      throw new NdExtensionsRuntimeException(ex);
    } catch (IllegalAccessException ex) {
      throw new NdExtensionsRuntimeException(ex);
    } catch (InstantiationException ex) {
      throw new NdExtensionsRuntimeException(ex);
    } catch (IntrospectionException ex) {
      throw new NdExtensionsRuntimeException(ex);
    } catch (ClassNotFoundException ex) {
      throw new NdExtensionsRuntimeException(ex);
    }
  }

  public NdDynObjObject writeResource() {
    NdDynObjObject res = null;
    try {
      res = NdExtensionsConfigWriter.getDefaultExtensionsConfigWriter().writeResource(this);
    } catch (InvocationTargetException ex) {
      throw new NdExtensionsRuntimeException(ex);
    } catch (IllegalAccessException ex) {
      throw new NdExtensionsRuntimeException(ex);
    } catch (InstantiationException ex) {
      throw new NdExtensionsRuntimeException(ex);
    } catch (IntrospectionException ex) {
      throw new NdExtensionsRuntimeException(ex);
    } catch (ClassNotFoundException ex) {
      throw new NdExtensionsRuntimeException(ex);
    }
    return res;
  }

  public boolean useInConfig(String property) {
    return true; // all properties are used in the configuration
  }
}
