/*
 * Condition that compares an entity property with one or more value expressions, the kind of
 * comparison given by an int code.
 */
package com.quarilix.devtools.extensions.exchange.base;

public abstract interface NdRuleExchangerPropertyTestCondition extends NdRuleExchangerCondition
{
  /**
   * Codes 0 to 5 name one comparison each and 6 to 9 name two-sided combinations; -1 marks an
   * invalid test.
   */
  public static final int TYPE_TEST_INVALID = -1;
  public static final int TYPE_TEST_EQ = 0;
  public static final int TYPE_TEST_NEQ = 1;
  public static final int TYPE_TEST_LE = 2;
  public static final int TYPE_TEST_LT = 3;
  public static final int TYPE_TEST_GE = 4;
  public static final int TYPE_TEST_GT = 5;
  public static final int TYPE_TEST_LE_GE = 6;
  public static final int TYPE_TEST_LE_GT = 7;
  public static final int TYPE_TEST_LT_GE = 8;
  public static final int TYPE_TEST_LT_GT = 9;
  
  public abstract int getTestType()
    throws NdRuleExchangerException;
  
  public abstract NdRuleExchangerPropertyExpression getTestEntityProperty()
    throws NdRuleExchangerException;
  
  public abstract NdRuleExchangerExpression[] getTestValues()
    throws NdRuleExchangerException;
}
