/*
 * Describes a condition cell group as a resource. A horizontal flag records its orientation and is
 * exposed as a selectable field that shows the localized Horizontal or Vertical text. Setting the
 * name also fills in empty content.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.ide.text.NdTextContent;

/**
 * This class defines the resource for a cell group of a decision table (a column or a row).
 */
public class NdDevConditionCellGroupResource extends NdDevDecisionGroupResource
{
    public NdDevConditionCellGroupResource(NdDevResourceManager resourceManager)
    {
        super(resourceManager);
    }

    public NdDevConditionCellGroupResource(NdDevResourceManager resourceManager, boolean horizontal, boolean dynamic, String name, int position)
    {
        super(resourceManager, dynamic, name, position);
        // The field initializer runs after super returns and before this line, so the flag given
        // here is what remains set.
        setHorizontal(horizontal);
    }

    /**
     * The initializer applies to both constructors. The one-argument form leaves the flag false.
     */
    private boolean horizontal = false; // column is default

    ///////////////////////////////////////////////////////////////////
    // property implementation
    ///////////////////////////////////////////////////////////////////

	public boolean isHorizontal() {return horizontal;}
	public void setHorizontal(boolean horizontal) {this.horizontal = horizontal;}


    ///////////////////////////////////////////////////////////////////
    // supertype overrides
    ///////////////////////////////////////////////////////////////////

	public String getEntityType()
	{
		return "ConditionCellGroup";
	}

	public String getLocalizedEntityType()
	{
		return NdStrings.get("ConditionCellGroup");
	}

	public String getImageBaseName()
	{
		// As with action groups, the image depends on whether the group is dynamic.
		return isDynamic() ? "DynamicConditionCellGroup" : "ConditionCellGroup";
	}

    // override: Sets the name, but also fills-in the content if necessary
    public void setName(NdTextContent newName)
    {
        super.setName(newName);
        // Content is filled from the name only when it is null or empty, so existing content is
        // never overwritten.
        if ((getContent()==null) || getContent().isEmpty()) {
            setContent(newName);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // fields
    ///////////////////////////////////////////////////////////////////

	public static final NdTextContent HORIZONTAL_VALUE_TRUE = new NdTextContent(NdStrings.get("Horizontal"));
	public static final NdTextContent HORIZONTAL_VALUE_FALSE = new NdTextContent(NdStrings.get("Vertical"));

    protected static class HorizontalField extends NdDevSelectableResourceField
    {
        protected HorizontalField()
        {
            super("horizontal");
        }

        public NdTextContent getFieldValue(NdDevResource resource)
        {
            // The flag maps to the shared Horizontal or Vertical constant.
            return ((NdDevConditionCellGroupResource) resource).isHorizontal()? HORIZONTAL_VALUE_TRUE : HORIZONTAL_VALUE_FALSE;
        }

        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
            // A null value leaves the flag unchanged. Any value that is not equal to
            // HORIZONTAL_VALUE_TRUE sets vertical.
            if (value == null)
            {
                return;
            }
            ((NdDevConditionCellGroupResource) resource).setHorizontal(value.equals(HORIZONTAL_VALUE_TRUE));
        }
    }

	public static final NdDevSelectableResourceField FIELD_HORIZONTAL = new HorizontalField();

    /**
     * The listed order is the order getFields reports. The same static array is returned to every
     * caller.
     */
    private static final NdDevResourceField[] FIELDS = new NdDevResourceField[] {
            FIELD_NAME,
            NAME_FIELD,
            OPTIONAL_FIELD,
            FIELD_HORIZONTAL,
    };

	public NdDevResourceField[] getFields()
	{
		return (FIELDS);
	}
}
