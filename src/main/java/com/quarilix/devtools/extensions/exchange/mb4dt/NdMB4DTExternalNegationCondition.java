/*
 * Wraps one condition as its negation and renders it with the "negationCombinator" pattern from
 * the "mb4dt" string table.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerNegationCondition;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdMB4DTExternalNegationCondition extends NdMB4DTExternalCondition implements NdRuleExchangerNegationCondition {
    /**
     * Held with the concrete condition type but handed out through the exchanger interface type by
     * getNegatedCondition.
     */
    private NdMB4DTExternalCondition	negatedCondition;

    protected NdMB4DTExternalNegationCondition(NdDynObjObject inParseObject, NdMB4DTExternalCondition inNegatedCondition) {
	super(inParseObject);

	negatedCondition = inNegatedCondition;
    }

    public NdRuleExchangerCondition getNegatedCondition() throws NdRuleExchangerException { return negatedCondition; }

    /**
     * Two negations are equal when their negated conditions satisfy NdBaseObject.areEqual; the
     * parse object is not compared.
     */
    public boolean equals(Object inObject) {
	if (!(inObject instanceof NdMB4DTExternalNegationCondition)) return false;
	try {
	    if (!NdBaseObject.areEqual(((NdMB4DTExternalNegationCondition) inObject).getNegatedCondition(), getNegatedCondition())) return false;
	}
	catch (NdRuleExchangerException e) { throw new NdWrappedRuntimeException(e); }
	return true;
    }

    public String toString() {
	// Passes the negated condition object itself as the pattern argument, whereas the logical
	// combination passes each condition's toString result.
	return NdSrlGenStrings.formatWithArg("mb4dt", "negationCombinator", negatedCondition);
    }
}
