/*
 * Supplies one advisor command that asks the builder's state store to generate code for the
 * resource open in the active editor. getCommands wraps the lazily created action in an array, and
 * the action is registered only when it is first created. The action is enabled only when
 * NdAdvisorBuilderEnv.isCobolAvailable() holds, no advisor workflow is active and the project
 * support is ready. On execution it puts the entry point's name, return type and parameter types
 * into a Hashtable of arguments and may request a clean through the IDE callback. It then
 * generates code and refreshes the editors, restoring the default cursor even if generation
 * throws.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;

import java.util.Hashtable;

public class NdDevCheckSRLForCodeGenCommands extends NdDevCommands {

    /**
     * Sets the array size in getCommands, so it must equal the number of slots filled there, or
     * the extra entries stay null.
     */
    private final static int COMMAND_COUNT = 1;

    private CheckSRLForCobolCommand checkSRLForCobolCommand;

    /**
     * Constructor
     */
    public NdDevCheckSRLForCodeGenCommands(NdAdvisorBuilderContext builderContext) {

        super(builderContext);
    }

    /**
     * Return the action objects for the advisor commands.
     */
    public AbstractCommandAction[] getCommands() {

        AbstractCommandAction[] commands = new AbstractCommandAction[COMMAND_COUNT];

        commands[0] = getCheckSRLForCobolCommand();

        return commands;

    }

    private boolean isAvailable() {
        return NdAdvisorBuilderEnv.isCobolAvailable();
    }

    private EditorManager getEditorContext() {
        return getEditorManager();
    }

    private BuilderContextHelper getBuilderContextHelper() {
        return this;
    }

    /**
     * Return the action that checks SRL for COBOL code generation,
     * creating and registering it on first use.
     */
    public AbstractCommandAction getCheckSRLForCobolCommand() {

        // Creating the action lazily means registerCommand runs once per instance, and every later
        // call returns the same registered action.
        if (this.checkSRLForCobolCommand == null) {

            this.checkSRLForCobolCommand = new CheckSRLForCobolCommand();

            registerCommand(this.checkSRLForCobolCommand);

        }

        return this.checkSRLForCobolCommand;
    }

    /**
     * Action that checks the SRL of the edited resource for COBOL code generation.
     */
    public class CheckSRLForCobolCommand extends AbstractCommandAction {

        CheckSRLForCobolCommand() {

            super("CheckSRLForCobol");

            setLabel(NdStrings.get("CheckSRLForCobol"));
            setImage(NdDevImage.getImage("GenerateCobolSourceCode"));

        }

        @Override
        public void updateState() {

            setEnabled(isAvailable() && isAdvisorWorkflowActive() == false && getProjectSupport().isReady());

        }

        @Override
        public void executeCommand() {

            // With no active editor or no edited resource nothing runs, and the cursor is never
            // changed.
            if (getEditorContext().getActiveEditor() != null) {

                NdDevResource editedResource = getEditorContext().getActiveEditor().getEditedResource();


                if (editedResource != null) {
                    try {
                        getBuilderContextHelper().showBusyCursor2();
                        Hashtable arguments = new Hashtable(11, (float) 1.0);

                        arguments.put("entrypointname", editedResource.getName());
                        arguments.put("entrypointreturntype", getEntryPointReturnType(editedResource));
                        arguments.put("entrypointparametertypes", getEntryPointParameterTypes(editedResource));
                        arguments.put("doNotReturnSourceCode", new Boolean(true));

                        // The clean is requested before generateCode, and only when the builder
                        // args require it and the integration supplies an actions callback.
                        if (getBuilderContext().getBuilderArgs().isCleanRequired()) {

                            NdIdeIntegrationContextActionsCallback actionsCallback = getBuilderContext().getBuilderIntegration()
                                    .getActionsCallback();

                            if (actionsCallback != null) {
                                actionsCallback.requestClean();
                            }

                        }

                        getBuilderContext().getStateStore().generateCode(arguments);

                        getEditorManager().refresh();

                    } finally {

                        // Placed in finally so the busy cursor set above is reset even when
                        // argument building or generation throws.
                        getBuilderContextHelper().showDefaultCursor2();
                    }

                }

            }

        }

        private String getEntryPointReturnType(NdDevResource editedResource) {

            // Any resource that is not functional, including a ruleflow block, reports the void
            // type text. A functional resource whose content is "int" yields "int".
            String returnType = NdDevResource.voidTypeText.toString();

            if (editedResource instanceof NdDevFunctionalResource) {

                NdDevFunctionalResource functionalResource = (NdDevFunctionalResource) editedResource;

                returnType = functionalResource.getContentString();
            }

            return returnType;
        }

        private String[] getEntryPointParameterTypes(NdDevResource editedResource) {
            NdDevResource[] parmResources = null;
            // Starts empty, so other resource kinds, or entry points without parameter resources,
            // yield a zero-length array rather than null.
            String[] parmTypes = new String[0];


            // Entry points can be either functional resources or ruleflow blocks.
            if (editedResource instanceof NdDevFunctionalResource
                    || (editedResource instanceof NdDevRuleflowBlockResource)) {

                parmResources = editedResource.getResources(NdDevParameterResource.class);

                if (parmResources != null && parmResources.length > 0) {

                    parmTypes = new String[parmResources.length];

                    for (int i = 0; i < parmResources.length; i++) {
                        // Each type is the parameter's content string, kept in the order
                        // getResources returns them, so a block with two parameters yields a
                        // two-element array.
                        parmTypes[i] = ((NdDevParameterResource) parmResources[i]).getContentString();
                    }

                }

            }

            return parmTypes;
        }

    }

}
