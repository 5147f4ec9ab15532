/*
 * Builds the Swing editor for an event-wait block. The bottom panel gets a labelled name field.
 * The stack panel gets a titled events table and a titled comments area, in that order. None of
 * these widgets shows data until setEditedResource binds each one to the resource being edited.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor for Ruleflow event sets
 */
public class NdDevEventBlockResourceEditor extends NdDevBlockResourceEditor {

    private NdDevEventBlockResource eventBlock;
    private NdDevEditorTextField nameField;
    private NdDevEditorResourceTable eventsTable;
    private ResourceTextArea commentsArea;

    public NdDevEventBlockResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
        JPanel bottomPanel = getBottomPanel();

        // The 10 pixel horizontal gap separates the label, placed on the west, from the name
        // field, which takes the remaining width in the center.
        JPanel eventNamePanel = new JPanel(new BorderLayout(10, 0));
        JLabel eventNameLabel =
                new JLabel(NdStrings.lookup("EventWait") + NdLocalizedConstants.getColon());
        eventNameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        // The field is bound to the generic name field, so edits change the resource's name.
        nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
        eventNamePanel.add(eventNameLabel, BorderLayout.WEST);
        eventNamePanel.add(nameField, BorderLayout.CENTER);
        bottomPanel.add(eventNamePanel);


        // Components are added to the stack panel in display order: the events table first, then
        // the comments.
        JPanel aPanel = getStackPanel();
        //events table----------------------------------------------------------
        eventsTable = new NdDevFlowEventResourceTable(getContext());
        aPanel.add(createTitledPanel(NdStrings.lookup("Events"), eventsTable));

        // The comments area sits inside a scroll pane, so long comments scroll instead of growing
        // the panel.
        commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
        aPanel.add(createTitledPanel(NdStrings.lookup("Comments"), createTextAreaScrollPane(commentsArea)));
    }

    public void setEditedResource(NdDevResource resource) {
        // The superclass is updated first, and then the resource is cast. Passing anything other
        // than an event block resource throws ClassCastException here, after the superclass has
        // already been updated.
        super.setEditedResource(resource);
        eventBlock = (NdDevEventBlockResource) resource;
        nameField.setEditedResource(resource);
        eventsTable.setEditedResource(resource);
        commentsArea.setEditedResource(resource);
        commentsArea.setTagFlag(12, true);
    }

    /**
     * Returns a new one-element array on each call, holding the events table as this editor's only
     * resource table.
     */
    protected NdDevEditorResourceTable[] getEditorResourceTables() {
        return new NdDevEditorResourceTable[] {eventsTable};
    }
}
