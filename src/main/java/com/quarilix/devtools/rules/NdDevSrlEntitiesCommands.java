/*
 * Supplies the builder's menu of entity-creation commands: fixed commands for ruleflows, rulesets,
 * event handlers, functions, classes, objects, enumerations, reason code lists, variables and
 * patterns, plus commands contributed by extensions. Each command is built on the first call to
 * its slot getter, registered once and cached in a field, so later calls return the same instance.
 * Submenu header commands do nothing when run; their updateState derives enablement from the leaf
 * commands here and from other command sets reached through getCommandTargets. Fixed creation
 * commands all go through createEntity, while extension commands run a source factory through the
 * shared sink factory.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAICommands;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.SearchCommands;
import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.ResourceListCommandsBase;
import com.quarilix.devtools.base.RuleNavigationCommandsBase;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandGroup;
import com.quarilix.devtools.commands.PluginCommandItem;
import com.quarilix.devtools.dectable.NdDevDecTableCommands;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerDecisionTreeSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSinkFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerRuleSetSource;
import com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkFactory;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.scoremodel.NdDevScoreModelCommands;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdNotImplementedYetException;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Fills the numbered command slots of the resource-list base. Other commands look each other up by
 * slot number, not by inner class name: DecisionEntitiesCommand reads slots four to seven, and
 * DataEntitiesCommand reads slots eight to thirteen.
 */
public class NdDevSrlEntitiesCommands extends ResourceListCommandsBase {

    // ============ Construction ============

    public NdDevSrlEntitiesCommands(NdAdvisorBuilderContext builderContext) {
        super(builderContext);

    }

    // ============ Operations ============

    /**
     * The project is editable when one is open and it is not read-only.
     */
    public boolean isEditable() {
        // Delegates entirely to the base's writable-directory test, and every creation command's
        // updateState starts with this check.
        return isWritableDirectory();
    }

    /** The builder's command targets, which hold the other command sets. */
    /** Access to the entity commands is decided by the builder's access-control manager. */
    public NdDevSrlEntitiesCommands getAccessControl() {
        // Returns this same instance, so callers that go through this accessor end up calling
        // isAllowed on this object.
        return this;
    }

    /** True when the access-control manager authorizes the command being run. */
    public boolean isAllowed() {
        // Reads the id of the command currently being run from the command manager's context.
        NdCommand command = getCommandManager2().getCommandContext().getCommandId();
        // A null id means no command is in progress, and that case is allowed; otherwise the
        // access-control manager decides for this builder context.
        return command == null || getAdvisorBuilderACManager2().checkCommandAuthorized(getBuilderContext(), command);
    }

    public CommandTargetBase getCommandTargets() {
        // The command manager doubles as the target set through which the header commands reach
        // the decision-table, search, status, score-model and AAI command sets.
        return getCommandManager2();
    }

    /**
     * True when there is a target folder for the new entity and it is not read-only.
     */
    public boolean hasEditableFolder() {
        NdDevRepositoryFolderResource folder = getTargetFolder();
        // Creation commands accept either this check or canCreateEntry, so a null folder alone
        // does not disable them.
        return folder != null && !folder.isReadOnly();
    }

    /**
     * Shared body of every fixed creation command: resourceClass only selects which resource type
     * the resource manager instantiates. Any exception from creation through event posting is
     * passed to showException and not propagated, so a failure leaves the menu usable.
     */
    private void createEntity(Class resourceClass) {
        NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
        NdDevRepositoryFolderResource targetFolder = getTargetFolder();
        // Stops silently when the running command is not authorized, before anything is created.
        if (!getAccessControl().isAllowed())
            return;
        // With no open project nothing is created and no message is shown.
        if (projectResource != null) {
            try {
                NdDevResource resource = getResourceManager2().createResource(resourceClass);
                // The resource is added to the target folder before it is named, so the unique
                // name is generated for a resource already placed there.
                targetFolder.addResource(resource);


                // The generated name replaces whatever default name the new resource was given.
                resource.setName(getNameManager().generateNewUniqueName(resource));

                // Listeners see the resource-channel flag event first, then the name-field edit
                // event with its flag set to true.
                getResourceChannel().fireFlagEvent(this, resource, false);

                getEditChannel().postFieldEventWithFlag(this, resource, NdDevResource.FIELD_NAME, null, true);
            }
            catch (Exception e) {
                showException(e);
            }
        }

    }


    // ============ Commands header ============

    private LocalEntitiesCommand localEntitiesCommand;

    @Override
    public AbstractCommandAction getHeaderCommand() {
        // Built and registered on the first request only; registerCommand therefore runs once per
        // command. The other slot getters follow the same pattern.
        if (null == localEntitiesCommand) {
            localEntitiesCommand = new LocalEntitiesCommand();
            registerCommand(localEntitiesCommand);
        }
        return localEntitiesCommand;
    }

    /**
     * Submenu header whose only job is its enabled state; running it has no effect.
     */
    public class LocalEntitiesCommand extends AbstractCommandAction {

        LocalEntitiesCommand() {
            super("LocalEntities");
            setLabel(NdStrings.get("LocalEntitiesSubMenu"));
        }

        @Override
        public void updateState() {
            // Force refresh before counting the items
            getBuilderContext().getMainFrame().refresh();
            int totalItems = getBuilderContext().getMainFrame().getItemTable().getItemCount();
            // Enabled only with an editable project and at least one item; for example, 0 items
            // keeps it disabled even when the project is editable.
            setEnabled(isEditable() && totalItems > 0);
        }

        @Override
        public void executeCommand() {
            // Does nothing
        }
    }


    // ============ Item commands bar ============

    @Override
    public CommandItem[] getItemCommands() {
        // Collects the new-item commands of every resource table of the current editor into one
        // flat list, in table order.
        Vector extractedCommands = new Vector();
        NdDevResourceEditor resEditor = getBuilderContext().getTreeModel().getEditor();
        // Returns null, not an empty array, when there is no editor, when the editor is not an
        // adapter, or when it has no table array; callers must handle null.
        if (resEditor == null)
            return null;
        if (!(resEditor instanceof NdDevResourceEditorAdapter))
            return null;
        NdDevEditorResourceTable[] editorHandlers = ((NdDevResourceEditorAdapter) resEditor).getEditorResourceTables();
        if (editorHandlers == null)
            return null;
        for (int i = 0; i < editorHandlers.length; i++) {
            CommandItem[] hCommands = editorHandlers[i].getNewItemResourceCommands();
            // Tables that report no commands contribute nothing.
            if (hCommands != null) {
                for (int ii = 0; ii < hCommands.length; ii++) {
                    CommandItem hCommand = hCommands[ii];
                    // Groups are flattened one level, with members added individually in group
                    // order; for example, a table offering [A, Group(B, C)] yields A, B, C.
                    if (hCommand instanceof CommandGroup) {
                        NdCommand[] groupCMmands = ((CommandGroup) hCommand).getCommands();
                        for (int iii = 0; iii < groupCMmands.length; iii++)
                            extractedCommands.addElement(groupCMmands[iii]);
                    }
                    else
                        extractedCommands.addElement(hCommand);
                }
            }
        }
        // When tables exist but none has commands, the result is an empty array and not null.
        CommandItem[] retVal = new CommandItem[extractedCommands.size()];
        extractedCommands.copyInto(retVal);
        return retVal;
    }

    // ============ First command ============

    private DecisionEntitiesCommand decisionEntitiesCommand;

    @Override
    public AbstractCommandAction getFirstCommand() {
        if (null == decisionEntitiesCommand) {
            decisionEntitiesCommand = new DecisionEntitiesCommand();
            registerCommand(decisionEntitiesCommand);
        }
        return decisionEntitiesCommand;
    }

    /**
     * Header for the decision submenu, enabled when any command it leads to is enabled.
     */
    public class DecisionEntitiesCommand extends AbstractCommandAction {

        DecisionEntitiesCommand() {
            super("DecisionEntities");
            setLabel(NdStrings.get("DecisionEntitiesSubMenu"));
        }

        @Override
        public void updateState() {
            boolean isExtEnabled = false;
            // Calling getAllCommands may build and register the extension commands on its first
            // use.
            AbstractCommandAction[] commands = getAllCommands();
            for (int i = 0; i < commands.length; i++) {
                if (commands[i].isEnabled()) {
                    isExtEnabled = true;
                    break;
                }
            }
            // Reaches sibling command sets through the command targets; each of these getters must
            // return non-null for the enablement test below to run.
            CommandTargetBase cmdTargets = getCommandTargets();
            NdDevDecTableCommands decTableCommands = cmdTargets.getDecTableCommands();
            SearchCommands searchCommands = cmdTargets.getSearchCommands();
            RuleNavigationCommandsBase statusCommands = cmdTargets.getStatusCommands();
            NdDevScoreModelCommands scoreModelActions = cmdTargets.getScoreModelCommands();

            // Enabled if the ruleflow command, the new-decision-table command, find, open, the
            // new-score-model command, the ruleset, event-handler or function command, or any
            // extension command is enabled. Because || short-circuits, once one operand is true
            // the later getters are not called, and their commands may stay unbuilt.
            setEnabled(getFourthCommand().isEnabled()
                    || decTableCommands.getNewDecisionTableCommand().isEnabled()
                    || searchCommands.getFindCommand().isEnabled()
                    || statusCommands.getOpenCommand().isEnabled()
                    || scoreModelActions.getNewScoreModelCommand().isEnabled()
                    || getFifthCommand().isEnabled()
                    || getSixthCommand().isEnabled()
                    || getSeventhCommand().isEnabled()
                    || isExtEnabled
            );
        }

        @Override
        public void executeCommand() {
            // Does nothing
        }
    }


    // ============  Second command ============

    private ExtensionEntitiesCommand extensionEntitiesCommand;

    @Override
    public AbstractCommandAction getSecondCommand() {
        if (null == extensionEntitiesCommand) {
            extensionEntitiesCommand = new ExtensionEntitiesCommand();
            registerCommand(extensionEntitiesCommand);
        }
        return extensionEntitiesCommand;
    }

    /**
     * Header for the extension-provided creation commands.
     */
    public class ExtensionEntitiesCommand extends AbstractCommandAction {

        ExtensionEntitiesCommand() {
            super("ExtensionEntities");
            setLabel(NdStrings.get("NewEntitiesFromExtension"));
            setImage(NdDevImage.getImage("FunctionalExtension"));
        }

        @Override
        public void updateState() {
            boolean isExtEnabled = false;
            // Uses the same extension scan as the decision header. With no qualifying extensions
            // the array is empty and the loop finds nothing.
            AbstractCommandAction[] commands = getAllCommands();
            for (int i = 0; i < commands.length; i++) {
                if (commands[i].isEnabled()) {
                    isExtEnabled = true;
                    break;
                }
            }
            // Enabled when at least one extension command is enabled; otherwise, including the
            // empty case, it is disabled.
            setEnabled(isExtEnabled);
        }

        @Override
        public void executeCommand() {
            // Does nothing
        }
    }


    // ============  Third command ============

    private DataEntitiesCommand dataEntitiesCommand;

    @Override
    public AbstractCommandAction getThirdCommand() {
        if (null == dataEntitiesCommand) {
            dataEntitiesCommand = new DataEntitiesCommand();
            registerCommand(dataEntitiesCommand);
        }
        return dataEntitiesCommand;
    }

    /**
     * Header for the data submenu, covering the class, object, enumeration, reason code list,
     * variable and pattern commands.
     */
    public class DataEntitiesCommand extends AbstractCommandAction {

        DataEntitiesCommand() {
            super("DataEntities");
            setLabel(NdStrings.get("DataEntitiesSubMenu"));
        }

        @Override
        public void updateState() {
            boolean isAppletQuestionSetEnabled = false;
            CommandTargetBase cmdTargets = getCommandTargets();
            NdDevAAICommands aaiCommands = cmdTargets.getAAICommands();
            // True if any one of the class, enumeration, reason code list, object, variable or
            // pattern commands is enabled.
            boolean isAAIQuestionSetEnabled = getEighthCommand().isEnabled()
                    || getTenthCommand().isEnabled()
                    || getEleventhCommand().isEnabled()
                    || getNinthCommand().isEnabled()
                    || getTwelfthCommand().isEnabled()
                    || getThirteenthCommand().isEnabled();
            // The AAI question-set command counts only when applets are not licensed and none of
            // the six data commands is enabled. For example, unlicensed, all six disabled and
            // question set enabled gives true; with applets licensed it never counts.
            if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
                isAppletQuestionSetEnabled = !isAAIQuestionSetEnabled && aaiCommands.getQuestionSetCommand().isEnabled();
            }
            // Either source is enough to enable the header.
            setEnabled(isAAIQuestionSetEnabled || isAppletQuestionSetEnabled);
        }

        @Override
        public void executeCommand() {
            // Does nothing
        }
    }

    // ============  Fourth command ============

    private NewRuleflowCommand newRuleflowCommand;

    @Override
    public AbstractCommandAction getFourthCommand() {
        if (null == newRuleflowCommand) {
            newRuleflowCommand = new NewRuleflowCommand();
            registerCommand(newRuleflowCommand);
        }
        return newRuleflowCommand;
    }

    /**
     * Fixed creation command for a ruleflow block resource.
     */
    public class NewRuleflowCommand extends AbstractCommandAction implements
            DevToolsAdvisorBuilder.NewBuilderObjectCommand {

        NewRuleflowCommand() {
            super("NewRuleflow");
            setLabel(NdStrings.get("NewRuleflow"));
            setImage(NdDevImage.getImage("Ruleflow"));
        }

        @Override
        public void updateState() {
            // Requires an editable project, single-user mode, and either canCreateEntry or an
            // editable target folder. The ruleset, event-handler, function, class, object,
            // enumeration, reason code list, variable and pattern commands use this same test.
            setEnabled(isEditable()
                    && isSingleUserMode()
                    && (canCreateEntry() || hasEditableFolder()));


        }

        @Override
        public void executeCommand() {
            // Authorization, folder placement, naming and events all come from createEntity; only
            // the resource class differs between the fixed commands.
            createEntity(NdDevRuleflowBlockResource.class);
        }
    }


    // ============  Fifth command ============

    private NewRulesetCommand newRulesetCommand;

    @Override
    public AbstractCommandAction getFifthCommand() {
        if (null == newRulesetCommand) {
            newRulesetCommand = new NewRulesetCommand();
            registerCommand(newRulesetCommand);
        }
        return newRulesetCommand;

    }

    public class NewRulesetCommand extends AbstractCommandAction implements
            DevToolsAdvisorBuilder.NewBuilderObjectCommand {

        NewRulesetCommand() {
            super("NewRuleset");
            setLabel(NdStrings.get("NewRuleset"));
            setImage(NdDevImage.getImage("Ruleset"));
        }

        @Override
        public void updateState() {
            setEnabled(isEditable()
                    && isSingleUserMode()
                    && (canCreateEntry() || hasEditableFolder()));

        }


        @Override
        public void executeCommand() {
            // Creates a ruleset resource; like every createEntity call, errors are reported to the
            // user and not rethrown.
            createEntity(NdDevRulesetResource.class);
        }
    }


    // ============  Sixth command ============

    private NewEventHandlerCommand newEventHandlerCommand;

    @Override
    public AbstractCommandAction getSixthCommand() {
        if (null == newEventHandlerCommand) {
            newEventHandlerCommand = new NewEventHandlerCommand();
            registerCommand(newEventHandlerCommand);
        }
        return newEventHandlerCommand;
    }

    public class NewEventHandlerCommand extends AbstractCommandAction implements
            DevToolsAdvisorBuilder.NewBuilderObjectCommand {

        NewEventHandlerCommand() {
            super("NewEventHandler");
            setLabel(NdStrings.get("NewEventHandler"));
            setImage(NdDevImage.getImage("EventHandler"));
        }

        @Override
        public void updateState() {
            setEnabled(isEditable() && isSingleUserMode() && (canCreateEntry() || hasEditableFolder()));

        }


        @Override
        public void executeCommand() {
            // Creates an event handler resource through the shared path.
            createEntity(NdDevEventHandlerResource.class);
        }
    }


    // ============  Seventh command ============

    private NewFunctionCommand newFunctionCommand;

    @Override
    public AbstractCommandAction getSeventhCommand() {
        if (null == newFunctionCommand) {
            newFunctionCommand = new NewFunctionCommand();
            registerCommand(newFunctionCommand);
        }
        return newFunctionCommand;
    }

    public class NewFunctionCommand extends AbstractCommandAction implements
            DevToolsAdvisorBuilder.NewBuilderObjectCommand {

        NewFunctionCommand() {
            super("NewFunction");
            setLabel(NdStrings.get("NewFunction"));
            setImage(NdDevImage.getImage("Function"));
        }

        @Override
        public void updateState() {
            setEnabled(isEditable()
                    && isSingleUserMode()
                    && (canCreateEntry() || hasEditableFolder())
            );

        }


        @Override
        public void executeCommand() {
            // Creates a function resource through the shared path.
            createEntity(NdDevFunctionResource.class);
        }
    }


    // ============  Extensions ============

    private ExtensionNewFunctionalCommand[] extensionNewFunctionalCommands;
    /**
     * Used by every extension creation command. It is created by getAllCommands or by the
     * multi-command constructor, whichever runs first, and both check for null so that only one
     * instance is created.
     */
    private NdRuleExchangerFunctionalSinkFactory functionalSinkFactory;

    @Override
    public AbstractCommandAction[] getAllCommands() {
        // Must exist before any extension command runs, because executeCommand uses it without a
        // null check.
        if (null == functionalSinkFactory)
            functionalSinkFactory = new NdAdvisorBuilderSrlSinkFactory(getBuilderContext());

        // The extension command array is built once and cached, so the set is fixed at the first
        // call and is not rebuilt for extensions initialized later.
        if (null == extensionNewFunctionalCommands) {
            NdExtension[] allExts = getBuilderContext().getExtensions().getInitializedExtensions();
            Vector ruleCommands = new Vector();
            Hashtable ruleExps = new Hashtable();
            // Three passes, in the order rule-set, decision-tree and function targets, set the
            // menu order: all rule-set factories first, then decision-tree ones, then function
            // ones.
            for (int i = 0; i < allExts.length; ++i) {
                if (allExts[i] instanceof NdRuleExchangerBaseSourceFactory) {
                    boolean isTarget = ((NdRuleExchangerBaseSourceFactory) allExts[i]).isTarget(NdRuleExchangerRuleSetSource.class);
                    if (isTarget) {
                        ExtensionNewFunctionalCommand aCommand = new ExtensionNewFunctionalCommand(
                                (NdRuleExchangerFunctionalSourceFactory) allExts[i]);
                        ruleCommands.addElement(aCommand);
                        registerCommand(aCommand);
                        // Records the factory so the last pass skips it. These first three passes
                        // do not consult the record, so a factory that targets several of these
                        // kinds gets one command for each kind it matches.
                        ruleExps.put(allExts[i], allExts[i]);
                    }
                }
            }
            for (int i = 0; i < allExts.length; ++i) {
                if (allExts[i] instanceof NdRuleExchangerBaseSourceFactory) {
                    boolean isTarget = ((NdRuleExchangerBaseSourceFactory) allExts[i]).isTarget(NdRuleExchangerDecisionTreeSource.class);
                    if (isTarget) {
                        ExtensionNewFunctionalCommand aCommand = new ExtensionNewFunctionalCommand(
                                (NdRuleExchangerFunctionalSourceFactory) allExts[i]);
                        ruleCommands.addElement(aCommand);
                        registerCommand(aCommand);
                        ruleExps.put(allExts[i], allExts[i]);
                    }
                }
            }
            for (int i = 0; i < allExts.length; ++i) {
                if (allExts[i] instanceof NdRuleExchangerBaseSourceFactory) {
                    boolean isTarget = ((NdRuleExchangerBaseSourceFactory) allExts[i]).isTarget(NdRuleExchangerFunctionSource.class);
                    if (isTarget) {
                        ExtensionNewFunctionalCommand aCommand = new ExtensionNewFunctionalCommand(
                                (NdRuleExchangerFunctionalSourceFactory) allExts[i]);
                        ruleCommands.addElement(aCommand);
                        registerCommand(aCommand);
                        ruleExps.put(allExts[i], allExts[i]);
                    }
                }
            }
            // The last pass adds a generic functional-source command only for base factories not
            // matched in any earlier pass.
            for (int i = 0; i < allExts.length; ++i) {
                if (allExts[i] instanceof NdRuleExchangerBaseSourceFactory) {
                    if (null == ruleExps.get(allExts[i])) {
                        boolean isTarget = ((NdRuleExchangerBaseSourceFactory) allExts[i]).isTarget(NdRuleExchangerFunctionalSource.class);
                        if (isTarget) {
                            ExtensionNewFunctionalCommand aCommand = new ExtensionNewFunctionalCommand(
                                    (NdRuleExchangerFunctionalSourceFactory) allExts[i]);
                            ruleCommands.addElement(aCommand);
                            registerCommand(aCommand);
                        }
                        // Each remaining base factory is recorded whether or not it targets
                        // functional sources.
                        ruleExps.put(allExts[i], allExts[i]);
                    }
                }
            }
            // The array order follows the passes; for example, factory F1 targeting functions and
            // factory F2 targeting rule sets yield F2's command before F1's.
            extensionNewFunctionalCommands = new ExtensionNewFunctionalCommand[ruleCommands.size()];
            ruleCommands.copyInto(extensionNewFunctionalCommands);
        }
        return extensionNewFunctionalCommands;
    }

    /**
     * Runs one extension's functional source through the shared sink factory.
     */
    public class ExtensionNewFunctionalCommand extends AbstractCommandAction {

        private NdRuleExchangerFunctionalSourceFactory functionalSourceFactory;

        ExtensionNewFunctionalCommand(NdRuleExchangerFunctionalSourceFactory functionalSourceFactory) {
            super("ExtensionNewFunctional");
            this.functionalSourceFactory = functionalSourceFactory;
            // Every recognized target kind gets the same formatted label built from the factory
            // description; a factory that matches none of the kinds trips advAssert.
            if (functionalSourceFactory.isTarget(NdRuleExchangerRuleSetSource.class))
                setLabel(NdStrings.format("NewFromExtension", functionalSourceFactory.getDescription()));
            else if (functionalSourceFactory.isTarget(NdRuleExchangerDecisionTreeSource.class))
                setLabel(NdStrings.format("NewFromExtension", functionalSourceFactory.getDescription()));
            else if (functionalSourceFactory.isTarget(NdRuleExchangerFunctionSource.class))
                setLabel(NdStrings.format("NewFromExtension", functionalSourceFactory.getDescription()));
            else if (functionalSourceFactory.isTarget(NdRuleExchangerFunctionalSource.class))
                setLabel(NdStrings.format("NewFromExtension", functionalSourceFactory.getDescription()));
            else
                NdBaseObject.advAssert(false);
        }

        protected NdRuleExchangerFunctionalSourceFactory getFunctionalSourceFactory() {
            return functionalSourceFactory;
        }

        @Override
        public void updateState() {
            // Unlike the fixed creation commands, an editable target folder alone does not enable
            // it; canCreateEntry is required.
            boolean isEnabled = isEditable() && isSingleUserMode() && canCreateEntry();
            setEnabled(isEnabled);
        }


        @Override
        public void executeCommand() {
            // Returns with no effect when the running command is not authorized.
            if (!getAccessControl().isAllowed()) return;
            NdRuleExchangerFunctionalSource functionalSource = null;
            try {
                // Creation and initialization failures are rethrown unchecked before the busy
                // cursor is shown, so no cursor reset is needed there.
                functionalSource = functionalSourceFactory.newRuleExchangerFunctionalSource(getBuilderContext());
                functionalSource.initialize(getBuilderContext());
            }
            catch (NdExtensionsException e) {
                throw new NdWrappedRuntimeException(e);
            }
            // An invalid source is never processed but is still terminated below.
            if (functionalSource.isValid(getBuilderContext())) {
                try {
                    // The busy cursor is shown only around processing.
                    getBuilderContext().getLogManager().showBusyCursor();
                    functionalSinkFactory.newRuleExchangerFunctionalSink(getBuilderContext())
                            .processFunctionalSource(functionalSource);
                }
                catch (NdExtensionsException e) {
                    // On a processing failure the cursor is restored and the source is terminated
                    // before the processing error is wrapped and rethrown.
                    getBuilderContext().getLogManager().showDefaultCursor();
                    try {
                        functionalSource.terminate(getBuilderContext());
                    }
                    catch (NdExtensionsException te) {
                        // The processing failure below is the one reported.
                    }
                    throw new NdWrappedRuntimeException(e);
                }
            }
            // Termination runs after successful processing and also for invalid sources.
            try {
                functionalSource.terminate(getBuilderContext());
            }
            catch (NdExtensionsException e) {
                // The cursor is restored before a termination failure escapes.
                getBuilderContext().getLogManager().showDefaultCursor();
                throw new NdWrappedRuntimeException(e);
            }
            // Restoring the cursor here also covers invalid sources, where showBusyCursor was
            // never called.
            getBuilderContext().getLogManager().showDefaultCursor();
        }
    }


    // ============  Extensions multi command ============

    private ExtensionsNewFunctionalMultiCommand extensionsNewFunctionalMultiCommand;

    @Override
    public AbstractChoiceCommand getOwnerResource() {
        // Built and registered once, like the numbered slots.
        if (null == extensionsNewFunctionalMultiCommand) {
            extensionsNewFunctionalMultiCommand = new ExtensionsNewFunctionalMultiCommand();
            registerCommand(extensionsNewFunctionalMultiCommand);
        }
        return extensionsNewFunctionalMultiCommand;
    }

    /**
     * Choice command with one entry per extension that is a functional source factory, selected by
     * type and not by target kind as in getAllCommands.
     */
    public class ExtensionsNewFunctionalMultiCommand extends NdDevCommands.ManagedMultiCommand {

        ExtensionsNewFunctionalMultiCommand() {
            assignId("ExtensionsNewFunctionalMulti");
            // Creates the shared sink factory if needed, since a listed command may run before
            // getAllCommands has ever been called.
            if (null == functionalSinkFactory)
                functionalSinkFactory = new NdAdvisorBuilderSrlSinkFactory(getBuilderContext());
            setDefaultLabel(NdStrings.get("NewEntitiesFromExtension"));
            setDefaultImage(NdDevImage.getImage("FunctionalExtension"));
            NdExtension[] allExt = getBuilderContext().getExtensions().getInitializedExtensions();
            Vector ruleCommands = new Vector();
            for (int i = 0; i < allExt.length; ++i) {
                if (allExt[i] instanceof NdRuleExchangerFunctionalSourceFactory) {
                    // These subcommands are new instances, separate from those cached by
                    // getAllCommands, and they are not passed to registerCommand here.
                    ruleCommands.addElement(new ExtensionNewFunctionalCommand((NdRuleExchangerFunctionalSourceFactory) allExt[i]));
                }
            }
            // The list is built here from the extensions initialized when the multi command was
            // constructed.
            PluginCommandItem[] kickStartCommands = new PluginCommandItem[ruleCommands.size()];
            ruleCommands.copyInto(kickStartCommands);
            setCommands(kickStartCommands);
        }

        @Override
        public void updateState() {
            // The base update runs first, and its enabled state is then overridden by the
            // editable, single-user and canCreateEntry test.
            super.updateState();
            setEnabled(isEditable() && isSingleUserMode() && canCreateEntry());
        }

    }

    // ============  Eighth command ============

    private NewClassCommand newClassCommand;

    @Override
    public AbstractCommandAction getEighthCommand() {
        if (null == newClassCommand) {
            newClassCommand = new NewClassCommand();
            registerCommand(newClassCommand);
        }
        return newClassCommand;

    }

    /**
     * Fixed creation command for a class resource.
     */
    public class NewClassCommand extends AbstractCommandAction implements
            DevToolsAdvisorBuilder.NewBuilderObjectCommand {

        NewClassCommand() {
            super("NewClass");
            setLabel(NdStrings.get("NewClass"));
            setImage(NdDevImage.getImage("Class"));
        }

        @Override
        public void updateState() {
            setEnabled(isEditable()
                    && isSingleUserMode()
                    && (canCreateEntry() || hasEditableFolder()));
        }

        @Override
        public void executeCommand() {

            // Creates a class resource through createEntity, which handles authorization, naming
            // and events.
            createEntity(NdDevSrlClassResource.class);
        }
    }


    // ============  Ninth command ============

    private NewObjectCommand newObjectCommand;

    @Override
    public AbstractCommandAction getNinthCommand() {
        if (null == newObjectCommand) {
            newObjectCommand = new NewObjectCommand();
            registerCommand(newObjectCommand);
        }
        return newObjectCommand;

    }

    /**
     * Fixed creation command for a static object resource.
     */
    public class NewObjectCommand extends AbstractCommandAction implements
            DevToolsAdvisorBuilder.NewBuilderObjectCommand {

        NewObjectCommand() {
            super("NewObject");
            setLabel(NdStrings.get("NewObject"));
            setImage(NdDevImage.getImage("Object"));

        }

        @Override
        public void updateState() {
            setEnabled(isEditable()
                    && isSingleUserMode()
                    && (canCreateEntry() || hasEditableFolder()));


        }


        @Override
        public void executeCommand() {
            // Creates a static object resource through the shared path.
            createEntity(NdDevStaticObjectResource.class);
        }
    }


    // ============  Tenth command ============

    private NewEnumerationCommand newEnumerationCommand;

    @Override
    public AbstractCommandAction getTenthCommand() {
        if (null == newEnumerationCommand) {
            newEnumerationCommand = new NewEnumerationCommand();
            registerCommand(newEnumerationCommand);
        }
        return newEnumerationCommand;
    }

    /**
     * Fixed creation command for an enumeration resource.
     */
    public class NewEnumerationCommand extends AbstractCommandAction implements
            DevToolsAdvisorBuilder.NewBuilderObjectCommand {

        NewEnumerationCommand() {
            super("NewEnumeration");
            setLabel(NdStrings.get("NewEnumeration"));
            setImage(NdDevImage.getImage("Enumeration"));

        }

        @Override
        public void updateState() {
            setEnabled(isEditable()
                    && isSingleUserMode()
                    && (canCreateEntry() || hasEditableFolder()));


        }

        @Override
        public void executeCommand() {
            // Creates an enumeration resource through the shared path.
            createEntity(NdDevSrlEnumerationResource.class);
        }
    }


    // ============  Eleventh command ============

    private NewReasonCodeListCommand newReasonCodeListCommand;

    @Override
    public AbstractCommandAction getEleventhCommand() {
        if (null == newReasonCodeListCommand) {
            newReasonCodeListCommand = new NewReasonCodeListCommand();
            registerCommand(newReasonCodeListCommand);
        }
        return newReasonCodeListCommand;

    }

    public class NewReasonCodeListCommand extends AbstractCommandAction implements
            DevToolsAdvisorBuilder.NewBuilderObjectCommand {

        NewReasonCodeListCommand() {
            super("NewReasonCodeList");
            setLabel(NdStrings.get("NewReasonCodeList"));
            setImage(NdDevImage.getImage("ReasonCodeList"));

        }

        @Override
        public void updateState() {
            setEnabled(isEditable()
                    && isSingleUserMode()
                    && (canCreateEntry() || hasEditableFolder()));


        }

        @Override
        public void executeCommand() {
            // Creates a reason code list resource through the shared path.
            createEntity(NdDevReasonCodeListResource.class);
        }
    }


    // ============  Twelfth command ============

    private NewVariableCommand newVariableCommand;

    @Override
    public AbstractCommandAction getTwelfthCommand() {
        if (null == newVariableCommand) {
            newVariableCommand = new NewVariableCommand();
            registerCommand(newVariableCommand);
        }
        return newVariableCommand;
    }

    public class NewVariableCommand extends AbstractCommandAction implements
            DevToolsAdvisorBuilder.NewBuilderObjectCommand {

        NewVariableCommand() {
            super("NewVariable");
            setLabel(NdStrings.get("NewVariable"));
            setImage(NdDevImage.getImage("Variable"));

        }

        @Override
        public void updateState() {
            setEnabled(isEditable()
                    && isSingleUserMode()
                    && (canCreateEntry() || hasEditableFolder()));


        }

        @Override
        public void executeCommand() {
            // Creates a variable resource through the shared path.
            createEntity(NdDevVariableResource.class);
        }
    }


    // ============  Thirteenth command ============

    private NewPatternCommand newPatternCommand;

    @Override
    public AbstractCommandAction getThirteenthCommand() {
        if (null == newPatternCommand) {
            newPatternCommand = new NewPatternCommand();
            registerCommand(newPatternCommand);
        }
        return newPatternCommand;

    }

    public class NewPatternCommand extends AbstractCommandAction implements
            DevToolsAdvisorBuilder.NewBuilderObjectCommand {

        NewPatternCommand() {
            super("NewPattern");
            setLabel(NdStrings.get("NewPattern"));
            setImage(NdDevImage.getImage("Pattern"));

        }

        @Override
        public void updateState() {
            setEnabled(isEditable()
                    && isSingleUserMode()
                    && (canCreateEntry() || hasEditableFolder()));


        }


        @Override
        public void executeCommand() {
            // Creates a pattern resource through the shared path.
            createEntity(NdDevPatternResource.class);
        }
    }

    // ============  Fourteenth command ================

    private ActivateDeactivateCommand activateDeactivateCommand;

    @Override
    public AbstractCommandAction getFourteenthCommand() {
        if (null == activateDeactivateCommand) {
            activateDeactivateCommand = new ActivateDeactivateCommand();
            registerCommand(activateDeactivateCommand);
        }
        return activateDeactivateCommand;
    }

    /**
     * On/off command whose label pair switches between the Deactivate and Activate strings
     * according to its selected state.
     */
    public class ActivateDeactivateCommand extends AbstractCommandAction {

        /**
         * Local toggle state, copied into the selected state on every update; it is held per
         * command and is not read from the selected resource.
         */
        boolean activated = true;
        ActivateDeactivateCommand() {
            super("ActivateDeactivate");
            setOnOff(true);
            setLabelPair(NdStrings.get("Deactivate"), NdStrings.get("Activate"));
        }

        @Override
        public void updateState() {
            // Enabled only while a resource is selected; the selected state comes from the local
            // flag, not from that resource.
            setEnabled(getSelectedResource5() != null);
            setSelected(activated);
        }

        @Override
        public void executeCommand() {
            activated = !activated;
            throw new NdNotImplementedYetException();
        }
    }

}
