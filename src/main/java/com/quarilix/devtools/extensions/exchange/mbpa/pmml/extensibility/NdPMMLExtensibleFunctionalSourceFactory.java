package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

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

/**
 * This class is the factory that creates PMML Extensible Functional Source objects.
 **/
public class NdPMMLExtensibleFunctionalSourceFactory implements NdRuleExchangerFunctionSourceFactory {

    /** The decision tree icon. */
    private static final Icon treeIcon = new ImageIcon(NdDevImage.getImage("DecisionTree")); //$NON-NLS-1$

    /**
     * The constructor.
     * 
     * @param context the context.
     * @param factory the factory.
     */
    public NdPMMLExtensibleFunctionalSourceFactory(NdAdvisorBuilderContext context,
        NdExtensionFactory factory) {
    }

    /**
     * Determine if the indicated class is acceptable to the Exchanger.
     * 
     * @param c The indicated class.
     * @return <code>true</code> if the class is assignable from a
     *         <code>NdRuleExchangerFunctionSource</code> or a
     *         <code>NdRuleExchangerFunctionalSource</code>, <code>false</code> otherwise.
     */
    @Override
    public boolean isTarget(Class c) {
        // Returns true when c is the same as, or a supertype of, either source interface, so a
        // request for Object also matches.
        if (c.isAssignableFrom(NdRuleExchangerFunctionSource.class)) return true;
        return c.isAssignableFrom(NdRuleExchangerFunctionalSource.class);
    }

    /**
     * Get the name of this source.
     * 
     * @return The name.
     */
    @Override
    public String getName() {
        // The name and description are resolved from message keys on every call rather than
        // cached.
        return NdStrings.getMessage("PMMLExtensibleFunctionalSourceName"); //$NON-NLS-1$
    }

    /**
     * Get the description of this source.
     * 
     * @return The description.
     */
    @Override
    public String getDescription() {
        return NdStrings.getMessage("PMMLExtensibleFunctionalSourceDescription"); //$NON-NLS-1$
    }

    /**
     * Get the icon for this source.
     * 
     * @return The icon.
     */
    @Override
    public Icon getIcon() {
        // The icon is a static field, so it is loaded once when the class loads and shared by
        // every factory instance.
        return treeIcon;
    }

    /**
     * Initialize this factory. In this case, nothing is executed, as this factory has no resources.
     * 
     * @param context the context.
     * @throws NdExtensionsException an extensions exception.
     * 
     */
    @Override
    public void initialize(NdAdvisorBuilderContext context) throws NdExtensionsException {
    }

    /**
     * Terminate this factory. In this case, nothing is executed, as this factory has no resources.
     * 
     * @param context the context.
     * @throws NdExtensionsException an extensions exception.
     * 
     */
    @Override
    public void terminate(NdAdvisorBuilderContext context) throws NdExtensionsException {
    }

    /**
     * Create a new PMML Extensible Functional Source.
     * 
     * @param context the context.
     * @return The new Functional Source.
     * @throws NdRuleExchangerException If an error occurred creating the Functional Source.
     */
    @Override
    public NdRuleExchangerFunctionalSource newRuleExchangerFunctionalSource(NdAdvisorBuilderContext context)
        throws NdRuleExchangerException {
        // Each call returns a new source. The context argument is not used.
        return newNdPMMLExtensibleFunctionalSource();
    }

    /**
     * The same source type serves both the function-source and functional-source requests, so both
     * creation methods build it the same way.
     */
    @Override
    public NdRuleExchangerFunctionSource newRuleExchangerFunctionSource(NdAdvisorBuilderContext context)
        throws NdRuleExchangerException {
        return newNdPMMLExtensibleFunctionalSource();
    }

    /**
     * Create a new Functional Source.
     * 
     * @return The new Functional Source to be returned.
     */
    public NdPMMLExtensibleFunctionalSource newNdPMMLExtensibleFunctionalSource() {
        // The new source receives this factory, and no instance is cached or reused.
        return new NdPMMLExtensibleFunctionalSource(this);
    }
}
