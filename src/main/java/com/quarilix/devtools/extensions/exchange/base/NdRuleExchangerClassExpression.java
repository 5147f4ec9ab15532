package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.objects.base.NdExternalTypeDescriptor;

/**
 * Interface for any expression which represents Java class.
 */
public interface NdRuleExchangerClassExpression extends NdRuleExchangerExpression {
    /**
     * Returns class descriptor for this expression.
     */
    public NdExternalTypeDescriptor getClassDesc()
            throws NdRuleExchangerException;
}
