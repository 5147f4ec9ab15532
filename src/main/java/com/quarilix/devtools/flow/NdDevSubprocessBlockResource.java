/*
 * Wraps a subprocess flow construct so the editor can read and write the name of the ruleflow it
 * calls. The name is stored in the wrapped content as a repository text object and converted to
 * and from editor text content through the resource manager's entity support. The converted value
 * is cached behind a weak reference. The field table exposes name, comments and ruleflow name, and
 * newBreakpoint pairs the resource with its own breakpoint type.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowSubprocessContent;

public class NdDevSubprocessBlockResource extends NdDevBlockResource implements NdDevRuleflowComboBox.ContentSupplier
{
	/**
	 * Cache for the converted ruleflow name. It is rebuilt from the wrapped content whenever
	 * fetching it gives null, and it is replaced on every set.
	 */
	private WeakTextReference textContentRef;

	public NdDevSubprocessBlockResource(NdDevResourceManager resourceManager)
	{
		// Starts from a fresh subprocess content built by the factory.
		this(resourceManager, NdPromFlowConstructContentFactory.newFlowSubprocessContent());
	}

	public NdDevSubprocessBlockResource(
		NdDevResourceManager resourceManager, 
		NdPromFlowSubprocessContent subprocessContent) 
	{
		super(resourceManager, subprocessContent);
	}

	/* Getters/Setters */

	private NdPromFlowSubprocessContent getSubprocessContent() 
	{
		return (NdPromFlowSubprocessContent)getWrappedObject();
	}

	public String getRuleflowName()
	{
		return toString(getRuleflowNameTextContent());
	}

	public NdTextContent getRuleflowNameTextContent()
	{
		NdTextContent textContent = fetchWeakReferencedNdTextContent(textContentRef);

		// On a cache miss, a null ruleflow-name content in the wrapped object yields
		// EMPTY_TEXT_CONTENT rather than null.
		if (textContent == null)
		{
			NdPromTextContent promTextContent = getSubprocessContent().getRuleflowNameContent();

			if (promTextContent == null) 
			{
				textContent = EMPTY_TEXT_CONTENT;
			} 
			else 
			{
				textContent = getResourceManager().getPromEntitySupport().toTextContent(promTextContent);
			}

			textContentRef = createWeakReferenceToNdTextContent(textContent);
		}

		return textContent;
	}

	public void setRuleflowNameTextContent(NdTextContent textContent) 
	{
		// Null is stored as EMPTY_TEXT_CONTENT, matching what the getter returns for an unset
		// name.
		if (textContent == null) textContent = EMPTY_TEXT_CONTENT;

		// The cache is refreshed before the wrapped content is written. While the weak reference
		// still holds this object, a later get returns it instead of doing a fresh conversion.
		textContentRef = createWeakReferenceToNdTextContent(textContent);

		NdPromTextContent promTextContent = getResourceManager()
			.getPromEntitySupport().toPromTextContent(textContent);

		getSubprocessContent().setRuleflowNameContent(promTextContent);
	}

	@Override
	public NdTextContent getReplacementContent()
	{
		return getRuleflowNameTextContent();
	}

	/* Resource Fields */

	protected static class RuleflowNameField extends NdDevSelectableResourceField
	{
		protected RuleflowNameField()
		{
			super("ruleflow-name");
		}

		@Override
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			return ((NdDevSubprocessBlockResource)resource).getRuleflowNameTextContent();
		}

		@Override
		public void setFieldValue(NdDevResource resource, NdTextContent textContent)
		{
			((NdDevSubprocessBlockResource)resource).setRuleflowNameTextContent(textContent);
		}
	}

	public static final NdDevSelectableResourceField FIELD_RULEFLOW_NAME = new RuleflowNameField();

	private static final NdDevResourceField[] FIELDS16 = new NdDevResourceField[] {
		FIELD_NAME,
		FIELD_COMMENTS,
		FIELD_RULEFLOW_NAME
	};

	@Override
	public NdDevResourceField[] getFields() 
	{
		return FIELDS16;
	}

	@Override
	public String getImageBaseName() 
	{
		return "SubprocessBlock";
	}

	@Override
	public String getEntityType() 
	{
		return "Subprocess";
	}

	@Override
	public String getLocalizedEntityType()
	{
		return NdStrings.lookup("Subprocess");
	}

	@Override
	public BreakpointBase newBreakpoint()
	{
		return new NdDevSubprocessBlockBreakpoint(this);
	}
}
