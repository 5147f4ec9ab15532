/*
 * Registers a PMML functional source extension. isTarget accepts any requested interface that
 * NdRuleExchangerPMMLSource can be assigned to. The functional, PMML and object-model creation
 * overrides all go through newNdMB4PAPMMLFunctionalSource, so each path yields a new
 * NdMB4PAPMMLFunctionalSource bound to this factory. The display name and description are looked
 * up by fixed keys, and the icon is a static shared by all instances.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPMMLSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPMMLSourceFactory;
import com.quarilix.devtools.rules.NdDevImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Implementation of the {@link com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPMMLSourceFactory} that
 * supports producing {@link com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLFunctionalSource} for MBPA.
 */
public class NdMB4PAPMMLFunctionalSourceFactory extends NdMB4PAPMMLObjectModelSourceFactory implements NdRuleExchangerPMMLSourceFactory
{
	//======== Constructor ========
	
	/**
	 * Constructor.
	 * @param context
	 * @param creator
	 */
	public NdMB4PAPMMLFunctionalSourceFactory (
		NdAdvisorBuilderContext context,
		NdExtensionFactory creator)
	{
		// Context and creator go to the object-model factory unchanged; the only other state this
		// class holds is the static icon.
		super (context, creator);
	}
	
	//======== Override parent ========
	
	public boolean isTarget (Class targetIface)
	{
		//=== Initialization ===
		if (targetIface.isAssignableFrom (NdRuleExchangerPMMLSource.class))
			return true;
		else
			return false;
	}

	/**
	 * The text shown comes from the NdStrings lookup under this key, so changing it means changing
	 * the string resources, not this code.
	 */
	public String getName () {return NdStrings.getString ("MB4PAPMMLFunctionalSourceName");}
	public String getDescription () {return NdStrings.getString ("MB4PAPMMLFunctionalSourceDescription");}
	public Icon getIcon () {return decisionTreeIcon;}
	public void initialize (NdAdvisorBuilderContext context) throws NdExtensionsException {super.initialize (context);}
	public void terminate (NdAdvisorBuilderContext context) throws NdExtensionsException {super.terminate (context);}
	/**
	 * The context argument is not used, and each call returns a separate source instance rather
	 * than a shared one.
	 */
	public NdRuleExchangerFunctionalSource newRuleExchangerFunctionalSource (NdAdvisorBuilderContext context) throws NdRuleExchangerException {return this. newNdMB4PAPMMLFunctionalSource ();}
	public NdRuleExchangerPMMLSource newRuleExchangerPMMLSource (NdAdvisorBuilderContext context) throws NdRuleExchangerException {return this. newNdMB4PAPMMLFunctionalSource ();}
	/**
	 * Overriding the parent's creator makes the object-model path also produce the functional
	 * subclass.
	 */
	public NdMB4PAPMMLObjectModelSource newNdMB4PAPMMLObjectModelSource () {return this. newNdMB4PAPMMLFunctionalSource ();}
		
	//======== Local implementation ========
	
	/**
	 * Return a fresh instance of the functional source.
	 * @return NdMB4PAPMMLFunctionalSource
	 */
	public NdMB4PAPMMLFunctionalSource newNdMB4PAPMMLFunctionalSource ()
	{
		return new NdMB4PAPMMLFunctionalSource (this);
	}
	
	//======== Members and attributes ========
	
	/**
	 * Decision tree icon.
	 */
	private static final Icon decisionTreeIcon = new ImageIcon (NdDevImage.getImage ("DecisionTree"));
}
