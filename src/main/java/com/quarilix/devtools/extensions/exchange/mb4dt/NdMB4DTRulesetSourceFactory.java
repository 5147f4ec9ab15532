package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerRuleSetSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerRuleSetSourceFactory;
import com.quarilix.devtools.rules.NdDevImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * MB4DT ruleset source factory understands how to generate MB4DT ruleset source
 * configurations.
 */
public
class NdMB4DTRulesetSourceFactory
	extends NdMB4DTObjectModelSourceFactory
	implements NdRuleExchangerRuleSetSourceFactory
{
	/**
	 * Built once when the class loads and shared by every factory instance.
	 */
	private static final Icon rulesetIcon = new ImageIcon(NdDevImage.getImage("Ruleset"));

	/**
	 * Creates and initializes a ruleset source factory.
	 * 
	 * @param context NdAdvisorBuilderContext
	 * @param xfactory NdExtensionFactory
	 */
	public NdMB4DTRulesetSourceFactory(NdAdvisorBuilderContext context, NdExtensionFactory xfactory)
	{
		super(context, xfactory);
	}

	/**
	 * Tests to see if the target matches the desired type.
	 * 
	 * @param c Class
	 * @return boolean
	 */
	public boolean isTarget(Class c)
	{
		// isAssignableFrom is true when c is the named type or one of its supertypes, so any
		// request that a ruleset source or functional source can fill matches.
		if (c.isAssignableFrom(NdRuleExchangerRuleSetSource.class) || c.isAssignableFrom(NdRuleExchangerFunctionalSource.class))
		{
			return true;
		}
		return false;
	}

	/**
	 * Gets the name of the factory, which will be used to refer to the target.
	 * 
	 * @return String
	 */
	public String getName()
	{
		return NdStrings.getString("MB4DTRulesetSourceName"); //$NON-NLS-1$
	}

	/**
	 * Gets the description of the factory.
	 * 
	 * @return String
	 */
	public String getDescription()
	{
		return NdStrings.getString("MB4DTRulesetSourceDescription"); //$NON-NLS-1$
	}

	/**
	 * Gets the icon used to represent the target in display.
	 * 
	 * @return Icon
	 */
	public Icon getIcon()
	{
		return rulesetIcon;
	}

	/**
	 * Initializes the factory.
	 * 
	 * @param context NdAdvisorBuilderContext
	 * @throws NdExtensionsException
	 */
	public void initialize(NdAdvisorBuilderContext context) throws NdExtensionsException
	{
		super.initialize(context);
	}

	/**
	 * Terminates the factory.
	 * 
	 * @param context NdAdvisorBuilderContext
	 * @throws NdExtensionsException
	 */
	public void terminate(NdAdvisorBuilderContext context) throws NdExtensionsException
	{
		super.terminate(context);
	}

	/**
	 * Creates a new MB4DT ruleset source.
	 * 
	 * @param context NdAdvisorBuilderContext
	 * @return NdRuleExchangerFunctionalSource
	 */
	public NdRuleExchangerFunctionalSource newRuleExchangerFunctionalSource(NdAdvisorBuilderContext context)
		throws NdRuleExchangerException
	{
		// The context is not used; both the functional and ruleset entry points build the same
		// kind of source.
		return newMB4DTRulesetSource();
	}

	/**
	 * Creates a new MB4DT ruleset source.
	 * 
	 * @param context NdAdvisorBuilderContext
	 * @return NdRuleExchangerRuleSetSource
	 */
	public NdRuleExchangerRuleSetSource newRuleExchangerRuleSetSource(NdAdvisorBuilderContext context)
		throws NdRuleExchangerException
	{
		// Same object type as newRuleExchangerFunctionalSource, so both requests get identical
		// behaviour.
		return newMB4DTRulesetSource();
	}

	/**
	 * Creates a new MB4DT ruleset source.
	 * 
	 * @return NdMB4DTRulesetSource
	 */
	public NdMB4DTRulesetSource newMB4DTRulesetSource()
	{
		// Passes this factory to the new source, and each call yields a fresh instance.
		return new NdMB4DTRulesetSource(this);
	}
}
