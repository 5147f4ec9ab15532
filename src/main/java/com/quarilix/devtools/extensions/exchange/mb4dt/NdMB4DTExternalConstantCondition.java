package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerConstantCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdWrappedRuntimeException;

/**
 * This class represents a constant condition in an InRule FSML file being
 * interpreted by the FSML parser.
 */
public class NdMB4DTExternalConstantCondition extends NdMB4DTExternalCondition implements NdRuleExchangerConstantCondition {

  private boolean constantValue;

  protected NdMB4DTExternalConstantCondition(NdDynObjObject parseObject, boolean constantValue) {
    super(parseObject);

    this.constantValue = constantValue;
  }

  /**
   * Returns the value of the constant.
   *
   * @return The constant's value.
   *
   * @exception NdRuleExchangerException Will never be thrown.
   */
  public boolean getConstantValue() throws NdRuleExchangerException {
    return constantValue;
  }

  /**
   * Compares two NdMB4DTExternalConstantCondition objects for equivalence.
   *
   * @param obj The constant condition to be compared.
   *
   * @return True if the value of the condition matches this one's value.
   */
  public boolean equals(Object obj) {
    // Only the boolean value is compared, so null or any other type gives false.
    if ( ! (obj instanceof NdMB4DTExternalConstantCondition) ) {
      return false;
    }

    try {
      NdMB4DTExternalConstantCondition other = (NdMB4DTExternalConstantCondition)obj;
      // getConstantValue only returns the field, so the catch below cannot be reached.
      if ( other.getConstantValue() != getConstantValue() ) {
        return false;
      }
    }
    catch (NdRuleExchangerException ee) {
      // Will never happen
      throw new NdWrappedRuntimeException(ee);
    }

    return true;
  }

  /**
   * Returns a string representation of the condition.
   *
   * @return A string representing the constant.
   */
  public String toString() {
    // The text comes from the mb4dt string table, not from Boolean.toString.
    return constantValue ? NdSrlGenStrings.lookupString("mb4dt", "trueString") : NdSrlGenStrings.lookupString("mb4dt", "falseString");
  }
}
