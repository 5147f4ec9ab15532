/*
 * Configurable factory that holds an extension's name, description and classpath and creates the
 * extension by reflection through NdFactoryBase. newExtension puts the builder context and the
 * factory itself in front of the configured arguments, creates the instance, then puts the
 * configured arguments back. readResource and writeResource hand this object to the shared loader
 * or a new writer and turn their checked reflection exceptions into NdExtensionsRuntimeException.
 */
package com.quarilix.devtools.extensions.config;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsRuntimeException;
import com.quarilix.dynobj.NdDynObjConfigItem;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.NdFactoryBase;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;

public class NdExtensionFactory extends NdFactoryBase implements NdDynObjConfigItem {
  private String name;
  private String description;
  private String classpath;

  public NdExtensionFactory() {
    super();
  }

  public NdExtensionFactory(String classname) {
    super(classname);
  }

  public NdExtensionFactory(String javaName, Object[] javaMethodArg) {
    super(javaName, javaMethodArg);
  }

  public NdExtensionFactory(NdExtensionFactory factory) {
    super(factory);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getClasspath() {
    return classpath;
  }

  public void setClasspath(String classpath) {
    this.classpath = classpath;
  }

  public NdExtension newExtension(NdAdvisorBuilderContext builderContext) {
    // Extension classes get the builder context and the extension factory as their first arguments,
    // followed by the configured java method arguments.

    Object javaMethodArg[] = getJavaMethodArg();
    // Example: with two configured arguments a and b the array becomes [builderContext, this, a,
    // b], length four; with none it holds only the first two.
    Object args[] = new Object[2 + javaMethodArg.length];
    args[0] = builderContext;
    args[1] = this;
    System.arraycopy(javaMethodArg, 0, args, 2, javaMethodArg.length);

    // newInstance takes no arguments, so the longer array is set on the factory for the length of
    // that call.
    this.setJavaMethodArg(args);
    try {
      return (NdExtension) newInstance();
    } finally {
      // Restoring in finally leaves the configured arguments as they were even when creation
      // throws, so a later newExtension or writeResource does not see the context and factory
      // added twice.
      this.setJavaMethodArg(javaMethodArg);
    }
  }

  /**
   * Fills this factory's properties from a DynObj object through the shared default loader; each
   * checked reflection exception becomes an unchecked one, so callers need no throws clause.
   */
  public void readResource(NdDynObjObject res) {
    try {
      NdExtensionsConfigLoader.getDefaultExtensionsConfigLoader().readResource(this, res);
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

  /**
   * The null starting value is never returned, because every failure path throws.
   */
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
    return super.useInConfig(property);
  }
}
