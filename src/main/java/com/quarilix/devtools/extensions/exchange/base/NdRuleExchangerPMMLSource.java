/*
 * Supplies functions that carry a functional model, read by function index. Within a function,
 * nodes are addressed by an int path. From each node the source exposes characteristics, their
 * attributes and the attributes' ranges, outgoing links with conditions and comments, and node
 * actions and comments. Local patterns use the same count, type, desired-name and actual-name
 * scheme as the other sources, and every method may fail with NdRuleExchangerException.
 */
package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExternalTypeDescriptor;

public abstract interface NdRuleExchangerPMMLSource extends NdRuleExchangerFunctionalSource
{
  /**
   * Returned as a plain Object, so its concrete type is left to the implementation.
   */
  public abstract Object getFunctionalModel(int functionIndex)
    throws NdRuleExchangerException;
  
  public abstract int getLocalPatternCount(int functionIndex)
    throws NdRuleExchangerException;
  
  public abstract NdExternalTypeDescriptor getLocalPatternType(int functionIndex, int patternIndex)
    throws NdRuleExchangerException;
  
  public abstract String getDesiredLocalPatternName(int functionIndex, int patternIndex)
    throws NdRuleExchangerException;
  
  public abstract void setActualLocalPatternName(int functionIndex, int patternIndex, String patternName)
    throws NdRuleExchangerException;
  
  public abstract int getCharacteristicCount(int functionIndex, int[] nodePath)
    throws NdRuleExchangerException;
  
  public abstract NdDynObjObject getCharacteristic(int functionIndex, int[] nodePath, int characteristicIndex)
    throws NdRuleExchangerException;
  
  /**
   * Takes a characteristic object, such as one from getCharacteristic, rather than indexes.
   */
  public abstract String getCharacteristicDescription(NdDynObjObject characteristic)
    throws NdRuleExchangerException;
  
  /**
   * Argument order shifts here: characteristicIndex comes before nodePath, unlike
   * getCharacteristicCount.
   */
  public abstract int getAttributeCount(int functionIndex, int characteristicIndex, int[] nodePath)
    throws NdRuleExchangerException;
  
  public abstract NdDynObjObject getAttribute(int functionIndex, int characteristicIndex, int[] nodePath, int attributeIndex)
    throws NdRuleExchangerException;
  
  /**
   * nodePath follows both characteristicIndex and attributeIndex here, and getRange adds
   * rangeIndex after nodePath.
   */
  public abstract int getRangeCount(int functionIndex, int characteristicIndex, int attributeIndex, int[] nodePath)
    throws NdRuleExchangerException;
  
  public abstract NdDynObjObject getRange(int functionIndex, int characteristicIndex, int attributeIndex, int[] nodePath, int rangeIndex)
    throws NdRuleExchangerException;
  
  public abstract int getLinkCount(int functionIndex, int[] nodePath)
    throws NdRuleExchangerException;
  
  public abstract NdRuleExchangerCondition[] getLinkCondition(int functionIndex, int[] nodePath, int linkIndex)
    throws NdRuleExchangerException;
  
  public abstract NdRuleExchangerStatement[] getNodeAction(int functionIndex, int[] nodePath)
    throws NdRuleExchangerException;
  
  public abstract String[] getNodeComment(int functionIndex, int[] nodePath)
    throws NdRuleExchangerException;
  
  public abstract String[] getLinkComment(int functionIndex, int[] nodePath, int linkIndex)
    throws NdRuleExchangerException;
  
  public abstract NdRuleExchangerStatement[] getBodyStatements(int functionIndex)
    throws NdRuleExchangerException;
}
