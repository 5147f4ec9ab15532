/*
 * Adapts one parsed expression to the exchanger's expression-condition interface, so a condition
 * tree can hold plain expressions as leaves.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpression;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpressionCondition;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdMB4DTExternalExpressionCondition extends NdMB4DTExternalCondition implements NdRuleExchangerExpressionCondition {
    private NdMB4DTExternalExpression	expression;

    protected NdMB4DTExternalExpressionCondition(NdDynObjObject inParseObject, NdMB4DTExternalExpression inExpression) {
	super(inParseObject);

	expression = inExpression;
    }

    public NdRuleExchangerExpression getConditionExpression() throws NdRuleExchangerException { return expression; }

    /**
     * Only the wrapped expressions are compared, through NdBaseObject.areEqual; the parse objects
     * given to the constructor play no part, so conditions from different parse objects can be
     * equal.
     */
    public boolean equals(Object inObject) {
	if (!(inObject instanceof NdMB4DTExternalExpressionCondition)) return false;
	try {
	    if (!NdBaseObject.areEqual(((NdMB4DTExternalExpressionCondition) inObject).getConditionExpression(), getConditionExpression())) return false;
	}
	catch (NdRuleExchangerException e) { throw new NdWrappedRuntimeException(e); }
	return true;
    }

    /**
     * Delegates fully to the expression, so a null expression makes this throw.
     */
    public String toString() { return expression.toString(); }
}
