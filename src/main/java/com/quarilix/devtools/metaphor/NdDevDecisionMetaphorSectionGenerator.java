package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevGenerator;
import com.quarilix.devtools.rules.NdDevInnovatorConstants;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.TextContentBinder;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorBindingDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupBindingsDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupEntityDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.NdMetaphorRuleIdDescriptor;
import com.quarilix.template.metaphor.binding.BindingUtils;

/**
 * Metaphor section generator that generates the basic ruleset content section
 * with the following syntax:
 *
 * <code><pre>
 *     <name>META:NAME</name>
 *     <return-type>META:RETURN_TYPE</return-type>
 *     <execution-mode>META:EXECUTION_MODE</execution-mode>
 *     <cell-group *_name *_label *_label-localized *_depth *_entity *_class-property-provider *_binding-reference></cell-group>
 * </pre></code>
 *
 */

public abstract class NdDevDecisionMetaphorSectionGenerator extends NdDevGenerator implements NdDevInnovatorConstants
{
	/**
	 * One binder is shared by every addTextElement call on this generator.
	 */
	TextContentBinder contentBinder = new TextContentBinder();
	/**
	 * Set on each generateSection call and read by the entity, class-property-provider and binding
	 * helpers, so those helpers follow the type of the most recent descriptor; it is false until
	 * generateSection first runs.
	 */
	private boolean dynamicEnabled;

	//~init Constructors ##########################################################################

    public NdDevDecisionMetaphorSectionGenerator(NdAdvisorBuilderContext builderContext)
    {
        super(builderContext);
    }

    //~function Instance functions ################################################################

	//~function Adders functions ##################################################################

	protected abstract String getSectionName();

	/**
	 * A null template or null descriptor adds nothing and leaves the dynamic flag unchanged.
	 */
	public void generateSection(NdStructuredTemplate template, NdDecisionMetaphorDescriptor descriptor)
	{
		if(template != null && descriptor != null)
		{
			//~description Check if dynamic
			dynamicEnabled = BindingUtils.isDynamicEnabled(descriptor.getType());
			//~description initialize metaphor section
			NdContentSection section = new NdContentSection(getSectionName());
			// The section is added to the template first and filled afterwards.
			template.addContentSection(section);

			//~description fill section with metaphor content
			addDescriptorElements(section,descriptor);
		}
	}

	/**
	 * Elements are added in a fixed order: name, return-type, execution-mode, then one cell-group
	 * per group descriptor in array order, matching the syntax shown on the class.
	 */
	protected void addDescriptorElements(NdContentSection section, NdDecisionMetaphorDescriptor descriptor)
	{
		//metaphor name
		NdNamedContent nameContent = new NdNamedContent("name");

		//~description Adds text element for the metaphor to the name element
		addTextElement(nameContent,descriptor.getName());
		section.addElement(nameContent);

		//metaphor return type
		NdNamedContent returnContent = new NdNamedContent("return-type");
		//~description Adds text element for the return type of the metaphor to the return-type element
		addTextElement(returnContent,descriptor.getReturnType());
		section.addElement(returnContent);

		//metaphor execution mode
		NdNamedContent execContent = new NdNamedContent("execution-mode");
		//~description Adds text element for the metaphor execution mode to the execution-mode element
		addTextElement(execContent,descriptor.getExecutionMode());
		section.addElement(execContent);

		//cell-group descriptors
		NdDecisionMetaphorCellGroupDescriptor[] groupDescriptors = descriptor.getCellGroupDescriptors();
		for(int i=0;i<groupDescriptors.length;i++)
		{
			//add cell-group
			NdNamedContent groupContent = new NdNamedContent("cell-group");

			//~description adds attributes of the cell group to the cell-group element
			addCellGroupAttributes(groupContent,groupDescriptors[i]);

			section.addElement(groupContent);
		}
	}

	//~description Adds cell group attributes to the section buffer.
	protected void addCellGroupAttributes(NdNamedContent groupContent, NdDecisionMetaphorCellGroupDescriptor groupDescriptor)
	{
		//add name atribute
		groupContent.addAttribute("name",groupDescriptor.getName());

		//add label
		groupContent.addAttribute("label",groupDescriptor.getLabel());

		//add depth
		if (groupDescriptor.getClassPropertyProvider()!=null)
			groupContent.addAttribute("depth",new Integer(groupDescriptor.getDepth()).toString());

		//add localization
		if(groupDescriptor.isLabelLocalized())
			groupContent.addAttribute("label-localized","true");

		//add entity descriptor
		addEntityElement(groupContent,groupDescriptor.getEntityDescriptor());

		//add property provider
		addClassPropertyProvider(groupContent, groupDescriptor.getClassPropertyProvider());

		//~description adds binding descriptor references from group descriptor
		addBindingElements(groupContent,groupDescriptor.getBindingsDescriptor());
	}

	//~description adds entity element from entity descriptor
	private void addEntityElement(NdNamedContent groupContent, NdDecisionMetaphorCellGroupEntityDescriptor entityDescriptor)
	{
		// The entity element is written only for metaphors whose type is dynamic-enabled; a static
		// metaphor drops it even when an entity descriptor exists.
		if (entityDescriptor!=null && dynamicEnabled)
		{
			//create entity content
			NdNamedContent entityContent = new NdNamedContent("entity");

			//~description populate entity content from entity descriptor
			addEntityContent(entityContent,entityDescriptor.getSource(),entityDescriptor.getFilter());

			//add entity content to buffer
			groupContent.addElement(entityContent);
		}
	}

	//~description adds class-property-provider element from the provider reference
	private void addClassPropertyProvider(NdNamedContent groupContent, String providerRef)
	{
		// The element is skipped for a null or empty reference as well as for non-dynamic
		// metaphors.
		if (providerRef!=null && providerRef.length()>0 && dynamicEnabled)
		{
			//~description create class-property-provider content
			NdNamedContent classPropertyContent = new NdNamedContent("class-property-provider");

			//~description set the provider reference
			classPropertyContent.addAttribute("ref", providerRef);

			//~description add class-property-provider content to buffer
			groupContent.addElement(classPropertyContent);
		}
	}

	//~description adds binding elements from bindings descriptor
	private void addBindingElements(NdNamedContent groupContent, NdDecisionMetaphorCellGroupBindingsDescriptor bindingsDescriptor)
	{
		//~description creates a binding content if descriptor is present
		if(bindingsDescriptor != null)
		{
			// In dynamic metaphors the binding references are nested in a "binding" element that
			// carries the source; otherwise they are added as direct "binding-reference" children
			// of the cell group.
			if(dynamicEnabled)
			{
				//~description add group bindings
				NdNamedContent bindingsContent = new NdNamedContent("binding");
				bindingsContent.addAttribute("source",bindingsDescriptor.getSource());

				// Dynamic bindings produce a "binding" element with only its source and no
				// references.
				if (!bindingsDescriptor.isDynamic())
				{
					NdDecisionMetaphorBindingDescriptor[] bindingDescriptors = bindingsDescriptor.getBindingDescriptors();
					// A null binding array adds no references; the "binding" element is still
					// added.
					if(bindingDescriptors != null)
					{
						for(int j=0;j<bindingDescriptors.length;j++)
						{
							//~description add group binding
							NdNamedContent bindingContent = new NdNamedContent("binding-reference");

							//~description populates binding attributes from group binding descriptor
							addBindingReference(bindingContent,bindingDescriptors[j]);
							//~description adds binding to the bindings element
							bindingsContent.addElement(bindingContent);
						}
					}
				}
				// The binding element is added even when it has no references.
				groupContent.addElement(bindingsContent);
			}
			else
			{
				NdDecisionMetaphorBindingDescriptor[] bindingDescriptors = bindingsDescriptor.getBindingDescriptors();
				if(bindingDescriptors != null)
				{
					for(int j=0;j<bindingDescriptors.length;j++)
					{
						//~description add group binding
						NdNamedContent bindingContent = new NdNamedContent("binding-reference");
						//~description populates binding attributes from group binding descriptor
						addBindingReference(bindingContent,bindingDescriptors[j]);
						//~description adds binding to the buffer
						groupContent.addElement(bindingContent);
					}
				}
			}
		}
	}

	//~description adds rule id element from rule id descriptor
	protected void addRuleIdElement(NdContentSection section,NdDecisionMetaphorDescriptor descriptor)
	{
		// The descriptor must have a rule id descriptor; its visible and editable flags become
		// "true" or "false" attributes.
		NdMetaphorRuleIdDescriptor ruleIdDescriptor = descriptor.getRuleIdDescriptor();

		//add rule id
		NdNamedContent ruleIdContent = new NdNamedContent("rule-id");

		//~description populates attributes from rule id descriptor
		ruleIdContent.addAttribute("visible",String.valueOf(ruleIdDescriptor.isVisible()));
		ruleIdContent.addAttribute("editable",String.valueOf(ruleIdDescriptor.isEditable()));

		//~description create prefix content
		NdNamedContent prefixContent = new NdNamedContent("prefix");

		//~description populates prefix content from descriptor object
		addTextElement(prefixContent,ruleIdDescriptor.getPrefix());

		//~description add prefix content to rule id content
		ruleIdContent.addElement(prefixContent);

		//~description add content to section
		section.addElement(ruleIdContent);
	}

	//~description adds the ref attribute from a binding descriptor
	protected void addBindingReference(NdNamedContent bindingBuffer, NdDecisionMetaphorBindingDescriptor bindingDescriptor)
	{
		//~description adds the ref attribute from binding ref
		bindingBuffer.addAttribute("ref",bindingDescriptor.getReference());
	}

	//~description adds text content to specified element
	protected void addTextElement(NdNamedContent content, String text)
	{
		// Text is wrapped in NdTextContent and bound through the shared binder instead of being
		// added as plain element text.
		contentBinder.bindContent(content,new NdTextContent(text));
	}

	//~description populates entity content with its source and filter
	private void addEntityContent(NdNamedContent entityContent, String clazz, String filter)
	{
		//with source attribute
		entityContent.addAttribute("source",clazz);
		//with filter content
		entityContent.addText(filter);
	}
}
