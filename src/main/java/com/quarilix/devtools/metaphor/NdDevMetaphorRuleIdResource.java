/*
 * Rule-id settings of a metaphor, held as a resource with three values: visible, editable and a
 * text prefix. The descriptor constructor copies these values and keeps the descriptor as the
 * wrapped object. The static field objects read and write the values by casting the resource they
 * are given. getFields returns them in the order visible, editable, prefix.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.metaphor.NdMetaphorRuleIdDescriptor;

public class NdDevMetaphorRuleIdResource
	extends NdDevResource
{
	private boolean visible;
	private boolean editable;
	private NdTextContent prefix;
	
	/**
	 * Leaves visible and editable false and the prefix null until set.
	 */
	protected NdDevMetaphorRuleIdResource(
		NdDevResourceManager resourceManager)
	{
		super(resourceManager);
	}

	/**
	 * Copies the descriptor's values first, then stores the descriptor itself as the wrapped
	 * object.
	 */
	protected NdDevMetaphorRuleIdResource(
		NdDevResourceManager ownerResourceManager,
		NdMetaphorRuleIdDescriptor ruleIdDescriptor)
	{
		super(ownerResourceManager);
		
		setVisible(ruleIdDescriptor.isVisible());
        setEditable(ruleIdDescriptor.isEditable());
        setPrefix(ruleIdDescriptor.getPrefix());

		setWrappedObject(ruleIdDescriptor);
	}
	
	@Override
	public int getNameFlags()
	{
		return 7;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(
		boolean visible)
	{
		this.visible = visible;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(
		boolean editable)
	{
		this.editable = editable;
	}

	public NdTextContent getPrefix()
	{
		return prefix;
	}
	
	/**
	 * Each call wraps the string in a new NdTextContent, so getPrefix returns a different object
	 * after every set.
	 */
	public void setPrefix(
		String prefix)
	{
		this.prefix = new NdTextContent(prefix);
	}
	
	//
	// fields
	//
	
	protected static class VisibleField
		extends NdDevBooleanResourceField
	{
    	protected VisibleField()
    	{
    		super("visible");
    	}
    	
    	@Override
    	public boolean getFieldValue(
    		NdDevResource resource)
    	{
    		return ((NdDevMetaphorRuleIdResource)resource).isVisible();
    	}
    	
    	@Override
    	public void setFieldValue(
			NdDevResource resource,
			boolean value)
    	{
    		NdDevMetaphorRuleIdResource r = (NdDevMetaphorRuleIdResource)resource;
    		
    		r.setVisible(value);
    	}
	}
	
	/**
	 * Boolean field named "editable"; it uses the same cast rule as VisibleField.
	 */
	protected static class EditableField
		extends NdDevBooleanResourceField
	{
    	protected EditableField()
    	{
    		super("editable");
    	}
    	
    	@Override
    	public boolean getFieldValue(
    		NdDevResource resource)
    	{
    		return ((NdDevMetaphorRuleIdResource)resource).isEditable();
    	}
    	
    	@Override
    	public void setFieldValue(
			NdDevResource resource,
			boolean value)
    	{
    		NdDevMetaphorRuleIdResource r = (NdDevMetaphorRuleIdResource)resource;
    		
    		r.setEditable(value);
    	}
	}
	
	/**
	 * Text field named "prefix"; it never allows tags and always reports a forced SRL name.
	 */
	protected static class PrefixField
		extends NdDevTextResourceField
	{
    	protected PrefixField()
    	{
    		super("prefix");
    	}
    	
    	@Override
    	public NdTextContent getFieldValue(
    		NdDevResource resource)
    	{
    		return ((NdDevMetaphorRuleIdResource)resource).getPrefix();
    	}
    	
    	@Override
    	public void setFieldValue(
			NdDevResource resource,
			NdTextContent content)
    	{
			NdDevMetaphorRuleIdResource pswResource =
				(NdDevMetaphorRuleIdResource)resource;
    		
    		// A null content clears the prefix by passing null down to setPrefix.
    		pswResource.setPrefix((content != null) ? content.getText() : null);
    	}

		@Override
		public boolean isTagAllowed(
			NdDevResource resource,
			int paramType)
		{
			return false;
		}
		
		@Override
		public boolean isForcedSrlName()
		{
			return true;
		}

	}
	
    public final static VisibleField VISIBLE_FIELD = new VisibleField();
	public final static EditableField EDITABLE_FIELD = new EditableField();
	public final static PrefixField PREFIX_FIELD = new PrefixField();
	
	/**
	 * One array shared by every instance; getFields returns it directly, not a copy.
	 */
	private final static NdDevResourceField[] FIELDS =
    {
    	VISIBLE_FIELD,
    	EDITABLE_FIELD,
    	PREFIX_FIELD
    };
    
	@Override
	public NdDevResourceField[] getFields()
	{
		return FIELDS;
	}
}
