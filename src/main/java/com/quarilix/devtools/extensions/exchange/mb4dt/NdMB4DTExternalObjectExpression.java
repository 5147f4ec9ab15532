/*
 * Names a whole entity as an expression with no property path; the entity name is both its
 * identity and its text.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectExpression;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdMB4DTExternalObjectExpression extends NdMB4DTExternalExpression implements NdRuleExchangerObjectExpression {
    private String	entityName;

    protected NdMB4DTExternalObjectExpression(NdDynObjObject inParseObject, String inEntityName) {
	super(inParseObject);

	entityName = inEntityName;
    }

    public String getEntityName() throws NdRuleExchangerException { return entityName; }

    /**
     * Only the entity name decides equality, so expressions from different parse objects naming
     * the same entity are equal.
     */
    public boolean equals(Object inObject) {
	if (!(inObject instanceof NdMB4DTExternalObjectExpression)) return false;
	try {
	    if (!NdBaseObject.areEqual(((NdMB4DTExternalObjectExpression) inObject).getEntityName(), getEntityName())) return false;
	}
	catch (NdRuleExchangerException e) { throw new NdWrappedRuntimeException(e); }
	return true;
    }

    /**
     * Returns the bare name, unlike a property expression, which appends a dotted path.
     */
    public String toString() { return entityName; }
}
