/*
 * Wraps a rule-exchanger named class as an external type descriptor, keeping the named class so
 * its class name and advisor class name can be read back through it.
 */
package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.objects.base.NdExternalClassProvider;
import com.quarilix.objects.base.NdExternalTypeDescriptor;

public class NdRuleExchangerNamedClassTypeDescriptor extends NdExternalTypeDescriptor
{
    public NdRuleExchangerNamedClassTypeDescriptor(NdExternalClassProvider classProvider, NdRuleExchangerNamedClass namedClass)
    {
        // Passes the provider's runtime Class from Object.getClass(), not the provider itself; a
        // null provider throws NullPointerException here.
        super(classProvider.getClass(), namedClass);
        this.namedClass = namedClass;
    }

    public NdRuleExchangerNamedClass getNamedClass()
    {
        return namedClass;
    }

    public String getClassName()
    {
        return namedClass.getClassName();
    }

    public String getAdvisorClassName()
    {
        return namedClass.getAdvisorClassName();
    }

    private NdRuleExchangerNamedClass namedClass;
}
