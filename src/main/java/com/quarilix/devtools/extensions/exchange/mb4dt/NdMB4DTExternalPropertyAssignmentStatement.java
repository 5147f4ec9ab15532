/*
 * Pairs a target property expression with a value expression as one assignment statement, rendered
 * through the "assignmentString" pattern with the target first and the value second.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPropertyAssignmentStatement;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPropertyExpression;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdMB4DTExternalPropertyAssignmentStatement extends NdMB4DTExternalStatement implements NdRuleExchangerPropertyAssignmentStatement {
    /**
     * Typed as the concrete property expression, so only a property, not an arbitrary expression,
     * can be the assignment target.
     */
    private NdMB4DTExternalPropertyExpression	entityProperty;
    private NdMB4DTExternalExpression		assignmentValueExpression;

    protected NdMB4DTExternalPropertyAssignmentStatement(NdDynObjObject inParseObject, NdMB4DTExternalPropertyExpression inEntityProp, NdMB4DTExternalExpression inAssignmentValueExp) {
	super(inParseObject);

	entityProperty = inEntityProp;
	assignmentValueExpression = inAssignmentValueExp;
    }

    public NdRuleExchangerPropertyExpression getEntityProperty() throws NdRuleExchangerException { return entityProperty; }
    public NdRuleExchangerExpression getAssignmentValueExpression() throws NdRuleExchangerException { return assignmentValueExpression; }

    /**
     * Target and value are both compared with NdBaseObject.areEqual and both must match; the parse
     * object is not compared, so identical assignments from different parse objects are equal.
     */
    public boolean equals(Object inObject) {
	if (!(inObject instanceof NdMB4DTExternalPropertyAssignmentStatement)) return false;
	try {
	    NdMB4DTExternalPropertyAssignmentStatement	propAssignState = (NdMB4DTExternalPropertyAssignmentStatement) inObject;

	    if (!NdBaseObject.areEqual(propAssignState.getEntityProperty(), getEntityProperty())) return false;
	    if (!NdBaseObject.areEqual(propAssignState.getAssignmentValueExpression(), getAssignmentValueExpression())) return false;
	}
	catch (NdRuleExchangerException e) { throw new NdWrappedRuntimeException(e); }
	return true;
    }

    public String toString() {
	// Both parts are converted with toString before formatting, so a null target or value throws
	// here; for example target Customer.age and value Order.total fill the pattern's two slots in
	// that order.
	return NdSrlGenStrings.formatWithTwoArgs("mb4dt", "assignmentString", entityProperty.toString(), assignmentValueExpression.toString());
    }
}
