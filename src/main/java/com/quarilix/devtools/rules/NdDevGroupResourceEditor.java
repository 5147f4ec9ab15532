/*
 * Swing editor for a group resource. It shows a name field in the bottom panel and, stacked above
 * it, a content table and a comments area. setEditedResource binds all three to the same group
 * resource. The nested table adds a New Group command ahead of the inherited new-item commands.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class implements the group resource editor.
 */
public class NdDevGroupResourceEditor extends NdDevResourceEditorAdapter
{

    /**
     * Set only by setEditedResource and null until that call.
     */
    private NdDevGroupResource groupResource;

    /**
     * The label field.
     */
    private JLabel label;

    /**
     * The name field.
     */
    private NdDevEditorTextField nameField;

    /**
     * The table that contains the content of the group.
     */
    private NdDevEditorResourceTable contentTable;

    private ResourceTextArea commentsArea;

    /**
     * Constructor.
     * 
     * @param builderContext
     *            The builder context.
     */
    public NdDevGroupResourceEditor(NdAdvisorBuilderContext builderContext)
    {
        super(builderContext);

        // Leaves a 10-pixel horizontal gap between the label and the name field.
        JPanel labelPanel = new JPanel(new BorderLayout(10, 0));
        label = new JLabel(NdStrings.get("Group") + NdLocalizedConstants.getColon());
        label.setFont(NdDevFont.getFonts().getDefaultFont());
        nameField = new NdDevEditorTextField(getContext(), NdDevGroupResource.FIELD_NAME);
        labelPanel.add(label, BorderLayout.WEST);
        labelPanel.add(nameField, BorderLayout.CENTER);
        getBottomPanel().add(labelPanel);

        // Uses the group-specific table so that New Group is offered among the new-item commands.
        contentTable = new GroupContentTable(getContext());
        contentTable.setName("GroupEditorContentTable");
        TitledPanel contentPanel = createTitledPanel(NdStrings.get("SRLContent"), contentTable);

        JPanel container = getStackPanel();
        container.add(contentPanel);

        commentsArea = new EditorCommentsArea(getContext());
        container.add(createTitledPanel(NdStrings.get("Comments"), createTextAreaScrollPane(commentsArea)));

    }

    @Override
    protected NdDevEditorResourceTable[] getEditorResourceTables()
    {
        // Only the content table is reported as an editor resource table.
        return new NdDevEditorResourceTable[] { contentTable };
    }

    @Override
    public void setEditedResource(NdDevResource resource)
    {
        // The superclass is updated first; any resource that is not an NdDevGroupResource fails
        // the cast that follows.
        super.setEditedResource(resource);
        groupResource = (NdDevGroupResource) resource;
        nameField.setEditedResource(groupResource);
        contentTable.setEditedResource(groupResource);
        commentsArea.setEditedResource(groupResource);
    }

    private static class GroupContentTable extends NdDevTemplateResourceEditor.ContentTable
    {
        GroupContentTable(NdAdvisorBuilderContext builderContext)
        {
            super(builderContext);
        }

        /*
         * Puts the new group command in front of the inherited commands.
         */
        @Override
        public CommandItem[] getNewItemResourceCommands()
        {
            CommandItem[] superNewItemCommands = super.getNewItemResourceCommands();
            // The new array is one slot longer and the inherited commands are copied from index 1;
            // for example, 3 inherited commands give length 4, with New Group in slot 0 and the
            // rest in slots 1 to 3.
            CommandItem[] newItemCommands = new CommandItem[superNewItemCommands.length + 1];
            System.arraycopy(superNewItemCommands, 0, newItemCommands, 1, superNewItemCommands.length);
            newItemCommands[0] = getBuilderContext5().getCommandManager().getResourceCommands()
                .getNewGroupCommand();

            return newItemCommands;
        }

    }
}
