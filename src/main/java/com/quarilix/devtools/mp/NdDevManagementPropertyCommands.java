/*
 * Supplies the builder command that opens the management properties organizer. The command is
 * created lazily and registered once. It is enabled only while a project is open, the repository
 * is available and the repository manager is online. Running it remembers the explorer's current
 * resource, runs the organizer for the open project, and then reopens that resource in the
 * explorer.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.base.DevResourceHandlerBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevResource;

public class NdDevManagementPropertyCommands extends NdDevCommands
{
    public NdDevManagementPropertyCommands(NdAdvisorBuilderContext context) 
    {
        super(context);
    }

    public class OrganizeManagementPropertiesCommand extends AbstractCommandAction
    {
        OrganizeManagementPropertiesCommand()
        {
            super("OrganizeManagementProperties");
            setLabel(NdStrings.getString("OrganizeManagementProperties") + "...");
            
        }

        public void updateState()
        {
            setEnabled( isManagementPropertiesAvailable() && !getRepositoryManager().isOffline());
        }

        public void executeCommand()
        {
            // get current resource so that explorer can navigate back
            DevResourceHandlerBase model = getBuilderContext().getMainFrame().getWorkspace().getExplorerPane().getExplorerView().getExplorerModel();
            // organizeManagementProperties returns early, without organizing, when the user
            // declines its save prompt. The explorer is still reopened on oldResource in that
            // case.
            NdDevResource oldResource = model.getCurrentResource();
            
            // show the organizer
            getBuilderContext().getManagementProperties().organizeManagementProperties(getProjectManager2().getProjectResource());
            
            // navigate back in explorer
            model.openResource(oldResource);
        }
    }

    /** Management properties can be organized while a project of the repository is open. */
    public boolean isManagementPropertiesAvailable()
    {
        return hasProjectResource() && isRepositoryAvailable();
    }

    private OrganizeManagementPropertiesCommand organizeCommand = null;

    public AbstractCommandAction getOrganizeManagementPropertiesCommand()
    {
        if (organizeCommand == null)
        {
            organizeCommand = new OrganizeManagementPropertiesCommand();
            // Registration happens only when the command is first created. Repeated calls return
            // the same registered instance instead of registering duplicates.
            registerCommand(organizeCommand);
        }
        return organizeCommand;
    }
}
