package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPropertyExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPropertyTestCondition;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

/**
 * MB4DT implementation of a rule property test condition.
 */
public class NdMB4DTExternalPropertyTestCondition
    extends NdMB4DTExternalCondition
    implements NdRuleExchangerPropertyTestCondition
    {
    /**
     * Selects the toString format. Types 0 to 5 use one test value and types 6 to 9 use two. Any
     * other value reaches the assertion in toString.
     */
    private int testType;
    private NdMB4DTExternalPropertyExpression testEntityProperty;
    /**
     * Must hold at least one element for test types 0 to 5 and at least two for types 6 to 9, or
     * toString throws ArrayIndexOutOfBoundsException.
     */
    private NdMB4DTExternalExpression[] testValues;

    /**
     * Constructs the <code>NdMB4DTExternalPropertyTestCondition</code> object.
     *
     * @param dynObj The dynamic object.
     * @param testType The property test type.
     * @param testEntityProperty The property test entity property.
     * @param testValues The property test values.
     */
    protected NdMB4DTExternalPropertyTestCondition(
        NdDynObjObject dynObj,
        int testType,
        NdMB4DTExternalPropertyExpression testEntityProperty,
        NdMB4DTExternalExpression[] testValues)
        {
        super(dynObj);
        this.testType = testType;
        this.testEntityProperty = testEntityProperty;
        this.testValues = testValues;
        }

    /**
     * Constructs the <code>NdMB4DTExternalPropertyTestCondition</code> object.
     *
     * @param dynObj The dynamic object.
     * @param testType The property test type.
     * @param testEntityProperty The property test entity property.
     * @param testValue The property test value.
     */
    protected NdMB4DTExternalPropertyTestCondition(
        NdDynObjObject dynObj,
        int testType,
        NdMB4DTExternalPropertyExpression testEntityProperty,
        NdMB4DTExternalExpression testValue)
        {
        // Wraps the single value in a one-element array, so this constructor only suits test types
        // 0 to 5. With types 6 to 9, toString would index past the end.
        this(
            dynObj,
            testType,
            testEntityProperty,
            new NdMB4DTExternalExpression[]{testValue});
        }

    /**
     * Gets the condition test type.
     *
     * @return The condition test type.
     */
    @Override
    public int getTestType() throws NdRuleExchangerException
        {
        return this.testType;
        }

    /**
     * Gets the condition test entity property.
     *
     * @return The condition test entity property.
     */
    @Override
    public NdRuleExchangerPropertyExpression getTestEntityProperty() throws NdRuleExchangerException
        {
        return this.testEntityProperty;
        }

    /**
     * Gets the condition test entity property values.
     *
     * @return The condition test entity property values.
     */
    @Override
    public NdRuleExchangerExpression[] getTestValues() throws NdRuleExchangerException
        {
        // Returns the stored array itself, so a caller that changes its elements changes this
        // condition.
        return this.testValues;
        }

    /**
     * Compares the <code>NdMB4DTExternalPropertyTestCondition</code> object with another object for equality.
     *
     * @param obj The comparison object.
     *
     * @return <code>true</code> if the objects are equal, <code>false</code> otherwise.
     */
    @Override
    public boolean equals(
        Object obj)
        {
        // Null is also rejected here, since instanceof is false for null. Subclass instances pass
        // this check.
        if (!(obj instanceof NdMB4DTExternalPropertyTestCondition))
            {
            return false;
            }
        // Goes through the getters, which declare NdRuleExchangerException, so overriding getters
        // take part in the comparison.
        try
            {
            NdMB4DTExternalPropertyTestCondition tstObj = (NdMB4DTExternalPropertyTestCondition)obj;
            // The dynamic object given to the constructor is not compared. Two conditions over
            // different dynamic objects are equal when their type, property and values match.
            if (tstObj.getTestType() != this.getTestType() ||
                !NdBaseObject.areEqual(
                    tstObj.getTestEntityProperty(),
                    this.getTestEntityProperty()) ||
                !NdBaseObject.areEqual(
                    tstObj.getTestValues(),
                    this.getTestValues()))
                {
                return false;
                }
            return true;
            }
        catch (NdRuleExchangerException e)
            {
            // equals cannot throw a checked exception, so the failure is rethrown unchecked.
            throw new NdWrappedRuntimeException(e);
            }
        }

    /**
     * Gets the string representation of the object.
     *
     * @return The string representation of the object.
     */
    @Override
    public String toString()
        {
        // Returned unchanged only when the test type is outside 0 to 9 and advAssert returns
        // normally.
        String retString = "";
        switch (this.testType)
            {
            // Every branch calls toString on testEntityProperty and on the test values it needs,
            // so a null in any of them throws NullPointerException.
            case 0:
                retString = NdSrlGenStrings.formatWithTwoArgs(
                    "mb4dt", "eqExprString",  //NON-NLS
                    this.testEntityProperty.toString(),
                    this.testValues[0].toString());
                break;
            case 1:
                retString = NdSrlGenStrings.formatWithTwoArgs(
                    "mb4dt", "neExprString",  //NON-NLS
                    this.testEntityProperty.toString(),
                    this.testValues[0].toString());
                break;
            case 2:
                retString = NdSrlGenStrings.formatWithTwoArgs(
                    "mb4dt", "leExprString",  //NON-NLS
                    this.testEntityProperty.toString(),
                    this.testValues[0].toString());
                break;
            case 3:
                retString = NdSrlGenStrings.formatWithTwoArgs(
                    "mb4dt", "ltExprString",  //NON-NLS
                    this.testEntityProperty.toString(),
                    this.testValues[0].toString());
                break;
            case 4:
                retString = NdSrlGenStrings.formatWithTwoArgs(
                    "mb4dt", "geExprString",  //NON-NLS
                    this.testEntityProperty.toString(),
                    this.testValues[0].toString());
                break;
            case 5:
                retString = NdSrlGenStrings.formatWithTwoArgs(
                    "mb4dt", "gtExprString",  //NON-NLS
                    this.testEntityProperty.toString(),
                    this.testValues[0].toString());
                break;
            case 6:
                // The two-value types pass testValues[0] and then testValues[1] as the second and
                // third format arguments.
                retString = NdSrlGenStrings.formatWithThreeArgs(
                    "mb4dt", "legeExprString",  //NON-NLS
                    this.testEntityProperty.toString(),
                    this.testValues[0].toString(),
                    this.testValues[1].toString());
                break;
            case 7:
                retString = NdSrlGenStrings.formatWithThreeArgs(
                    "mb4dt", "legtExprString",  //NON-NLS
                    this.testEntityProperty.toString(),
                    this.testValues[0].toString(),
                    this.testValues[1].toString());
                break;
            case 8:
                retString = NdSrlGenStrings.formatWithThreeArgs(
                    "mb4dt", "ltgeExprString",  //NON-NLS
                    this.testEntityProperty.toString(),
                    this.testValues[0].toString(),
                    this.testValues[1].toString());
                break;
            case 9:
                retString = NdSrlGenStrings.formatWithThreeArgs(
                    "mb4dt", "ltgtExprString",  //NON-NLS
                    this.testEntityProperty.toString(),
                    this.testValues[0].toString(),
                    this.testValues[1].toString());
                break;
            default:
                NdBaseObject.advAssert(false);
                break;
            }
        return retString;
        }
    }
