package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.objects.base.NdExternalTypeDescriptor;

/**
 * Interface for decision table/tree data interchange source.
 */
public interface NdRuleExchangerDecisionTreeSource
    extends NdRuleExchangerFunctionalSource
{
  /**
   * The return value of this method indicates how many local patterns this function source
   * contains. This count of local patterns does not include the graph def variables.
   * @param elementIndex Index of functional element returned by NdRuleExchangerFunctionalSource.getFunctionalCount().
   */
  public int getLocalPatternCount(int elementIndex)
    throws NdRuleExchangerException;

  /**
   * Returns type of specified local pattern.
   * @param elementIndex Index of functional element returned by NdRuleExchangerFunctionalSource.getFunctionalCount().
   * @param objectIndex  Index of local pattern.
   */
  public NdExternalTypeDescriptor getLocalPatternType(int elementIndex,
    int objectIndex)
    throws NdRuleExchangerException;

  /**
   * Returns desired name for specified local pattern.
   * @param elementIndex Index of functional element returned by NdRuleExchangerFunctionalSource.getFunctionalCount().
   * @param objectIndex  Index of local pattern.
   */
  public String getDesiredLocalPatternName(int elementIndex, int objectIndex)
    throws NdRuleExchangerException;

  /**
   * Sets actual name of local pattern in generated rule set.
   * @param functionalIndex Index of functional element returned by NdRuleExchangerFunctionalSource.getFunctionalCount().
   * @param objectIndex     Index of local pattern.
   * @param actualName      Actual local object name, outputed based on desired name and used
   *   naming convention.
   */
  public void setActualLocalPatternName(int functionalIndex, int objectIndex,
    String actualName)
    throws NdRuleExchangerException;

  /**
   * Gets number of links emanating from specified decision node.
   * @param elementIndex  Index of functional element returned by NdRuleExchangerFunctionalSource.getFunctionalCount().
   * @param nodeIndexPath Path identifier of node (indices of intermediate nodes).
   */
  public int getLinkCount(int elementIndex, int[] nodeIndexPath)
    throws NdRuleExchangerException;

  /**
   * Returns mandatory decomposed array of conditions attached to link specified by functional index
   * and node index path or link index.
   * @param elementIndex  Index of functional element returned by NdRuleExchangerFunctionalSource.getFunctionalCount().
   * @param nodeIndexPath Path identifier of node (indices of intermediate nodes).
   * @param linkIndex     Index of link.
   */
  public NdRuleExchangerCondition[] getLinkCondition(int elementIndex,
    int[] nodeIndexPath, int linkIndex)
    throws NdRuleExchangerException;

  /**
   * Returns mandatory decomposed action of specified decision node.
   * @param elementIndex  Index of functional element returned by NdRuleExchangerFunctionalSource.getFunctionalCount().
   * @param nodeIndexPath Path identifier of node (indices of intermediate nodes).
   */
  public NdRuleExchangerStatement[] getNodeAction(int elementIndex, int[] nodeIndexPath)
    throws NdRuleExchangerException;

  /**
   * Gets comments attached to this decision node.  It is up to data interchange
   * module implementation on how to put comments for particular expressions.
   * @param elementIndex  Index of functional element returned by NdRuleExchangerFunctionalSource.getFunctionalCount().
   * @param nodeIndexPath Path identifier of node (indices of intermediate nodes).
   */
  public String[] getNodeComment(int elementIndex, int[] nodeIndexPath)
    throws NdRuleExchangerException;

  /**
   * Gets comments attached to specified link.  It is up to data interchange
   * module implementation on how to put comments for particular expressions.
   * @param elementIndex  Index of functional element returned by NdRuleExchangerFunctionalSource.getFunctionalCount().
   * @param nodeIndexPath Path identifier of node (indices of intermediate nodes).
   * @param linkIndex     Index of link.
   */
  public String[] getLinkComment(int elementIndex, int[] nodeIndexPath, int
    linkIndex)
    throws NdRuleExchangerException;
}
