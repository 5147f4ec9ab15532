/*
 * Refers to a property reached from an entity through a path of property names, plus a flag
 * marking references to a limit; it renders as a dotted path.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPropertyExpression;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdMB4DTExternalPropertyExpression extends NdMB4DTExternalExpression implements NdRuleExchangerPropertyExpression {
    private String		entityName;
    private String[]		propertyPath;
    private boolean		refersToLimit;

    /**
     * Wraps a single property name as a one-step path; both shorter constructors set the limit
     * flag to false.
     */
    protected NdMB4DTExternalPropertyExpression(NdDynObjObject inParseObject, String inEntityName, String inPropertyName) {
	this(inParseObject, inEntityName, new String[] {inPropertyName}, false);
    }

    protected NdMB4DTExternalPropertyExpression(NdDynObjObject inParseObject, String inEntityName, String[] inPropertyPath) {
	this(inParseObject, inEntityName, inPropertyPath, false);
    }

    protected NdMB4DTExternalPropertyExpression(NdDynObjObject inParseObject, String inEntityName, String[] inPropertyPath, boolean inRefersToLimit) {
	super(inParseObject);

	entityName = inEntityName;
	propertyPath = inPropertyPath;
	refersToLimit = inRefersToLimit;
    }

    public String getEntityName() throws NdRuleExchangerException { return entityName; }
    /**
     * Returns the stored array itself, so changes a caller makes to it show up in this expression.
     */
    public String[] getPropertyPath() throws NdRuleExchangerException { return propertyPath; }

    protected boolean doesReferToLimit() { return refersToLimit; }

    /**
     * The limit flag is checked first, then the entity name and path through
     * NdBaseObject.areEqual; the parse object is ignored.
     */
    public boolean equals(Object inObject) {
	if (!(inObject instanceof NdMB4DTExternalPropertyExpression)) return false;
	try {
	    NdMB4DTExternalPropertyExpression	propExp = (NdMB4DTExternalPropertyExpression) inObject;

	    if (propExp.doesReferToLimit() != doesReferToLimit()) return false;

	    if (!NdBaseObject.areEqual(propExp.getEntityName(), getEntityName())) return false;
	    if (!NdBaseObject.areEqual(propExp.getPropertyPath(), getPropertyPath())) return false;
	}
	catch (NdRuleExchangerException e) { throw new NdWrappedRuntimeException(e); }
	return true;
    }

    public String toString() {
	// Starts from the entity name and adds "." before each path element, e.g. entity Customer with
	// path {address, city} gives "Customer.address.city"; an empty path gives just the entity
	// name, and the limit flag does not change the text.
	String theRepresentation = entityName;

	for (int i = 0; i < propertyPath.length; i++) {
	    theRepresentation = theRepresentation + "." + propertyPath[i];
	}

	return theRepresentation;
    }
}
