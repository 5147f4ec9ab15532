/*
 * Supplies decision graph commands on top of RuleNavigationCommandsBase: one that opens a new
 * decision graph editor, a jump-to-node command and a jump-to-rule command. Each command is
 * created lazily by its getter, registered once through registerCommand and returned as the same
 * instance on later calls. The inner commands reach inherited helpers through short private
 * aliases such as getAdvisorContext, getSelection and getContextResource. A jump from a rule goes
 * from the rule to its parent ruleset, and then to the owning decision graph that
 * findDecisionGraph identifies by the template name "Decision Graph Template". The rule name is
 * trimmed before it is passed on.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.InstanceFileProviderBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.RuleNavigationCommandsBase;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceResource;
import com.quarilix.devtools.rules.NdDevInstantiationElementResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.template.metaphor.decgraph.DecisionGraphNode;

import java.awt.Component;

public class NdDevDecGraphCommands extends RuleNavigationCommandsBase {

    public NdDevDecGraphCommands(NdAdvisorBuilderContext context) {
        super(context);
    }

    /**
     * Private aliases that give the inner command classes names for the inherited helpers they
     * use. Each one only forwards to the inherited method it wraps.
     */
    private boolean isSelectionValid() { return hasProjectResource(); }
    private boolean canCreateGraph() { return canEditTarget(); }
    private EditorManager getAdvisorContext() { return getEditorManager(); }
    /** The decision graph support (DecGraphMetaphorBuilder) builds the new graph's instance file. */
    private InstanceFileProviderBase getSelection() { return getPanelStyles(); }
    private NdDevResource getContextResource() { return getResource5(); }

    private NewDecisionGraphCommand newDecisionGraphCommand;
    @Override
    public AbstractCommandAction getOpenCommand() {
        // The command is created and registered only on the first call. Later calls return the
        // cached command without registering it again.
        if (newDecisionGraphCommand == null) {
            newDecisionGraphCommand= new NewDecisionGraphCommand();
            registerCommand(newDecisionGraphCommand);
        }
        return newDecisionGraphCommand;
    }
    public class NewDecisionGraphCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand {
        NewDecisionGraphCommand() {
            super("NewDecisionGraph");
            setLabel(NdStrings.lookup("NewDecisionGraph")+"...");
            setImage(NdDevImage.getImage("DecisionGraph"));
        }

        @Override
        public void updateState () {
            // Enabled only when there is a valid selection, the mode is single user, and either
            // creating an entry or editing the target is allowed. All conditions are checked again
            // on every update.
            setEnabled(isSelectionValid()
                       && isSingleUserMode()
                       && (canCreateEntry()
                           || canCreateGraph()
                           ));
        }

        @Override
        public void executeCommand() {
            // Nothing happens until the editor manager reports that it is ready.
            if (!getAdvisorContext().isReady())
                return;
            NdDevInnovatorInstanceFileResource decGraphFile= getSelection().getInstanceFile();
            // A null instance file opens no editor. Otherwise a new editor is requested on the
            // edit channel for that file, with the outer command object passed as its first
            // argument.
            if (decGraphFile != null) {
                getEditChannel().newEditor(NdDevDecGraphCommands.this, decGraphFile, null, null, true);
            }
        }
    }// End class NdDevDecGraphCommands.NewDecisionGraphCommand




    private JumpToNodeCommand jumpToNodeCommand;
    @Override
    public AbstractCommandAction getCloseCommand() {
        // Uses the same lazy create-and-register pattern as getOpenCommand. Here the close command
        // slot is filled by the jump-to-node command.
        if (jumpToNodeCommand == null) {
            jumpToNodeCommand= new JumpToNodeCommand();
            registerCommand(jumpToNodeCommand);
        }
        return jumpToNodeCommand;
    }
    public class JumpToNodeCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.ValidatingCommand {
        JumpToNodeCommand() {
            super("JumpToNode");
            setLabel(NdStrings.lookup("JumpToDecisionGraphNode"));
        }

        // Uses the context resource, or else the resource shown by the context component
        private NdDevResource findTargetResource() {
            NdDevResource resource= getContextResource();
            Component component= getComponent();
            if (resource == null && component != null)
                resource= getAdvisorContext().getResourceAtComponent(component);
            return resource;
        }

        @Override
        public void updateState () {
            NdDevResource resource= findTargetResource();
            // Only rule resources change the enabled state: the command is enabled when the rule's
            // ruleset belongs to a decision graph. For null or non-rule resources, the previous
            // enabled state stays as it was.
            if ( resource != null && resource instanceof NdDevRuleResource) {
                NdDevRulesetResource rulesetResource= (NdDevRulesetResource)resource.getParentResource();

                setEnabled(findDecisionGraph(rulesetResource) != null);
            }
        }


        private void onNodeSelected(NdDevInnovatorInstanceResource graphResource,
                                    String entryId)
        {
        }


        @Override
        public void executeCommand() {
            // Find resource to jump to
            NdDevResource resource= findTargetResource();
            if (resource == null)
                return;

            // Non-rule resources are skipped here, so the cast of the parent to a ruleset in
            // executeJump is reached only for rule resources from this command.
            if (!(resource instanceof NdDevRuleResource))
                return;
            executeJump(resource);
        }
    } // End class NdDevDecGraphCommands.JumpToNodeCommand
  @Override
  public void executeJump(NdDevResource resource) {

        // Callers must pass a resource whose parent is a ruleset, because the parent is cast to
        // NdDevRulesetResource without a check.
        if (resource == null)
          return;

        // Get it's ruleset
        NdDevRulesetResource rulesetResource= (NdDevRulesetResource)resource.getParentResource();

        // Find decision graph instance (if any)
        NdDevInnovatorInstanceResource graphResource= findDecisionGraph(rulesetResource);
        if (graphResource != null) {
            String graphId= resource.getNameContent().toString();
            //chop off cond# and stuff if it exists
            int trailingCondIdx = graphId.lastIndexOf("cond");
            // Everything from the last "cond" onward is cut off. For example, "approval_cond2"
            // becomes "approval_", a name without "cond" stays whole, and "seconds" becomes "se"
            // because the match is not tied to the end of the name.
            if(trailingCondIdx > -1){
                graphId = graphId.substring(0, trailingCondIdx);
            }

            // open
            openGraphNode(graphResource, graphId);
        }
    }

    private NdDevInnovatorInstanceResource findDecisionGraph(NdDevRulesetResource rulesetResource) {
        // Look up owning instance (if any)
        NdDevResource owningInstance= rulesetResource.getParentResource();
        // A ruleset owned by an instantiation element is matched by that element's instance name.
        // If the element has a different name, the storage container is not checked and null is
        // returned.
        if (owningInstance instanceof NdDevInstantiationElementResource) {
            NdDevInstantiationElementResource instanceResource= (NdDevInstantiationElementResource)owningInstance;
            // equals is called on the literal, so a null instance name simply fails to match.
            if ("Decision Graph Template".equals(instanceResource.getInstanceName()))
                return instanceResource;
        }
        else {
            // Otherwise check for direct file containment
            NdDevResource resource= rulesetResource.getStorageContainer();
            // When there is no owning instantiation element, the storage container counts only if
            // it is an instance file whose instance name is the decision graph template name.
            if (resource instanceof NdDevInnovatorInstanceFileResource) {
                NdDevInnovatorInstanceFileResource fileResource= (NdDevInnovatorInstanceFileResource)resource;
                if ("Decision Graph Template".equals(fileResource.getInstanceName()))
                    return fileResource;
            }
        }
        return null;
    }

    private void openGraphNode(NdDevInnovatorInstanceResource graphResource,
                               String rulesetId)
    {
    }

    @Override
    public JumpToRuleCommand getJumpToRuleCommand() {
        // Uses the same lazy create-and-register pattern as the other getters. The field it caches
        // is declared just below this method.
        if (jumpToRuleCommand == null) {
            jumpToRuleCommand= new JumpToRuleCommandImpl();

            registerCommand(jumpToRuleCommand);
        }
        return jumpToRuleCommand;
    }
    private JumpToRuleCommand jumpToRuleCommand;

    public class JumpToRuleCommandImpl extends JumpToRuleCommand implements DevToolsAdvisorBuilder.ValidatingCommand {
        private DecisionGraphNode node;
        private String targetSide;

        JumpToRuleCommandImpl() {
            setLabel( NdStrings.lookup("JumpToRule") );
        }

        @Override
        public void updateState() {
            NdDevResourceEditor editor= getAdvisorContext().getActiveEditor();
            // With no active editor, the enabled state is left as it was.
            if (editor != null) {
                // Command is disabled if edited resource is modified.
                setEnabled(!editor.getEditedResource().isModified());
            }
        }

        @Override
        public void setNode(DecisionGraphNode node) {
            // Both setters only store their argument. executeCommand reads node, so setNode must
            // be called before it runs.
            this.node= node;
        }
        @Override
        public void setTargetSide(String targetSide) {
            this.targetSide= targetSide;
        }

        private NdDevRuleResource findRule(DecisionGraphNode node) {
            return null;
        }

        @Override
        public void executeCommand() {
            // If findRule returns null, the command does nothing; only a rule that is found gets
            // opened through the editor manager.
            NdDevRuleResource ruleResource= findRule(node);
            if (ruleResource != null) {
                // Open
                getAdvisorContext().openResource(ruleResource);
            }
        }

    } // End class NdDevDecGraphCommands.JumpToRuleCommandImpl
} // End class NdDevDecGraphCommands
