package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.DevTypeIcons;
import com.quarilix.devtools.rules.NdDevResourceFactory;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.repository.NdRomException;

/**
 * Decision Metaphor Resource Factory
 * 
 */

public abstract class NdDevDecisionMetaphorResourceFactory extends NdDevResourceFactory
{
	//~init Constructors ##########################################################################

    public NdDevDecisionMetaphorResourceFactory(NdAdvisorBuilderContext builderContext)
    {
        super(builderContext);
    }

    //~function Instance functions ################################################################

	//~description creates a descriptor for the specified template
	protected abstract NdDecisionMetaphorDescriptor createDescriptor(NdStructuredTemplate template) throws NdTemplateException;

	//~description creates a group resource from a descriptor
	protected abstract NdDevDecisionGroupResource createGroupResource(NdDecisionMetaphorCellGroupDescriptor descriptor);

	//~description populate the specified template managed resource
	public void populateTemplateResource(NdStructuredTemplate template, NdDevRulesetMetaphorTemplateResource decisionTemplateResource)
        throws NdRomException
	{
        try
        {
            // The descriptor is built from the template and applied in one step, and a template
            // error is rethrown as NdRomException, so callers handle only that exception.
            populateFromDescriptor(decisionTemplateResource, createDescriptor(template));
        }
        catch(NdTemplateException e)
        {
            throw new NdRomException(e);
        }
	}

	//~description populates a decision template resource from a descriptor
	public void populateFromDescriptor(NdDevRulesetMetaphorTemplateResource decisionTemplateResource, NdDecisionMetaphorDescriptor descriptor)
	{
		//~variable the return type of the metaphor
		String returnType = descriptor.getReturnType();

		NdTextContent returnTypeContent;
		// Only a null return type gets the void type text; any non-null value, including an empty
		// string, is wrapped as ordinary text.
		if(returnType == null && !"".equals(returnType))
		{
			returnTypeContent = DevTypeIcons.voidTypeText;
		}
		else
		{
			returnTypeContent = new NdTextContent(returnType);
		}
		// The ruleset content is set before any group is added, even when the descriptor has no
		// cell groups.
		decisionTemplateResource.setRulesetContent(returnTypeContent);

		//for each group descriptor
		NdDecisionMetaphorCellGroupDescriptor[] groupDescriptors = descriptor.getCellGroupDescriptors();
		for(int i=0;i<groupDescriptors.length;i++)
		{
			NdDecisionMetaphorCellGroupDescriptor groupDescriptor = groupDescriptors[i];

			//~description creates and adds the group resource descriptor
			NdDevDecisionGroupResource groupResource = createGroupResource(groupDescriptor);
			// The group resource is attached to the template resource first and configured
			// afterwards, so it belongs to the template while its name, content and bindings are
			// set.
			decisionTemplateResource.addResource(groupResource);

			groupResource.setName(new NdTextContent(groupDescriptor.getName()));
			groupResource.setContent(new NdTextContent(groupDescriptor.getLabel()));

			//~description configure the group resource
			groupResource.setLocalized(groupDescriptor.isLabelLocalized());
			groupResource.setOptional(groupDescriptor.isOptional());
			// The group's class property provider reference is stored as the resource's parameter
			// name.
			groupResource.setParameterName(groupDescriptor.getClassPropertyProvider());
			// The group descriptor itself is kept on the resource as its wrapped object.
			groupResource.setWrappedObject(groupDescriptor);
			groupResource.setDepth(groupDescriptor.getDepth());

			// Bindings are applied against the manager of the resource's template, so the template
			// resource must already have a template.
			NdTemplateManager templateManager = decisionTemplateResource.getTemplate().getManager();
			//~description populate the entity descriptors
			groupResource.applyEntityDescriptor(groupDescriptor.getEntityDescriptor());
			//~description populate the binding descriptor
			groupResource.applyBindingsDescriptor(groupDescriptor.getBindingsDescriptor(),templateManager);
		}
	}

	/**
	 * This is not called from populateFromDescriptor; a subclass that wants a rule id resource
	 * adds it itself, and the descriptor's rule id descriptor is passed through unchanged.
	 */
	protected void addRuleIdResource(NdDevRulesetMetaphorTemplateResource decisionTemplateResource, NdDecisionMetaphorDescriptor descriptor)
	{
		//add rule id resource
		NdDevMetaphorRuleIdResource prefixResource = new NdDevMetaphorRuleIdResource(decisionTemplateResource.getResourceManager(), descriptor.getRuleIdDescriptor());
		decisionTemplateResource.addResource(prefixResource);
	}
}
