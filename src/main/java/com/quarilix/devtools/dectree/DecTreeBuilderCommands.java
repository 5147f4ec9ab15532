/*
 * Supplies the decision tree commands of a builder: creating a new decision tree, jumping from a
 * rule resource to its node in the tree editor, and jumping from a tree node back to its rule.
 * Each command is built on first request by its getter, registered once and cached in a field.
 * Going from rule to node, openRuleNode finds the owning decision tree template through the
 * ruleset's parent or storage container and derives the node name from the rule name. It then
 * opens the template and selects the node, either at once or later through invokeLater when the
 * builder args are deferred. Going from node to rule, JumpToRuleCommandImpl must first get a path
 * node (and optionally a diff side) through its setters, then resolves that node in an editor and
 * looks up the rule by name in the linked resource.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.BuilderCommands;
import com.quarilix.devtools.base.InstanceFileProviderBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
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
import com.quarilix.devtools.rules.NdDevVisualDiffQueryResourceEditor;
import com.quarilix.template.metaphor.dectree.NdDecTreeInstanceModel;
import com.quarilix.template.metaphor.dectree.NdDecTreePath;
import com.quarilix.template.metaphor.dectree.NdDecTreePathNode;
import com.quarilix.template.metaphor.dectree.DecTreeChild;
import com.quarilix.template.metaphor.dectree.DecTreeNode;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class DecTreeBuilderCommands extends BuilderCommands {

  /**
   * Each of these three fields stays null until its getter first runs, and after that holds the
   * single registered instance.
   */
  private NewDecisionTreeCommand newTreeCommand;
  private JumpToNodeCommand jumpToNodeCommand;
  private JumpToRuleCommand jumpToRuleCommand;

  public DecTreeBuilderCommands(NdAdvisorBuilderContext context) {
    super(context);
  }

  /**
   * Private aliases over base-class checks and accessors, which the inner commands call instead of
   * the base methods.
   */
  private boolean isConnected() { return isRepositoryAvailable(); }
  private boolean canEditTemplates() { return canEditTarget(); }
  private EditorManager getWorkbench() { return getEditorManager(); }
  /** The decision tree support (DecTreeTemplateProvider) builds the new tree's instance file. */
  private InstanceFileProviderBase getInstanceFileProvider() { return getPanelLayout(); }

  @Override
  public AbstractCommandAction getNewTreeCommand() {
    // Built and registered only on the first call, so repeated calls return the same object and
    // never register it twice.
    if (newTreeCommand == null) {
      newTreeCommand = new NewDecisionTreeCommand();
      registerCommand(newTreeCommand);
    }
    return newTreeCommand;
  }

  /**
   * Action that asks the instance file provider for a new tree instance file and opens it in an
   * editor.
   */
  public class NewDecisionTreeCommand extends AbstractCommandAction
      implements DevToolsAdvisorBuilder.NewBuilderObjectCommand {
    NewDecisionTreeCommand() {
      super("NewDecisionTree");
      // The label is the localized text for the key, with "..." appended.
      setLabel(NdStrings.getString("NewDecisionTree") + "...");
      setImage(NdDevImage.getImage("DecisionTree"));
    }

    @Override
    public void updateState() {
      // Needs a repository connection and single-user mode, plus either entry-creation or
      // template-editing rights; for example, connected, single user and edit rights without
      // create rights gives enabled.
      boolean enabled = isConnected()
          && isSingleUserMode()
          && (canCreateEntry() || canEditTemplates());
      setEnabled(enabled);
    }

    @Override
    public void executeCommand() {
      // Stops before any instance file is requested if the workbench says it cannot proceed.
      if (!getWorkbench().canProceed())
        return;

      NdDevInnovatorInstanceFileResource res = getInstanceFileProvider().getInstanceFile();
      // A null file means nothing is opened.
      if (res != null) {
        // The enclosing builder commands object, not this inner action, is passed as the owner of
        // the opened instance.
        getEditChannel().openInstance(DecTreeBuilderCommands.this, res, null,
            null,
            true
            );

      }
    }
  }

  @Override
  public AbstractCommandAction getJumpToNodeCommand() {
    // Same lazy build-and-register pattern as getNewTreeCommand.
    if (jumpToNodeCommand == null) {
      jumpToNodeCommand = new JumpToNodeCommand();
      registerCommand(jumpToNodeCommand);
    }
    return jumpToNodeCommand;
  }

  /**
   * Action that takes a rule resource from the current selection or component and selects the
   * matching node in its decision tree editor.
   */
  public class JumpToNodeCommand extends AbstractCommandAction
      implements DevToolsAdvisorBuilder.ValidatingCommand {
    JumpToNodeCommand() {
      super("JumpToNode");
      setLabel(NdStrings.getString("JumpToDecisionTreeNode"));
    }

    private NdDevResource getTargetResource() {
      // getResource5 is preferred; the resource under getComponent is used only when that is null
      // and a component exists, otherwise the result is null.
      NdDevResource res = getResource5();
      Component comp = getComponent();
      if (res == null && comp != null) {
        res = getWorkbench().getResourceAtComponent(comp);
      }
      return res;
    }

    @Override
    public void updateState() {
      NdDevResource res = getTargetResource();
      // Only a rule resource changes the enabled state; for null or any other resource, setEnabled
      // is not called and the previous state remains.
      if (res != null && res instanceof NdDevRuleResource) {
        // A rule's parent is expected to be a ruleset; any other parent type fails this cast.
        NdDevRulesetResource parentTemplate = (NdDevRulesetResource)
            ((NdDevRuleResource)res).getParentResource();
        NdDevInnovatorInstanceResource decisionTreeTemplate = findDecisionTreeTemplate(parentTemplate);
        boolean enabled = decisionTreeTemplate != null;
        setEnabled(enabled);
      }
    }

    private void openTreeNode(NdDevInnovatorInstanceResource decisionTreeTemplate,
                              String nodeName) {
      getWorkbench().openResource((NdDevResource) decisionTreeTemplate);
      NdDevDecTreeInstanceResourceEditor editor = (NdDevDecTreeInstanceResourceEditor)
          getWorkbench().getActiveEditor();
      NdDecTreeInstanceModel decTree = editor.getInstanceModel();
      DecTreeNode node = findNodeByName(decTree, nodeName);
      if (node == null)
        return;
      NdDecTreeInstanceEditorView view = editor.getEditorView();
      NdDecTreePath nodePath = new NdDecTreePath(node);
      NdDecTreeViewNode viewNode = nodePath.locateNode(view.
          getTreeViewModel());
      if (viewNode != null) {
        view.selectNode(viewNode);
      }
    }

    @Override
    public void executeCommand() {
      // Null and non-rule resources end the command without opening anything; a rule is handed to
      // the enclosing openRuleNode.
      NdDevResource res = getTargetResource();
      if (res == null)
        return;
      NdDevRuleResource ruleRes = (res instanceof NdDevRuleResource) ? (NdDevRuleResource)res : null;
      if (ruleRes == null)
        return;
      openRuleNode(ruleRes);
    }
  }

  @Override
  public void openRuleNode(NdDevResource ruleResource) {
    // Null input is ignored, and so is a rule whose ruleset has no decision tree template.
    if (ruleResource == null)
      return;

    NdDevInnovatorInstanceResource decisionTreeTemplate =
        findDecisionTreeTemplate( (NdDevRulesetResource)ruleResource.getParentResource());
    if (decisionTreeTemplate != null) {
      // The node name is the rule name up to the last "cond", so "Node3cond2" gives "Node3".
      // Names without "cond" are used whole.
      String nodeName = ruleResource.getNameContent().toString();
      // lastIndexOf cuts at the final occurrence, so "Xcond1cond2" gives "Xcond1", and a name that
      // starts with "cond", such as "cond4", gives the empty string.
      int del = nodeName.lastIndexOf("cond");
      if (del > -1) {
        nodeName = nodeName.substring(0, del);
      }
      openNodeInTemplate(decisionTreeTemplate, nodeName);
    }
  }

  /**
   * A rule belongs to a template in one of two ways: its ruleset's parent is an instantiation
   * element, or its ruleset is stored in an instance file. The parent type decides which of the
   * two is checked, so when the parent is an instantiation element with another name, the storage
   * container is never consulted. The name must equal "Decision Tree Template" exactly and
   * case-sensitively; ruleSet must not be null.
   */
  private NdDevInnovatorInstanceResource findDecisionTreeTemplate( NdDevRulesetResource ruleSet) {
    NdDevResource ruleSetOwner = ruleSet.getParentResource();
    if (ruleSetOwner instanceof NdDevInstantiationElementResource) {
      NdDevInstantiationElementResource instRes = (NdDevInstantiationElementResource)ruleSetOwner;
      // Calling equals on the literal means a null instance name simply fails the match.
      if ("Decision Tree Template".equals(instRes.getInstanceName())) {
        return instRes;
      }
    }
    else {
      NdDevResource storageContainer = ruleSet.getStorageContainer();
      if (storageContainer instanceof NdDevInnovatorInstanceFileResource) {
        NdDevInnovatorInstanceFileResource instFileRes = (NdDevInnovatorInstanceFileResource)storageContainer;
        if ("Decision Tree Template".equals(instFileRes.getInstanceName())) {
          return instFileRes;
        }
      }
    }
    return null;
  }

  private void openNodeInTemplate(final NdDevInnovatorInstanceResource decisionTreeTemplate,
                                  final String nodeName) {
    // The template is always opened first, so selection can find its editor.
    getWorkbench().openResource((NdDevResource) decisionTreeTemplate);

    // Parameters are final so the anonymous Runnable can capture them; in deferred mode selection
    // runs later on the event dispatch thread, after events already queued.
    boolean isDeferred = getBuilderContext().getBuilderArgs().isDeferred();
    if (isDeferred) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          selectTreeNode(decisionTreeTemplate, nodeName);
        }
      });
    }
    else {
      selectTreeNode(decisionTreeTemplate, nodeName);
    }
  }


  // Must be accessible to the inner class
  final void selectTreeNode(NdDevInnovatorInstanceResource decisionTreeTemplate,
                      String nodeName) {
    // The editor is looked up for this template, not taken as the active one; a null or non-tree
    // editor means no selection happens.
    NdDevResourceEditor editor = getWorkbench().getEditorFor(
        (NdDevResource)decisionTreeTemplate);
    if (editor instanceof NdDevDecTreeInstanceResourceEditor) {
      NdDevDecTreeInstanceResourceEditor treeEditor =
          (NdDevDecTreeInstanceResourceEditor)editor;
      NdDecTreeInstanceModel decTree = treeEditor.getInstanceModel();
      DecTreeNode node = findNodeByName(decTree, nodeName);
      // A node name absent from the model leaves the selection unchanged.
      if (node == null)
        return;

      NdDecTreeInstanceEditorView view = treeEditor.getEditorView();
      // The model node is turned into a path and resolved in the view's tree model to get the
      // displayed node; no match means nothing is selected.
      NdDecTreePath nodePath = new NdDecTreePath(node);
      NdDecTreeViewNode viewNode = nodePath.locateNode(view.
          getTreeViewModel());
      if (viewNode != null) {
        view.selectNode(viewNode);
      }
    }
  }

  private DecTreeNode findNodeByName(NdDecTreeInstanceModel tree, String name) {
    DecTreeNode root = (DecTreeNode)tree.getTreeRootNode();
    return findNodeRecursive(root, name);
  }

  /**
   * Depth-first search in pre-order: a node is checked before its children, and earlier children
   * before later ones. The first match wins, so with duplicate names, for a root whose first child
   * B holds a C and whose second child is another C, the C under B is returned. Names are compared
   * exactly with equals.
   */
  private DecTreeNode findNodeRecursive(DecTreeNode current, String name) {
    if (current.getName().equals(name)) {
      return current;
    }
    DecTreeChild[] children = current.getChildren();
    DecTreeNode node;
    for (int i = 0; i < children.length; i++) {
      node = findNodeRecursive(children[i].getNode(), name);
      if (node != null)
        return node;
    }
    return null;
  }

  @Override
  public JumpToRuleCommand getJumpToRuleCommand() {
    // Builds the implementation subclass, but the field and return type are the abstract
    // JumpToRuleCommand.
    if (jumpToRuleCommand == null) {
      jumpToRuleCommand = new JumpToRuleCommandImpl();
      registerCommand(jumpToRuleCommand);
    }
    return jumpToRuleCommand;
  }

  /**
   * Action that goes from a decision tree node back to the rule resource it names.
   */
  public class JumpToRuleCommandImpl extends JumpToRuleCommand
      implements DevToolsAdvisorBuilder.ValidatingCommand {

    /**
     * Both fields are set through the setters before executeCommand and keep their values across
     * executions.
     */
    private NdDecTreePathNode node;
    private String targetSide;

    JumpToRuleCommandImpl() {
      super();
      setLabel(NdStrings.getString("JumpToRule"));
    }

    @Override
    public void updateState() {
      // With no active editor, the enabled state is left as it was.
      NdDevResourceEditor editor = getWorkbench().getActiveEditor();
      if (editor != null) {
        // it should be enabled only if the active editor's edited resource
        // is NOT modified
        setEnabled( !editor.getEditedResource().isModified());
      }
    }

    @Override
    public void setNode(NdDecTreePathNode node) {
      this.node = node;
    }

    @Override
    public void setTargetSide(String targetSide) {
      this.targetSide = targetSide;
    }

    private DecTreeNode findRuleNode(NdDecTreeInstanceModel treeModel,
                                     NdDecTreePath path) {
      // Resolves the path against the instance model rather than against the view.
      return path.locateNode(treeModel);
    }

    private NdDevRuleResource findRuleResource(NdDecTreePathNode node) {
      NdDevResourceEditor activeEditor = getWorkbench().getActiveEditor();

      // in the case of visual diff, we will have to pick the correct editor
      if (activeEditor instanceof NdDevVisualDiffQueryResourceEditor) {
        NdDevVisualDiffQueryResourceEditor visualDiffEditor =
            (NdDevVisualDiffQueryResourceEditor)activeEditor;
        if (this.targetSide != null) {
          // Only "TARGET1" (left) and "TARGET2" (right) select a side; a null or other value keeps
          // the diff editor itself.
          if ("TARGET1".equals(targetSide)) {
            activeEditor = visualDiffEditor.getLeftEditor();
          }
          else if ("TARGET2".equals(targetSide)) {
            activeEditor = visualDiffEditor.getRightEditor();
          }
        }
      }

      // Whichever editor was chosen must be a decision tree instance editor for this cast.
      NdDevDecTreeInstanceResourceEditor editor = (NdDevDecTreeInstanceResourceEditor)
          activeEditor;
      NdDecTreeInstanceModel model = editor.getInstanceModel();
      // The path must resolve in this model, since the result is dereferenced on the next line.
      DecTreeNode ruleNode = findRuleNode(model, new NdDecTreePath(node));
      // The node name is used unchanged as the rule name, unlike openRuleNode, which strips from
      // the last "cond".
      String ruleName = ruleNode.getName();
      NdDevInnovatorInstanceFileResource instFileRes = (NdDevInnovatorInstanceFileResource)
          editor.getEditedResource();
      NdDevResource linked = instFileRes.getLinkedResource();
      NdDevRuleResource ruleResource = null;
      // Without a linked resource the result is null, and executeCommand then opens nothing.
      if (linked != null) {
        ruleResource = (NdDevRuleResource)linked.lookupResourceByName(ruleName,
            NdDevRuleResource.class);
      }
      return ruleResource;
    }

    @Override
    public void executeCommand() {
      NdDevRuleResource ruleResource = findRuleResource(node);
      if (ruleResource != null) {
        getWorkbench().openResource(ruleResource);
      }
    }
  }

}
