/*
 * Plugs the SmartForms function source into the extension framework. It supplies a display name,
 * description and icon, and builds a new NdSmartFormsFunctionSource for both function-source and
 * functional-source requests. The constructor, initialize and terminate keep no state, and the
 * creation methods ignore the context they receive.
 */
package com.quarilix.devtools.extensions.exchange.smartforms;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSource;
import com.quarilix.devtools.rules.NdDevImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NdSmartFormsFunctionSourceFactory implements NdRuleExchangerFunctionSourceFactory
{
    public NdSmartFormsFunctionSourceFactory(NdAdvisorBuilderContext ctx, NdExtensionFactory extensionsFactory)
    {
    }

    public boolean isTarget(Class c)
    {
        // isAssignableFrom is called on c, so this is true when c is either interface or one of
        // their supertypes. Object.class therefore passes, while a concrete implementing class
        // such as NdSmartFormsFunctionSource is rejected.
        if(!c.isAssignableFrom(NdRuleExchangerFunctionSource.class) && !c.isAssignableFrom(NdRuleExchangerFunctionalSource.class))
            return false;
        else
            return true;
    }

    public String getName()
    {
        return NdStrings.getString("SmartFormsFunctionSourceName");
    }

    public String getDescription()
    {
        return NdStrings.getString("SmartFormsFunctionSourceDescription");
    }

    public Icon getIcon()
    {
        return icon;
    }

    public void initialize(NdAdvisorBuilderContext ctx)
        throws NdExtensionsException
    {
    }

    public void terminate(NdAdvisorBuilderContext ctx)
        throws NdExtensionsException
    {
    }

    public NdRuleExchangerFunctionalSource newRuleExchangerFunctionalSource(NdAdvisorBuilderContext ctx)
        throws NdRuleExchangerException
    {
        // Each request gets a new instance, so sources never share the function name or the
        // message queue. The context is not passed here.
        return newFunctionalsFunctionSource();
    }

    public NdRuleExchangerFunctionSource newRuleExchangerFunctionSource(NdAdvisorBuilderContext ctx)
        throws NdRuleExchangerException
    {
        // Same construction as the functional-source request, so both interfaces get the same kind
        // of object.
        return newFunctionalsFunctionSource();
    }

    public NdSmartFormsFunctionSource newFunctionalsFunctionSource()
    {
        return new NdSmartFormsFunctionSource(this);
    }

    /**
     * Loaded once when the class initializes and shared by every factory instance.
     */
    private static final Icon icon = new ImageIcon(NdDevImage.getImage("com.quarilix.devtools.extensions.exchange.smartforms.NdStrings.SmartFormsWebStep"));

}
