/*
 * Supplies rule sets by index, each holding local patterns and rules. Local patterns use the
 * count, type, desired-name and actual-name scheme. Each rule has a name, a priority, comment
 * lines, premises, and separate then and else actions, and every method may fail with
 * NdRuleExchangerException.
 */
package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.objects.base.NdExternalTypeDescriptor;

public abstract interface NdRuleExchangerRuleSetSource extends NdRuleExchangerFunctionalSource
{  
  public abstract int getLocalPatternCount(int ruleSetIndex)
    throws NdRuleExchangerException;
  
  public abstract NdExternalTypeDescriptor getLocalPatternType(int ruleSetIndex, int patternIndex)
    throws NdRuleExchangerException;
  
  public abstract String getDesiredLocalPatternName(int ruleSetIndex, int patternIndex)
    throws NdRuleExchangerException;
  
  public abstract void setActualLocalPatternName(int ruleSetIndex, int patternIndex, String patternName)
    throws NdRuleExchangerException;
  
  /**
   * Count of rules addressed by ruleIndex in the rule set at ruleSetIndex.
   */
  public abstract int getRuleCount(int ruleSetIndex)
    throws NdRuleExchangerException;
  
  public abstract String getDesiredRuleName(int ruleSetIndex, int ruleIndex)
    throws NdRuleExchangerException;
  
  public abstract void setActualRuleName(int ruleSetIndex, int ruleIndex, String ruleName)
    throws NdRuleExchangerException;
  
  public abstract int getRulePriority(int ruleSetIndex, int ruleIndex)
    throws NdRuleExchangerException;
  
  public abstract String[] getRuleComment(int ruleSetIndex, int ruleIndex)
    throws NdRuleExchangerException;
  
  public abstract NdRuleExchangerCondition[] getRulePremises(int ruleSetIndex, int ruleIndex)
    throws NdRuleExchangerException;
  
  /**
   * Then and else actions are fetched separately, each as an array of statements.
   */
  public abstract NdRuleExchangerStatement[] getRuleThenActions(int ruleSetIndex, int ruleIndex)
    throws NdRuleExchangerException;
  
  public abstract NdRuleExchangerStatement[] getRuleElseActions(int ruleSetIndex, int ruleIndex)
    throws NdRuleExchangerException;
}
