/*
 * Registers the MB4DT decision tree source with the extension framework, reporting its name,
 * description and icon from string and image resources. isTarget tells the framework which
 * requested types this factory can serve. Each creation method returns a new
 * NdMB4DTDecisionTreeSource bound to this factory, whichever interface asks for it, and none of
 * them uses the owner context passed in. initialize and terminate only delegate to the superclass.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionTreeSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionTreeSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSource;
import com.quarilix.devtools.rules.NdDevImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * <p>Factory for the MB4DT decision tree source.
 * Creates decision tree source instances </p>
 *
 */
public class NdMB4DTDecisionTreeSourceFactory extends NdMB4DTObjectModelSourceFactory implements NdRuleExchangerDecisionTreeSourceFactory {

    /**
     * Constructor for NdMB4DTDecisionTreeSourceFactory.
     */
    public NdMB4DTDecisionTreeSourceFactory(NdAdvisorBuilderContext ownerContext, NdExtensionFactory staticConfig) {
        super(ownerContext, staticConfig);
    }

    //identity
    @Override
    public boolean isTarget(Class targettedClass) {
		// isAssignableFrom is read from the requested class's side. It is true for
		// NdRuleExchangerDecisionTreeSource itself and for any type it extends or implements, such
		// as Object, but false for a subtype of it.
		if (targettedClass.isAssignableFrom(NdRuleExchangerDecisionTreeSource.class))
            return true;
        return false;
    }

	@Override
	public String getName() {
		return NdStrings.getString("MB4DTDecisionTreeSourceName");
	}

	@Override
	public String getDescription() {
		return NdStrings.getString("MB4DTDecisionTreeSourceDescription");
	}

    @Override
    public Icon getIcon() {
    	return decisionTreeIcon;
    }

	//standard methods
	@Override
	public void initialize(NdAdvisorBuilderContext ownerContext) throws NdExtensionsException {
		super.initialize(ownerContext);
	}

	@Override
	public void terminate(NdAdvisorBuilderContext ownerContext) throws NdExtensionsException {
		super.terminate(ownerContext);
	}

	//source creation
	@Override
	public NdRuleExchangerFunctionalSource newRuleExchangerFunctionalSource(NdAdvisorBuilderContext ownerContext) throws NdRuleExchangerException {
		// A functional source request also yields a decision tree source, so both kinds of caller
		// get the same class.
		return newMB4DTDecisionTreeSource();
	}

	@Override
	public NdRuleExchangerDecisionTreeSource newRuleExchangerDecisionTreeSource(NdAdvisorBuilderContext ownerContext) throws NdRuleExchangerException {
		return newMB4DTDecisionTreeSource();
	}

	public NdMB4DTObjectModelSource newNdMB4DTObjectModelSource() {
		// Overrides the object model path as well, so object model creation through this factory
		// also produces decision tree sources.
		return newMB4DTDecisionTreeSource();
	}

	public NdMB4DTDecisionTreeSource newMB4DTDecisionTreeSource() {
		// Passing this lets the new source refer back to the factory that made it.
		return new NdMB4DTDecisionTreeSource(this);
	}

	//static fields
	private final static Icon decisionTreeIcon = new ImageIcon( NdDevImage.getImage( "DecisionTree" ) );

} // end class
