/*
 * Narrows the inherited instance-of query to direct instances only. A static object class matches
 * when its immediate parent equals the reference class, and the object proxies come from the
 * script context's direct-object lookup, each unwrapped from its advisor value; the category and
 * rule name given to the inherited machinery are the direct-instance ones.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.proxy.rules.NdRemoteAdvisorObjectValue;
import com.quarilix.proxy.rules.NdRulesServiceScriptContextDevProxy;

/**
 * Query that lists the direct instances of a class.
 */
public class DirectInstanceQuery extends InstanceOfQuery {
    // Fields
    private static final String directInstanceLabel =
        NdStrings.getString("R_DirectInstanceOf");

    // Constructor
    public DirectInstanceQuery(RuleQueryRegistry p) {
        super(p);
    }

    @Override
    protected KeyedLabel getCategory() {
        return QueryCategories.directInstancesOfCategory;
    }

    @Override
    protected String getRuleName() {
        return directInstanceLabel;
    }

    /**
     * A static object class counts when its parent is the given class.
     */
    @Override
    protected boolean isDirectlyAssignable(NdClass reference,
                                           NdStaticObjectClass soc) {
        // Only the immediate parent is compared, so a class whose parent is itself a subclass of
        // reference does not match.
        return soc.getParent().equals(reference);
    }
    
    @Override
    protected NdObjectDevProxy[] getObjectProxies(NdRulesServiceScriptContextDevProxy ctx, NdClass nd) throws QueryException {
        NdRemoteAdvisorObjectValue[] objs = ctx.getDirectObjects(nd);
        // The result has one slot per advisor value, filled in the same order.
        NdObjectDevProxy[] ret = new NdObjectDevProxy[objs.length];
        for (int i =0; i < objs.length; i++) {
            ret[i] = objs[i].getObject();
        }
        return ret;
    }
}
