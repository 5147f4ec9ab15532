/*
 * Joins several conditions under one combination code and renders them as text using combinator
 * patterns from the "mb4dt" string table.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerCondition;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerLogicalCombinationCondition;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdMB4DTExternalLogicalCombinationCondition extends NdMB4DTExternalCondition implements NdRuleExchangerLogicalCombinationCondition {
    private int 				combinationType;
    private NdMB4DTExternalCondition[] 	conditions;

    protected NdMB4DTExternalLogicalCombinationCondition(NdDynObjObject inParseObject, int inCombinationType, NdMB4DTExternalCondition[] inConditions) {
	super(inParseObject);

	combinationType = inCombinationType;
	conditions = inConditions;
    }

    public int getCombinationType() throws NdRuleExchangerException { return combinationType; }

    /**
     * Returns a new array of the interface type, so callers can replace its entries without
     * touching this object's array, though the condition objects themselves are shared.
     */
    public NdRuleExchangerCondition[] getCombinedConditions() throws NdRuleExchangerException {
	NdRuleExchangerCondition[] theConditions = new NdRuleExchangerCondition[conditions.length];

	System.arraycopy(conditions, 0, theConditions, 0, conditions.length);

	return theConditions;
    }

    /**
     * Equality needs the same combination code and combined conditions that NdBaseObject.areEqual
     * judges equal; the parse object is ignored.
     */
    public boolean equals(Object inObject) {
	if (!(inObject instanceof NdMB4DTExternalLogicalCombinationCondition)) return false;
	try {
	    NdMB4DTExternalLogicalCombinationCondition	logicalCombCond = (NdMB4DTExternalLogicalCombinationCondition) inObject;

	    if (logicalCombCond.getCombinationType() != getCombinationType())
		return false;

	    if (!NdBaseObject.areEqual(logicalCombCond.getCombinedConditions(), getCombinedConditions()))
		return false;
	}
	catch (NdRuleExchangerException e) { throw new NdWrappedRuntimeException(e); }
	return true;
    }

    public String toString() {
	String theRepresentation = "";

	// Every condition except the last is passed through the combinator pattern and the last is
	// appended as is. Example: conditions A, B, C with code 0 give andCombinator(A) +
	// andCombinator(B) + C. An empty array gives "", and a single condition never reaches the
	// switch, so an unknown code trips the default assertion only with two or more conditions.
	for (int i = 0; i < conditions.length; i++) {
	    if (i == (conditions.length - 1))
		theRepresentation = theRepresentation + conditions[i].toString();
	    else {
		// -1: invalid, 0: and, 1: or
		switch(combinationType) {
		  case -1:
		    theRepresentation = theRepresentation +
			NdSrlGenStrings.formatWithArg("mb4dt", "invalidCombinator", conditions[i].toString());
		    break;
		  case 0:
		    theRepresentation = theRepresentation +
			NdSrlGenStrings.formatWithArg("mb4dt", "andCombinator", conditions[i].toString());
		    break;
		  case 1:
		    theRepresentation = theRepresentation +
			NdSrlGenStrings.formatWithArg("mb4dt", "orCombinator", conditions[i].toString());
		    break;

		  default:
		    NdBaseObject.advAssert(false); break;
		}
	    }
	}
	return theRepresentation;
    }
}
