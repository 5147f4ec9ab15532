/*
 * Sets up the editor for a score model template resource by overriding the metaphor editor's
 * factory methods. It supplies a settings panel as the attributes panel, an SRL parameter table
 * and a characteristic cell-group table. It returns null for the additional panel and the
 * action-cell table. setEditedResource passes the resource to the inherited editor and then to the
 * settings panel, so createAttributesPanel must have run first or settingsPanel is null.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.MetaphorResourceEditor;
import com.quarilix.devtools.metaphor.cellgroup.NdDevDecisionCellGroupResourceTable;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSrlParameterResourceTable;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceTextArea;

import javax.swing.JPanel;

public class NdDevScoreModelTemplateResourceEditor extends MetaphorResourceEditor {

    /**
     * Assigned only in createAttributesPanel; setEditedResource dereferences it.
     */
    ScoreModelTemplateEditorPanel settingsPanel;

    public NdDevScoreModelTemplateResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
    }

    @Override
    protected JPanel createAdditionalPanel() {
        return null;
    }

    @Override
    protected NdDevEditorResourceTable createParametersTable() {

        NdDevSrlParameterResourceTable result = new NdDevSrlParameterResourceTable(getContext());
        JPanel parametersPanel = createTitledPanel(NdStrings.getString("Parameters"), result);
        parametersPanel.setName("MetaphorParameterSection");
        return result;
    }

    @Override
    protected JPanel createAttributesPanel() {
        settingsPanel = new ScoreModelTemplateEditorPanel(getContext());
        return createTitledPanel(NdStrings.getString("ScoreModelTemplateWizardSettings"), settingsPanel);
    }

    /**
     * Cell-group table whose new rows are condition score-model group resources, with its own
     * tooltip text and command icon name.
     */
    private static class ScoreModelCellGroupTable extends NdDevDecisionCellGroupResourceTable {

        public ScoreModelCellGroupTable(NdAdvisorBuilderContext context) {
            super(context);
        }

        @Override
        protected Class getCellGroupClass() {
            return NdDevConditionScoreModelGroupResource.class;
        }

        @Override
        protected String getCommandToolTip() {
            return NdStrings.getString("NewDynamicScoreModelCharacteristic");
        }

        @Override
        protected String getCommandImageName() {
            return "DynamicScorecardGroup";
        }
    }

    @Override
    protected NdDevEditorResourceTable createConditionalCellsTable() {
        // Enables dropping on focus, keying rows by resource, and both default and custom commands
        // for the characteristic groups.
        NdDevDecisionCellGroupResourceTable result = new ScoreModelCellGroupTable(getContext());
        result.setDropOnFocusEnabled(true);
        result.setKeyByResource(true);
        result.setDefaultCommandsEnabled(true);
        result.setCustomCommandsEnabled(true);
        return result;
    }

    @Override
    protected NdDevEditorResourceTable createActionCellsTable() {
        return null;
    }

    @Override
    protected String getConditionalCellsTitle() {
        return NdStrings.getString("CharacteristicCellGroups");
    }

    @Override
    protected String getActionCellsTitle() {
        return NdStrings.getString("ActionCellGroups");
    }

    @Override
    public void setEditedResource(NdDevResource editableResource) {
        super.setEditedResource(editableResource);
        // Runs after the inherited call, so the settings panel receives the same resource as the
        // rest of the editor.
        settingsPanel.setEditedResource(editableResource);
    }

    @Override
    public void onNdDevResourceEvent(ResourceEvent event) {
    }

    @Override
    protected ResourceTextArea createDisplayFormatText() {
        // Only tag flag 10 is changed; every other setting of the inherited text area stays as it
        // is.
        ResourceTextArea textArea = super.createDisplayFormatText();
        textArea.setTagFlag(10, false);
        return textArea;
    }
}
