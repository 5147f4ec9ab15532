/*
 * Builds the deploy menu commands for the builder. There is one command for deployment entities,
 * one that opens the generate-deployment wizard, and three that create new rule service,
 * deployment and system definitions through the deployer. Each command is an inner
 * AbstractCommandAction that its getter creates on first use, registers with registerCommand, and
 * caches in a field, so later calls return the same instance. Each command recomputes its enabled
 * flag in updateState from either isDeployEnabled or canGenerateDeployment. Both of these start
 * from isDevCommandsEnabled and the single-user check inherited from NdDevCommands.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevImage;

public class NdDevDeployCommands extends NdDevCommands {
    /**
     * Each command field stays null until its getter first runs, and that getter is the only place
     * that creates and registers the command.
     */
    private DeploymentEntitiesCommand deploymentEntitiesCommand;
    private GenerateRuleServiceDeploymentCommand generateRuleServiceDeploymentCommand;
    private NewRuleServiceDefinition newRuleServiceDefinitionCommand;
    private NewDeploymentDefinitionCommand newDeploymentDefinitionCommand;
    private NewSystemDefinitionCommand newSystemDefinitionCommand;


    public NdDevDeployCommands(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    /** The development commands need an open, writable project, as the other command sets' do. */
    private boolean isDevCommandsEnabled() {
        return isEditable();
    }

    /**
     * True only when the project is editable, single-user mode is on, and either a new entry can
     * be created or the target can be edited. The DeploymentEntities command and the three New...
     * commands all base their enabled state on this.
     */
    public boolean isDeployEnabled() {
        return isDevCommandsEnabled() && isSingleUserMode() &&
                (canCreateEntry() || canEditTarget());
    }

    public class DeploymentEntitiesCommand extends AbstractCommandAction {
        DeploymentEntitiesCommand() {
            super("DeploymentEntities");
            setLabel(NdStrings.getString("DeploymentEntities"));
        }

        @Override
        public void updateState() {
            // Evaluated each time the framework refreshes command state, so the flag follows the
            // project's current edit and user mode rather than the state at construction.
            setEnabled(isDeployEnabled());
        }

        @Override
        public void executeCommand() {
        }
    }

    /**
     * The first call constructs and registers the command. Every later call returns the cached
     * instance, so registerCommand runs at most once per NdDevDeployCommands.
     */
    public AbstractCommandAction getDeploymentEntitiesCommand() {
        if (deploymentEntitiesCommand == null) {
            deploymentEntitiesCommand = new DeploymentEntitiesCommand();
            registerCommand(deploymentEntitiesCommand);
        }
        return deploymentEntitiesCommand;
    }

    public class GenerateRuleServiceDeploymentCommand extends AbstractCommandAction {
        GenerateRuleServiceDeploymentCommand() {
            super("GenerateRuleServiceDeployment");
            // The appended ellipsis matches the fact that running this command opens a wizard
            // rather than acting at once.
            setLabel(NdStrings.getString("GenerateRuleServiceDeployment") + "...");
        }

        @Override
        public void updateState() {
            // Uses canGenerateDeployment instead of isDeployEnabled. It therefore also needs the
            // deployer templates and no active advisor workflow, but does not depend on
            // canCreateEntry or canEditTarget.
            setEnabled(canGenerateDeployment());
        }

        @Override
        public void executeCommand() {
            generateDeployment();
        }
    }

    public AbstractCommandAction getGenerateRuleServiceDeploymentCommand() {
        if (generateRuleServiceDeploymentCommand == null) {
            generateRuleServiceDeploymentCommand = new GenerateRuleServiceDeploymentCommand();
            registerCommand(generateRuleServiceDeploymentCommand);
        }
        return generateRuleServiceDeploymentCommand;
    }

    public class NewRuleServiceDefinition extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand {
        NewRuleServiceDefinition() {
            super("NewRuleServiceDefinition");
            setLabel(NdStrings.getString("NewRuleServiceDefinition"));
            setImage(NdDevImage.getImage("RuleServiceDefinition"));
        }

        @Override
        public void updateState() {
            setEnabled(isDeployEnabled());
        }

        @Override
        public void executeCommand() {
            // Passing a null resource and definition makes the deployer fall back to the current
            // target folder and a definition built with defaults. True starts in-place editing of
            // the new resource's name.
            getDeployer().createRuleServiceResource(null, null, true);
        }
    }

    public AbstractCommandAction getNewRuleServiceDefinitionCommand() {
        if (newRuleServiceDefinitionCommand == null) {
            newRuleServiceDefinitionCommand = new NewRuleServiceDefinition();
            registerCommand(newRuleServiceDefinitionCommand);
        }
        return newRuleServiceDefinitionCommand;
    }

    public class NewDeploymentDefinitionCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand {
        NewDeploymentDefinitionCommand() {
            super("NewDeploymentDefinition");
            setLabel(NdStrings.getString("NewDeploymentDefinition"));
            setImage(NdDevImage.getImage("DeploymentDefinition"));
        }

        @Override
        public void updateState() {
            setEnabled(isDeployEnabled());
        }

        @Override
        public void executeCommand() {
            // Same call shape as the rule service command: null folder and definition select the
            // defaults, and true opens the name for editing.
            getDeployer().createDeploymentResource(null, null, true);
        }
    }

    public AbstractCommandAction getNewDeploymentDefinitionCommand() {
        if (newDeploymentDefinitionCommand == null) {
            newDeploymentDefinitionCommand = new NewDeploymentDefinitionCommand();
            registerCommand(newDeploymentDefinitionCommand);
        }
        return newDeploymentDefinitionCommand;
    }

    public class NewSystemDefinitionCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand {
        NewSystemDefinitionCommand() {
            super("NewSystemDefinition");
            setLabel(NdStrings.getString("NewSystemDefinition"));
            setImage(NdDevImage.getImage("SystemDefinition"));
        }

        @Override
        public void updateState() {
            setEnabled(isDeployEnabled());
        }

        @Override
        public void executeCommand() {
            // The deployer picks the system definition's environment itself; with null arguments
            // it uses the target folder and a defaulted definition.
            getDeployer().createSystemResource(null, null, true);
        }
    }

    public AbstractCommandAction getNewSystemDefinitionCommand() {
        if (newSystemDefinitionCommand == null) {
            newSystemDefinitionCommand = new NewSystemDefinitionCommand();
            registerCommand(newSystemDefinitionCommand);
        }
        return newSystemDefinitionCommand;
    }


    /**
     * Requires an editable project, single-user mode, deployer templates reported available by
     * NdAdvisorBuilderEnv, and no running advisor workflow. It is used both for the command's
     * enabled flag and as a guard in generateDeployment.
     */
    public boolean canGenerateDeployment() {
        return isDevCommandsEnabled() && isSingleUserMode() &&
                NdAdvisorBuilderEnv.isQDeployerTemplatesAvailable() &&
                (!isAdvisorWorkflowActive());
    }

    private void generateDeployment() {
        Object argument = null;
        
        // Checked again at run time, so an enabled flag left over from an earlier updateState
        // cannot open the wizard when the conditions no longer hold.
        if (canGenerateDeployment()) {
            String wizardTitle = NdStrings.getString("GenerateDeploymentWizard");
            // The edited object's class is loaded by name in NdDevDeployEditedObject.newInstance,
            // which needs a public constructor taking Object[]. Renaming or moving that class
            // breaks this string without any compile error.
            String editedObjectClassName = "com.quarilix.devtools.deploygen.NdDevGenerateDeploymentEditedObject";
            Object[] wizardArguments = argument == null ? null : new Object[] { argument };
            NdDevDeployEditedObject editedObject = NdDevDeployEditedObject.newInstance(editedObjectClassName, wizardArguments);
            Object firstTask = null;
            Object wizardData = null;
            // The wizard gets the builder context, the localized title and the freshly created
            // edited object.
            NdDevDeployWizardLauncher.openWizard(getBuilderContext(), wizardTitle, editedObject);
        }
    }

}
