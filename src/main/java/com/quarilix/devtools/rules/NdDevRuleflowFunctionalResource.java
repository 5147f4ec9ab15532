/*
 * Wraps ruleflow functional content as a resource that is read-only and synthetic from
 * construction. It reports no source positions or name fields and offers interpreted content as
 * its single execution mode. It cannot be transferred and has no content management properties.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleflowFunctionalContent;

public class NdDevRuleflowFunctionalResource
    extends NdDevFunctionalResource
{
    public NdDevRuleflowFunctionalResource(NdDevResourceManager manager,
                                           NdPromSrlRuleflowFunctionalContent nd_ruleflow)
    {
        super(manager, nd_ruleflow);
        // Both flags are set in the constructor, so every instance starts out read-only and
        // synthetic.
        setReadOnly(true);
        setSynthetic(true);
    }

    public String getEntityType()
    {
        return "ruleflow functional"; //$NON-NLS-1$
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.get("ruleflowfunctional");
    }

    public NdSourcePosition getSourcePosition2()
    {
        return null;
    }

    public NdDevResourceField getNameFieldAt(NdSourcePosition position)
    {
        return null;
    }

    public NdSourcePosition getFieldPosition(NdDevResourceField field)
    {
        return null;
    }

    public boolean isEntityContentManagementPropertiesCapable()
    {
        return false;
    }

    protected NdTextContent getDefaultExecutionMode()
    {
        return NdDevFunctionResource.INTERPRETED_CONTENT;
    }

    /**
     * The requested mode is ignored: display always uses interpreted content, matching the default
     * mode and the one entry in getExecutionModeItems.
     */
    protected NdTextContent getDisplayContent(NdTextContent mode)
    {
        return NdDevFunctionResource.INTERPRETED_CONTENT;
    }

    /**
     * No preview exists for this resource; callers get null.
     */
    protected NdTextContent getPreviewContent(NdTextContent mode)
    {
        return null;
    }

    protected ComboItemArray getExecutionModeItems()
    {
        ComboItemArray items = new ComboItemArray();

        items.add(NdDevFunctionResource.INTERPRETED_CONTENT);

        return items;
    }

    public boolean isTransferable()
    {
        return false;
    }

    protected String getImageBaseName()
    {
        return "RuleflowFunctional";
    }
}
