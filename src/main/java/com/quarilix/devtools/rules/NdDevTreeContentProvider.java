/*
 * Builds and maintains the workspace tree of DevResourceNode objects over project resources, and
 * loads each node's children only when they are needed. childrenFor picks a per-kind method by
 * resource type. Methods given isProbe may stop early and return the shared sentinelNodes array
 * once one child is known; otherwise they do a full load, which loadChildren attaches and, for
 * some kinds, sorts. hasChildren keeps a per-node children state so probes and loads are not
 * repeated, and ensureLoaded loads a node before its children are walked. Incremental updates
 * (addResourceNodes, removeResourceNodes, addListener) find existing nodes with getActions, which
 * walks every root and its descendants, then patch or reload those nodes. Expanded nodes are
 * remembered as ResourceIdList paths in expandedItems and replayed by setElements.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAIQuestionResource;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevTreeContentProviderBase;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.dectable.NdDevDecTableTemplateResource;
import com.quarilix.devtools.deploygen.NdDevDeploymentDefinitionResource;
import com.quarilix.devtools.deploygen.NdDevRuleServiceDefinitionResource;
import com.quarilix.devtools.deploygen.NdDevRuleServiceEntryPointResource;
import com.quarilix.devtools.deploygen.NdDevSystemDefinitionResource;
import com.quarilix.devtools.explorer.PropertyDevResource;
import com.quarilix.devtools.flow.NdDevBlockResource;
import com.quarilix.devtools.flow.NdDevBlockTemplateResource;
import com.quarilix.devtools.flow.NdDevBranchResource;
import com.quarilix.devtools.flow.NdDevBranchTemplateResource;
import com.quarilix.devtools.flow.NdDevDecisionBlockResource;
import com.quarilix.devtools.flow.NdDevFlowAssignmentResource;
import com.quarilix.devtools.flow.NdDevFlowEventResource;
import com.quarilix.devtools.flow.NdDevFlowVariableResource;
import com.quarilix.devtools.flow.NdDevPlaceholderBlockResource;
import com.quarilix.devtools.flow.NdDevPlaceholderBranchResource;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.flow.NdDevRuleflowTemplateResource;
import com.quarilix.devtools.flow.NdDevSubflowBlockResource;
import com.quarilix.devtools.flow.NdDevSubprocessBlockResource;
import com.quarilix.devtools.flow.NdDevTaskBlockResource;
import com.quarilix.devtools.iwb.NdDevGloballyDeletedRepositoryItemResource;
import com.quarilix.devtools.iwb.NdDevProjectDocumentationResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryItemResource;
import com.quarilix.devtools.iwb.NdDevSubProjectReferenceResource;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorRuleIdResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.devtools.rmad.NdDevRMADefinitionResource;
import com.quarilix.devtools.smartform.NdDevPropertyHierarchyResource;
import com.quarilix.engines.rules.NdAdvisorExternalJavaTypeDescriptor;
import com.quarilix.engines.rules.NdAdvisorExternalPrimitiveType;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.proxy.rules.NdRemoteAdvisorObjectValue;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.objects.bom.NdPromClass;
import com.quarilix.ui.util.NdNode;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdHashMap;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class NdDevTreeContentProvider
  extends NdDevTreeContentProviderBase
{
  private static final String classesFolderKey = "Classes";
  /**
   * Package-visible key with the same text as the image key that createDynamicObjectsFolder passes
   * for the dynamic objects folder.
   */
  static final String dynamicObjectsFolderKey = "DynamicObjectsFolder";
  // single entry returned by probes to signal that children exist
  private static final DevResourceNode[] sentinelNodes = { new DevResourceNode() };
  /**
   * Shared zero-length arrays for empty results, so empty cases allocate nothing:
   * propertiesForObject hands out noProperties, findNodes, toNodeArray and childrenFor hand out
   * noNodes, and toFlagArray hands out noFlags.
   */
  private static final NdDevPropertyResource[] noProperties = new NdDevPropertyResource[0];
  private static final DevResourceNode[] noNodes = new DevResourceNode[0];
  private static final boolean[] noFlags = new boolean[0];
  /**
   * Set by setShowHistory and read back by isShowStatus. When true, addResourceNodes attaches new
   * class resources through addClassMembers, and isSelectable lets every external class and
   * enumeration through.
   */
  private boolean autoExpandClasses;
  /**
   * Set by setShowFolders and read by isShowFolders; when true, new object resources are attached
   * through addClassMembers.
   */
  private boolean autoExpandObjects;
  /**
   * Set by setShowEntries and read by both isShowEntries and isShowVersions; gates external
   * methods under classes and external enumerations.
   */
  private boolean showMethods;
  /**
   * Set by setShowVersions and read by isShowLocks; gates enumeration items and the early null
   * return in enumerationChildren.
   */
  private boolean showEnumerations;
  /**
   * Gates reason codes under reason code lists; reasonCodeChildren returns null while it is false.
   */
  private boolean showReasonCodes;
  /**
   * Set by setShowLocks and read by isShowHistory; gates the property children of classes, objects
   * and external enumerations, and of live session values.
   */
  private boolean showProperties;
  /**
   * Set by setShowStatus and read by isLoaded; gates the class entry and the
   * implemented-interfaces folder under objects, classes and external enumerations.
   */
  private boolean showClasses;
  /**
   * Head of the sibling chain of root nodes; every getActions search starts here and walks its
   * siblings.
   */
  private DevResourceNode rootNode;
  /**
   * Tail of the root chain, kept so addRootNode can append without walking; setRootNode recomputes
   * it.
   */
  private DevResourceNode lastRootNode;
  /**
   * Folder that lists session objects; childrenFor recognises it by identity, and
   * addDynamicObjectsFolder replaces it with a new folder each time a project's children are
   * built.
   */
  private NdDevFolderResource dynamicObjectsFolder;
  /**
   * Paths (ResourceIdList) of expanded nodes; setExpanded adds and removes entries, removeNodes
   * and clearPropertyNodes prune them, and getElements hands out this live Vector.
   */
  private Vector expandedItems;
  /**
   * When false, setExpanded only flips the node's own flag and leaves expandedItems and the loaded
   * children alone.
   */
  private boolean persistExpansion;
  private NdAdvisorBuilderContext builderContext;

  /**
   * Carries an array of resources inside a folder's user object; folderChildren lists it, so
   * setUserObject must run before the folder is probed or expanded.
   */
  private class ResourceHolder
  {
    private NdDevResource[] resources;

    ResourceHolder(NdDevResource[] resources)
    {
      this.resources = resources;
    }
    public NdDevResource[] getResources() { return resources; }
  }



  /**
   * Subclasses reach the shared builder context through this accessor.
   */
  protected NdAdvisorBuilderContext getBuilderContext()
  {
    return builderContext;
  }

  /**
   * Starts with every display flag on except the two auto-expand flags, with expansion persisted
   * and an empty expansion record.
   */
  public NdDevTreeContentProvider(NdAdvisorBuilderContext builderContext)
  {

    this.builderContext = builderContext;
    autoExpandObjects = false;
    showMethods = true;
    showEnumerations = true;
    showReasonCodes = true;
    showProperties = true;
    autoExpandClasses = false;
    showClasses = true;
    persistExpansion = true;
    expandedItems = new Vector();
  }

  @Override
  public void reset()
  {
  }

  /**
   * The folders flag is stored in autoExpandObjects, which decides whether new object resources
   * get member nodes.
   */
  @Override
  public void setShowFolders(boolean showFolders)
  {
    autoExpandObjects = showFolders;
  }

  @Override
  public boolean isShowFolders()
  {
    return autoExpandObjects;
  }

  /**
   * Entries map onto showMethods.
   */
  @Override
  public void setShowEntries(boolean showEntries)
  {
    showMethods = showEntries;
  }

  @Override
  public boolean isShowEntries()
  {
    return showMethods;
  }

  /**
   * Shares showMethods with isShowEntries, so its value follows setShowEntries and not
   * setShowVersions.
   */
  @Override
  public boolean isShowVersions()
  {
    return showMethods;
  }

  public void setShowReasonCodes(boolean showReasonCodes)
  {
    this.showReasonCodes = showReasonCodes;
  }

  public boolean isShowReasonCodes()
  {
    return showReasonCodes;
  }

  /**
   * Stores into showEnumerations, which isShowLocks reads back.
   */
  @Override
  public void setShowVersions(boolean showVersions)
  {
    showEnumerations = showVersions;
  }

  @Override
  public boolean isShowLocks()
  {
    return showEnumerations;
  }

  /**
   * Stores into showProperties, which isShowHistory reads back.
   */
  @Override
  public void setShowLocks(boolean showLocks)
  {
    showProperties = showLocks;
  }

  @Override
  public boolean isShowHistory()
  {
    return showProperties;
  }

  /**
   * Stores into autoExpandClasses, which isShowStatus reads back.
   */
  @Override
  public void setShowHistory(boolean showHistory)
  {
    autoExpandClasses = showHistory;
  }

  @Override
  public boolean isShowStatus()
  {
    return autoExpandClasses;
  }

  /**
   * Stores into showClasses, which isLoaded reads back.
   */
  @Override
  public void setShowStatus(boolean showStatus)
  {
    showClasses = showStatus;
  }

  @Override
  public boolean isLoaded()
  {
    return showClasses;
  }

  /**
   * The first root node that setRootNode or addRootNode gave; the others follow as its siblings.
   */
  public DevResourceNode getRootNode()
  {
    return rootNode;
  }

  /**
   * Takes c as the head of the root chain and walks its siblings to find the tail. A null c clears
   * both ends, because the loop never runs and last stays null.
   */
  @Override
  public void setRootNode(DevResourceNode c)
  {
    rootNode = c;
    NdNode last = c;
    while ((last != null) && (last.nextSibling() != null)) {
      last = last.nextSibling();
    }
    lastRootNode = ((DevResourceNode)last);
  }

  /**
   * Used to keep placeholder and parameter targets from listing the first root's own resource
   * beneath it; null when no roots are set.
   */
  protected NdDevResource getFirstRootNodeResource()
  {
    if (rootNode != null)
      return rootNode.getResource();
    return null;
  }

  /**
   * Appends c to the end of the root chain unless it is already in it, so adding the same root
   * twice changes nothing.
   */
  @Override
  public void addRootNode(DevResourceNode c)
  {
    for (NdNode node = rootNode; node != null; node = node.nextSibling()) {
      if (node == c)
      {
        return;
      }
    }
    // Detaches c from any earlier parent or chain before linking it, so one node is never in two
    // places.
    c.delFromParent();
    if (rootNode == null) rootNode = c;
    if (lastRootNode != null) lastRootNode.addSibling(c);
    lastRootNode = c;
  }

  /**
   * Moves the head and tail pointers off c before unlinking it, so neither points at the removed
   * node; c is unlinked only if it is found in the chain.
   */
  @Override
  public void removeRootNode(DevResourceNode c)
  {
    // The walk starts from the old head, captured before rootNode may move to c's next sibling.
    NdNode node = rootNode;
    if (c == rootNode) rootNode = ((DevResourceNode)c.nextSibling());
    if (c == lastRootNode) lastRootNode = ((DevResourceNode)c.prevSibling());
    for (NdNode node2 = node; node2 != null; node2 = node2.nextSibling())
    {
      if (c == node2) {
        c.delFromParent();
        break;
      }
    }
  }

  /**
   * Forgets all roots, the dynamic objects folder and the expansion record. A fresh Vector is
   * used, so a Vector handed out earlier by getElements is not emptied.
   */
  @Override
  public void clearActions() {
    rootNode = null;
    lastRootNode = null;
    dynamicObjectsFolder = null;
    expandedItems = new Vector();
  }

  /**
   * Adds the dynamic objects folder to a project's child list only once the session manager
   * reports dynamic objects ready; each call builds a new folder and stores it in the field.
   */
  private void addDynamicObjectsFolder(Vector v)
  {
    if (getBuilderContext().getSessions().getSessionObjectManager().isDynamicObjectsReady())
    {
      createDynamicObjectsFolder();
      v.addElement(dynamicObjectsFolder);
    }
  }

  /**
   * Acts only in local mode. The first call creates the folder and hangs it under the first root,
   * but only when that root shows the current project; the new object then gets a node under every
   * node of the folder.
   */
  private void addDynamicObjectNode(NdDevDynamicObjectResource resource)
  {
    if (getBuilderContext().getSessions().getSessionObjectManager().isLocalMode()) {
      if (dynamicObjectsFolder == null) {
        createDynamicObjectsFolder();
        DevResourceNode c = new DevResourceNode(dynamicObjectsFolder);
        NdDevProjectResource projectResource = getBuilderContext().getProjectManager().getProjectResource();
        // With no root, or with a first root that shows a different project, the folder is not
        // placed and no node is added.
        if ((rootNode == null) || (getFirstRootNodeResource() != projectResource)) return;
        rootNode.addChild(c);
      }
      DevResourceNode[] nodes = getActions(dynamicObjectsFolder);
      for (int i = 0; i < nodes.length; i++)
        nodes[i].addChild(new DevResourceNode(resource));
    }
  }

  /**
   * The folder text comes from the DynamicObjects string, and its image key matches
   * dynamicObjectsFolderKey.
   */
  private void createDynamicObjectsFolder()
  {
    dynamicObjectsFolder = createFolder(NdStrings.get("DynamicObjects"), "DynamicObjectsFolder", 1);
  }

  /**
   * Reads the flag of the first node that shows the folder only; answers false when the folder was
   * never created or is not in the tree.
   */
  public boolean isDynamicObjectsFolderExpanded()
  {
    boolean answer;
    if (dynamicObjectsFolder == null) {
      answer = false;
    } else {
      DevResourceNode[] nodes = getActions(dynamicObjectsFolder);
      if (nodes.length > 0) {
        answer = nodes[0].isExpanded();
      }
      else
        answer = false;
    }
    return answer;
  }

  /**
   * Sets only the first node that shows the folder; does nothing when the folder is absent.
   */
  public void setDynamicObjectsFolderExpanded(boolean expand)
  {
    if (dynamicObjectsFolder != null) {
      DevResourceNode[] nodes = getActions(dynamicObjectsFolder);
      if (nodes.length > 0)
        nodes[0].setExpanded(expand);
    }
  }

  /**
   * A synthetic group gets no node of its own here. Each member is added beneath every node of the
   * instance file that owns the group, and addNodeIfAbsent skips members already shown there.
   */
  private void addGroupChildren(NdDevGroupResource resource)
  {
    NdDevInnovatorInstanceFileResource parentNode = getBuilderContext().getProjectManager().findFileResourceFor(resource);

    if (parentNode != null) {
      NdDevResource[] children = resource.getResources();
      for (int i = 0; i < children.length; i++) {
        // getActions walks the whole tree, so this lookup repeats once per member.
        DevResourceNode[] actions = getActions(parentNode);
        for (int j = 0; j < actions.length; j++)
          addNodeIfAbsent(actions[j], children[i], false);
      }
    }
  }

  /**
   * Resets property and parameter nodes to the unchecked state 0, with no children, and drops
   * their saved expansion keys, so the next hasChildren call probes their live values again. Nodes
   * of other kinds are only descended.
   */
  private void clearPropertyNodes(DevResourceNode c)
  {
    NdDevResource resource = c.getResource();
    if (((resource instanceof NdDevPropertyResource)) || ((resource instanceof NdDevParameterResource))) {
      removeNodeKeys(c);
      c.delAllChildren();
      c.setChildrenState(0);
    }
    // A node that was just reset has no children left, so recursion only goes on below nodes that
    // were not reset.
    for (NdNode child = c.firstChild(); child != null; child = child.nextSibling())
      clearPropertyNodes((DevResourceNode)child);
  }

  /**
   * Applies the property reset to every root and its subtree.
   */
  @Override
  public void refreshActions()
  {
    for (NdNode node = rootNode; node != null; node = node.nextSibling())
      clearPropertyNodes((DevResourceNode)node);
  }

  /**
   * Adds currentNode to matchingNodes if it shows resource, or if it is a reference whose target
   * is resource, then descends while termLimit allows. With termLimit 1 the node and its direct
   * children are checked, and the children receive 0 and stop there. With 0 only the node itself
   * is checked.
   */
  private void collectNodesFor(DevResourceNode currentNode, NdDevResource resource, Vector matchingNodes, int termLimit)
  {
    NdDevResource actionResource = currentNode.getResource();
    if (actionResource == resource) {
      matchingNodes.addElement(currentNode);
    } else if ((actionResource instanceof NdDevReferenceResource))
    {
      NdDevReferenceResource reference = (NdDevReferenceResource)actionResource;
      if (reference.getTarget() == resource) {
        matchingNodes.addElement(currentNode);
      }
    }
    // -1 means no depth limit
    if ((termLimit <= 0) && (termLimit != -1)) {
      return;
    }
    for (NdNode child = currentNode.firstChild(); 
           child != null; 
           child = child.nextSibling())
    {
      // A positive limit shrinks by one per level; -1 is passed down unchanged.
      collectNodesFor((DevResourceNode)child, resource, matchingNodes, 
        termLimit > 0 ? termLimit - 1 : 
        termLimit);
    }
  }

  /**
   * Unbounded search of currentNode and all of its descendants.
   */
  private void collectAllNodesFor(DevResourceNode currentNode, NdDevResource resource, Vector matchingNodes)
  {
    collectNodesFor(currentNode, resource, matchingNodes, -1);
  }
  /**
   * Searches currentNode and each of its following siblings, with their subtrees; started from
   * rootNode this covers every root. Returns noNodes when nothing matches.
   */
  private DevResourceNode[] findNodes(DevResourceNode currentNode, NdDevResource resource, int termLimit) {
    Vector matchingNodes = new Vector();
    for (NdNode node = currentNode; node != null; node = node.nextSibling()) {
      collectNodesFor((DevResourceNode)node, resource, matchingNodes, termLimit);
    }
    DevResourceNode[] array;
    if (matchingNodes.size() > 0) {
      array = new DevResourceNode[matchingNodes.size()];
      matchingNodes.copyInto(array);
    } else {
      array = noNodes;
    }
    return array;
  }

  /**
   * Package-visible search from the roots, with the depth limit as collectNodesFor counts it.
   */
  DevResourceNode[] nodesFor(NdDevResource resource, int termLimit)
  {
    return findNodes(rootNode, resource, termLimit);
  }

  /**
   * Finds every node in the tree that shows resource or a reference to it. A resource can appear
   * under several parents, so callers loop over the result; each call walks the whole tree.
   */
  @Override
  public DevResourceNode[] getActions(NdDevResource resource)
  {
    return nodesFor(resource, -1);
  }

  /**
   * Places a class or object resource under the class that its content names: under every node of
   * that class when the project has it, otherwise directly under the first root. Nothing happens
   * when the resource has no project.
   */
  private void addClassMembers(NdDevResource classResource)
  {
    // The cast requires an NdDevSrlResource; its content string is used as the type name to look
    // up.
    String typeName = ((NdDevSrlResource)classResource).getContentString();

    NdDevProjectResource project = classResource.getProject();

    if (project != null) {
      NdDevClassResource parentClassResource = project.findClassResource(typeName);

      DevResourceNode[] parentNodes = null;
      if (parentClassResource == null) {
        parentNodes = new DevResourceNode[1];
        parentNodes[0] = rootNode;
      } else {
        parentNodes = getActions(parentClassResource);
      }

      for (int i = 0; i < parentNodes.length; i++)
      {
        parentNodes[i].addResourceChild(classResource);
      }
    }
  }

  /**
   * Finds where resource sits in the model's child list, searching from the end, then walks the
   * earlier children nearest-first and returns the first one already shown under parentNode. With
   * children [A, B, C], resource C and a node only for A, the index is 2 and B is not shown, so
   * A's node is returned and C goes after it. Returns null when resource is not in the list or no
   * earlier child is shown.
   */
  private DevResourceNode findPreviousSiblingNode(DevResourceNode parentNode, NdDevResource[] children, NdDevResource resource)
  {
    int resourceIndex = -1;

    for (int i = children.length - 1; i >= 0; i--) {
      if (children[i] == resource) {
        resourceIndex = i;
        break;
      }
    }

    if (resourceIndex == -1) {
      return null;
    }

    for (int i = resourceIndex - 1; i >= 0; i--) {
      for (DevResourceNode child = (DevResourceNode)parentNode.firstChild(); 
           child != null; 
           child = (DevResourceNode)child.nextSibling())
      {
        if (child.getResource() == children[i]) {
          return child;
        }
      }
    }

    return null;
  }

  /**
   * Adds a node for childResource under parentNode unless parentNode or any node beneath it
   * already shows that resource. The node is inserted only when the resource is selectable and
   * parentNode's children are loaded (state 1); otherwise the next load produces it. Insertion
   * follows the parent resource's child order.
   */
  private void addNodeIfAbsent(DevResourceNode parentNode, NdDevResource childResource, boolean loaded)
  {
    Vector matchingNodes = new Vector();

    collectAllNodesFor(parentNode, childResource, matchingNodes);

    // The search covers the whole subtree, so a match at any depth blocks the add.
    if (matchingNodes.size() > 0) {
      return;
    }

    DevResourceNode childNode = new DevResourceNode(childResource);
    // The flag is set before insertion, so it is already in place when the node is first loaded.
    childNode.setLoaded(loaded);

    if ((isSelectable(childResource)) && 
      (parentNode.getChildrenState() == 1))
    {
      NdDevResource[] children = parentNode.getResource().getResources();

      if (children.length > 0) {
        DevResourceNode prevSibling = findPreviousSiblingNode(parentNode, children, childResource);

        if (prevSibling != null) {
          // Keeps model order: the new node goes right after the nearest earlier sibling that is
          // shown.
          prevSibling.addSibling(childNode);
        } else {
          // No earlier sibling is shown, so insertChild is used instead of appending.
          parentNode.insertChild(childNode);
        }
      }
      else
        parentNode.addChild(childNode);
    }
  }

  /**
   * Adds childResource under every node of resource; an unselectable child is skipped before any
   * search.
   */
  private void addNodesUnder(NdDevResource resource, NdDevResource childResource, boolean loaded)
  {
    if (isSelectable(childResource)) {
      DevResourceNode[] parentNodes = getActions(resource);
      for (int i = 0; i < parentNodes.length; i++) {
        addNodeIfAbsent(parentNodes[i], childResource, loaded);
      }
    }
  }

  /**
   * Chooses the parent nodes for a new resource. When the grandparent is a ruleflow, srl or block
   * template and the resource is a child of that template's inner srl or block resource, the nodes
   * go under the template, because the template's child list merges those inner children. Instance
   * elements go under their instance file, and everything else goes under its direct parent. A
   * resource with no parent gets no node.
   */
  private void addNodesForResource(NdDevResource resource, boolean loaded)
  {
    boolean added = false;

    NdDevResource parentResource = resource.getParentResource();

    if (parentResource != null) {
      NdDevResource grandParentResource = parentResource.getParentResource();

      // Ruleflow templates are tested before srl templates and cast to NdDevSrlTemplateResource,
      // as childrenFor also does; both branches place the resource the same way.
      if ((grandParentResource instanceof NdDevRuleflowTemplateResource))
      {
        NdDevSrlTemplateResource rulesetTemplate = (NdDevSrlTemplateResource)grandParentResource;

        if (rulesetTemplate.getSrlResource().indexOf(resource) > -1) {
          addNodesUnder(grandParentResource, resource, loaded);
          added = true;
        }

      }
      else if ((grandParentResource instanceof NdDevSrlTemplateResource))
      {
        NdDevSrlTemplateResource srlTemplate = (NdDevSrlTemplateResource)grandParentResource;

        if (srlTemplate.getSrlResource().indexOf(resource) > -1) {
          addNodesUnder(grandParentResource, resource, loaded);
          added = true;
        }

      }
      else if ((grandParentResource instanceof NdDevBlockTemplateResource))
      {
        NdDevBlockTemplateResource blockTemplate = (NdDevBlockTemplateResource)grandParentResource;

        if (blockTemplate.getBlockResource().indexOf(resource) > -1) {
          addNodesUnder(grandParentResource, resource, loaded);
          added = true;
        }

      }
      else if (((grandParentResource instanceof NdDevInnovatorInstanceFileResource)) && ((parentResource instanceof NdDevInnovatorInstanceFileResource.InstanceElementResource)))
      {
        // instanceFileChildren lists a file's children directly, so an instance element's children
        // hang under the file.
        addNodesUnder(grandParentResource, resource, loaded);
        added = true;
      }
      if (!added) {
        addNodesUnder(parentResource, resource, loaded);
      }
    }
  }

  /**
   * A synthetic resource is placed under every node of the instance file it belongs to, skipping
   * nodes that already show it.
   */
  private void addSyntheticNodes(NdDevResource resource)
  {
    NdDevInnovatorInstanceFileResource parentNode = getBuilderContext().getProjectManager().findFileResourceFor(resource);

    if (parentNode != null) {
      DevResourceNode[] actions = getActions(parentNode);
      for (int j = 0; j < actions.length; j++)
        addNodeIfAbsent(actions[j], resource, false);
    }
  }

  /**
   * Shows what a new reference points at. In sub-project view the target itself is placed. When
   * folders are shown instead and the target is a sub-project, each of its folders is placed
   * unless a project folder reference in the target's project already names it. A null target adds
   * nothing.
   */
  private void addReferenceNodes(NdDevReferenceResource resource)
  {
    NdDevResource target = resource.getTarget();

    if (target == null) {
      return;
    }

    if (isShowSubProjects())
    {
      addNodesForResource(target, false);
    } else if ((target instanceof NdDevSubProjectResource))
    {
      NdDevSubProjectResource subproject = (NdDevSubProjectResource)target;

      NdDevProjectFolderResource[] folders = subproject.getFolderResources();

      NdDevResource[] folderReferences = target.getProject().getResources(NdDevProjectFolderReferenceResource.class);

      for (int i = 0; i < folders.length; i++) {
        boolean referenced = false;
        for (int j = 0; j < folderReferences.length; j++) {
          NdDevProjectFolderReferenceResource folderReference = (NdDevProjectFolderReferenceResource)folderReferences[j];

          if (folders[i] == folderReference.getFolderResource()) {
            referenced = true;
            break;
          }
        }
        if (!referenced) {
          addNodesForResource(folders[i], false);
        }
      }

    }
    else
    {
      addNodesForResource(target, false);
    }
  }
  /**
   * Places a project folder, marking its node loaded when the folder belongs to a sub-project the
   * project references or to the current sub-project. projectChildren also marks folders from
   * those two sources loaded when it builds a project's children.
   */
  private void addProjectFolderNodes(NdDevProjectFolderResource resource) {
    boolean referenced = false;
    NdDevProjectResource project = resource.getProject();

    NdDevResource[] references = project.getResources(NdDevSubProjectReferenceResource.class);
    for (int i = 0; i < references.length; i++) {
      NdDevSubProjectReferenceResource reference = (NdDevSubProjectReferenceResource)references[i];
      NdDevSubProjectResource subproject = reference.getSubProjectResource();
      if (subproject != null) {
        NdDevProjectFolderResource[] folders = subproject.getFolderResources();
        for (int j = 0; j < folders.length; j++)
          if (folders[j] == resource) {
            referenced = true;
            break;
          }
        if (referenced) break;
      }
    }
    if (!referenced) {
      NdDevSubProjectResource currentSubproject = project.findCurrentSubProjectResource();
      if (currentSubproject != null) {
        NdDevProjectFolderResource[] folders = currentSubproject.getFolderResources();

        for (int j = 0; j < folders.length; j++)
          if (folders[j] == resource) {
            referenced = true;
            break;
          }
      }
    }
    addNodesForResource(resource, referenced);
  }

  /**
   * Entry point when a resource is created; does nothing until a root exists. The branch order
   * matters: synthetic groups are caught before other synthetic resources, and synthetic resources
   * before references, property hierarchies and folders.
   */
  @Override
  public void addResourceNodes(NdDevResource resource)
  {
    if (rootNode == null) return;
    if ((resource instanceof NdDevBuiltInsResource)) {
      addNodesForResource(resource, false);
    }
    else if ((resource instanceof NdDevExternalClassResource))
    {
      // External classes get no node from here; they appear inside the folders that bomChildren
      // builds.
      return;
    } else if ((resource instanceof NdDevExternalBomResource)) {
      addNodesForResource(resource, false);
      // After a BOM is placed, every node showing it is expanded.
      DevResourceNode[] parentNodes = getActions(resource);
      for (int i = 0; i < parentNodes.length; i++) {
        parentNodes[i].setExpanded(true);
      }
    } else if (((resource instanceof NdDevClassResource)) && (autoExpandClasses) || (((resource instanceof NdDevObjectResource)) && (autoExpandObjects)))
    {
      // The condition reads as (class and autoExpandClasses) or (object and autoExpandObjects),
      // because && binds tighter than ||.
      addClassMembers(resource);
    } else if ((resource instanceof NdDevDynamicObjectResource)) {
      addDynamicObjectNode((NdDevDynamicObjectResource)resource);
    } else if (((resource instanceof NdDevGroupResource)) && 
      (resource.isSynthetic())) {
      addGroupChildren((NdDevGroupResource)resource);
    } else if ((resource.isSynthetic())) {
      addSyntheticNodes(resource);
    } else if ((resource instanceof NdDevReferenceResource)) {
      addReferenceNodes((NdDevReferenceResource)resource);
    }
    else if ((resource instanceof NdDevPropertyHierarchyResource)) {
      // Property hierarchies go under each node of their parent, except parents shown through a
      // reference node.
      DevResourceNode[] parentNodes = getActions(resource.getParentResource());
      for (int i = 0; i < parentNodes.length; i++)
        if (!(parentNodes[i].getResource() instanceof NdDevReferenceResource))
          addNodeIfAbsent(parentNodes[i], resource, false);
    }
    else if ((resource instanceof NdDevProjectFolderResource)) {
      addProjectFolderNodes((NdDevProjectFolderResource)resource);
    } else {
      addNodesForResource(resource, false);
    }
  }

  /**
   * Removes the saved expansion paths that lie strictly below node; the node's own path is left
   * for the caller.
   */
  private void removeNodeKeys(DevResourceNode node) {
    Vector matchedKeys = matchingExpandedKeys(node, expandedItems);
    for (int i = 0; i < matchedKeys.size(); i++) {
      ResourceIdList key = (ResourceIdList)matchedKeys.elementAt(i);
      expandedItems.removeElement(key);
    }
  }

  /**
   * Drops the saved expansion paths for each node and everything below it, then detaches the
   * nodes. When isShowAllFolderItems is false, project folders left empty are removed as well,
   * which can cascade upward one folder at a time.
   */
  private void removeNodes(DevResourceNode[] parentNodes) {
    for (int i = 0; i < parentNodes.length; i++) {
      removeNodeKeys(parentNodes[i]);
      expandedItems.removeElement(parentNodes[i].getPath());
    }

    boolean showAllFolderItems = isShowAllFolderItems();
    NdHashMap collapsedFolders = null;
    for (int i = 0; i < parentNodes.length; i++) {
      // The parent is read before detaching, while it can still be reached from the node.
      TreeNode parent = parentNodes[i].getParent();
      parentNodes[i].delFromParent();
      if (!showAllFolderItems)
      {
        if ((parent instanceof DevResourceNode)) {
          NdDevResource actionResource = ((DevResourceNode)parent).getResource();
          if (((actionResource instanceof NdDevProjectFolderResource)) && 
            (!hasChildren(actionResource, null))) {
            // The map serves as a set, so a folder emptied by several removals is removed once.
            if (collapsedFolders == null)
              collapsedFolders = new NdHashMap();
            collapsedFolders.put(actionResource, actionResource);
          }
        }
      }
    }
    if ((collapsedFolders != null) && (collapsedFolders.size() > 0)) {
      Enumeration keys = collapsedFolders.keys();
      while (keys.hasMoreElements()) {
        NdDevResource resource = (NdDevResource)keys.nextElement();
        // Recursive: removing an empty folder can empty its own parent folder.
        removeNodesFor(resource);
      }
    }
  }

  /**
   * Removes every node of resource across the tree.
   */
  private void removeNodesFor(NdDevResource resource)
  {
    DevResourceNode[] parentNodes = getActions(resource);

    removeNodes(parentNodes);
  }

  /**
   * Mirrors addResourceNodes for deletions. A reference removes the nodes of its target, or of the
   * target sub-project's folders when folders are shown instead of sub-projects; a synthetic group
   * removes its members' nodes.
   */
  @Override
  public void removeResourceNodes(NdDevResource resource)
  {
    if ((resource instanceof NdDevReferenceResource)) {
      NdDevResource target = ((NdDevReferenceResource)resource).getTarget();
      if (isShowSubProjects())
      {
        removeNodesFor(target);
      } else if ((target instanceof NdDevSubProjectResource))
      {
        NdDevSubProjectResource subproject = (NdDevSubProjectResource)target;
        NdDevProjectFolderResource[] folders = subproject.getFolderResources();
        for (int i = 0; i < folders.length; i++)
          removeNodesFor(folders[i]);
      }
      else {
        removeNodesFor(target);
      }
    } else if (((resource instanceof NdDevGroupResource)) && 
      (resource.isSynthetic())) {
      NdDevResource[] members = resource.getResources();
      for (int i = 0; i < members.length; i++)
        removeNodesFor(members[i]);
    }
    else
    {
      removeNodesFor(resource);
    }
  }
  /**
   * Only nodes whose children are loaded (state 1) are rebuilt; other nodes compute their children
   * fresh when they are first loaded.
   */
  private void reloadChildren(DevResourceNode node) {
    if (node.getChildrenState() == 1) {
      node.delAllChildren();
      loadChildren(node);
    }
  }

  /**
   * Public hook that rebuilds every shown node of resource after its content changes.
   */
  public void updateResource(NdDevResource resource)
  {
    rebuildNodesFor(resource);
  }

  private void rebuildNodesFor(NdDevResource resource)
  {
    DevResourceNode[] actions = getActions(resource);
    for (int i = 0; i < actions.length; i++)
      reloadChildren(actions[i]);
  }

  /**
   * Rebuilds nodes when a field change alters what a resource lists as children. Fields are
   * compared by identity with the field constants. Renaming a template or provider rebuilds the
   * parameters that still refer to the old name, which comes from the event's old value.
   */
  @Override
  public void addListener(ResourceEvent e)
  {
    NdDevResource resource = e.getResource();
    NdDevResourceField field = e.getField();

    // A change reported on a reference is handled as a change to its target.
    if ((resource instanceof NdDevReferenceResource))
      resource = ((NdDevReferenceResource)resource).getTarget();
    if (((resource instanceof NdDevStructuredResource)) && 
      (field == NdDevSrlResource.TYPE_FIELD))
    {
      rebuildNodesFor(resource);
    } else if (((resource instanceof NdDevInnovatorParameterResource)) && 
      (field == NdDevInnovatorParameterResource.TEMPLATE_REFERENCE_FIELD))
    {
      rebuildNodesFor(resource);
    } else if ((resource instanceof NdDevEntityPlaceholderResource)) {
      rebuildNodesFor(resource);
    } else if (((resource instanceof NdDevTaskBlockResource)) && 
      (field == NdDevTaskBlockResource.IMPLEMENTATION_FIELD))
    {
      rebuildNodesFor(resource);
    } else if (((resource instanceof NdDevSubprocessBlockResource)) && 
      (field == NdDevSubprocessBlockResource.FIELD_RULEFLOW_NAME))
    {
      rebuildNodesFor(resource);

    }
    else if ((resource instanceof NdDevExternalBomResource)) {
      rebuildNodesFor(resource);
    } else if ((resource instanceof NdDevExternalClassResource)) {
      rebuildNodesFor(resource);
    } else if ((resource instanceof NdDevPlaceholderBlockResource)) {
      rebuildNodesFor(resource);
    } else if ((resource instanceof NdDevPlaceholderBranchResource)) {
      rebuildNodesFor(resource);
    } else if (((resource instanceof NdDevEntityPlaceholderResource)) && 
      (field == NdDevEntityPlaceholderResource.REFERENCE_FIELD))
    {
      rebuildNodesFor(resource);

    }
    else if ((field == NdDevSrlResource.TYPE_FIELD) && (((resource instanceof NdDevClassResource)) || ((resource instanceof NdDevPropertyResource)) || ((resource instanceof NdDevExternalMethodResource))))
    {
      rebuildNodesFor(resource);

    }
    else if ((((resource instanceof NdDevTemplateResource)) || ((resource instanceof NdDevProviderResource))) && 
      (field == NdDevResource.FIELD_NAME))
    {
      // The old value is cast to NdTextContent; it is the name the parameters referred to before
      // the rename.
      NdTextContent oldName = (NdTextContent)e.getOldValue();
      NdDevInnovatorParameterResource[] parameters = getBuilderContext().getProjectManager().getProjectResource().findParameterResourcesByReference(oldName);

      for (int i = 0; i < parameters.length; i++)
        rebuildNodesFor(parameters[i]);
    }
    else if (((resource instanceof NdDevPropertyResource)) && 
      (((NdDevPropertyResource)resource).isIndexed()))
      rebuildNodesFor(resource);
  }

  /**
   * Converts the vector and applies one loaded flag to every node.
   */
  private DevResourceNode[] toNodes(Vector v, boolean loaded)
  {
    DevResourceNode[] nodes = toNodeArray(v);
    for (int i = 0; i < nodes.length; i++) {
      nodes[i].setLoaded(loaded);
    }
    return nodes;
  }

  /**
   * flags is indexed in step with nodeVector, so both must have the same length.
   */
  private DevResourceNode[] toNodesWithFlags(Vector nodeVector, boolean[] flags)
  {
    DevResourceNode[] nodes = toNodeArray(nodeVector);
    for (int i = 0; i < nodes.length; i++) {
      nodes[i].setLoaded(flags[i]);
    }
    return nodes;
  }

  /**
   * Accepts a mix of existing nodes, passed through unchanged, and resources, each wrapped in a
   * new node; an element of any other type leaves a null slot. An empty vector yields the shared
   * noNodes.
   */
  private DevResourceNode[] toNodeArray(Vector v)
  {
    DevResourceNode[] array = null;

    int size = v.size();
    if (size == 0) {
      return noNodes;
    }
    array = new DevResourceNode[size];
    for (int i = 0; i < v.size(); i++) {
      Object o = v.elementAt(i);
      if ((o instanceof DevResourceNode))
        array[i] = ((DevResourceNode)o);
      else if ((o instanceof NdDevResource)) {
        array[i] = new DevResourceNode((NdDevResource)o);
      }
    }
    return array;
  }

  /**
   * Unboxes Boolean elements, and any other element fails the cast; an empty vector yields
   * noFlags.
   */
  private boolean[] toFlagArray(Vector v)
  {
    boolean[] array = null;

    int size = v.size();
    if (size == 0)
      return noFlags;
    array = new boolean[size];
    for (int i = 0; i < v.size(); i++) {
      array[i] = ((Boolean)v.elementAt(i)).booleanValue();
    }
    return array;
  }

  /**
   * Builds nodes for the selectable resources, each marked with loaded. When placeholders are
   * hidden (isEmpty true), a placeholder, placeholder block or placeholder branch is replaced by
   * the visible members of its target, marked loaded. A target that is missing, unselectable or
   * the first root's resource contributes nothing. Returns null for null input, which childrenFor
   * turns into noNodes.
   */
  private DevResourceNode[] resourcesToNodes(NdDevResource[] resources, boolean loaded)
  {
    if (resources == null) {
      return null;
    }
    Vector v = new Vector();
    Vector flags = new Vector();

    for (int i = 0; i < resources.length; i++) {
      NdDevResource res = resources[i];
      if (isSelectable(res)) {
        if ((isEmpty()) && (((res instanceof NdDevEntityPlaceholderResource)) || ((res instanceof NdDevPlaceholderBlockResource)) || 

          ((res instanceof NdDevPlaceholderBranchResource))))
        {
          NdDevEntityPlaceholderResource placeholder = null;
          if ((res instanceof NdDevPlaceholderBlockResource))
            placeholder = ((NdDevPlaceholderBlockResource)res).getEntityPlaceholderResource();
          else if ((res instanceof NdDevPlaceholderBranchResource))
            placeholder = ((NdDevPlaceholderBranchResource)res).getEntityPlaceholder();
          else {
            placeholder = (NdDevEntityPlaceholderResource)res;
          }

          // For resources [R, P], where P targets T whose only visible member is a, the result is
          // a node for R flagged with loaded and a node for a flagged true.
          NdDevResource childRes = lookupPlaceholderTarget(placeholder);

          if ((childRes != null) && 
            (childRes != getFirstRootNodeResource()) && 
            (isSelectable(childRes)))
          {
            NdDevResource[] members = childRes.getResources();
            for (int j = 0; j < members.length; j++)
              if (isVisible(members[j]))
              {
                v.addElement(new DevResourceNode(members[j]));
                flags.addElement(Boolean.TRUE);
              }
          }
        }
        else {
          v.addElement(new DevResourceNode(res));
          flags.addElement(new Boolean(loaded));
        }
      }
    }

    // v and flags grow together, one flag per node.
    return toNodesWithFlags(v, toFlagArray(flags));
  }

  /**
   * Works like resourcesToNodes, but each kept resource takes its own flag from flags, indexed by
   * its position in resources rather than in the output, so flags must be at least as long as
   * resources.
   */
  private DevResourceNode[] resourcesToNodesWithFlags(NdDevResource[] resources, boolean[] flags)
  {
    if (resources == null) {
      return null;
    }
    Vector v = new Vector();
    Vector flags2 = new Vector();

    for (int i = 0; i < resources.length; i++) {
      NdDevResource res = resources[i];
      if (isSelectable(res)) {
        if ((isEmpty()) && (((res instanceof NdDevEntityPlaceholderResource)) || ((res instanceof NdDevPlaceholderBlockResource)) || 

          ((res instanceof NdDevPlaceholderBranchResource))))
        {
          NdDevEntityPlaceholderResource placeholder = null;
          if ((res instanceof NdDevPlaceholderBlockResource))
            placeholder = ((NdDevPlaceholderBlockResource)res).getEntityPlaceholderResource();
          else if ((res instanceof NdDevPlaceholderBranchResource))
            placeholder = ((NdDevPlaceholderBranchResource)res).getEntityPlaceholder();
          else {
            placeholder = (NdDevEntityPlaceholderResource)res;
          }

          NdDevResource childRes = lookupPlaceholderTarget(placeholder);

          if ((childRes != null) && 
            (childRes != getFirstRootNodeResource()) && 
            (isSelectable(childRes)))
          {
            NdDevResource[] members = childRes.getResources();
            for (int j = 0; j < members.length; j++)
              if (isVisible(members[j]))
              {
                v.addElement(new DevResourceNode(members[j]));
                flags2.addElement(Boolean.TRUE);
              }
          }
        }
        else {
          v.addElement(new DevResourceNode(res));
          flags2.addElement(new Boolean(flags[i]));
        }
      }
    }

    return toNodesWithFlags(v, toFlagArray(flags2));
  }

  /**
   * Adds the placeholders among res's children to v. With placeholders hidden, each target's
   * visible members go in as loaded nodes, and a member that is itself a placeholder triggers a
   * recursion on the target; otherwise the placeholder resource itself goes in. v ends up mixing
   * nodes and resources, which toNodeArray accepts.
   */
  private void addPlaceholderTargets(Vector v, NdDevResource res)
  {
    NdDevResource[] placeholders = res.getResources(NdDevEntityPlaceholderResource.class);
    for (int i = 0; i < placeholders.length; i++)
      if (isEmpty()) {
        NdDevResource childRes = lookupPlaceholderTarget((NdDevEntityPlaceholderResource)placeholders[i]);

        if ((childRes != null) && 
          (childRes != getFirstRootNodeResource()) && 
          (isSelectable(childRes)))
        {
          NdDevResource[] members = childRes.getResources();
          for (int j = 0; j < members.length; j++)
            if ((members[j] instanceof NdDevEntityPlaceholderResource)) {
              addPlaceholderTargets(v, childRes);
            }
            else if (isVisible(members[j])) {
              DevResourceNode node = new DevResourceNode(members[j]);
              node.setLoaded(true);
              v.addElement(node);
            }
        }
      }
      else {
        v.addElement(placeholders[i]);
      }
  }

  /**
   * Each call makes a new, read-only, sorted folder over the builder's resources; imageKey and
   * actionType are passed through unchanged.
   */
  private NdDevFolderResource createFolder(String text, String imageKey, int actionType)
  {
    NdDevFolderResource resource = new NdDevSortedFolderResource(getBuilderContext().getResources(), text, imageKey, actionType);

    resource.setReadOnly(true);
    return resource;
  }

  /**
   * Returns null rather than noNodes when the condition is false; childrenFor converts null to
   * noNodes.
   */
  private DevResourceNode[] sentinelIf(boolean condition)
  {
    return condition ? sentinelNodes : null;
  }

  /**
   * Lists an enumeration's selectable items and placeholder targets, then, for an external
   * enumeration, its class, properties and methods as the flags allow. Returns null while
   * enumerations are hidden, unless it is an external enumeration with properties or methods
   * shown.
   */
  protected DevResourceNode[] enumerationChildren(NdDevEnumerationResource resource, boolean isProbe)
  {
    if ((!showEnumerations) && ((!(resource instanceof NdDevExternalEnumerationResource)) || ((!showProperties) && (!showMethods)))) {
      return null;
    }
    Vector v = new Vector();

    if (showEnumerations) {
      // With enumerations shown, a probe answers from the child count alone, before the
      // external-enumeration checks.
      if (isProbe) {
        return sentinelIf(resource.getResourceCount() > 0);
      }
      v = new Vector();
      NdDevResource[] items = resource.getResources(NdDevEnumerationItemResource.class);
      for (int i = 0; i < items.length; i++) {
        if (isSelectable(items[i])) {
          v.addElement(items[i]);
        }
      }
      addPlaceholderTargets(v, resource);
    }

    if ((resource instanceof NdDevExternalEnumerationResource))
    {
      NdDevExternalEnumerationResource externalEnum = (NdDevExternalEnumerationResource)resource;

      if (showClasses) {
        if (isProbe) {
          NdTextContent classNdTextContent = externalEnum.getContent();
          // Content other than EMPTY_CONTENT means a class is named; null or empty content falls
          // through to the property and method checks.
          if ((classNdTextContent != null) && 
            (!classNdTextContent.equals(DevTypeIcons.EMPTY_CONTENT)))
            return sentinelNodes;
        }
        else {
          NdDevClassResource classResource = externalEnum.findClassResource();
          if (isSelectable(classResource)) {
            v.addElement(classResource);
          }
        }
      }
      if (showProperties) {
        NdDevPropertyResource[] propertyResources = externalEnum.getPropertyResources();
        for (int i = 0; i < propertyResources.length; i++) {
          if (isSelectable(propertyResources[i])) {
            if (isProbe) {
              return sentinelNodes;
            }
            v.addElement(propertyResources[i]);
          }
        }
      }
      if (showMethods) {
        NdDevExternalMethodResource[] methodResources = externalEnum.getMethodResources();
        for (int i = 0; i < methodResources.length; i++) {
          if (isSelectable(methodResources[i])) {
            if (isProbe) {
              return sentinelNodes;
            }
            v.addElement(methodResources[i]);
          }
        }
      }
    }

    return toNodeArray(v);
  }
  /**
   * Lists the reason codes of the list plus placeholder targets; returns null while reason codes
   * are hidden. A probe answers from the child count.
   */
  protected DevResourceNode[] reasonCodeChildren(NdDevReasonCodeListResource codeResource, boolean isProbe) {
    if (showReasonCodes) {
      if (isProbe) {
        return sentinelIf(codeResource.getResourceCount() > 0);
      }
      Vector v = new Vector();
      NdDevResource[] reasonCodes = codeResource.getResources(NdDevReasonCodeResource.class);
      for (int i = 0; i < reasonCodes.length; i++) {
        if (isSelectable(reasonCodes[i])) {
          v.addElement(reasonCodes[i]);
        }
      }
      addPlaceholderTargets(v, codeResource);

      return toNodeArray(v);
    }
    return null;
  }

  /**
   * Lists an object's class, or for a dynamic object without a selectable class an interfaces
   * folder, then its properties (filtered by filterSetOperationProperties) and placeholder
   * targets. As the flags allow, a probe answers yes on a named class or on the first selectable
   * property.
   */
  protected DevResourceNode[] objectChildren(NdDevObjectResource objectResource, boolean isProbe)
  {
    Vector v = new Vector();

    if (showClasses) {
      if (isProbe) {
        NdTextContent text = objectResource.getContent();
        if ((text != null) && 
          (!text.equals(DevTypeIcons.EMPTY_CONTENT)))
          return sentinelNodes;
      }
      else {
        NdDevClassResource classResource = objectResource.findClassResource();
        if (isSelectable(classResource)) {
          v.addElement(classResource);
        }
        else if ((objectResource instanceof NdDevDynamicObjectResource)) {
          NdDevDynamicObjectResource dyno = (NdDevDynamicObjectResource)objectResource;
          if (dyno.getExternalInterfaces() != null) {
            NdDevExternalInterfaceResource[] interfaces = dyno.getExternalInterfaces();
            if (interfaces.length > 0) {
              // The folder exists only for this listing; it carries the interfaces in its user
              // object.
              NdDevFolderResource interfacesFolder = createFolder(NdStrings.get("ImplementedInterfaces"), "Classes", -1);

              if (isSelectable(interfacesFolder)) {
                interfacesFolder.setUserObject(new ResourceHolder(interfaces));
                // The probe runs through childrenFor into folderChildren, which reads the holder
                // set just above, so these two calls must stay in this order.
                if (hasChildren(interfacesFolder, null)) {
                  v.addElement(interfacesFolder);
                }
              }
            }
          }
        }
      }
    }

    if (showProperties) {
      NdDevPropertyResource[] properties = objectResource.getAllProperties();

      properties = filterSetOperationProperties(getBuilderContext(), properties);

      for (int i = 0; i < properties.length; i++) {
        if (isSelectable(properties[i])) {
          if (isProbe) {
            return sentinelNodes;
          }
          v.addElement(properties[i]);
        }
      }
      addPlaceholderTargets(v, objectResource);
    }

    return toNodeArray(v);
  }

  /**
   * The dynamic objects folder lists the session's dynamic objects, unloaded; a probe answers from
   * the ready flag alone.
   */
  protected DevResourceNode[] sessionChildren(boolean isProbe)
  {
    NdDevSessionManager sessions = getBuilderContext().getSessions();
    if (isProbe) {
      if (sessions.getSessionObjectManager().isDynamicObjectsReady()) {
        return sentinelNodes;
      }
      return noNodes;
    }
    NdDevResource[] objects = sessions.getSessionObjectManager().getDynamicObjects();
    return resourcesToNodes(objects, false);
  }

  /**
   * Lists the resources held by a folder's ResourceHolder; a folder without one has no children
   * here. Nodes start unloaded.
   */
  protected DevResourceNode[] folderChildren(NdDevFolderResource folderResource, boolean isProbe)
  {
    Object o = folderResource.getUserObject();
    if (!(o instanceof ResourceHolder))
      return null;
    ResourceHolder holder = (ResourceHolder)o;
    Vector v = new Vector();
    NdDevResource[] resources = holder.getResources();
    for (int i = 0; i < resources.length; i++) {
      if (isSelectable(resources[i])) {
        if (isProbe) {
          return sentinelNodes;
        }
        v.addElement(resources[i]);
      }
    }
    return toNodes(v, false);
  }

  /**
   * Sorts a BOM's classes and enumerations into groups. Inaccessible support classes, support
   * markers and support enumerations go into one folder, accessible collection types into a second
   * and other accessible classes into a third; the remaining classes and non-support enumerations
   * are listed directly. Excluded classes and hidden enumerations are dropped, and accessible base
   * collections are dropped unless showBaseCollectionClasses is set. The folders follow the direct
   * entries, in the order support, collections, classes.
   */
  protected DevResourceNode[] bomChildren(NdDevExternalBomResource project, boolean isProbe, boolean loaded)
  {
    // A probe for this subtype answers yes at once; any other probe runs the full grouping.
    if ((isProbe) && (project.getSubType2() == 21))
      return sentinelNodes;
    NdArrayList support = new NdArrayList();
    NdArrayList collectionClasses = new NdArrayList();
    NdArrayList classes = new NdArrayList();
    Vector v = new Vector();

    // Read from the builder properties on each call, defaulting to false.
    boolean showBaseCollectionClasses = getBuilderContext().getProperties().getBooleanProperty("showBaseCollectionClasses", false);

    NdDevResource[] children = project.getResources();
    for (int i = 0; i < children.length; i++)
      if ((children[i] instanceof NdDevExternalClassResource)) {
        NdDevExternalClassResource classResource = (NdDevExternalClassResource)children[i];
        if ((!classResource.isExcluded()) && 
          (isSelectable(classResource))) {
          if (classResource.isAccessible()) {
            if (classResource.isCollectionType()) {
              if (!showBaseCollectionClasses) {
                if (!classResource.isBaseCollection()) {
                  collectionClasses.addElement(classResource);
                }
              }
              else collectionClasses.addElement(classResource);

            }
            else
            {
              classes.addElement(classResource);
            }
          } else if ((classResource.isSupportClass()) || 
            (classResource.isSupportMarker()))
          {
            support.addElement(classResource);
          } else {
            v.addElement(classResource);
          }
        }
      }
      else if ((children[i] instanceof NdDevExternalEnumerationResource)) {
        NdDevExternalEnumerationResource enumResource = (NdDevExternalEnumerationResource)children[i];
        if ((!enumResource.isHidden()) && 
          (isSelectable(enumResource))) {
          if (enumResource.isSupport())
            support.addElement(enumResource);
          else {
            v.addElement(enumResource);
          }
        }
      }
    // supportFolder and classArray are reused as variables for all three groups, but each group
    // gets a fresh folder and array.
    NdDevFolderResource supportFolder;
    NdDevResource[] classArray;
    if (support.size() > 0) {
      supportFolder = createFolder(NdStrings.get("SupportClasses"), "Classes", -1);
      classArray = new NdDevResource[support.size()];
      support.copyInto(classArray);
      supportFolder.setUserObject(new ResourceHolder(classArray));
      v.addElement(supportFolder);
    }

    if (collectionClasses.size() > 0) {
      supportFolder = createFolder(NdStrings.get("AdvisorCollectionClasses"), "Classes", -1);
      classArray = new NdDevResource[collectionClasses.size()];
      collectionClasses.copyInto(classArray);
      supportFolder.setUserObject(new ResourceHolder(classArray));
      v.addElement(supportFolder);
    }
    if (classes.size() > 0) {
      supportFolder = createFolder(NdStrings.get("CollectionClasses"), "Classes", -1);
      classArray = new NdDevResource[classes.size()];
      classes.copyInto(classArray);
      supportFolder.setUserObject(new ResourceHolder(classArray));
      v.addElement(supportFolder);
    }
    return toNodeArray(v);
  }

  /**
   * Lists a class's superclass, an interfaces folder for external classes when at least one
   * interface is selectable, its properties and placeholder targets, its methods, and then extra
   * children from the resource loader. A probe returns sentinelNodes at the first child it finds.
   */
  protected DevResourceNode[] classChildren(NdDevClassResource classResource, boolean isProbe)
  {
    Vector v = new Vector();

    if (showClasses) {
      if (isProbe) {
        NdTextContent text = classResource.getContent();
        if ((text != null) && 
          (!text.equals(DevTypeIcons.EMPTY_CONTENT)))
          return sentinelNodes;
      }
      else {
        NdDevClassResource superClassResource = classResource.findClassResource();
        if (isSelectable(superClassResource)) {
          v.addElement(superClassResource);
        }
        if ((classResource instanceof NdDevExternalClassResource)) {
          NdDevFolderResource interfacesFolder = createFolder(NdStrings.get("ImplementedInterfaces"), "Classes", -1);

          if (isSelectable(interfacesFolder)) {
            NdDevExternalInterfaceResource[] interfaces = ((NdDevExternalClassResource)classResource).getImplementedInterfaces();

            interfacesFolder.setUserObject(new ResourceHolder(interfaces));

            // The probe reads the holder set just above, so setUserObject must come first.
            if (childrenFor(interfacesFolder, true, false).length > 0)
              v.addElement(interfacesFolder);
          }
        }
      }
    }
    if (showProperties) {
      NdDevPropertyResource[] properties = classResource.getAllProperties();

      for (int i = 0; i < properties.length; i++) {
        if (isSelectable(properties[i])) {
          if (isProbe) {
            return sentinelNodes;
          }
          v.addElement(properties[i]);
        }
      }

      addPlaceholderTargets(v, classResource);
    }

    if (showMethods) {
      NdDevExternalMethodResource[] methods = classResource.getExternalMethods();
      for (int i = 0; i < methods.length; i++) {
        if (isSelectable(methods[i])) {
          if (isProbe) {
            return sentinelNodes;
          }
          v.addElement(methods[i]);
        }
      }
    }
    // lookupChildren passes the empty prefix to the loader; a probe still loads the full list
    // before the first selectable entry ends it.
    NdDevResource[] extraChildren = lookupChildren(classResource, "", isProbe);
    if ((extraChildren != null) && (extraChildren.length > 0)) {
      for (int i = 0; i < extraChildren.length; i++) {
        if (isSelectable(extraChildren[i])) {
          if (isProbe) {
            return sentinelNodes;
          }
          v.addElement(extraChildren[i]);
        }
      }
    }

    return toNodeArray(v);
  }
  /**
   * Off by default; when on, properties and methods also list the members of their type.
   */
  private boolean isShowTypeMembers() {
    return getBuilderContext().getProperties().getBooleanProperty("showMembersOfPropertyTypeAndReturnType", false);
  }

  /**
   * Adds to v the selectable methods, properties and enumeration items of the class that
   * typeDescriptor names in the BOM. Primitives, Object, NdObject and the context type itself are
   * skipped, so a class does not list itself under its own members. With skipObjectMembers,
   * members declared by Object are left out. A probe pushes sentinelNodes into v as a marker and
   * stops. Exceptions are logged, and v keeps whatever was added before them.
   */
  private void addTypeMembers(Vector v, NdDevExternalBomResource bomResource, NdExternalTypeDescriptor typeDescriptor, NdExternalTypeDescriptor contextDescriptor, boolean skipObjectMembers, boolean isProbe)
  {
    if (((typeDescriptor instanceof NdAdvisorExternalPrimitiveType)) || 
      (typeDescriptor == NdAdvisorExternalJavaTypeDescriptor.DESC_OBJECT) || 

      (typeDescriptor == NdAdvisorExternalJavaTypeDescriptor.DESC_NDOBJECT) || 

      (typeDescriptor.equals(contextDescriptor)))
    {
      return;
    }
    try
    {
      NdExternalClass externalClass = bomResource.getBom2().findExternalClassForImplementation(typeDescriptor);

      if (externalClass == null) {
        return;
      }

      // Maps the external class back to the tree resource that wraps it; only external classes and
      // enumerations contribute members.
      NdDevResource classResource = bomResource.lookupResourceForWrappedObject(externalClass);

      NdDevExternalMethodResource[] methodResources = null;
      NdDevPropertyResource[] propertyResources = null;
      NdDevEnumerationItemResource[] enumItemResources = null;

      if ((classResource instanceof NdDevExternalClassResource)) {
        methodResources = ((NdDevExternalClassResource)classResource).getExternalMethods();

        propertyResources = ((NdDevExternalClassResource)classResource).getAllProperties();

      }
      else if ((classResource instanceof NdDevExternalEnumerationResource)) {
        methodResources = ((NdDevExternalEnumerationResource)classResource).getMethodResources();

        propertyResources = ((NdDevExternalEnumerationResource)classResource).getPropertyResources();

        enumItemResources = ((NdDevExternalEnumerationResource)classResource).getEnumerationItems();
      }

      if (methodResources != null) {
        for (int i = 0; i < methodResources.length; i++) {
          if (skipObjectMembers) {

            // Methods are compared through the implementation class of their declaring class.
            if (NdAdvisorExternalJavaTypeDescriptor.DESC_OBJECT.equals(methodResources[i].getExternalMethod().getDeclaringClass().getImplementationClass()))
            {
              continue;
            }

          }

          if (isSelectable(methodResources[i])) {
            if (isProbe) {
              v.addElement(sentinelNodes);
              return;
            }

            v.addElement(methodResources[i]);
          }
        }
      }

      if (propertyResources != null) {
        // Looked up even without skipObjectMembers, but its name is used only when skipping.
        NdExternalClass objectClass = bomResource.getBom2().findExternalClassForImplementation(NdAdvisorExternalJavaTypeDescriptor.DESC_OBJECT);

        for (int i = 0; i < propertyResources.length; i++) {
          if (skipObjectMembers) {
            String className = objectClass.getName();
            // Properties are matched by owner name against the name of the Object class.
            if (className.equals(propertyResources[i].getOwnerName()))
            {
              continue;
            }

          }

          if (isSelectable(propertyResources[i])) {
            if (isProbe) {
              v.addElement(sentinelNodes);
              return;
            }

            v.addElement(propertyResources[i]);
          }
        }

      }

      if (enumItemResources != null) {
        for (int i = 0; i < enumItemResources.length; i++) {
          if (isSelectable(enumItemResources[i])) {
            if (isProbe) {
              v.addElement(sentinelNodes);
              return;
            }

            v.addElement(enumItemResources[i]);
          }
        }
      }
    }
    catch (Exception e)
    {
      getBuilderContext().getQueryManager().logThrowable(e);
    }
  }

  /**
   * With type members shown, a property lists the loader's condition, action and expression
   * children followed by the members of its property type; otherwise only the loader's children,
   * through defaultChildren. The context type comes from the property's parent, and otherwise from
   * its declaring class.
   */
  protected DevResourceNode[] propertyChildren(NdDevPropertyResource propertyResource, boolean isProbe)
  {
    if (isShowTypeMembers())
    {
      Vector v = conditionActionChildren(propertyResource, isProbe);

      // A single sentinelNodes marker means a probe already found a child.
      if ((v.size() == 1) && (v.elementAt(0) == sentinelNodes)) {
        return sentinelNodes;
      }
      NdDevProjectResource projectResource = getBuilderContext().getProjectManager().getProjectResource();
      if (projectResource != null) {
        NdDevExternalBomResource bomResource = projectResource.getProjectBomResource();

        if (bomResource != null) {
          Object wrappedObject = propertyResource.getWrappedObject();

          if ((wrappedObject instanceof NdExternalProperty)) {
            NdExternalProperty epp = (NdExternalProperty)wrappedObject;
            NdExternalTypeDescriptor typeDescriptor = epp.getPropertyType();
            NdExternalTypeDescriptor contextDescriptor = resolveTypeDescriptor(bomResource, propertyResource.getParentResource());

            if (contextDescriptor == null) {
              contextDescriptor = epp.getDeclaringClass().getImplementationClass();
            }

            addTypeMembers(v, bomResource, typeDescriptor, contextDescriptor, false, isProbe);

            // The same marker test, after addTypeMembers may have added its own marker.
            if ((v.size() == 1) && (v.elementAt(0) == sentinelNodes)) {
              return sentinelNodes;
            }
          }
        }
      }
      return toNodeArray(v);
    }
    return defaultChildren(propertyResource, isProbe);
  }

  /**
   * Finds the implementation type of the class that parentResource stands for: a built-in's
   * wrapped class name, a class's own name, or an object's class name, looked up in the BOM.
   * Returns null when the parent is none of these, when the class is not found, or when the import
   * fails, which is logged.
   */
  private NdExternalTypeDescriptor resolveTypeDescriptor(NdDevExternalBomResource bomResource, NdDevResource parentResource)
  {
    NdExternalTypeDescriptor typeDescriptor = null;
    String className = null;
    if ((parentResource instanceof NdDevBuiltInsResource)) {
      className = ((NdPromClass)parentResource.getWrappedObject()).getName();
    }
    else if ((parentResource instanceof NdDevClassResource)) {
      className = parentResource.getName();
    }
    else if ((parentResource instanceof NdDevObjectResource)) {
      className = ((NdDevObjectResource)parentResource).findClassResource().getName();
    }

    if (className != null) {
      try {
        NdExternalClass contextClass = bomResource.getBom2().findExternalClass(className);

        if (contextClass != null) {
          typeDescriptor = contextClass.getImplementationClass();
        }
      }
      catch (NdClassImportException e)
      {
        getBuilderContext().getQueryManager().logThrowable(e);
      }
    }
    return typeDescriptor;
  }

  /**
   * Works like propertyChildren, but uses the method's return type; built-in methods always take
   * this path, other methods only with type members shown. Built-in methods leave out members
   * declared by Object.
   */
  protected DevResourceNode[] methodChildren(NdDevExternalMethodResource methodResource, boolean isProbe)
  {
    if (((methodResource instanceof NdDevBuiltInMethodResource)) || 

      (isShowTypeMembers()))
    {
      Vector v = conditionActionChildren(methodResource, isProbe);

      if ((v.size() == 1) && (v.elementAt(0) == sentinelNodes)) {
        return sentinelNodes;
      }
      NdDevProjectResource projectResource = getBuilderContext().getProjectManager().getProjectResource();
      if (projectResource != null) {
        NdDevExternalBomResource bomResource = projectResource.getProjectBomResource();

        if (bomResource != null) {
          NdExternalMethod em = methodResource.getExternalMethod();
          if (em != null) {
            NdExternalTypeDescriptor typeDescriptor = em.getReturnType();
            NdExternalTypeDescriptor contextDescriptor = resolveTypeDescriptor(bomResource, methodResource.getParentResource());

            if (contextDescriptor == null) {
              contextDescriptor = em.getDeclaringClass().getImplementationClass();
            }

            addTypeMembers(v, bomResource, typeDescriptor, contextDescriptor, (methodResource instanceof NdDevBuiltInMethodResource), isProbe);

            if ((v.size() == 1) && (v.elementAt(0) == sentinelNodes)) {
              return sentinelNodes;
            }
          }
        }
      }
      return toNodeArray(v);
    }
    return defaultChildren(methodResource, isProbe);
  }

  /**
   * Collects loader children for the condition, action and expression prefixes, in that order,
   * without the isSelectable filter. A probe returns a Vector that holds only the sentinelNodes
   * marker at the first child found.
   */
  private Vector conditionActionChildren(NdDevResource resource, boolean isProbe)
  {
    Vector v = new Vector();
    NdDevResource[] extraChildren = lookupChildren(resource, "condition", isProbe);

    if ((extraChildren != null) && (extraChildren.length > 0)) {
      for (int i = 0; i < extraChildren.length; i++) {
        if (isProbe) {
          v.addElement(sentinelNodes);
          return v;
        }
        v.addElement(extraChildren[i]);
      }
    }
    extraChildren = lookupChildren(resource, "action", isProbe);
    if ((extraChildren != null) && (extraChildren.length > 0)) {
      for (int i = 0; i < extraChildren.length; i++) {
        if (isProbe) {
          v.addElement(sentinelNodes);
          return v;
        }
        v.addElement(extraChildren[i]);
      }
    }
    extraChildren = lookupChildren(resource, "expression", isProbe);
    if ((extraChildren != null) && (extraChildren.length > 0)) {
      for (int i = 0; i < extraChildren.length; i++) {
        if (isProbe) {
          v.addElement(sentinelNodes);
          return v;
        }
        v.addElement(extraChildren[i]);
      }
    }
    return v;
  }

  /**
   * A probe marker becomes sentinelNodes; otherwise the collected resources become nodes.
   */
  protected DevResourceNode[] defaultChildren(NdDevResource resource, boolean isProbe)
  {
    Vector v = conditionActionChildren(resource, isProbe);

    if ((v.size() == 1) && (v.elementAt(0) == sentinelNodes)) {
      return sentinelNodes;
    }
    return toNodeArray(v);
  }

  /**
   * isProbe is not passed to the loader, so probes fetch full lists; subclasses can override this
   * hook.
   */
  protected NdDevResource[] lookupChildren(NdDevResource resource, String prefix, boolean isProbe) {
    return getBuilderContext().getResourceLoader().loadResources(resource, prefix);
  }

  /**
   * Lists the template a parameter refers to and updates the parameter's bad-reference flag on
   * every call, probes included. No reference leaves the flag false, an unresolved reference sets
   * it, and a resolved one clears it; a lookup failure counts as unresolved. The template is not
   * listed when it is the first root's resource.
   */
  protected DevResourceNode[] parameterChildren(NdDevInnovatorParameterResource instance, boolean isProbe, boolean loaded)
  {
    Vector v = new Vector();

    NdRepositoryItemReference nid = instance.getTemplateReference2();
    NdDevProjectResource projectResource = instance.getProject();

    NdDevResource templateResource = null;
    try {
      templateResource = projectResource.lookupResourceForParameter(instance);
    }
    catch (NdRomRuntimeException e) {
    }
    if (nid == null) {
      instance.setBadReference(false);
    }
    else if (templateResource == null) {
      instance.setBadReference(true);
    }
    else {
      instance.setBadReference(false);

      if ((templateResource != getFirstRootNodeResource()) && 
        (isSelectable(templateResource)))
        v.addElement(templateResource);
    }
    return toNodes(v, loaded);
  }

  /**
   * A placeholder shows its target, or, when placeholders are hidden, the target's visible members
   * marked loaded. A target that is missing, unselectable or the first root's resource yields
   * nothing.
   */
  protected DevResourceNode[] placeholderChildren(NdDevEntityPlaceholderResource instance, boolean isProbe, boolean loaded)
  {
    Vector v = new Vector();
    Vector flags = new Vector();

    NdDevResource targetRes = lookupPlaceholderTarget(instance);
    if ((targetRes != null) && 
      (targetRes != getFirstRootNodeResource()) && 
      (isSelectable(targetRes)))
    {
      if (isEmpty()) {
        NdDevResource[] members = targetRes.getResources();
        for (int i = 0; i < members.length; i++) {
          if (isVisible(members[i])) {
            v.addElement(members[i]);
            flags.addElement(Boolean.TRUE);
          }
        }
      }
      else {
        v.addElement(targetRes);
        flags.addElement(new Boolean(loaded));
      }
    }

    return toNodesWithFlags(v, toFlagArray(flags));
  }

  protected DevResourceNode[] placeholderBlockChildren(NdDevPlaceholderBlockResource instance, boolean isProbe, boolean loaded)
  {
    return placeholderChildren(instance.getEntityPlaceholderResource(), isProbe, loaded);
  }

  protected DevResourceNode[] placeholderBranchChildren(NdDevPlaceholderBranchResource instance, boolean isProbe, boolean loaded)
  {
    return placeholderChildren(instance.getEntityPlaceholder(), isProbe, loaded);
  }

  /**
   * The template's own children come first, then the children of its inner srl resource;
   * addNodesForResource relies on this merge when it places inner children under the template
   * node.
   */
  protected DevResourceNode[] srlTemplateChildren(NdDevSrlTemplateResource srlTemplate, boolean isProbe)
  {
    DevResourceNode[] mine = templateChildren(srlTemplate, isProbe, false);

    DevResourceNode[] theirs = childrenFor(srlTemplate.getSrlResource(), isProbe, false);

    // Both arrays are non-null: templateChildren builds from a non-null array, and childrenFor
    // maps null to noNodes.
    DevResourceNode[] result = new DevResourceNode[mine.length + theirs.length];
    System.arraycopy(mine, 0, result, 0, mine.length);
    System.arraycopy(theirs, 0, result, mine.length, theirs.length);
    return result;
  }

  /**
   * The same merge, using the inner block resource.
   */
  protected DevResourceNode[] blockTemplateChildren(NdDevBlockTemplateResource blockTemplate, boolean isProbe)
  {
    DevResourceNode[] mine = templateChildren(blockTemplate, isProbe, false);

    DevResourceNode[] theirs = childrenFor(blockTemplate.getBlockResource(), isProbe, false);

    DevResourceNode[] result = new DevResourceNode[mine.length + theirs.length];
    System.arraycopy(mine, 0, result, 0, mine.length);
    System.arraycopy(theirs, 0, result, mine.length, theirs.length);
    return result;
  }

  /**
   * The same merge, using the inner branch resource.
   */
  protected DevResourceNode[] branchTemplateChildren(NdDevBranchTemplateResource branchTemplate, boolean isProbe)
  {
    DevResourceNode[] mine = templateChildren(branchTemplate, isProbe, false);

    DevResourceNode[] theirs = childrenFor(branchTemplate.getBranchResource(), isProbe, false);

    DevResourceNode[] result = new DevResourceNode[mine.length + theirs.length];
    System.arraycopy(mine, 0, result, 0, mine.length);
    System.arraycopy(theirs, 0, result, mine.length, theirs.length);
    return result;
  }

  /**
   * Resolves the target through the placeholder's own project.
   */
  private NdDevResource lookupPlaceholderTarget(NdDevEntityPlaceholderResource phResource)
  {
    return phResource.getProject().lookupResourceForParameterReference(phResource);
  }

  /**
   * Unless alwaysShowSetOperationProperties is set, static properties are removed. The input array
   * is returned as it is when nothing is removed; with 5 properties of which 2 are static, a new
   * array holding the other 3 in their original order is returned.
   */
  static NdDevPropertyResource[] filterSetOperationProperties(NdAdvisorBuilderContext builderContext, NdDevPropertyResource[] properties)
  {
    if (!builderContext.getProperties().getBooleanProperty("alwaysShowSetOperationProperties", false))
    {
      if (properties.length > 0) {
        NdArrayList al = new NdArrayList(properties.length);
        for (int i = 0; i < properties.length; i++)
          if (!properties[i].isStatic()) {
            al.addElement(properties[i]);
          }
        if (al.size() != properties.length) {
          properties = new NdDevPropertyResource[al.size()];
          al.copyInto(properties);
        }
      }
    }
    return properties;
  }

  /**
   * Returns the properties of a live session value, found through the session object manager's
   * resource for it. Only proxy objects and remote values qualify; anything else, null included,
   * gives noProperties.
   */
  private NdDevPropertyResource[] propertiesForObject(Object sessionObject)
  {
    NdDevPropertyResource[] properties = null;
    if (((sessionObject instanceof NdObjectDevProxy)) || 

      ((sessionObject instanceof NdRemoteAdvisorObjectValue)))
    {
      // The cast requires the found resource to be an NdDevObjectResource.
      NdDevObjectResource resource = (NdDevObjectResource)getBuilderContext().getResources().getSessionObjectManager().findResourceFor(sessionObject);

      if (resource != null)
        properties = filterSetOperationProperties(getBuilderContext(), resource.getAllProperties());
      else
        properties = noProperties;
    }
    else {
      properties = noProperties;
    }
    return properties;
  }

  /**
   * Live values exist only while a session runs or after it has finished; the value-children
   * methods below return null otherwise.
   */
  private boolean canShowVariables() {
    return getBuilderContext().getSessions().isSessionActive() || 
      getBuilderContext().getSessions().isFinished();
  }

  /**
   * Lists the properties of the variable's session value. With properties hidden, null flows
   * through resourcesToNodes and childrenFor turns it into noNodes.
   */
  protected DevResourceNode[] variableChildren(NdDevVariableResource variable, boolean isProbe)
  {
    if (!canShowVariables()) return null;
    NdDevPropertyResource[] properties = null;

    if (showProperties) {
      Object sessionObject = variable.getSessionObject();
      properties = propertiesForObject(sessionObject);
    }
    return resourcesToNodes(properties, false);
  }

  /**
   * The same listing, for the value bound to a pattern.
   */
  protected DevResourceNode[] patternChildren(NdDevPatternResource pattern, boolean isProbe)
  {
    if (!canShowVariables()) return null;
    NdDevPropertyResource[] properties = null;

    if (showProperties) {
      Object sessionObject = pattern.getPatternValue();

      properties = propertiesForObject(sessionObject);
    }
    return resourcesToNodes(properties, false);
  }

  /**
   * The same listing, for the execution entity of a ruleflow variable.
   */
  protected DevResourceNode[] ruleflowVariableChildren(NdDevRuleflowVariableResource flowVar, boolean isProbe)
  {
    if (!canShowVariables()) return null;
    NdDevPropertyResource[] properties = null;

    if (showProperties) {
      Object sessionObject = flowVar.lookupExecutionEntity();

      properties = propertiesForObject(sessionObject);
    }
    return resourcesToNodes(properties, false);
  }

  /**
   * For a property under a live value, an indexed property lists its indexed values from the
   * session, reparented under the property; any other property lists the properties of its current
   * value. Returns null without a session, with properties hidden, or when there are no indexed
   * values.
   */
  protected DevResourceNode[] indexedPropertyChildren(NdDevPropertyResource property, boolean isProbe)
  {
    if (!canShowVariables()) return null;
    DevResourceNode[] nodes = null;

    if (showProperties) {
      NdDevSessionObjectManager sessionManager = getBuilderContext().getSessions().getSessionObjectManager();

      if (property.isIndexed()) {
        NdDevPropertyIndexedValueResource[] indexedValues = sessionManager.getIndexedValues(property);

        if (indexedValues != null) {
          Vector v = new Vector();
          for (int i = 0; i < indexedValues.length; i++) {
            if (isSelectable(indexedValues[i])) {
              if (isProbe) {
                return sentinelNodes;
              }
              // Only the values that are kept are reparented, before they become nodes.
              indexedValues[i].setParentResource(property);
              v.addElement(indexedValues[i]);
            }
          }
          nodes = toNodes(v, false);
        }

      }
      else
      {
        nodes = resourcesToNodes(propertiesForObject(sessionManager.getPropertyValue(property)), false);
      }
    }

    return nodes;
  }

  /**
   * Lists the properties of the parameter's current value; returns null without a session or with
   * properties hidden.
   */
  protected DevResourceNode[] parameterValueChildren(NdDevParameterResource parameterResource, boolean isProbe)
  {
    if (!canShowVariables()) return null;
    DevResourceNode[] nodes = null;

    if (showProperties) {
      nodes = resourcesToNodes(propertiesForObject(parameterResource.getParameterValue()), false);
    }

    return nodes;
  }

  /**
   * Lists a rule's or function's children, excluding parameters. With placeholders hidden, a
   * placeholder's target members are inlined and marked loaded. inherited holds the resources and
   * v their flags, kept in step.
   */
  protected DevResourceNode[] functionalChildren(NdDevFunctionalResource rule, boolean isProbe, boolean loaded)
  {
    NdDevResource[] children = rule.getResources();
    Vector v = new Vector();
    Vector inherited = new Vector();

    for (int i = 0; i < children.length; i++)
      if ((!(children[i] instanceof NdDevParameterResource)) && 
        (isSelectable(children[i]))) {
        if ((isEmpty()) && ((children[i] instanceof NdDevEntityPlaceholderResource)))
        {
          NdDevResource targetRes = lookupPlaceholderTarget((NdDevEntityPlaceholderResource)children[i]);

          if (targetRes != null) {
            NdDevResource[] members = targetRes.getResources();
            for (int j = 0; j < members.length; j++)
              if (isVisible(members[j])) {
                inherited.addElement(members[j]);
                v.addElement(Boolean.TRUE);
              }
          }
        }
        else {
          inherited.addElement(children[i]);
          v.addElement(new Boolean(loaded));
        }
        // A probe answers yes at the first selectable child, even a placeholder whose target adds
        // nothing.
        if (isProbe) {
          return sentinelNodes;
        }
      }
    return toNodesWithFlags(inherited, toFlagArray(v));
  }

  /**
   * Decision blocks list their branches and placeholder branches. Subflow blocks list their
   * children with the ruleflow block first, other task blocks list child blocks with the builder
   * resource first, and subprocess blocks list their children with the flow block found by
   * ruleflow name first. Any other block lists its child blocks. Only the plain task path and the
   * generic path pass loaded on.
   */
  protected DevResourceNode[] blockChildren(NdDevBlockResource block, boolean isProbe, boolean loaded)
  {
    DevResourceNode[] nodes;
    if ((block instanceof NdDevDecisionBlockResource))
    {
      nodes = resourcesToNodes(block.getResources(new Class[] { NdDevBranchResource.class, NdDevPlaceholderBranchResource.class }), false);
    }
    else if ((block instanceof NdDevTaskBlockResource)) {
      // A subflow block is recognised here only when it is also a task block.
      if ((block instanceof NdDevSubflowBlockResource)) {
        nodes = resourcesToNodes(block.getResources(NdDevSubflowBlockResource.class), false);

        NdDevRuleflowBlockResource flowBlock = ((NdDevSubflowBlockResource)block).getRuleflowBlockResource();

        if (flowBlock != null)
          nodes = prependNode(nodes, flowBlock);
      }
      else {
        nodes = resourcesToNodes(block.getResources(NdDevBlockResource.class), loaded);

        NdDevResource builderResource = ((NdDevTaskBlockResource)block).getBuilderResource();
        if (builderResource != null)
          nodes = prependNode(nodes, builderResource);
      }
    }
    else if ((block instanceof NdDevSubprocessBlockResource)) {
      nodes = resourcesToNodes(block.getResources(NdDevSubprocessBlockResource.class), false);

      String ruleflowName = ((NdDevSubprocessBlockResource)block).getRuleflowName();

      NdDevBlockResource flowBlock = getBuilderContext().getFlowResources().findBlock(ruleflowName);

      if (flowBlock != null) {
        nodes = prependNode(nodes, flowBlock);
      }
    }
    else {
      nodes = resourcesToNodes(block.getResources(NdDevBlockResource.class), loaded);
    }
    return nodes;
  }

  /**
   * Returns a new array one longer, with a loaded node for builderResource at index 0; for two
   * nodes the result has three, and the old ones move to indexes 1 and 2.
   */
  private DevResourceNode[] prependNode(DevResourceNode[] nodes, NdDevResource builderResource) {
    DevResourceNode[] tmpNodes = new DevResourceNode[nodes.length + 1];
    tmpNodes[0] = new DevResourceNode(builderResource);
    tmpNodes[0].setLoaded(true);
    System.arraycopy(nodes, 0, tmpNodes, 1, nodes.length);
    return tmpNodes;
  }

  /**
   * Lists the child blocks of a branch, unloaded.
   */
  protected DevResourceNode[] branchChildren(NdDevBranchResource block, boolean isProbe)
  {
    return resourcesToNodes(block.getResources(NdDevBlockResource.class), false);
  }

  /**
   * Lists the ruleflow blocks under a subprocess block.
   */
  protected DevResourceNode[] subprocessChildren(NdDevSubprocessBlockResource block, boolean isProbe)
  {
    return resourcesToNodes(block.getResources(NdDevRuleflowBlockResource.class), false);
  }

  /**
   * Flattens a template's children into one list. Children of an srl BOM are inlined with the
   * flags genericChildren gave them; with placeholders hidden, placeholder kinds are replaced by
   * their target's visible members, marked loaded. Ruleflow blocks in ruleflow templates, blocks
   * in block templates, branches in branch templates and metaphor rule ids are left out. An srl
   * resource inside an srl template contributes its static objects, variables, patterns and rules
   * only for metaphor templates. Innovator parameters are left out of ruleset metaphor templates,
   * and also when they reference entity properties.
   */
  protected DevResourceNode[] templateChildren(NdDevTemplateResource template, boolean isProbe, boolean loaded)
  {
    Vector inherited = new Vector();
    Vector flags = new Vector();

    NdDevResource[] children = template.getResources();
    for (int i = 0; i < children.length; i++) {
      NdDevResource res = children[i];
      if ((res instanceof NdDevSrlBomResource)) {
        DevResourceNode[] nodes = genericChildren(res, isProbe, loaded);

        for (int j = 0; j < nodes.length; j++) {
          inherited.addElement(nodes[j].getResource());
          flags.addElement(new Boolean(nodes[j].isLoaded()));
        }
      }
      else if ((((res instanceof NdDevEntityPlaceholderResource)) || ((res instanceof NdDevPlaceholderBlockResource)) || ((res instanceof NdDevPlaceholderBranchResource))) && (isEmpty()))
      {
        NdDevEntityPlaceholderResource placeholder = null;
        if ((res instanceof NdDevPlaceholderBlockResource))
          placeholder = ((NdDevPlaceholderBlockResource)res).getEntityPlaceholderResource();
        else if ((res instanceof NdDevPlaceholderBranchResource))
          placeholder = ((NdDevPlaceholderBranchResource)res).getEntityPlaceholder();
        else {
          placeholder = (NdDevEntityPlaceholderResource)res;
        }

        NdDevResource targetRes = lookupPlaceholderTarget(placeholder);
        if ((targetRes != null) && 
          (targetRes != getFirstRootNodeResource()) && 
          (isSelectable(targetRes))) {
          NdDevResource[] members = targetRes.getResources();
          for (int j = 0; j < members.length; j++)
            if (isVisible(members[j])) {
              inherited.addElement(members[j]);
              flags.addElement(Boolean.TRUE);
            }
        }
      }
      else if (((res instanceof NdDevRuleflowBlockResource)) && 
        ((template instanceof NdDevRuleflowTemplateResource)))
      {
        continue; } else if (((res instanceof NdDevBlockResource)) && 
        ((template instanceof NdDevBlockTemplateResource)))
      {
        continue; } else if (((res instanceof NdDevBranchResource)) && 
        ((template instanceof NdDevBranchTemplateResource)))
      {
        continue; } else if ((res instanceof NdDevMetaphorRuleIdResource))
      {
        continue; } else if (((res instanceof NdDevSrlResource)) && 
        ((template instanceof NdDevSrlTemplateResource)))
      {
        if ((template instanceof NdDevMetaphorTemplateResource))
        {
          NdDevResource[] grandChildren = res.getResources();
          for (int j = 0; j < grandChildren.length; j++) {
            res = grandChildren[j];
            if (((res instanceof NdDevStaticObjectResource)) || 
              ((res instanceof NdDevVariableResource)) || 
              ((res instanceof NdDevPatternResource)) || 
              ((res instanceof NdDevRuleResource))) {
              inherited.addElement(res);
              flags.addElement(new Boolean(loaded));
            }
          }
        }
      }
      else if ((!((res instanceof NdDevInnovatorParameterResource)) || 
        ((!(template instanceof NdDevRulesetMetaphorTemplateResource)) && 
        (!((NdDevInnovatorParameterResource)res).isEntityPropertiesReference()))))
      {
        inherited.addElement(res);
        flags.addElement(new Boolean(loaded));
      }
    }

    // The kept resources and their flags stay in step for resourcesToNodesWithFlags, which filters
    // them again with isSelectable.
    NdDevResource[] merged = new NdDevResource[inherited.size()];
    if (inherited.size() > 0) {
      inherited.copyInto(merged);
    }
    return resourcesToNodesWithFlags(merged, toFlagArray(flags));
  }

  /**
   * A project item wraps its project as its first child, and its children are the project's; an
   * empty wrapper has none.
   */
  protected DevResourceNode[] projectWrapperChildren(NdDevResource wrapper, boolean isProbe, boolean loaded)
  {
    NdDevResource[] children = wrapper.getResources();
    if (children.length == 0)
      return null;
    return childrenFor((NdDevProjectResource)children[0], isProbe, loaded);
  }

  /**
   * Lists the targets of the sub-project's references, marked loaded; isSelectable drops null
   * targets.
   */
  protected DevResourceNode[] subProjectChildren(NdDevSubProjectResource subproject, boolean isProbe)
  {
    Vector v = new Vector();
    NdDevResource[] references = subproject.getResources(NdDevReferenceResource.class);
    for (int i = 0; i < references.length; i++) {
      v.addElement(((NdDevReferenceResource)references[i]).getTarget());
    }
    NdDevResource[] targets = new NdDevResource[v.size()];
    if (v.size() > 0) {
      v.copyInto(targets);
    }
    return resourcesToNodes(targets, true);
  }

  /**
   * An instance file lists its linked resource, or a group's members when the link is a group,
   * followed by its own children. A missing link is refreshed once when the file is up to date. A
   * probe answers yes on instance children or on a linked resource.
   */
  protected DevResourceNode[] instanceFileChildren(NdDevInnovatorInstanceFileResource instanceFile, boolean isProbe)
  {
    if ((isProbe) && (instanceFile.hasChildrenResources(NdDevInnovatorInstanceResource.class))) {
      return sentinelNodes;
    }
    Vector v = new Vector();

    NdDevResource classResource = instanceFile.getLinkedResource();
    if ((classResource == null) && (instanceFile.isUpToDate()))
    {
      instanceFile.refreshReference();
      classResource = instanceFile.getLinkedResource();
    }
    if ((isProbe) && (classResource != null)) {
      return sentinelNodes;
    }
    if ((classResource instanceof NdDevGroupResource)) {
      NdDevResource[] members = classResource.getResources();
      for (int i = 0; i < members.length; i++)
        v.addElement(members[i]);
    }
    else {
      // A null link is added too; resourcesToNodes drops it through isSelectable.
      v.addElement(classResource);
    }
    NdDevResource[] children = instanceFile.getResources();
    for (int i = 0; i < children.length; i++)
      v.addElement(children[i]);
    NdDevResource[] targets = new NdDevResource[v.size()];
    if (v.size() > 0) {
      v.copyInto(targets);
    }
    return resourcesToNodes(targets, false);
  }

  /**
   * In sub-project view a project lists the targets of its references, except filter references,
   * plus the current sub-project. Otherwise it lists the folders named by folder references, then
   * the folders of referenced sub-projects and of the current sub-project that are not already
   * listed, remembering those in folders. Documentation items follow and, for the project
   * manager's own project, the project BOM, built-ins and dynamic objects folder as the settings
   * allow.
   */
  protected DevResourceNode[] projectChildren(NdDevProjectResource project, boolean isProbe)
  {
    Vector v = new Vector();
    Vector folders = new Vector();
    if (isShowSubProjects()) {
      NdDevResource[] references = project.getResources(NdDevReferenceResource.class);

      for (int i = 0; i < references.length; i++) {
        NdDevReferenceResource reference = (NdDevReferenceResource)references[i];

        if (!(reference instanceof NdDevFilterReferenceResource)) {
          v.addElement(reference.getTarget());
        }
      }
      NdDevSubProjectResource currentSubproject = project.findCurrentSubProjectResource();

      if (currentSubproject != null) {
        v.addElement(currentSubproject);
      }
    } else {
      NdDevResource[] references = project.getResources(NdDevProjectFolderReferenceResource.class);

      for (int i = 0; i < references.length; i++) {
        NdDevProjectFolderReferenceResource reference = (NdDevProjectFolderReferenceResource)references[i];

        v.addElement(reference.getFolderResource());
      }

      NdDevResource[] refSubProjects = project.getResources(NdDevSubProjectReferenceResource.class);

      for (int i = 0; i < refSubProjects.length; i++) {
        NdDevSubProjectReferenceResource refSubProject = (NdDevSubProjectReferenceResource)refSubProjects[i];

        NdDevSubProjectResource subproject = refSubProject.getSubProjectResource();
        if (subproject != null) {
          NdDevProjectFolderResource[] subProjectFolders = subproject.getFolderResources();

          for (int j = 0; j < subProjectFolders.length; j++) {
            // Folder references are listed first, so a folder that is both referenced directly and
            // owned by a sub-project is not remembered and stays unloaded.
            if (!v.contains(subProjectFolders[j])) {
              v.addElement(subProjectFolders[j]);
              folders.addElement(subProjectFolders[j]);
            }
          }
        }
      }
      NdDevSubProjectResource currentSubproject = project.findCurrentSubProjectResource();
      if (currentSubproject != null) {
        NdDevProjectFolderResource[] refFolders = currentSubproject.getFolderResources();

        for (int j = 0; j < refFolders.length; j++) {
          if (!v.contains(refFolders[j])) {
            v.addElement(refFolders[j]);
            folders.addElement(refFolders[j]);
          }
        }
      }
    }

    NdDevResource[] documentationItems = project.getResources(NdDevProjectDocumentationResource.class);

    for (int i = 0; i < documentationItems.length; i++) {
      v.addElement(documentationItems[i]);
    }
    if (project == getBuilderContext().getProjectManager().getProjectResource()) {
      if (isShowProjectBom()) {
        NdDevExternalBomResource projectBom = project.getProjectBomResource();
        if (projectBom != null) {
          v.addElement(projectBom);
        }
      }
      if (isShowBuiltIns()) {
        NdDevBuiltInsResource builtInsResource = project.getBuiltInsResource();
        if (builtInsResource != null) {
          v.addElement(builtInsResource);
        }
      }
      addDynamicObjectsFolder(v);
    }

    NdDevResource[] targets = new NdDevResource[v.size()];
    if (v.size() > 0) {
      v.copyInto(targets);
    }

    DevResourceNode[] nodes = resourcesToNodes(targets, false);

    // Folders that came from sub-projects are marked loaded, matching addProjectFolderNodes.
    if (!isShowSubProjects()) {
      for (int i = 0; i < nodes.length; i++) {
        DevResourceNode node = nodes[i];
        NdDevResource resource = node.getResource();
        if (((resource instanceof NdDevProjectFolderResource)) && 
          (folders.contains(resource))) {
          node.setLoaded(true);
        }
      }
    }
    return nodes;
  }

  /**
   * Defaults to true; when false, projects list folders instead of sub-projects and isSelectable
   * hides sub-projects.
   */
  protected boolean isShowSubProjects() {
    return getBuilderContext().getProperties().getBooleanProperty("workspace.showSubProjects", true);
  }

  @Override
  public boolean isShowProjectBom()
  {
    // Defaults to true; controls whether the project BOM is listed under the open project.
    return getBuilderContext().getProperties().getBooleanProperty("showProjectBom", true);
  }

  /**
   * Defaults to true; controls whether built-ins are listed under the open project.
   */
  protected boolean isShowBuiltIns() {
    return getBuilderContext().getProperties().getBooleanProperty("showBuiltIns", true);
  }

  /**
   * Off by default; isSelectable consults it for system projects and folders.
   */
  protected boolean isShowSystemBusinessTerms()
  {
    return getBuilderContext().getProperties().getBooleanProperty("workspace.showSystemBusinessTermsTemplate", false);
  }

  /**
   * While this returns true, isSelectable keeps empty project folders and removeNodes does not
   * prune them; an override returning false turns both on.
   */
  protected boolean isShowAllFolderItems() {
    return true;
  }

  /**
   * loaded is not used, so folder items always start unloaded.
   */
  protected DevResourceNode[] folderItemChildren(NdDevProjectFolderResource folder, boolean isProbe, boolean loaded) {
    return resourcesToNodes(folder.getResources(), false);
  }

  /**
   * Only entry points are listed, and isProbe is not used.
   */
  protected DevResourceNode[] ruleServiceChildren(NdDevRuleServiceDefinitionResource definition, boolean isProbe)
  {
    return resourcesToNodes(definition.getResources(NdDevRuleServiceEntryPointResource.class), false);
  }

  /**
   * Fallback that lists all of a resource's children through resourcesToNodes.
   */
  protected DevResourceNode[] genericChildren(NdDevResource listResource, boolean isProbe, boolean loaded)
  {
    return resourcesToNodes(listResource.getResources(), loaded);
  }

  /**
   * Dispatches on resource type, and the first matching test wins, so the order matters. Never
   * returns null: a null result becomes noNodes, so callers can read length directly.
   */
  protected DevResourceNode[] childrenFor(NdDevResource actionResource, boolean isProbe, boolean loaded)
  {
    DevResourceNode[] nodes = null;

    if ((actionResource instanceof NdDevEnumerationResource)) {
      nodes = enumerationChildren((NdDevEnumerationResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevReasonCodeListResource)) {
      nodes = reasonCodeChildren((NdDevReasonCodeListResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevObjectResource)) {
      nodes = objectChildren((NdDevObjectResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevClassResource)) {
      nodes = classChildren((NdDevClassResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevVariableResource)) { nodes = variableChildren((NdDevVariableResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevPatternResource)) { nodes = patternChildren((NdDevPatternResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevRuleflowVariableResource)) { nodes = ruleflowVariableChildren((NdDevRuleflowVariableResource)actionResource, isProbe);

    }
    else if (((actionResource instanceof NdDevPropertyResource)) && 
      (!(actionResource.getParentResource() instanceof NdDevClassResource)) && 
      (!(actionResource.getParentResource() instanceof NdDevEnumerationResource)))
    {
      // Properties whose parent is neither a class nor an enumeration go to
      // indexedPropertyChildren, which reads session values; the others go to propertyChildren
      // below.
      nodes = indexedPropertyChildren((NdDevPropertyResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevPropertyResource)) { nodes = propertyChildren((NdDevPropertyResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevExternalMethodResource)) { nodes = methodChildren((NdDevExternalMethodResource)actionResource, isProbe);
    }
    else if ((actionResource instanceof NdDevParameterResource)) {
      nodes = parameterValueChildren((NdDevParameterResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevFunctionalResource)) {
      nodes = functionalChildren((NdDevFunctionalResource)actionResource, isProbe, loaded);

    }
    else if (actionResource == dynamicObjectsFolder) {
      // Tested by identity before the general folder case, so the dynamic objects folder lists
      // session objects rather than a ResourceHolder.
      nodes = sessionChildren(isProbe);

    }
    else if ((actionResource instanceof NdDevFolderResource)) {
      nodes = folderChildren((NdDevFolderResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevPlaceholderBlockResource)) {
      // Placeholder blocks and branches are tested before the general block and branch cases.
      nodes = placeholderBlockChildren((NdDevPlaceholderBlockResource)actionResource, isProbe, loaded);

    }
    else if ((actionResource instanceof NdDevPlaceholderBranchResource)) {
      nodes = placeholderBranchChildren((NdDevPlaceholderBranchResource)actionResource, isProbe, loaded);

    }
    else if ((actionResource instanceof NdDevBlockResource)) { nodes = blockChildren((NdDevBlockResource)actionResource, isProbe, loaded);

    }
    else if ((actionResource instanceof NdDevBranchResource)) { nodes = branchChildren((NdDevBranchResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevSubprocessBlockResource)) {
      nodes = subprocessChildren((NdDevSubprocessBlockResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevInnovatorParameterResource)) {
      nodes = parameterChildren((NdDevInnovatorParameterResource)actionResource, isProbe, loaded);

    }
    else if ((actionResource instanceof NdDevEntityPlaceholderResource)) {
      nodes = placeholderChildren((NdDevEntityPlaceholderResource)actionResource, isProbe, loaded);

    }
    else if ((actionResource instanceof NdDevRuleflowTemplateResource)) {
      // Ruleflow templates take the srl template path before the general srl template test further
      // down.
      nodes = srlTemplateChildren((NdDevRuleflowTemplateResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevBlockTemplateResource)) {
      nodes = blockTemplateChildren((NdDevBlockTemplateResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevBranchTemplateResource)) {
      nodes = branchTemplateChildren((NdDevBranchTemplateResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevMetaphorTemplateResource)) {
      nodes = templateChildren((NdDevMetaphorTemplateResource)actionResource, isProbe, loaded);

    }
    else if ((actionResource instanceof NdDevSrlTemplateResource)) {
      nodes = srlTemplateChildren((NdDevSrlTemplateResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevProjectItemsTemplateResource)) {
      nodes = templateChildren((NdDevProjectItemsTemplateResource)actionResource, isProbe, loaded);

    }
    else if (getBuilderContext().getProjectManager().isProjectItem(actionResource)) {
      // Project items are recognised through the project manager before plain projects.
      nodes = projectWrapperChildren(actionResource, isProbe, loaded);

    }
    else if ((actionResource instanceof NdDevProjectResource)) {
      nodes = projectChildren((NdDevProjectResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevSubProjectResource)) {
      nodes = subProjectChildren((NdDevSubProjectResource)actionResource, isProbe);

    }
    else if ((actionResource instanceof NdDevProjectFolderResource)) {
      nodes = folderItemChildren((NdDevProjectFolderResource)actionResource, isProbe, loaded);

    }
    else if ((actionResource instanceof NdDevProjectFolderReferenceResource)) {
      NdDevProjectFolderResource folder = ((NdDevProjectFolderReferenceResource)actionResource).getFolderResource();

      if (folder != null)
        nodes = folderItemChildren(folder, isProbe, loaded);
    }
    else
    {
      if ((actionResource instanceof NdDevInnovatorInstanceFileResource)) {
        nodes = instanceFileChildren((NdDevInnovatorInstanceFileResource)actionResource, isProbe);

      }
      else if ((actionResource instanceof NdDevExternalBomResource)) {
        nodes = bomChildren((NdDevExternalBomResource)actionResource, isProbe, loaded);

      }
      else if ((actionResource instanceof NdDevRuleServiceDefinitionResource)) {
        // Always loads fully, because the probe flag is not passed on.
        nodes = ruleServiceChildren((NdDevRuleServiceDefinitionResource)actionResource, false);
      }
      else if (((actionResource instanceof NdDevDeploymentDefinitionResource)) || 

        ((actionResource instanceof NdDevSystemDefinitionResource)) || 

        ((actionResource instanceof NdDevRMADefinitionResource))) {
        // Deployment, system and RMA definitions show no children.
        nodes = null;
      }
      else
      {
        nodes = genericChildren(actionResource, isProbe, loaded);
      }
    }
    if (nodes == null) {
      nodes = noNodes;
    }
    return nodes;
  }

  /**
   * Fills node with its children. A parameter under a folder and a task block under a ruleflow
   * block are loaded with loaded true; everything else uses the node's own flag. When scripts are
   * ready, the tracked child resources are registered with the session object manager in one
   * batch. Nodes whose resource is one of the listed kinds are then sorted through their whole
   * subtree. The children state is left for the caller, such as ensureLoaded, to set.
   */
  @Override
  public void loadChildren(DevResourceNode node)
  {
    NdDevResource actionResource = node.getResource();

    DevResourceNode[] nodes = null;
    DevResourceNode parentNode = (DevResourceNode)node.getParent();
    if (actionResource != null)
    {
      if (parentNode != null) {
        NdDevResource parentResource = parentNode.getResource();
        if (((parentResource instanceof NdDevFolderResource)) && 
          ((actionResource instanceof NdDevInnovatorParameterResource)))
        {
          nodes = childrenFor(actionResource, false, true);

        }
        else if (((parentResource instanceof NdDevRuleflowBlockResource)) && 
          ((actionResource instanceof NdDevTaskBlockResource)))
        {
          nodes = childrenFor(actionResource, false, true);

        }
        else
        {
          nodes = childrenFor(actionResource, false, node.isLoaded());
        }
      }
      else nodes = childrenFor(actionResource, false, node.isLoaded());

      NdArrayList registered = null;
      if (getBuilderContext().getSessions().getSessionObjectManager().isScriptReady())
      {
        registered = new NdArrayList(nodes.length);
      }
      
      for (int i = 0; i < nodes.length; i++) {
        // Only unattached nodes are added, so a node already placed elsewhere is not moved.
        if (nodes[i].parent() == null)
          node.addChild(nodes[i]);
        if (registered != null) {
          NdDevResource res = nodes[i].getResource();
          if (NdDevSessionObjectManager.isTrackedResource(res))
            registered.addElement(res);
        }
      }
      if ((registered != null) && (registered.size() > 0)) {
        getBuilderContext().getSessions().getSessionObjectManager().registerResources(registered);
      }
    }

    // Sorting happens after attaching; other kinds keep the order their children method produced.
    if (((actionResource instanceof NdDevRepositoryFolderResource)) || 

      ((actionResource instanceof NdDevProjectResource)) || 

      ((actionResource instanceof NdDevRepositoryItemResource)) || 

      ((actionResource instanceof NdDevBomResource)) || 

      ((actionResource instanceof NdDevSortedFolderResource)) || 

      ((actionResource instanceof NdDevStructuredResource)) || 

      ((actionResource instanceof NdDevEnumerationResource)) || 

      ((actionResource instanceof NdDevPropertyResource)) || 

      ((actionResource instanceof NdDevExternalMethodResource)))
    {
      sortRecursively(node);
    }
  }
  /**
   * Loads unless the state is 1, so a node in state 0 or 2 is loaded here and marked 1.
   */
  private void ensureLoaded(DevResourceNode node) {
    if (node.getChildrenState() != 1) {
      loadChildren(node);
      node.setChildrenState(1);
    }
  }

  /**
   * Re-sorts the tree starting at rootNode.
   */
  @Override
  public void fireChanged()
  {
    sortRecursively(rootNode);
  }

  /**
   * Sorts a node's children, then each child's subtree, depth first; a null node is ignored.
   */
  private void sortRecursively(NdNode node) {
    if (node == null) return;
    node.sortChildren();
    NdNode child = node.firstChild();
    while (child != null) {
      sortRecursively(child);
      child = child.nextSibling();
    }
  }

  /**
   * The head of the root chain serves as the selection object.
   */
  @Override
  public Object getSelection()
  {
    return rootNode;
  }

  /**
   * Loads the node's children on first use and returns the first one; together with
   * getChildElement this walks a node's children.
   */
  @Override
  public Object getParentElement(Object element)
  {
    ensureLoaded((DevResourceNode)element);
    return ((NdNode)element).firstChild();
  }

  /**
   * Returns the next sibling without loading anything.
   */
  @Override
  public Object getChildElement(Object element)
  {
    return ((NdNode)element).nextSibling();
  }

  /**
   * Probes resource's children. Without a row the probe uses loaded false; task blocks always
   * probe as loaded, as loadChildren loads them under ruleflow blocks; any other resource uses the
   * row's flag.
   */
  private boolean hasChildren(NdDevResource resource, DevResourceNode rowData)
  {
    if (rowData == null) {
      return childrenFor(resource, true, false).length > 0;
    }
    if ((resource instanceof NdDevTaskBlockResource)) {
      return childrenFor(resource, true, true).length > 0;
    }
    return childrenFor(resource, true, rowData.isLoaded()).length > 0;
  }

  /**
   * Returns true only when the node turns out to have no children, so it works as a leaf test. In
   * state 0 it first checks for attached child nodes, then probes; children found by the probe set
   * state 2, so ensureLoaded loads them on first access. For example, a fresh property node whose
   * value has properties goes from 0 to 2 and answers false.
   */
  @Override
  public boolean hasChildren(Object element)
  {
    DevResourceNode node = (DevResourceNode)element;
    // children state: 0 = not yet checked, 1 = children loaded, 2 = children present but not loaded
    switch (node.getChildrenState()) {
    case 0:
      // Children attached earlier, for example by addDynamicObjectNode, count as loaded.
      if (node.hasChildren()) {
        node.setChildrenState(1);
        return false;
      }
      if (hasChildren(node.getResource(), node)) {
        node.setChildrenState(2);
        return false;
      }
      node.setChildrenState(1);
      return true;
    case 1:
      // Once the children are loaded, the answer follows the current child nodes.
      return !node.hasChildren();
    case 2:
      return false;
    }
    // Any other state value answers true.
    return true;
  }

  @Override
  public boolean isExpanded(Object element)
  {
    return ((DevResourceNode)element).isExpanded();
  }

  /**
   * Returns the live record, not a copy, so changes made through it affect later expansion.
   */
  @Override
  public Vector getElements()
  {
    return expandedItems;
  }

  /**
   * Returns the keys in elements that lie strictly below node's path. For path [p, f], the key [p,
   * f, x] matches, while [p, f] and [p, g] do not.
   */
  private Vector matchingExpandedKeys(DevResourceNode node, Vector elements) {
    ResourceIdList path = node.getPath();
    Vector keys = new Vector();
    for (int i = 0; i < elements.size(); i++) {
      ResourceIdList key = (ResourceIdList)elements.elementAt(i);

      if ((key.startsWithIds(path)) && 
        (!key.equals(path)))
      {
        keys.addElement(key);
      }
    }
    return keys;
  }

  /**
   * Loads node, then expands each child whose path is one of the keys and recurses with the keys
   * still below that child, so a saved path is replayed one level at a time.
   */
  private void expandMatchingNodes(DevResourceNode node, Vector matchingKeys)
  {
    ensureLoaded(node);
    for (DevResourceNode child = (DevResourceNode)node.firstChild(); 
           child != null; 
           child = (DevResourceNode)child.nextSibling())
    {
      ResourceIdList childPath = child.getPath();

      if (matchingKeys.contains(childPath)) {
        if (childPath.isEmpty())
        {
          expandedItems.removeElement(childPath);
          expandedItems.addElement(childPath);
        }
        child.setExpanded(true);

        Vector nextKeys = matchingExpandedKeys(child, matchingKeys);
        if (nextKeys.size() > 0)
          expandMatchingNodes(child, nextKeys);
      }
    }
  }

  /**
   * Adopts elements as the record without copying it and replays it under each root; the roots
   * themselves are not expanded here, only descendants whose paths are saved.
   */
  @Override
  public void setElements(Vector elements) {
    expandedItems = elements;

    DevResourceNode child = rootNode;
    while (child != null) {
      expandMatchingNodes(child, expandedItems);
      child = (DevResourceNode)child.nextSibling();
    }
  }

  public void setPersistExpansion(boolean persist)
  {
    persistExpansion = persist;
  }

  /**
   * Sets the node's flag and, when expansion is persisted, keeps expandedItems in step. Expanding
   * records the path and re-expands any saved descendants; collapsing forgets the path and drops
   * the node's children.
   */
  @Override
  public void setExpanded(Object element, boolean isExpanded)
  {
    DevResourceNode node = (DevResourceNode)element;
    node.setExpanded(isExpanded);

    // With persistence off, the children stay attached after a collapse.
    if (!persistExpansion) return;
    ResourceIdList path = node.getPath();
    if (isExpanded) {
      if (!expandedItems.contains(path)) {
        expandedItems.addElement(path);
      }
      // Saved paths below this node are replayed, which loads the intermediate nodes on the way.
      Vector matchingKeys = matchingExpandedKeys(node, expandedItems);

      if (matchingKeys.size() > 0) {
        expandMatchingNodes(node, matchingKeys);
      }
      NdDevResource nodeResource = node.getResource();

      if (getBuilderContext().getProjectManager().isProjectItem(nodeResource)) {
        DevResourceEditorBase resourceEditor = getBuilderContext().getTreeModel();

        NdDevResource[] projectWrapperKids = nodeResource.getResources();
        if (projectWrapperKids.length > 0) {
          NdDevProjectResource projectResource = (NdDevProjectResource)projectWrapperKids[0];

          resourceEditor.closeProject(projectResource);
        }
      }
    } else {
      expandedItems.removeElement(path);

      // Children are dropped on collapse; the move from state 1 to 2 below makes the next
      // ensureLoaded reload them while hasChildren still reports children.
      node.delAllChildren();

      NdDevResource nodeResource = node.getResource();

      if (getBuilderContext().getProjectManager().isProjectItem(nodeResource)) {
        DevResourceEditorBase resourceEditor = getBuilderContext().getTreeModel();

        NdDevResource[] projectWrapperKids = nodeResource.getResources();
        if (projectWrapperKids.length > 0) {
          NdDevProjectResource projectResource = (NdDevProjectResource)projectWrapperKids[0];

          if (!resourceEditor.isProjectOpen(projectResource))
            nodeResource.clearResources();
          else {
            resourceEditor.openProject(projectResource);
          }
        }

      }

      if (node.getChildrenState() == 1)
        node.setChildrenState(2);
    }
  }

  /**
   * Builds the label of a node's resource; property resources use their node-specific display
   * label unless the parent name is prepended. A NullPointerException while labelling, or a null
   * label, gives "<invalid>". With prependParentName, a parent whose full name is Order and a
   * label total give "Order.total". The result goes through TextUtils.collapseWhitespace.
   */
  @Override
  public String getNodeText(DevResourceNode node, boolean prependParentName) {
    NdDevResource resource = node.getResource();

    String text = null;
    try {
      if ((prependParentName) || (!(resource instanceof PropertyDevResource)))
        text = resource.getLabel();
      else
        text = ((PropertyDevResource)resource).getDisplayLabel(node);
    }
    catch (NullPointerException e) {
      text = "<invalid>";
    }

    if (text == null) text = "<invalid>";

    if (prependParentName) {
      NdDevResource parentResource = resource.getParentResource();

      if (parentResource != null)
        text = parentResource.getFullName() + "." + text;
    }
    return TextUtils.collapseWhitespace(text);
  }

  /**
   * Decides whether a resource gets a node; resourcesToNodes and many children methods filter
   * through it. The checks run in order and the first decisive one wins: null, system items,
   * licensing, sub-project view, deleted items, hidden dynamic objects, external classes and
   * enumerations, properties, methods, provider arguments and providers, parameters, flow and
   * question kinds, code template children, and empty folders. Anything else is selectable.
   */
  @Override
  public boolean isSelectable(NdDevResource resource)
  {
    if (resource == null) {
      return false;
    }

    // System items are filtered unless showSystemBusinessTerms is on and applets are not licensed.
    // A sub-project answers from its system flag; anything else answers from whether its nearest
    // repository folder's location starts with the component "system".
    if ((!isShowSystemBusinessTerms()) || (NdAdvisorBuilderEnv.isAppletsLicensed()))
    {
      if ((resource instanceof NdDevSubProjectResource))
      {
        if (((NdDevSubProjectResource)resource).isSystemProject()) {
          return false;
        }
      }
      else {
        NdDevResource repFolder = resource.findNearestAscendingResource(NdDevRepositoryFolderResource.class);

        if (repFolder != null) {
          NdLocation location = repFolder.getAbsoluteLocation();
          if ((location != null) && 
            (location.getComponentLength() > 0) && 
            (location.getComponent(0).equals("system")))
            return false;
        }
      }
    }
    // With applets licensed, resources that the resource set does not include are hidden.
    if ((NdAdvisorBuilderEnv.isAppletsLicensed()) && (!getBuilderContext().getResources().isIncluded(resource))) {
      return false;
    }
    if ((!isShowSubProjects()) && ((resource instanceof NdDevSubProjectResource))) {
      return false;
    }
    if ((resource instanceof NdDevGloballyDeletedRepositoryItemResource)) {
      return false;
    }
    if (((resource instanceof NdDevDynamicObjectResource)) && 
      (((NdDevDynamicObjectResource)resource).isHidden())) {
      return false;
    }
    if ((resource instanceof NdDevExternalClassResource)) {
      // Debug mode or autoExpandClasses shows every external class; otherwise classes hidden by
      // default are dropped.
      if ((getBuilderContext().isDebugMode()) || (autoExpandClasses))
        return true;
      return !((NdDevExternalClassResource)resource).isHiddenByDefault();
    }
    if ((resource instanceof NdDevExternalEnumerationResource)) {
      if ((getBuilderContext().isDebugMode()) || (autoExpandClasses))
        return true;
      return !((NdDevExternalEnumerationResource)resource).isExpert();
    }

    // showInherited defaults to true.
    boolean showInheritedItems = getBuilderContext().getProperties().getBooleanProperty("showInherited", true);

    if (((resource instanceof NdDevExternalPropertyResource)) || 

      ((resource instanceof NdDevSrlPropertyResource))) {
      NdDevPropertyResource prResource = (NdDevPropertyResource)resource;
      // Local properties show only in debug mode.
      if ((!getBuilderContext().isDebugMode()) && 
        (prResource.isLocal()))
        return false;
      // Properties with a customised lookup need a rule agent that uses set operations, unless
      // alwaysShowSetOperationProperties is set; with no agent they are hidden.
      if (((resource instanceof NdDevExternalPropertyResource)) && 

        (((NdDevExternalPropertyResource)resource).isLookupCustomized()) && (!getBuilderContext().getProperties().getBooleanProperty("alwaysShowSetOperationProperties", false)))
      {
        NdRuleAgentDevProxy agent = getBuilderContext().getSessions().getRuleAgentProxy();

        if (agent == null) {
          return false;
        }

        if (!agent.getLocalRuleAgent().getUsesSetOperations()) {
          return false;
        }
      }
      // With showInherited off, inherited properties still show under objects but not elsewhere.
      if ((!showInheritedItems) && (prResource.isInherited())) {
        NdDevResource parentResource = resource.getParentResource();
        if ((parentResource != null) && ((parentResource instanceof NdDevObjectResource))) {
          return true;
        }
        return false;
      }

      return true;
    }
    if ((resource instanceof NdDevExternalMethodResource)) {
      NdDevExternalMethodResource methodResource = (NdDevExternalMethodResource)resource;
      // Expert methods show only in debug mode; inherited methods follow the same object rule as
      // properties.
      if ((!getBuilderContext().isDebugMode()) && 
        (methodResource.isExpert2())) {
        return false;
      }
      if ((!showInheritedItems) && 
        (methodResource.isInherited())) {
        NdDevResource parentResource = resource.getParentResource();
        if ((parentResource != null) && ((parentResource instanceof NdDevObjectResource))) {
          return true;
        }
        return false;
      }

      return true;
    }
    if (((resource instanceof NdDevProviderArgumentResource)) && 
      (((NdDevProviderArgumentResource)resource).isInInnovatorParameter()))
    {
      return false;
    }
    if ((resource instanceof NdDevProviderResource)) {
      NdDevProviderResource providerResource = (NdDevProviderResource)resource;
      NdRepositoryItemReference reference = providerResource.getReference();

      // Providers whose reference is in the project's provider lookup are hidden.
      if (providerResource.getProject().getProviderLookup().contains(reference)) {
        return false;
      }
    }

    if ((resource instanceof NdDevParameterResource))
      return false;
    if (((resource instanceof NdDevFlowVariableResource)) || 

      ((resource instanceof NdDevFlowAssignmentResource)) || 

      ((resource instanceof NdDevFlowEventResource)) || 

      ((resource instanceof NdDevAAIQuestionResource)) || 

      ((resource instanceof NdDevCPCConstructorArgResource)))
      return false;
    NdDevResource parentResource = resource.getParentResource();
    // Children of a code template that has a kind are hidden.
    if ((parentResource != null) && ((parentResource instanceof NdDevCodeTemplateResource)) && 

      (((NdDevCodeTemplateResource)parentResource).getTemplateKind() != null))
    {
      return false;
    }
    // A folder is kept only when it has children; the probe lists the folder's items, which runs
    // isSelectable on each of them.
    if (((resource instanceof NdDevProjectFolderResource)) && 

      (!isShowAllFolderItems()))
      return hasChildren(resource, null);
    return true;
  }

  /**
   * Used where placeholder targets are inlined: provider arguments, innovator parameters, srl
   * BOMs, placeholder kinds and children of decision table templates are left out of the inlined
   * members.
   */
  @Override
  public boolean isVisible(NdDevResource resource) {
    NdDevResource parentResource = resource.getParentResource();

    if (((resource instanceof NdDevProviderArgumentResource)) || 

      ((resource instanceof NdDevInnovatorParameterResource)) || 

      ((resource instanceof NdDevSrlBomResource)) || 

      ((resource instanceof NdDevEntityPlaceholderResource)) || 

      ((resource instanceof NdDevPlaceholderBlockResource)) || 

      ((resource instanceof NdDevPlaceholderBranchResource)) || 

      ((parentResource != null) && ((parentResource instanceof NdDevDecTableTemplateResource))))
    {
      return false;
    }

    return true;
  }

  /**
   * True when showEntityPlaceholders is off (it defaults to on); callers read true as "replace
   * placeholders by their targets' members".
   */
  @Override
  public boolean isEmpty() {
    return !getBuilderContext().getProperties().getBooleanProperty("showEntityPlaceholders", true);
  }

  /**
   * Only for logically deleted resources while versioning is authenticated, answers whether the
   * resource's ROM entry is locked. Errors are logged and answer false.
   */
  public boolean isRevisionDeleted(NdDevResource resource)
  {
    NdAdvisorBuilderContext context = getBuilderContext();
    NdDevVersioningManagerBase versioning = context.getVersioning();
    if ((versioning.isAuthenticated()) && (resource.isLogicallyDeleted())) {
      try {
        return versioning.isEntryLocked(resource.getRomEntry());
      }
      catch (Exception e)
      {
        context.getQueryManager().logThrowable(e);
      }
    }
    return false;
  }
}
