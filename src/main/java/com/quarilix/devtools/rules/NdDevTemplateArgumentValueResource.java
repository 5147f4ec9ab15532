package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdLocalizedConstants;

public class NdDevTemplateArgumentValueResource extends NdDevResource
{
	private NdTextContent value;

	public NdDevTemplateArgumentValueResource(NdDevResourceManager resourceManager)
	{
		// Name defaults to the empty string; value stays null until set.
		this(resourceManager, "");
	}

	public NdDevTemplateArgumentValueResource(NdDevResourceManager resourceManager, String name)
	{
		super(resourceManager, name);
	}

	/**
	 *	Create new template argument value resource.
	 *	@param resourceManager resource manager to send events to
	 *	@param name resource name
	 *	@param value initial value
	 */
	public NdDevTemplateArgumentValueResource(NdDevResourceManager resourceManager,
			String name, NdTextContent value)
	{
		this(resourceManager, name);

		// Stores the given object itself, not a copy.
		setValue4(value);
	}

	public String getEntityType()
	{
		return "single-template_argument-value";
	}

	public String getLocalizedEntityType()
	{
		return NdStrings.get("singleTemplateArgument");
	}

	protected String getImageBaseName()
	{
		return "SingleValueTemplateArgument";
	}


	/**
	 *	Get value for this template argument
	 */
	public NdTextContent getValue()
	{
		return value;
	}

	/**
	 *	Set value for this template argument
	 */
	public void setValue4(NdTextContent value)
	{
		this.value = value;
	}

	/**
	 *	Set value for this template argument from text
	 */
	public void setValueText(String value)
	{
		// Replaces the value with a new NdTextContent built from the text on each call.
		this.value = new NdTextContent(value);
	}

	protected static class ValueField extends NdDevSelectableResourceField
	{
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			// Throws ClassCastException for any other resource type.
			return ((NdDevTemplateArgumentValueResource) resource).getValue();
		}

		public void setFieldValue(NdDevResource resource, NdTextContent value)
		{
			((NdDevTemplateArgumentValueResource) resource).setValue4(value);
		}

		public boolean isTagAllowed(NdDevResource resource, int tag)
		{
			// Tags are never allowed in the value field.
			return false;
		}
	}


	public static final NdDevSelectableResourceField VALUE_FIELD = new ValueField();

	/**
	 * Field order is name, comments, value.
	 */
	static private final NdDevResourceField[] FIELDS27 =
	{
		FIELD_NAME,
		FIELD_COMMENTS,
		VALUE_FIELD
	};

	public NdDevResourceField[] getFields()
	{
		return FIELDS27;
	}

	public NdDevResourceField getDefaultFocusField()
	{
		return VALUE_FIELD;
	}

	/**
	 *	Get resource label for display in UI (tree, tables, etc.).
	 *	Label contains value if value is not null or empty.
	 */
	public String getLabel()
	{
		String superLabel = super.getLabel();

		// A null or empty value gives the plain label. For base label "Size" and value "10", the
		// result is "Size", the localized colon, then "10".
		if (value == null || value.isEmpty())
		{
			return superLabel;
		}
		else
		{
			return superLabel + NdLocalizedConstants.getColon() + value.toString();
		}
	}

	public NdDevResource getResourceToEdit()
	{
		// Edits go to the parent resource; this requires a parent.
		return getParentResource().getResourceToEdit();
	}
}
