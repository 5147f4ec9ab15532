package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerReturnStatement;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

/**
 * MB4DT implementation of a rule return statement.
 */
public class NdMB4DTExternalReturnStatement
    extends NdMB4DTExternalStatement
    implements NdRuleExchangerReturnStatement
    {
    /**
     * Must be non-null for toString, which calls its toString without a check.
     */
    private NdMB4DTExternalExpression returnValueExpression;

    /**
     * Constructor for <code>NdMB4DTExternalReturnStatement</code> object.
     *
     * @param dynObj The dynamic object.
     * @param returnValueExpression The return statement return value expression.
     */
    protected NdMB4DTExternalReturnStatement(
        NdDynObjObject dynObj,
        NdMB4DTExternalExpression returnValueExpression)
        {
        super(dynObj);
        this.returnValueExpression = returnValueExpression;
        }

    /**
     * Gets the return statement return value expression.
     *
     * @return The return statement return value expression.
     */
    @Override
    public NdRuleExchangerExpression getReturnValueExpression() throws NdRuleExchangerException
        {
        return this.returnValueExpression;
        }

    /**
     * Compares the object with another object for equality.
     *
     * @param obj The comparison object.
     *
     * @return <code>true</code> if the objects are equal, <code>false</code> otherwise.
     */
    @Override
    public boolean equals(
        Object obj)
        {
        // Null and unrelated types are rejected here. Subclass instances pass the check.
        if (!(obj instanceof NdMB4DTExternalReturnStatement))
            {
            return false;
            }
        try
            {
            NdMB4DTExternalReturnStatement tstObj = (NdMB4DTExternalReturnStatement)obj;
            // Only the return value expression is compared. The dynamic object is ignored, so
            // statements built over different dynamic objects can be equal.
            if (!NdBaseObject.areEqual(
                tstObj.getReturnValueExpression(),
                this.getReturnValueExpression()))
                {
                return false;
                }
            return true;
            }
        catch (NdRuleExchangerException e)
            {
            // equals cannot throw a checked exception, so the getter's declared failure is
            // rethrown unchecked.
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
        return
            NdSrlGenStrings.formatWithArg(
                "mb4dt", "returnString",  //NON-NLS
                this.returnValueExpression.toString());
        }
    }
