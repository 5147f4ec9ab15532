/*
 * Editor for the project items template resource; its content table puts a new-template-item
 * command ahead of the commands the inherited table offers. The resource finds this class by
 * appending Editor to its own class name.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;

public class NdDevProjectItemsTemplateResourceEditor extends NdDevTemplateResourceEditor
{

    public NdDevProjectItemsTemplateResourceEditor(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    protected NdDevEditorResourceTable createContentTable()
    {
        return new ProjectItemsContentTable(getContext());
    }

    public String getEditorHelpBaseName()
    {
        return "GroupTemplateEditor";
    }

    private static class ProjectItemsContentTable extends NdDevTemplateResourceEditor.ContentTable
    {

        public CommandItem[] getNewItemResourceCommands()
        {
            CommandItem superItems[] = super.getNewItemResourceCommands();
            CommandItem items[] = new CommandItem[superItems.length + 1];
            // Copies the inherited commands one slot to the right so index 0 is free; e.g. three
            // inherited commands give a four-slot array holding them at 1 to 3, with the
            // template-item command first.
            System.arraycopy(superItems, 0, items, 1, superItems.length);
            items[0] = getBuilderContext().getCommandManager().getResourceCommands().getNewTemplateItemCommand();
            return items;
        }

        ProjectItemsContentTable(NdAdvisorBuilderContext context)
        {
            super(context);
        }
    }
}
