/*
 * Lists flow task arguments in a resource table and chooses the pane that shows each row.
 * createPane returns a placeholder pane for placeholder arguments, an argument pane with a type
 * combo and a value field for real arguments, and null for anything else. The inner pane rebinds
 * its widgets each time setResource gives it a new row. reloadItems empties the table.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevEditorTypeComboBox;
import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevFlowTaskArgumentResourceTable extends NdDevEditorResourceTable
{
    /**
     * Row pane for a real argument. The type combo follows every resource change, while the value
     * field is rebound only when the pane is expanded.
     */
    class ArgumentResourcePane extends NdDevEditorResourcePaneFactory.DefaultResourcePane
    {

        private NdDevEditorTypeComboBox typeCombo;
        private NdDevEditorTextField valueField;

        public void setResource(NdDevResource ndDevResource)
        {
            super.setResource(ndDevResource);
            typeCombo.setEditedResource(ndDevResource);
            // Resources stored inside a template turn on features 7 and 12 on the combo. For other
            // resources both calls are skipped, and the combo keeps whatever feature state it
            // already had.
            if(ndDevResource != null && ndDevResource.getStorageContainer() instanceof NdDevTemplateResource)
            {
                typeCombo.setFeature(7, true);
                typeCombo.setFeature(12, true);
            }
            // A collapsed pane leaves the value field bound to its previous resource.
            if(isExpanded())
                valueField.setEditedResource(ndDevResource);
        }

        /**
         * inTemplate is passed through to the base pane unchanged.
         */
        ArgumentResourcePane(NdDevEditorResourceTable table, boolean inTemplate)
        {
            super(table, inTemplate);
            JPanel typePanel = new JPanel(new BorderLayout(10, 0));
            JLabel typeLabel = new JLabel((new StringBuilder()).append(com.quarilix.devtools.rules.NdStrings.get("Type")).append(NdLocalizedConstants.getColon()).toString());
            typeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
            typeCombo = new NdDevResourceEditorAdapter.EditorTypeComboBox(getBuilderContext());
            typeCombo.setResourceField2(NdDevFlowTaskArgumentResource.parameterField);
            typeCombo.setDroppableOnFocus(true);
            typePanel.add(typeLabel, "West");
            typePanel.add(typeCombo, "Center");
            JPanel valuePanel = new JPanel(new BorderLayout(10, 0));
            JLabel valueLabel = new JLabel((new StringBuilder()).append(com.quarilix.devtools.rules.NdStrings.get("Value")).append(NdLocalizedConstants.getColon()).toString());
            valueLabel.setFont(NdDevFont.getFonts().getDefaultFont());
            valueField = new NdDevEditorTextField(getBuilderContext(), NdDevFlowTaskArgumentResource.inputField);
            valuePanel.add(valueLabel, "West");
            valuePanel.add(valueField, "Center");
            JPanel fieldsPanel = new JPanel(new GridLayout(1, 2, 20, 0));
            fieldsPanel.add(typePanel);
            fieldsPanel.add(valuePanel);
            addTopComponent(fieldsPanel);
        }
    }


    public NdDevFlowTaskArgumentResourceTable(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    /**
     * The three classes this table accepts. Entity placeholders are accepted here, but createPane
     * builds no pane for them and returns null.
     */
    public Class[] getAllowedResourceClasses()
    {
        return (new Class[] {
            NdDevFlowTaskArgumentResource.class, NdDevEntityPlaceholderResource.class, NdDevPlaceholderFlowTaskArgumentResource.class
        });
    }

    @Override
    public NdDevEditorResourcePane createPane(NdDevResource ndDevResource)
    {
        // This is computed for every resource, but only the argument pane uses it; the placeholder
        // pane is built without it.
        boolean inTemplate = ndDevResource != null && ndDevResource.getStorageContainer() instanceof NdDevTemplateResource;
        if(ndDevResource instanceof NdDevPlaceholderFlowTaskArgumentResource)
            return new NdDevEditorResourcePaneFactory.PlaceholderResourcePane(this) {

                // Unwraps a placeholder argument to the entity placeholder it carries; any other
                // resource is returned as is.
                public NdDevResource getPlaceholderResource(NdDevResource resource)
                {
                    if(resource instanceof NdDevPlaceholderFlowTaskArgumentResource)
                        return ((NdDevPlaceholderFlowTaskArgumentResource)resource).getEntityPlaceholder();
                    else
                        return resource;
                }

                // The icon comes from the wrapped entity placeholder, so a placeholder argument
                // row shows that placeholder's image.
                protected Image getResourceImage(NdDevResource resource)
                {
                    if(resource instanceof NdDevPlaceholderFlowTaskArgumentResource)
                        return super.getResourceImage(((NdDevPlaceholderFlowTaskArgumentResource)resource).getEntityPlaceholder());
                    else
                        return super.getResourceImage(resource);
                }
            }
;
        if(ndDevResource instanceof NdDevFlowTaskArgumentResource)
            return new ArgumentResourcePane(this, inTemplate);
        else
            return null;
    }

    /**
     * Removes the rows counted on entry, the last one first, then fires a single
     * structure-change event after the loop.
     */
    public void reloadItems()
    {
        // The count is read once before the loop starts.
        int i = getRowCount2();
        // Going from the last index down, a removal never shifts the rows still to be visited,
        // because they all sit below it. With 3 rows, rows 2, 1 and 0 are removed in that order.
        for(int j = i - 1; j >= 0; j--)
        {
            NdDevResource ndDevResource = (NdDevResource) getItem2(j);
            removeItem(ndDevResource);
        }

        fireStructureChanged();
    }
}
