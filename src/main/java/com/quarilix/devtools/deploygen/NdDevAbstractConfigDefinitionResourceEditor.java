/*
 * Base resource editor for config definitions that adds a labelled name field to the inherited
 * bottom panel and extends the insert-tag toolbar. setEditedResource casts the resource to
 * NdDevConfigDefinitionResource, relabels the name row with the resource's localized entity type
 * and rebinds the name field to it.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class NdDevAbstractConfigDefinitionResourceEditor extends NdDevResourceEditorAdapter {
    private JLabel nameLabel;
    private NdDevEditorTextField nameField;
    private NdDevConfigDefinitionResource configDefinitionResource;

    public NdDevAbstractConfigDefinitionResourceEditor(NdAdvisorBuilderContext context) {
        super(context);

        JPanel p = getBottomPanel();
        JPanel row = new JPanel(new BorderLayout(10, 0));
        nameLabel = new JLabel(NdStrings.getString("Name") + NdLocalizedConstants.getColon());
        nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        // The field edits the resource's FIELD_NAME value once setEditedResource hands it a
        // resource.
        nameField = new NdDevEditorTextField(getContext(), NdDevConfigDefinitionResource.FIELD_NAME);
        nameField.setFeature(7, false);
        nameField.setFeature(12, false);
        row.add(nameLabel, BorderLayout.WEST);
        row.add(nameField, BorderLayout.CENTER);
        p.add(row);
    }

    public void dispose() {
        super.dispose();
    }

    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        // The cast requires every edited resource to be a config definition resource; a null
        // resource passes the cast and blanks the label.
        configDefinitionResource = (NdDevConfigDefinitionResource) resource;
        nameLabel.setText((resource != null) ? (resource.getLocalizedEntityType() + ":") : "");
        nameField.setEditedResource(configDefinitionResource);
    }

    protected void addEditorSpecificContentPaneTabs() {
        super.addEditorSpecificContentPaneTabs();
    }

    protected void addInsertTagCommands(CommandToolBar toolBar) {
        super.addInsertTagCommands(toolBar);
        // A separator is added only when the inherited commands put something on the toolbar, so
        // an otherwise empty toolbar does not start with one.
        if (toolBar.getComponentCount() > 0) {
            toolBar.addSeparator();
        }

        CommandItem[] commands = getContext().getCommandManager().getCommandSet().
                getInsertTagCommands();
        // The shared insert-tag commands are appended after any inherited ones, in the order the
        // command set returns them.
        for (int i = 0; i < commands.length; ++i) {
            toolBar.addCommandAtEnd(commands[i]);
        }
    }
}
