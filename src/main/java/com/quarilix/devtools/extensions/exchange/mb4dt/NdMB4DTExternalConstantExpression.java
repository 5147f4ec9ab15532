package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerConstantExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

/**
 * This class represents a constant expression in an InRule FSML file being
 * interpreted by the FSML parser.
 */
public class NdMB4DTExternalConstantExpression extends NdMB4DTExternalExpression implements NdRuleExchangerConstantExpression {

  private Object constantValue;
  /**
   * The rounded flag is set by the creator and changes nothing in the value. It only affects
   * equality and the text produced by toString.
   */
  private boolean valueRounded;

  protected NdMB4DTExternalConstantExpression(NdDynObjObject parseObject, Object constantValue, boolean valueRounded) {
    super(parseObject);

    this.constantValue = constantValue;

    this.valueRounded = valueRounded;
  }

  /**
   * Defaults to not rounded.
   */
  protected NdMB4DTExternalConstantExpression(NdDynObjObject parseObject, Object constantValue) {
    this(parseObject, constantValue, false);
  }

  /**
   * Returns the value of the constant.
   *
   * @return The constant's value. If the constant's value is null, null will be
   * returned.
   *
   * @exception NdRuleExchangerException Will never be thrown.
   */
  public Object getConstantValue() throws NdRuleExchangerException {
    return constantValue;
  }

  /**
   * Returns a flag indicating whether the value is rounded.
   *
   * @return True if the value is marked as rounded.
   */
  protected boolean isValueRounded() {
    return valueRounded;
  }

  /**
   * Compares two NdMB4DTExternalConstantExpression objects for equivalence.
   *
   * @param obj The constant expression to be compared.
   *
   * @return True if the value of the expression matches this one's value.
   */
  public boolean equals(Object obj) {
    if ( ! (obj instanceof NdMB4DTExternalConstantExpression) ) {
      return false;
    }

    try {
      NdMB4DTExternalConstantExpression other = (NdMB4DTExternalConstantExpression)obj;
      // The rounded flag counts toward equality: the same value, once rounded and once not, gives
      // two unequal expressions.
      if ( other.isValueRounded() != isValueRounded() ) {
        return false;
      }
      else if ( ! NdBaseObject.areEqual(other.getConstantValue(), getConstantValue()) ) {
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
   * Returns a string representation of the constant expression.
   *
   * @return A string representing the constant.
   */
  public String toString() {
    // A null value always yields nullString, whatever the rounded flag. Otherwise the value's
    // toString is inserted into roundedValueString or valueString.
    if ( constantValue != null ) {
      if ( valueRounded ) {
        return NdSrlGenStrings.formatWithArg("mb4dt", "roundedValueString", constantValue.toString());
      }
      else {
        return NdSrlGenStrings.formatWithArg("mb4dt", "valueString", constantValue.toString());
      }
    }
    else {
      return NdSrlGenStrings.lookupString("mb4dt", "nullString");
    }
  }
}
