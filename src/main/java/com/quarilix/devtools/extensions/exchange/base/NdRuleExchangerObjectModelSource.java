/*
 * Supplies an object model in five indexed groups: classes, enumerations, global variables, global
 * patterns and global objects. Each group has a count method and getters that take an entry index.
 * Each entry has a desired-name getter paired with a setter, through which the caller records the
 * name it actually used. Variables also expose a type and an initial value, and patterns and
 * objects a type. Every method may fail with NdRuleExchangerException.
 */
package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalEnumeration;
import com.quarilix.objects.base.NdExternalTypeDescriptor;

public abstract interface NdRuleExchangerObjectModelSource extends NdRuleExchangerBaseSource
{
  /**
   * Count of class entries addressed by the classIndex parameters below.
   */
  public abstract int getClassesCount() throws NdRuleExchangerException;
  
  public abstract String getDesiredClassName(int classIndex)
    throws NdRuleExchangerException;
  
  /**
   * Reports the name actually assigned to the class at classIndex, the counterpart of
   * getDesiredClassName for the same index.
   */
  public abstract void setActualClassName(int classIndex, String className)
    throws NdRuleExchangerException;
  
  public abstract NdExternalClass getClass(int classIndex)
    throws NdRuleExchangerException;
  
  public abstract int getEnumerationCount()
    throws NdRuleExchangerException;
  
  public abstract String getDesiredEnumerationName(int enumerationIndex)
    throws NdRuleExchangerException;
  
  /**
   * Counterpart of getDesiredEnumerationName for the same enumerationIndex.
   */
  public abstract void setActualEnumerationName(int enumerationIndex, String enumerationName)
    throws NdRuleExchangerException;
  
  public abstract NdExternalEnumeration getEnumeration(int enumerationIndex)
    throws NdRuleExchangerException;
  
  public abstract int getGlobalVariablesCount()
    throws NdRuleExchangerException;
  
  public abstract NdExternalTypeDescriptor getGlobalVariableType(int variableIndex)
    throws NdRuleExchangerException;
  
  public abstract String getDesiredGlobalVariableName(int variableIndex)
    throws NdRuleExchangerException;
  
  public abstract void setActualGlobalVariableName(int variableIndex, String variableName)
    throws NdRuleExchangerException;
  
  /**
   * Returned as a plain Object; its type is described separately by getGlobalVariableType.
   */
  public abstract Object getGlobalVariableInitialValue(int variableIndex)
    throws NdRuleExchangerException;
  
  /**
   * Patterns have a type and names but, unlike variables, no initial value getter.
   */
  public abstract int getGlobalPatternsCount()
    throws NdRuleExchangerException;
  
  public abstract NdExternalTypeDescriptor getGlobalPatternType(int patternIndex)
    throws NdRuleExchangerException;
  
  public abstract String getDesiredGlobalPatternName(int patternIndex)
    throws NdRuleExchangerException;
  
  public abstract void setActualGlobalPatternName(int patternIndex, String patternName)
    throws NdRuleExchangerException;
  
  public abstract int getGlobalObjectsCount()
    throws NdRuleExchangerException;
  
  /**
   * Objects take initial values per property name, through getGlobalObjectPropertyInitialValue,
   * rather than as one value.
   */
  public abstract NdExternalTypeDescriptor getGlobalObjectType(int objectIndex)
    throws NdRuleExchangerException;
  
  public abstract String getDesiredGlobalObjectName(int objectIndex)
    throws NdRuleExchangerException;
  
  public abstract void setActualGlobalObjectName(int objectIndex, String objectName)
    throws NdRuleExchangerException;
  
  /**
   * Retrieves an initial value of a global object property.
   * 
   * @param objectIndex index of the global object.
   * @param propertyName property name of the global object.
   * @return initial value of the global object property.
   * 
   * @throws NdRuleExchangerException when retrieval operation cannot be performed
   */
  public abstract Object getGlobalObjectPropertyInitialValue(int objectIndex, String propertyName)
    throws NdRuleExchangerException;
}
