/*
 * Wraps one instantiation instance as a developer-tool resource and derives its entity type, help
 * page and icon from the wrapped element. Construction is left to the shared element-resource
 * base.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationInstance;

public abstract class NdDevInstantiationInstanceResource
            extends NdDevInstantiationElementResource
{
	///////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	///////////////////////////////////////////////////////////////////////////
	public
	NdDevInstantiationInstanceResource(NdDevResourceManager	resourceManager, 
									   NdInstantiationInstance	instantiationInstance)
	{
		super(resourceManager, instantiationInstance);
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// INTERFACE METHODS
	///////////////////////////////////////////////////////////////////////////
	public boolean
	isReferencingTemplate()
	{
		// Answered by the wrapped instance element on each call, so the result follows the current
		// model.
		return getInstantiationElement().referencesTemplate();
	}
	
	@Override
	public String
	getEntityType()
	{
		return "instance";
	}

	@Override
	public String
	getHelpBaseName()
	{
		String name = getInstanceName();
		// The three built-in template names map to their own editor help pages. Any other instance
		// name, including null, falls through to the base help name.
		if( "Decision Table Template".equals(name) )
			return "DecisionTableEditor";
		else if( "Decision Tree Template".equals(name) )
			return "DecisionTreeEditor";
		else if( "Score Model Template".equals(name) )
			return "ScoreModelEditor";
		else
			return super.getHelpBaseName();
	}
	
	@Override
	protected String
	getImageBaseName()
	{
		NdInstantiationElement	instantiationElement = getInstantiationElement();
		// Valued instances get the single-value icon, and all others get the single-instance icon.
		if( instantiationElement.isValued() )
			return "SingleValue";
		else
			return "SingleInstance";
	}
	
	@Override
	public String
	getLocalizedEntityType()
	{
		return NdStrings.get("Instance");
	}
}
