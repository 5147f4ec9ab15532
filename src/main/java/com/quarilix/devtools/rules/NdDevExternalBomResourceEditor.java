/*
 * Builds the editor panel for external BOM resources. It holds a row with the localized entity
 * type label and the name field, a Settings button that opens settings for the edited resource,
 * and a titled comments area in the stacked panel. setEditedResource hands the resource to the
 * name and comments widgets and refreshes the label and button. isDirty also reports a modified
 * resource.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An editor for external BOM resources.
 */

public class NdDevExternalBomResourceEditor extends NdDevResourceEditorAdapter {
    private JLabel typeLabel;
    private NdDevEditorTextField nameField;
    private ResourceTextArea commentsArea;
    private JButton settingsButton;

    public NdDevExternalBomResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
        JPanel panel = getBottomPanel();
        JPanel panel1 = new JPanel(new BorderLayout(10, 0));
        typeLabel = new JLabel();
        typeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
        panel1.add(typeLabel, BorderLayout.WEST);
        panel1.add(nameField, BorderLayout.CENTER);
        panel.add(panel1);
        settingsButton = new JButton();
        settingsButton.setText(NdStrings.get("Settings")+"...");
        settingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The resource is read at click time, and the cast expects this editor to be used
                // only with external BOM resources.
                NdDevExternalBomResource editedResource = (NdDevExternalBomResource)getEditedResource();
                getContext().getCommandManager().getSettingsCommands().openSettings(editedResource);
            }
        });
        panel.add(settingsButton, BorderLayout.EAST);
        ScrollableStackPanel stackPanel = getStackPanel();
        commentsArea = new EditorCommentsArea(getContext());
        stackPanel.add(createTitledPanel(NdStrings.get("Comments"),
            createTextAreaScrollPane(commentsArea)));
    }

    @Override
    public boolean isDirty() {
        // Dirty whenever the edited resource itself is modified, even if the base editor reports
        // clean.
        return (getEditedResource() != null && getEditedResource().isModified()) || super.isDirty();
    }

    @Override
    public void setEditedResource(NdDevResource editedResource) {
        super.setEditedResource(editedResource);
        // With a null resource the label and button keep their previous state, while the name and
        // comments widgets still receive null.
        if (editedResource != null) {
            typeLabel.setText(editedResource.getLocalizedEntityType()+":");
            settingsButton.setEnabled(!editedResource.isReadOnly());
        }
        nameField.setEditedResource(editedResource);
        commentsArea.setEditedResource(editedResource);
    }
}
