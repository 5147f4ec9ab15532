/*
 * Base class for expressions parsed from a dynamic object: it keeps that parse object and can turn
 * its DESCRIPTION entries into branch comment lines in a caller's list.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpression;
import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Vector;

public abstract class NdMB4DTExternalExpression implements NdRuleExchangerExpression {
    private NdDynObjObject	parseObject;

    protected NdMB4DTExternalExpression(NdDynObjObject inParseObject) {
	parseObject = inParseObject;
    }

    /**
     * A subclass that does not override this trips the assertion and then returns null.
     */
    public String getExpressionValue() throws NdRuleExchangerException {
	NdBaseObject.advAssert(false); return null; // virtual method
    }

    protected NdDynObjObject getParseObject() { return parseObject; }

    /**
     * Appends to ioCommentList instead of returning a list, so callers can gather comments from
     * several parse objects into one vector; a null parse object adds nothing.
     */
    protected void gatherCommentsFromDescription(NdDynObjObject inParseObject, Vector ioCommentList) {
	if (inParseObject == null) return;

	// get description
	if (inParseObject.hasPropertyValue("DESCRIPTION")) {
	    // An indexed DESCRIPTION yields one comment per entry, a single one yields one; each
	    // entry's "$value" is wrapped with the BranchCommentTag format, and any failure is
	    // rethrown wrapped in a runtime exception.
	    try {
		Object		theProp = inParseObject.getDynObjClass().lookupProperty("DESCRIPTION");

		if (theProp instanceof NdDynObjIndexedProperty) {
		    int	numEntries = inParseObject.getPropertyCount("DESCRIPTION");

		    for (int i = 0; i < numEntries; i++) {
			NdDynObjObject	theEntry = (NdDynObjObject) inParseObject.getPropertyValue("DESCRIPTION", i);
			String		theDesc = theEntry.getPropertyValueAsString("$value");
			
			ioCommentList.addElement(NdSrlGenStrings.formatComment("mb4dt", "BranchCommentTag", "UnquotedCommentString", new Object[] {theDesc}));
		    }
		}
		else {
		    NdDynObjObject	theEntry = (NdDynObjObject) inParseObject.getPropertyValue("DESCRIPTION");
		    String		theDesc = theEntry.getPropertyValueAsString("$value");
		    
		    ioCommentList.addElement(NdSrlGenStrings.formatComment("mb4dt", "BranchCommentTag", "UnquotedCommentString", new Object[] {theDesc}));
		}
	    }
	    catch (Exception e) { throw new NdWrappedRuntimeException(e); }
	}
    }
}
