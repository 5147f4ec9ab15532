/*
 * Builds the report's object-model section: a master check box for object-model entities above an
 * indented grid of six sub-entity check boxes, each bound to its own field of the report config
 * resource. Clicking the master sets every sub box to the master's new state. Ticking any sub box
 * ticks the master, so a user cannot tick a sub entity under an unticked master. setEditedResource
 * passes the resource to all seven boxes and registers the panel on the report definition. dispose
 * undoes both, and the two change callbacks are empty.
 */
package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.deploygen.NdDevEditorConfigPropertyCheckBox;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevReportObjectModelEntitiesPanel extends NdDevResourceEditorAdapter implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener
{
    private NdDevEditorConfigPropertyCheckBox includeObjectModelCheckBox;
    private NdDevEditorConfigPropertyCheckBox enumerationsCheckBox;
    private NdDevEditorConfigPropertyCheckBox srlClassesCheckBox;
    private NdDevEditorConfigPropertyCheckBox patternsCheckBox;
    private NdDevEditorConfigPropertyCheckBox srlObjectsCheckBox;
    private NdDevEditorConfigPropertyCheckBox variablesCheckBox;
    private NdDevEditorConfigPropertyCheckBox reasonCodeListCheckBox;
    private NdAdvisorBuilderContext builderContext;
    /**
     * The resource whose report definition this panel is registered on; null until the first
     * non-null setEditedResource, and dispose only unregisters when it is set.
     */
    private NdDevResource resource;
    
    /**
     * Package-private, so only classes in this package can build the panel. Each box is built the
     * same way: property name, bound field, localized label, then an action listener; the layout
     * is assembled only after all seven exist.
     */
    NdDevReportObjectModelEntitiesPanel( NdAdvisorBuilderContext builderContext )
    {
        super(builderContext);
        this.builderContext = builderContext;
        this.includeObjectModelCheckBox = new NdDevReportConfigPropertyCheckBox(builderContext, "includeObjectModelEntities");
        this.includeObjectModelCheckBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_OBJECT_MODEL_ENTITIES);
        // Runs on user clicks of the master box: ticking it ticks all six sub boxes, and unticking
        // it clears all six. Example: the master goes from false to true, so
        // setSubEntitiesSelected(true) selects enumerations, SRL classes, patterns, SRL objects,
        // variables and reason codes.
        this.includeObjectModelCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                setSubEntitiesSelected(NdDevReportObjectModelEntitiesPanel.this.includeObjectModelCheckBox.isSelected());
            }
        });
        this.includeObjectModelCheckBox.setText(NdStrings.getString("ObjectModelEntities"));
        this.enumerationsCheckBox = new NdDevReportConfigPropertyCheckBox(builderContext, "includeEnumeration");
        this.enumerationsCheckBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_ENUMERATION);
        this.enumerationsCheckBox.setText(NdStrings.getString("Enumerations"));
        // Ticking a sub box forces the master on. Unticking leaves the master unchanged, even when
        // it was the last ticked sub box. The same pattern repeats for the other five sub boxes.
        this.enumerationsCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (NdDevReportObjectModelEntitiesPanel.this.enumerationsCheckBox.isSelected())
                {
                    // A plain Swing setSelected fires no action event, so this does not run the
                    // master's listener, and the other sub boxes keep their state.
                    NdDevReportObjectModelEntitiesPanel.this.includeObjectModelCheckBox.setSelected(true);
                }
            }
        });
        this.srlClassesCheckBox = new NdDevReportConfigPropertyCheckBox(builderContext, "includeSrlClass");
        this.srlClassesCheckBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_SRL_CLASS);
        this.srlClassesCheckBox.setText(NdStrings.getString("SRLClasses"));
        this.srlClassesCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (NdDevReportObjectModelEntitiesPanel.this.srlClassesCheckBox.isSelected())
                {
                    NdDevReportObjectModelEntitiesPanel.this.includeObjectModelCheckBox.setSelected(true);
                }
            }
        });
        this.patternsCheckBox = new NdDevReportConfigPropertyCheckBox(builderContext, "includePattern");
        this.patternsCheckBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_PATTERN);
        this.patternsCheckBox.setText(NdStrings.getString("Patterns"));
        this.patternsCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (NdDevReportObjectModelEntitiesPanel.this.patternsCheckBox.isSelected())
                {
                    NdDevReportObjectModelEntitiesPanel.this.includeObjectModelCheckBox.setSelected(true);
                }
            }
        });
        this.srlObjectsCheckBox = new NdDevReportConfigPropertyCheckBox(builderContext, "includeSrlObject");
        this.srlObjectsCheckBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_SRL_OBJECT);
        this.srlObjectsCheckBox.setText(NdStrings.getString("SRLObjects"));
        this.srlObjectsCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (NdDevReportObjectModelEntitiesPanel.this.srlObjectsCheckBox.isSelected())
                {
                    NdDevReportObjectModelEntitiesPanel.this.includeObjectModelCheckBox.setSelected(true);
                }
            }
        });
        this.variablesCheckBox = new NdDevReportConfigPropertyCheckBox(builderContext, "includeVariable");
        this.variablesCheckBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_VARIABLE);
        this.variablesCheckBox.setText(NdStrings.getString("Variables"));
        this.variablesCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (NdDevReportObjectModelEntitiesPanel.this.variablesCheckBox.isSelected())
                {
                    NdDevReportObjectModelEntitiesPanel.this.includeObjectModelCheckBox.setSelected(true);
                }
            }
        });
        this.reasonCodeListCheckBox = new NdDevReportConfigPropertyCheckBox(builderContext, "includeReasonCodeList");
        this.reasonCodeListCheckBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_REASON_CODE_LIST);
        this.reasonCodeListCheckBox.setText(NdStrings.getString("ReasonCodeList"));
        this.reasonCodeListCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (NdDevReportObjectModelEntitiesPanel.this.reasonCodeListCheckBox.isSelected())
                {
                    NdDevReportObjectModelEntitiesPanel.this.includeObjectModelCheckBox.setSelected(true);
                }
            }
        });
        JPanel objectModelPanel = new JPanel();
        // The grid fills row by row: enumerations and SRL objects, then SRL classes and variables,
        // then patterns and the reason code list.
        objectModelPanel.setLayout(new GridLayout(3, 2 ) );
        objectModelPanel.add(this.enumerationsCheckBox);
        objectModelPanel.add(this.srlObjectsCheckBox);
        objectModelPanel.add(this.srlClassesCheckBox);
        objectModelPanel.add(this.variablesCheckBox);
        objectModelPanel.add(this.patternsCheckBox);
        objectModelPanel.add(this.reasonCodeListCheckBox);

        JPanel checkbox = new JPanel();
        // The empty label takes the second cell, which keeps the master box to one of two
        // equal-width cells, like the two-column grid below.
        checkbox.setLayout(new GridLayout(1, 2 ) );
        checkbox.add(this.includeObjectModelCheckBox);
          checkbox.add(new JLabel());

        // The master row sits at the top with a margin, and the sub-entity grid fills the rest,
        // indented by 20 so it reads as nested under the master.
        setLayout(new BorderLayout(0, 0) );
        add(wrapWithMargin(checkbox), "North");
        add(wrapWithLeftIndent(objectModelPanel, 20), "Center");
    }

    @Override
    public void setEditedResource(NdDevResource resource)
    {
        // A null resource is ignored: the panel stays registered on the previous definition, and
        // the boxes keep their previous resource.
        if (resource == null)
        {
            return;
        }
        // Unregistering from the old definition before switching keeps the panel listening to one
        // definition at a time.
        if (this.resource != null)
        {
            ((NdDevRuleServiceReportConfigResource) this.resource).getReportDefinition().removePropertyChangeListener(this);
        }
        // The resource must be a NdDevRuleServiceReportConfigResource; any other type fails at the
        // cast on the next line.
        this.resource = resource;
        ((NdDevRuleServiceReportConfigResource) this.resource).getReportDefinition().addPropertyChangeListener(this);
        this.includeObjectModelCheckBox.setEditedResource(resource);
        this.enumerationsCheckBox.setEditedResource(resource);
        this.srlClassesCheckBox.setEditedResource(resource);
        this.patternsCheckBox.setEditedResource(resource);
        this.srlObjectsCheckBox.setEditedResource(resource);
        this.variablesCheckBox.setEditedResource(resource);
        this.reasonCodeListCheckBox.setEditedResource(resource);
    }

    /**
     * Releases the seven bound boxes and the report definition registration.
     */
    @Override
    public void dispose()
    {
        // Only a panel that has received a resource has a registration to remove.
        if (this.resource != null)
        {
            ((NdDevRuleServiceReportConfigResource) this.resource).getReportDefinition().removePropertyChangeListener(this);
        }
        this.includeObjectModelCheckBox.dispose();
        this.enumerationsCheckBox.dispose();
        this.srlClassesCheckBox.dispose();
        this.patternsCheckBox.dispose();
        this.srlObjectsCheckBox.dispose();
        this.variablesCheckBox.dispose();
        this.reasonCodeListCheckBox.dispose();
    }

    /**
     * Definition change events arrive here through the registration in setEditedResource but
     * trigger no update.
     */
    public void propertyChanged(NdConfigPropertyChangedEvent evt)
    {
    }
    
    public void propertyAboutToChange(NdConfigPropertyChangedEvent evt)
    {
    }

    /**
     * Called only from the master's listener. It sets all six sub boxes to the same state and
     * fires none of their action listeners, because setSelected raises no action events.
     */
    private void setSubEntitiesSelected(boolean inFlag)
    {
        this.enumerationsCheckBox.setSelected(inFlag);
        this.srlClassesCheckBox.setSelected(inFlag);
        this.patternsCheckBox.setSelected(inFlag);
        this.srlObjectsCheckBox.setSelected(inFlag);
        this.variablesCheckBox.setSelected(inFlag);
        this.reasonCodeListCheckBox.setSelected(inFlag);
    }
}
