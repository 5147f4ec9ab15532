/*
 * Provides the Project Options command and the list of project option pages, both reached through
 * the project manager of the builder context. The command is created and registered on first
 * request and is enabled only while a project resource exists. When run, it hands the current
 * project resource to the project manager for editing.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;

public class NdDevProjectOptionsCommands extends NdDevCommands {
    private ProjectOptionsCommand projectOptionsCommand;

    public NdDevProjectOptionsCommands(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    public AbstractCommandAction getProjectOptionsCommand() {
        // Created and added to the command set on the first call only; later calls return the same
        // instance.
        if (projectOptionsCommand == null) {
            projectOptionsCommand = new ProjectOptionsCommand();
            addCommand(projectOptionsCommand);
        }
        return projectOptionsCommand;
    }

    public RuleOptionsPage[] getProjectPages() {
        return getOptionsItems2();
    }

    private boolean isProjectAvailable() {
        return hasProjectResource();
    }

    public RuleOptionsPage[] getOptionsItems2() {
        // Called for its side effect of creating the command, through which the pages are read.
        getProjectOptionsCommand();
        return projectOptionsCommand.getOptionsItems();
    }

    public class ProjectOptionsCommand extends AbstractCommandAction {
        private OptionsDialog parentCommand;

        ProjectOptionsCommand() {
            super("ProjectOptions");
            setLabel(NdStrings.get("ProjectOptions") + "...");
        }

        @Override
        public void updateState() {
            setEnabled(NdDevProjectOptionsCommands.this.isProjectAvailable());
        }

        public RuleOptionsPage[] getOptionsItems() {
            return NdDevProjectOptionsCommands.this.getBuilderContext().getProjectManager().getOptionsDialog().getOptions();
        }

        @Override
        public void executeCommand() {
            NdDevProjectResource resource = NdDevProjectOptionsCommands.this.getProjectResource();
            NdDevProjectOptionsCommands.this.getBuilderContext().getProjectManager().editProjectOptions(resource);
        }
    }
}
