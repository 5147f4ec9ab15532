package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionGraphSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionGraphSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSource;
import com.quarilix.devtools.rules.NdDevImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

//--------------------------------------------------------------
// NdMB4DTDecisionGraphSourceFactory class
//--------------------------------------------------------------
/**
 * Source factory for the Model Bridge for Decision Trees
 */
public class NdMB4DTDecisionGraphSourceFactory
    extends NdMB4DTObjectModelSourceFactory
    implements NdRuleExchangerDecisionGraphSourceFactory
{

    //------------------------------------------------------
    // Private data
    //------------------------------------------------------
    /**
     * Default icon
     */
    private static final Icon icon2 =
        new ImageIcon(NdDevImage.getImage("DecisionGraph"));

    //------------------------------------------------------
    // Constructor
    //------------------------------------------------------
    /**
     * Constructor
     *
     * @param builderContext builder context
     * @param factoryConfiguration factory configuration
     */
    public NdMB4DTDecisionGraphSourceFactory(
        NdAdvisorBuilderContext builderContext,
        NdExtensionFactory factoryConfiguration)        
    {
        super(builderContext, factoryConfiguration);
    }


    //------------------------------------------------------
    // isTarget
    //------------------------------------------------------
    /**
     * Checks if this source is capable of generating objects of the
     * target class.
     *
     * @param targetClass target class
     * @return true if the factory is capable of generating objects of that type
     */
    public boolean isTarget(Class targetClass)
    {
        // The test runs from targetClass toward the decision graph source type. A request for that
        // type, or for any type it extends or implements, matches; a request for a subtype does
        // not.
        if (targetClass.isAssignableFrom(NdRuleExchangerDecisionGraphSource.class))
        {
            return true;
        }
        
        return false;
    }


    //------------------------------------------------------
    // getName
    //------------------------------------------------------
    /**
     * Returns the name of the source
     *
     * @return name
     */
    public String getName()
    {
        return NdStrings.getString("MB4DTDecisionGraphSourceName");
    }


    //------------------------------------------------------
    // getDescription
    //------------------------------------------------------
    /**
     * Returns the description of the source
     *
     * @return description
     */
    public String getDescription()
    {
        return NdStrings.getString("MB4DTDecisionGraphSourceDescription");
    }


    //------------------------------------------------------
    // getIcon
    //------------------------------------------------------
    /**
     * Returns the icon used for the source
     *
     * @return icon
     */
    public Icon getIcon()
    {
        // The icon is created once when the class loads and is shared by all instances.
        return icon2;
    }


    //------------------------------------------------------
    // initialize
    //------------------------------------------------------
    /**
     * Initializes the extension
     *
     * @param builderContext builder context
     * @throws NdExtensionsException processing error was found
     */
    public void initialize(NdAdvisorBuilderContext builderContext)
        throws NdExtensionsException
    {
        super.initialize(builderContext);
    }


    //------------------------------------------------------
    // terminate
    //------------------------------------------------------
    /**
     * Clean up the extension for termination
     *
     * @param builderContext builder context
     * @throws NdExtensionsException processing error was found
     */
    public void terminate(NdAdvisorBuilderContext builderContext)
        throws NdExtensionsException
    {
        super.terminate(builderContext);
    }

    
    //------------------------------------------------------
    // newRuleExchangerFunctionalSource
    //------------------------------------------------------
    /**
     * Creates source for functional input
     *
     * @param builderContext builder context
     * @return functional source
     */
    public NdRuleExchangerFunctionalSource
        newRuleExchangerFunctionalSource(NdAdvisorBuilderContext builderContext)
        throws NdRuleExchangerException
    {
        // Functional, decision graph and object model requests are all served by a new
        // NdMB4DTDecisionGraphSource. The builderContext argument is not used.
        return newMB4DTDecisionGraphSource();
    }


    //------------------------------------------------------
    // newRuleExchangerDecisionGraphSource
    //------------------------------------------------------
    /**
     * Creates decision graph source
     *
     * @param builderContext builder context
     * @return decision graph source
     */
    public NdRuleExchangerDecisionGraphSource
        newRuleExchangerDecisionGraphSource(NdAdvisorBuilderContext builderContext)
        throws NdRuleExchangerException
    {
        // Each call returns a separate instance, so wizard state is never shared between requests.
        return newMB4DTDecisionGraphSource();
    }
    
    //------------------------------------------------------
    // newNdMB4DTObjectModelSource
    //------------------------------------------------------
    /**
     * Creates Object Model Source
     * 
     * @return MB4DT Object Model Source 
     */
    public NdMB4DTObjectModelSource newNdMB4DTObjectModelSource()
    {
        // Returns the decision graph source type, so the object model source path yields the same
        // source as the other two creators.
        return newMB4DTDecisionGraphSource();
    }

    //------------------------------------------------------
    // newMB4DTDecisionGraphSource
    //------------------------------------------------------
    /**
     * Creates FSML Source
     * 
     * @return MB4DT FSML Source 
     */
    public NdMB4DTDecisionGraphSource newMB4DTDecisionGraphSource()
    {
        // This factory is handed to the new source's constructor.
        return new NdMB4DTDecisionGraphSource(this);
    }
}
