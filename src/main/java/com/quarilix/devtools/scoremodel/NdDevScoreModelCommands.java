/*
 * Supplies the New Score Model command for the builder. getNewScoreModelCommand creates and
 * registers the command on first use and returns that same instance afterwards. The command is
 * enabled only with a project resource, in single-user mode, and with the right to create either
 * an entry or a version. Running it waits for the project manager to be ready, takes an instance
 * file from the selection provider and opens it in the editor.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.InstanceFileProviderBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.ProjectManager;

public class NdDevScoreModelCommands extends NdDevCommands {
    public NdDevScoreModelCommands(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    private boolean isAvailable() { return hasProjectResource(); }
    private boolean canCreateVersion() { return canEditTarget(); }
    private ProjectManager getBuilderState() { return getProjectManager2(); }
    /** The score model support (ScoreModelTemplateEditor) builds the new model's instance file. */
    private InstanceFileProviderBase getSelection() { return getPanelIcons(); }
    
    /**
     * Null until first requested; registerCommand runs only when the command is created, so it is
     * never registered twice.
     */
    private NewScoreModelCommand newScoreModelCommand;

    public AbstractCommandAction getNewScoreModelCommand() {
        if (newScoreModelCommand == null) {
            newScoreModelCommand = new NewScoreModelCommand();
            registerCommand(newScoreModelCommand);
        }
        return newScoreModelCommand;
    }

    public class NewScoreModelCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand {
        NewScoreModelCommand() {
            super("NewScoreModel");
            setLabel(NdStrings.getString("NewScoreModel") + "...");
            setImage(NdDevImage.getImage("ScoreModel"));
        }

        @Override
        public void updateState() {
            // Either entry creation or version creation rights are enough, but project
            // availability and single-user mode are both required.
            setEnabled(isAvailable() && isSingleUserMode() && (canCreateEntry() || canCreateVersion()));
        }
        
        @Override
        public void executeCommand() {
            // Returns silently when the project manager is not ready, so no instance file is
            // requested or opened.
            if (!getBuilderState().isReady()) {
                return;
            }
            NdDevInnovatorInstanceFileResource resource = getSelection().getInstanceFile();
            // A null instance file means nothing is opened and no message is shown.
            if (resource != null) {
                // The outer commands object is passed as the source; the two nulls and true go to
                // editResource unchanged.
                getEditChannel().editResource(NdDevScoreModelCommands.this, resource, null, null, true);
            }
        }
    }
}
