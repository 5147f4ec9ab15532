package com.quarilix.devtools.extensions.exchange.base;

/**
 * Interface for java object model data interchange source.
 */
public interface NdRuleExchangerJavaObjectModelSource
    extends NdRuleExchangerBaseSource
{
  /**
   * Returns the number of Java classes to be imported; each Java class
   * will be exposed as one object model extracted by a call to
   * NdExternalObjectModelFactory.newExternalObjectModel().
   */
  public int getClassesCount()
    throws NdRuleExchangerException;

  /**
   * Returns the name of the Java class to be imported; each Java class
   * will be exposed as one object model extracted by a call to
   * NdExternalObjectModelFactory.newExternalObjectModel().
   * @param classIndex from 0 to getClassesCount()-1
   */
  public String getClassName(int classIndex)
    throws NdRuleExchangerException;

  /**
   * Returns desired name for specified class map.
   * @param classIndex  index of class map [0..getClassesCount()-1].
   */
  public String getDesiredClassMapName(int classIndex)
    throws NdRuleExchangerException;

  /**
   * Sets current name of class map.
   * @param classIndex  index of class map [0..getClassesCount()-1].
   * @param mapName  actual class map name in exported object model.
   */
  public void setActualClassMapName(int classIndex, String mapName)
    throws NdRuleExchangerException;

  /**
   * Gets current name of class map.
   * @param classIndex  index of class map [0..getClassesCount()-1].
   */
  public String getActualClassMapName(int classIndex)
    throws NdRuleExchangerException;

  /**
   * Gets desired package name for the original rule set.
   */
  public String getPackageName()
    throws NdRuleExchangerException;

  /**
   * Gets default mapping convention for unmapped classes and class members
   * in the original rule set.
   */
  public int getPackageDefaultMappingConvention()
    throws NdRuleExchangerException;

  /**
   * Returns the set of jar files and zip files that constitute the
   * classpath for the original java application.  Returns null if
   * no classpath has been set.  The classpath entries here are in
   * addition to the default set of classpath items specified in the
   * export wizard.
   */
  public String[] getAdditionalClasspathEntries()
    throws NdRuleExchangerException;
}
