/*
 * Builds the debugger's tree for a suspended rule session: ruleflow executors with their current
 * blocks, nested call-stack frames with Locals, Globals and Needed folders, and agenda rules for
 * ruleset frames. refresh() first clears the shared build state, then builds flow nodes through
 * addFlowExecutor, which calls buildStackNodes for task blocks. If no flow or root node results,
 * it builds the plain stack, hangs the top-level flow nodes under agendaParent, bolds the
 * selection target and rebinds. getStackFrames flattens the finished tree into IDE stack frames
 * and caches them until the next clear(). Session, project and resource events trigger rebuilds;
 * session-driven rebuilds run on the Swing event thread.
 */
package com.quarilix.devtools.rules;

import com.quarilix.builder.debug.DebugSessionManager;
import com.quarilix.builder.debug.StackFrame;
import com.quarilix.builder.debug.DebugVariable;
import com.quarilix.builder.integration.BuilderIdeIntegrationContext;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdFunctionalItem;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdParameter;
import com.quarilix.engines.rules.NdPattern;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.ide.Labelled;
import com.quarilix.ide.debug.NdIdeSourceLocator;
import com.quarilix.ide.debug.NdIdeStackFrame;
import com.quarilix.ide.debug.NdIdeVariable;
import com.quarilix.ide.integration.NdIdeIntegrationContext;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.flow.NdEventBlock;
import com.quarilix.objects.flow.NdLoopBlock;
import com.quarilix.objects.flow.NdSubprocessBlock;
import com.quarilix.objects.flow.NdTaskBlock;
import com.quarilix.objects.flow.NdBranchBlock;
import com.quarilix.proxy.rules.NdFlowExecutorDevProxy;
import com.quarilix.proxy.rules.NdRemoteAllStackFramesData;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.proxy.rules.NdRulesServiceScriptContextDevProxy;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdGridRowPos;
import com.quarilix.ui.grids.NdTreeContentProvider;
import com.quarilix.ui.grids.NdTreeEvent;
import com.quarilix.ui.grids.NdTreeListener;
import com.quarilix.ui.grids.NdTreeNodeInfo;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdArray;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdBaseObject;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * All the private build methods write into the instance fields below as scratch state for one
 * build, and refresh(), clear() and getStackFrames() are synchronized on the instance around that
 * state.
 */
public class DebugStackTree extends NdDevTree implements DevEventListener, ProjectEventListener, ResourceEventListener, Dockable, CommandMarker{
  /**
   * Shared by every instance and set once in the static block; callGetRowHeight returns it for
   * every row.
   */
  private static int rowHeight;
  private NdDevTreeContentProvider contentProvider3;
  private NdRuleAgentDevProxy ruleAgent;
  /**
   * Top-level ruleflow nodes gathered during refresh, sorted with sortQuick and then attached
   * under agendaParent.
   */
  private NdArray rootNodes;
  /**
   * Maps each flow executor to a Hashtable from block to that block's node. A block reached again
   * from another child executor therefore reuses one node. clear() replaces it with an empty
   * table.
   */
  private Hashtable flowNodes;
  /**
   * Block node of the current flow, set only when that executor is not waiting; one of the
   * candidates in getSelectionTarget.
   */
  private DebugTreeNode currentFlowNode;
  /**
   * Node to bold and scroll to: the innermost shown frame, its active agenda rule, or the root
   * node.
   */
  private DebugTreeNode selectionNode;
  /**
   * Frame node whose functional item name matched a task block's target name in buildStackNodes;
   * createFlowBlockNode hangs it under that task block.
   */
  private DebugTreeNode targetNode;
  /**
   * Outermost frame node (the frame with no calling frame), built by addFrameNodes and added to
   * contentProvider3 as the tree root.
   */
  StackFrameNode rootNode;
  /**
   * Root from before the last clear(), handed to TreeExpansionSync in refresh and then dropped.
   */
  private DebugTreeNode oldRootNode;
  /**
   * Node that receives the top-level ruleflow nodes at the end of refresh.
   */
  private DebugTreeNode agendaParent;
  /**
   * Read once in the constructor; while true, bind() returns without calling super.bind().
   */
  private final boolean debugMode;
  /**
   * Cached result of getStackFrames; null means it has not been computed since the last clear().
   */
  private NdIdeStackFrame[] frames;
  private static final NdIdeStackFrame[] EMPTY_FRAMES = new NdIdeStackFrame[0];
  private DockManager dock;

  static {
    // Height is the font's max ascent plus max descent plus 2. For example, ascent 13 and descent
    // 4 give 19.
    FontMetrics fg = NdDevFont.getFonts().getFontMetrics(NdDevFont.getFonts().getDefaultFont());
    rowHeight = fg.getMaxAscent() + fg.getMaxDescent() + 2;
    // With toolkit type 1, two more pixels are added. Otherwise an even height is bumped to the
    // next odd value, so 18 becomes 19 and 19 stays 19.
    if(NdUtil.getToolkitType() == 1)
      rowHeight += 2;
    else
      if(rowHeight % 2 == 0)
        ++rowHeight;
  }

  public DebugStackTree(NdAdvisorBuilderContext ba){
    super(ba);
    setType(4);
    setCirculateOnEnter(false);
    setForeground(RuleResourceBase.textForeground);
    setBlankColor(RuleResourceBase.textBackground);
    // This provider supplies node text, selection and expansion data, while TreeRenderer is what
    // the tree itself is given as its content provider.
    contentProvider3 = new NdDevTreeContentProvider(getBuilderContext10());
    contentProvider3.setPersistExpansion(false);
    contentProvider3.setShowEntries(false);
    contentProvider3.setShowStatus(false);
    setTreeContentProvider(new TreeRenderer());
    // dispose() removes these three registrations.
    getBuilderContext10().getSessionEvents().addListener(this);
    getBuilderContext10().getProjectEvents().addListener(this);
    getBuilderContext10().getResourceEvents().addListener(this);
    addNdTreeListener(new TreeEventListener());
    // Must be set before refresh(), because refresh() and clear() both end in bind(), which reads
    // it.
    debugMode = getBuilderContext10().getBuilderArgs().isDebugMode();
    refresh();
  }

  @Override
  public void dispose(){
    // Undoes the constructor's three listener registrations in the same order.
    getBuilderContext10().getSessionEvents().removeListener(this);
    getBuilderContext10().getProjectEvents().removeListener(this);
    getBuilderContext10().getResourceEvents().removeListener(this);
  }

  /**
   * Returns nodes in the order parameters, then variables, then static object classes, or an empty
   * array when the frame has no functional item. For example, 2 parameters, 1 variable and no
   * statics give 3 nodes, with the parameters at indices 0 and 1.
   */
  private DebugTreeNode[] createDataNodes(NdRemoteAllStackFramesData data){
    if(data.getFunctionalItem() == null)
      return new DebugTreeNode[0];
    NdDevAdvisorResourceFactory rf = getBuilderContext10().getAdvisorResources();
    NdParameter[] params = data.getParameters();
    Object[] paramValues = data.getParameterValues();
    NdVariable[] vars = data.getVariables();
    NdStaticObjectClass[] statics = data.getStaticObjectClasses();
    Vector nodes = new Vector();
    for(int i = 0; i < params.length; ++i){
      NdDevParameterResource p = rf.createParameterResource(params[i]);
      // A null value array leaves parameters without values; when present, it is indexed in step
      // with params, so it needs at least as many entries.
      if(paramValues != null)
        p.setParameterValue(paramValues[i]);
      nodes.addElement(new DebugTreeNode(p));
    }
    for(int i = 0; i < vars.length; ++i){
      NdDevVariableResource v = rf.createVariableResource(vars[i]);
      nodes.addElement(new DebugTreeNode(v));
    }
    for(int i = 0; i < statics.length; ++i){
      NdDevStaticObjectResource s = rf.createStaticObjectResource(statics[i]);
      nodes.addElement(new DebugTreeNode(s));
    }
    int len = nodes.size();
    if(len == 0)
      return new DebugTreeNode[0];
    DebugTreeNode[] result = new DebugTreeNode[len];
    nodes.copyInto(result);
    return result;
  }

  /**
   * Folder node resource for the Locals, Needed, Globals and RuleflowVariables groups. The global
   * flag decides, in collectFrames, whether the folder's children are flattened into the frame's
   * variables (true) or the folder is reported as a single variable (false).
   */
  private class DebugFolderResource extends NdDevFolderResource implements Labelled{
    private final boolean global;

    DebugFolderResource(NdDevResourceManager rm, String name){
      this(rm, name, false);
    }

    DebugFolderResource(NdDevResourceManager rm, String name, boolean global){
      super(rm, name);
      this.global = global;
    }

    public boolean isGlobal(){
      return global;
    }

    @Override
    public NdDevProjectResource getProject(){
      // A folder resolves its project through its parent, and falls back to the project manager's
      // project when it has no parent.
      NdDevResource parent = getParentResource();
      if(parent != null)
        return parent.getProject();
      return getResourceManager().getProjectManager2().getProjectResource();
    }

    @Override
    public String getPrefix(){
      return "";
    }

    @Override
    public String getLabel3(){
      return getDisplayName();
    }

    @Override
    public String getSuffix(){
      return "";
    }

    /** The debugger shows the folder under its label, with no declared type. */
    @Override
    public String getKindLabel(){
      return getLabel3();
    }

    /**
     * Returns getSuffix(), which is the empty string here.
     */
    @Override
    public String getQualifiedLabel(){
      return getSuffix();
    }
  }

  /**
   * Returns null when the frame has no data nodes, so no empty Locals folder is added. The folder
   * is created with global set to true, so collectFrames lists its children directly as frame
   * variables.
   */
  private DebugTreeNode createLocalsNode(NdRemoteAllStackFramesData data){
    DebugTreeNode[] nodes = createDataNodes(data);
    if(nodes.length == 0)
      return null;
    NdDevFolderResource f = new DebugFolderResource(getBuilderContext10().getResources(), NdStrings.get("Locals"), true);
    f.setStackData(data);
    DebugTreeNode o = new LazyFolderNode(f);
    for(int i = 0; i < nodes.length; ++i){
      // Parenting each child to the folder makes getProject on the child resolve through the
      // folder.
      nodes[i].getResource().setParentResource(f);
      o.addChild(nodes[i]);
    }
    return o;
  }

  private NdRule getCurrentRule(NdRemoteAllStackFramesData data){
    return data.getCurrentRule();
  }

  /**
   * Returns null when the frame has no expression. Otherwise it returns the first non-null of the
   * expression's position, the rule's position, or the functional item's position. When rule is
   * null and no expression position exists, fi must be non-null.
   */
  private NdSourcePosition getSourcePosition(NdRemoteAllStackFramesData data, NdRule rule, NdFunctionalItem fi){
    if(!data.hasExpression())
      return null;
    NdSourcePosition pos = data.getExpressionSourcePosition();
    if(pos != null)
      return pos;
    if(rule != null)
      return rule.getSourcePosition();
    return fi.getSourcePosition();
  }

  /**
   * Returns null for a null functional item. When getSourcePosition gives nothing, it looks up the
   * project's functional resource by the item's name, casts it to NdDevSrlResource and uses its
   * source position.
   */
  private NdSourcePosition resolveSourcePosition(NdRemoteAllStackFramesData data, NdRule rule, NdFunctionalItem fi){
    if(fi == null)
      return null;
    NdSourcePosition pos = getSourcePosition(data, rule, fi);
    if(pos == null){
      NdDevFunctionalResource res = getBuilderContext10().getResources().getProjectResource().findFunctionalResource(fi.getName());
      if(res != null)
        pos = ((NdDevSrlResource)res).getSourcePosition2();
    }
    return pos;
  }

  private int toSourceLine(NdSourcePosition pos){
    int line = pos.getLine();
    NdDevResource res = getBuilderContext10().getTreeModel().findResourceAt(pos);
    if(res instanceof NdDevSrlResource){
      NdDevResourceField field = ((NdDevSrlResource)res).getNameFieldAt(pos);
      // lines inside a field are counted from the field's first line
      if(field != null && field != NdDevResource.FIELD_NAME)
        line = line - ((NdDevSrlResource)res).getFieldPosition(field).getLine() + 1;
    }
    return line;
  }

  /**
   * Returns -1 when there is no position; callers append a line only when the result is above -1.
   */
  private int getLineNumber(NdRemoteAllStackFramesData data, NdRule rule, NdFunctionalItem fi){
    int line = -1;
    NdSourcePosition pos = getSourcePosition(data, rule, fi);
    if(pos != null)
      line = toSourceLine(pos);
    return line;
  }

  /**
   * An active rule's label gets the formatted Line text when a line is known; inactive rules get
   * the Agenda text instead. The source becomes a FrameKey of frame, rule and position, so rule
   * nodes under the same frame stay distinct.
   */
  private DebugTreeNode createAgendaRuleNode(NdRemoteAllStackFramesData data, NdRule rule, boolean active){
    StringBuffer text = new StringBuffer(rule.getName());
    if(active){
      int line = getLineNumber(data, rule, data.getFunctionalItem());
      if(line > -1)
        text.append(" [").append(NdStrings.format("Line", new Integer(line))).append("]");
    } else
      text.append(" [").append(NdStrings.get("Agenda")).append("]");
    String iname = "Rule";
    Image image = NdDevImage.getImage(iname);
    DebugLabelResource node = new DebugLabelResource(getBuilderContext10().getResources(), text.toString(), iname, image);
    return new StackFrameNode(node, data, rule, resolveSourcePosition(data, rule, data.getFunctionalItem()));
  }

  /**
   * Reads the needed agenda entry properties from ruleAgent's execution context, so ruleAgent must
   * already be set by refresh(). Returns null when there are none. Variables get variable
   * resources; any other property gets an advisor property resource.
   */
  private DebugTreeNode createNeededPropertiesNode(){
    NdProperty[] props = ruleAgent.getExecutionScriptContext().getNeededAgendaEntryProperties();
    if(props.length > 0){
      DebugFolderResource folder = new DebugFolderResource(getBuilderContext10().getResources(), NdStrings.get("Needed"));
      DebugTreeNode node = new LazyFolderNode(folder);
      NdDevAdvisorResourceFactory rf = getBuilderContext10().getAdvisorResources();
      for(int i = 0; i < props.length; ++i){
        NdProperty prop = props[i];
        NdDevSrlResource r = null;
        if(prop instanceof NdVariable)
          r = rf.createVariableResource((NdVariable)prop);
        else
          r = rf.createAdvisorPropertyResource(prop);
        node.addChild(new DebugTreeNode(r));
      }
      return node;
    }
    return null;
  }

  /**
   * Builds pattern nodes the same way createDataNodes builds data nodes; a non-null value array is
   * indexed in step with the patterns.
   */
  private DebugTreeNode[] createAgendaPatternNodes(NdRemoteAllStackFramesData data){
    NdPattern[] patterns = data.getCurrentAgendaEntryPatterns();
    Object[] values = data.getCurrentAgendaEntryPatternValues();
    NdDevAdvisorResourceFactory rf = getBuilderContext10().getAdvisorResources();
    Vector nodes = new Vector();
    for(int i = 0; i < patterns.length; ++i){
      NdDevPatternResource pat = rf.createPatternResource(patterns[i]);
      if(values != null)
        pat.setPatternValue(values[i]);
      nodes.addElement(new DebugTreeNode(pat));
    }
    int len = nodes.size();
    if(len == 0)
      return new DebugTreeNode[0];
    DebugTreeNode[] result = new DebugTreeNode[len];
    nodes.copyInto(result);
    return result;
  }

  /**
   * Skips entirely when the frame reports no agenda rules. Duplicates (by Vector.contains) and the
   * current rule are dropped, the remaining rules are added as inactive nodes, and the current
   * rule is appended last as the active one. For example, rules [A, B, A, C] with current B give
   * A, C, then active B.
   */
  private void addAgendaRules(DebugTreeNode parent, NdRemoteAllStackFramesData data, NdRule current, boolean topFrame){
    NdRule[] rules = data.getAgendaEntryRules();
    if(rules == null)
      return;
    Vector rs = new Vector();
    for(int i = 0; i < rules.length; ++i){
      NdRule r = rules[i];
      if(!rs.contains(r) && r != current)
        rs.addElement(r);
    }
    DebugTreeNode targ = null;
    for(int i = 0; i < rs.size(); ++i)
      parent.addChild(createAgendaRuleNode(data, (NdRule)rs.elementAt(i), false));
    if(current != null){
      DebugTreeNode t = createAgendaRuleNode(data, current, true);
      parent.addChild(t);
      // Only the innermost shown frame moves the selection to its active rule.
      if(topFrame)
        selectionNode = t;
    }
  }

  /**
   * Label resource carrying a fixed image. Its base image name is what collectFrames passes into
   * each StackFrame.
   */
  private final class DebugLabelResource extends NdDevLabelResource{
    private final String baseImageName;

    DebugLabelResource(NdDevResourceManager mgr, String name, String name2, Image i){
      super(mgr, name, i);
      baseImageName = name2;
    }

    @Override
    public NdDevProjectResource getProject(){
      NdDevResource parent = getParentResource();
      if(parent != null)
        return parent.getProject();
      return getResourceManager().getProjectManager2().getProjectResource();
    }

    @Override
    public String getEnabledImageBaseName(){
      return baseImageName;
    }
  }

  /**
   * Uses overrideName as the label's name, falling back to the functional item's name, so the item
   * must be non-null when overrideName is null. When a line is known, the bracket holds the
   * formatted RuleName text (only if a rule is current) and the formatted Line text.
   */
  private StackFrameNode createFrameNode(NdRemoteAllStackFramesData data, String overrideName){
    NdFunctionalItem fi = data.getFunctionalItem();
    String name = overrideName;
    if(name == null)
      name = fi.getName();
    NdRule rule = getCurrentRule(data);
    int line = getLineNumber(data, rule, fi);
    StringBuffer text = new StringBuffer(name);
    if(line > -1){
      text.append(" [");
      if(rule != null)
        text.append(NdStrings.format("RuleName", rule.getName())).append(", ");
      text.append(NdStrings.format("Line", new Integer(line))).append("]");
    }
    String iname = null;
    // Any item that is not a function, ruleset or event handler gets the RuleAgent image.
    if(fi instanceof NdFunction)
      iname = "Function";
    else if(fi instanceof NdRuleSet)
      iname = "Ruleset";
    else if(fi instanceof NdEventHandler)
      iname = "EventHandler";
    else
      iname = "RuleAgent";
    Image image = NdDevImage.getImage(iname);
    DebugLabelResource node = new DebugLabelResource(getBuilderContext10().getResources(), text.toString(), iname, image);
    StackFrameNode n = new StackFrameNode(node, data, resolveSourcePosition(data, rule, fi));
    n.setExpanded(true);
    return n;
  }

  /**
   * Adds Locals first. Ruleset frames then get their pattern nodes and agenda rules. For the
   * innermost frame, the selection becomes the active rule if there is one, else the frame node
   * itself.
   */
  private DebugTreeNode createFrameTree(NdRemoteAllStackFramesData f, boolean topFrame){
    DebugTreeNode lastNode = createFrameNode(f, null);
    DebugTreeNode node = createLocalsNode(f);
    if(node != null)
      lastNode.addChild(node);
    if(f.getFunctionalItem() instanceof NdRuleSet){
      DebugTreeNode[] nodes = createAgendaPatternNodes(f);
      for(int i = 0; i < nodes.length; ++i)
        lastNode.addChild(nodes[i]);
      NdRule rule = getCurrentRule(f);
      addAgendaRules(lastNode, f, rule, topFrame);
      if(rule == null && topFrame)
        selectionNode = lastNode;
    } else {
      if(topFrame)
        selectionNode = lastNode;
    }
    return lastNode;
  }

  /**
   * The root is labelled with the function's name when the outermost item is a function, and with
   * the project name otherwise. It holds the Needed folder, then a Globals folder (global set to
   * false) with the outermost frame's data nodes, and no Locals folder.
   */
  private void addFrameNodes(NdRemoteAllStackFramesData f){
    String pname = getBuilderContext10().getResources().getProjectResource().getNameContent().toString();
    String rname = null;
    NdFunctionalItem fi = f.getFunctionalItem();
    if(fi instanceof NdFunction)
      rname = fi.getName();
    else
      rname = getBuilderContext10().getResources().getProjectResource().getNameContent().toString();
    rootNode = createFrameNode(f, rname);
    DebugTreeNode node = createNeededPropertiesNode();
    if(node != null)
      rootNode.addChild(node);
    DebugTreeNode[] nodes = createDataNodes(f);
    if(nodes.length > 0){
      NdDevFolderResource folder = new DebugFolderResource(getBuilderContext10().getResources(), NdStrings.get("Globals"));
      folder.setStackData(f);
      node = new LazyFolderNode(folder);
      rootNode.addChild(node);
      for(int i = 0; i < nodes.length; ++i){
        nodes[i].getResource().setParentResource(folder);
        node.addChild(nodes[i]);
      }
    }
  }

  // Walks the call stack from the innermost frame outwards; the outermost frame becomes the root node.
  private void buildStackNodes(String overrideName){
    // Returns without changing any node state when the execution context has no current frame.
    NdRemoteAllStackFramesData frame = ruleAgent.getExecutionScriptContext().getCurrentStackAllFramesData();
    if(frame == null)
      return;
    DebugTreeNode first = null;
    DebugTreeNode prevNode = null;
    DebugTreeNode firstChild = null;
    DebugTreeNode frameNode = null;
    // Set after the first frame whose name equals overrideName; only that first match becomes
    // targetNode.
    boolean foundTaskFrame = false;
    int level = 0;
    boolean topFrame = true;
    while(frame != null){
      // Level counts every frame, including synthetic ones that get no node, so level 1 is always
      // the innermost frame.
      ++level;
      NdRemoteAllStackFramesData parent = frame.getCallingFrameData();
      // If the innermost frame is also the outermost one, the root node is the selection.
      if(parent == null){
        first = frameNode;
        addFrameNodes(frame);
        if(level == 1)
          selectionNode = rootNode;
      } else {
        NdFunctionalItem fi = frame.getFunctionalItem();
        // Frames with no functional item, or with a synthetic one, are skipped. The chain
        // continues, so the next shown frame takes their inner neighbour as its child.
        if(fi != null && !fi.isSynthetic()){
          frameNode = createFrameTree(frame, topFrame);
          topFrame = false;
          if(level == 1)
            firstChild = frameNode;
          // The first shown frame outside the matched task frame receives the top-level flow
          // nodes.
          if(foundTaskFrame && agendaParent == null)
            agendaParent = frameNode;
          // The previously built, inner frame becomes a child, so inner frames nest under their
          // callers.
          if(prevNode != null)
            frameNode.addChild(prevNode);
          // The matched frame keeps its inner frames but is cut out of the chain. Resetting
          // frameNode, firstChild and prevNode makes frames further out start a new chain without
          // it.
          if(!foundTaskFrame && overrideName != null && (fi.getName().equals(overrideName))){
            foundTaskFrame = true;
            targetNode = frameNode;
            frameNode = null;
            firstChild = null;
            prevNode = null;
          } else
            prevNode = frameNode;
        }
      }
      frame = parent;
    }
    // Without a task frame, flow nodes go under the innermost shown frame, or under the root when
    // no frame was shown.
    if(agendaParent == null){
      if(firstChild != null)
        agendaParent = firstChild;
      else
        agendaParent = rootNode;
    }
    // The children of the outermost called frame node are re-added under rootNode. For example,
    // with F3 called by F2 called by the outermost R, F3's node sits under F2's node; at R, first
    // is F2's node, so its folders and F3's node move under the root, and agendaParent stays F3's
    // node.
    if(first != null){
      DebugTreeNode child = (DebugTreeNode)first.firstChild();
      while(child != null){
        rootNode.addChild(child);
        child = (DebugTreeNode)child.nextSibling();
      }
      if(first == agendaParent)
        agendaParent = rootNode;
    }
  }

  /**
   * Returns null when the executor has no variables. The types and values arrays are indexed in
   * step with the names. The folder is global, so collectFrames lists its children directly.
   */
  private DebugTreeNode createRuleflowVariableNode(NdFlowExecutorDevProxy flow){
    String[] names = flow.getVariableNames();
    if(names.length == 0)
      return null;
    DebugFolderResource folder = new DebugFolderResource(getBuilderContext10().getResources(), NdStrings.get("RuleflowVariables"), true);
    DebugTreeNode node = new DebugTreeNode(folder);
    String[] types = flow.getVariableTypes();
    Object[] values = flow.getVariableValues();
    for(int i = 0; i < names.length; ++i){
      NdDevRuleflowVariableResource v = getBuilderContext10().getAdvisorResources().createRuleflowVariableResource(names[i], types[i], values[i]);
      v.setParentResource(folder);
      node.addChild(new DebugTreeNode(v));
    }
    return node;
  }

  /**
   * Returns null for a null block. Block types not tested here leave name null, so the node has no
   * image.
   */
  private DebugTreeNode createFlowBlockNode(NdFlowExecutorDevProxy flow, NdBlock block, NdFlowExecutorDevProxy currentBlock){
    if(block == null)
      return null;
    String text = block.getBlockLabel();
    Image image = null;
    String name = null;
    String ruleflowName = null;
    if(block instanceof NdTaskBlock){
      name = "TaskBlock";
      ruleflowName = ((NdTaskBlock)block).getTaskDefinition().getTargetName();
    } else if(block instanceof NdLoopBlock)
      name = "LoopBlock";
    else if(block instanceof NdBranchBlock)
      name = "DecisionBlock";
    else if(block instanceof NdSubprocessBlock)
      name = "SubprocessBlock";
    else if(block instanceof NdEventBlock)
      name = "EventBlock";
    if(name != null)
      image = NdDevImage.getImage(name);
    // For a task block, the call stack is rebuilt with the task's target name, which sets
    // targetNode, rootNode, agendaParent and selectionNode as a side effect.
    if(ruleflowName != null)
      buildStackNodes(ruleflowName);
    DebugTreeNode node = new StackFrameNode(new DebugLabelResource(getBuilderContext10().getResources(), text, name, image), block);
    node.setExpanded(true);
    DebugTreeNode vNode = createRuleflowVariableNode(flow);
    if(vNode != null)
      node.addChild(vNode);
    // A task block with a matched frame hangs that frame under it. Otherwise this block becomes
    // currentFlowNode only if its executor equals the current flow and is not waiting.
    if(ruleflowName != null && targetNode != null)
      node.addChild(targetNode);
    else
      if(!flow.isWaiting() && flow.equals(currentBlock))
        currentFlowNode = node;
    return node;
  }

  /**
   * Matches by the resource's name text, scanning the folder's direct children in order.
   */
  private boolean containsChildNamed(DebugTreeNode folder, DebugTreeNode node){
    String name = node.getResource().getNameContent().toString();
    DebugTreeNode child = (DebugTreeNode)folder.firstChild();
    while(child != null){
      if(child.getResource().getNameContent().toString().equals(name))
        return true;
      child = (DebugTreeNode)child.nextSibling();
    }
    return false;
  }

  /**
   * Climbs from an executor to its top-level ancestor, adding each block node under its parent
   * executor's block node. For example, child executor C of top-level P gives C's block node, then
   * a recursive call builds P's block node, adds C's node to it and wraps it in one Ruleflow node
   * in rootNodes. A second child D of P reuses P's cached block node, and no new Ruleflow node is
   * made.
   */
  private void addFlowExecutor(NdFlowExecutorDevProxy flow, DebugTreeNode childNode, NdFlowExecutorDevProxy currentBlock){
    NdBlock block = flow.getCurrentBlock();
    if(block == null)
      return;
    boolean exists = false;
    Hashtable nodes = (Hashtable)flowNodes.get(flow);
    if(nodes == null){
      nodes = new Hashtable();
      flowNodes.put(flow, nodes);
    }
    // The local targetNode shadows the field; here it is the block node for this executor.
    DebugTreeNode targetNode = (DebugTreeNode)nodes.get(block);
    if(targetNode == null){
      targetNode = createFlowBlockNode(flow, block, currentBlock);
      nodes.put(block, targetNode);
    } else
      exists = true;
    // The name check stops a child block node from being added twice when the same path is walked
    // again.
    if(childNode != null && !containsChildNamed(targetNode, childNode))
      targetNode.addChild(childNode);
    if(flow.isTopLevel()){
      DebugTreeNode flowNode = null;
      // The Ruleflow wrapper is created only together with a new block node; the label adds the
      // formatted StartEvent text when a start event exists.
      if(!exists){
        String iname = "Ruleflow";
        Image image = NdDevImage.getImage(iname);
        String startEvent = flow.getStartEvent();
        StringBuffer text = new StringBuffer(flow.getName());
        if(startEvent != null)
          text.append(" ").append(NdStrings.format("StartEvent", flow.getStartEvent()));
        DebugLabelResource node = new DebugLabelResource(getBuilderContext10().getResources(), text.toString(), iname, image);
        flowNode = new StackFrameNode(node, flow);
        flowNode.setExpanded(true);
        flowNode.addChild(targetNode);
        rootNodes.add(flowNode);
      } else {
        flowNode = (DebugTreeNode)targetNode.parent();
      }
    } else {
      NdFlowExecutorDevProxy parent = flow.getParent();
      if(parent != null)
        addFlowExecutor(parent, targetNode, currentBlock);
    }
  }

  /**
   * When a task target frame was found, the stack selection wins over the flow block; otherwise
   * the current flow block is preferred. The result can be null.
   */
  private DebugTreeNode getSelectionTarget(){
    DebugTreeNode selectTarget = null;
    if(targetNode != null)
      selectTarget = this.selectionNode;
    else if(currentFlowNode != null)
      selectTarget = currentFlowNode;
    else
      selectTarget = this.selectionNode;
    return selectTarget;
  }

  @Override
  public void bind(){
    // In debug mode refresh() and clear() still build the nodes, but the super bind step never
    // runs.
    if(debugMode)
      return;
    super.bind();
  }

  public synchronized void refresh(){
    // Each early return below leaves the view in the state clear() left it.
    clear();
    ruleAgent = getBuilderContext10().getSessions().getRuleAgent();
    if(ruleAgent == null)
      return;
    if(!ruleAgent.isConnected())
      return;
    if(ruleAgent.getRulesServiceScript() == null)
      return;
    NdRulesServiceScriptContextDevProxy ctx = ruleAgent.getExecutionScriptContext();
    if(ctx == null)
      return;
    NdFlowExecutorDevProxy currentFlow = ctx.getCurrentFlow();
    DebugTreeNode selTarget = null;
    // Flow nodes are built only while a flow is current, and every executor is walked so shared
    // parents are reused.
    if(currentFlow != null){
      NdFlowExecutorDevProxy flows[] = ctx.getFlowExecutors();
      for(int i = 0; i < flows.length; ++i)
        addFlowExecutor(flows[i], null, currentFlow);
      rootNodes.sortQuick();
    }
    // The plain stack is built here only if flows produced no Ruleflow node or no root; a task
    // block may already have built it.
    if(rootNodes.count() == 0 || rootNode == null)
      buildStackNodes(null);
    if(rootNode != null)
      contentProvider3.addRootNode(rootNode);
    if(agendaParent != null)
      for(int i = 0; i < rootNodes.count(); ++i){
        DebugTreeNode n = (DebugTreeNode)rootNodes.get(i);
        agendaParent.addChild(n);
      }
    selTarget = getSelectionTarget();
    if(selTarget != null)
      selTarget.setBold(true);
    // Carries expansion over from the previous tree, then drops the old root so it is not reused.
    TreeExpansionSync.sync(rootNode, oldRootNode);
    oldRootNode = null;
    bind();
    if(selTarget != null){
      // Scrolls the bolded node's row into view.
      int i = rowForNode(selTarget);
      makeRowVisible(new NdGridRowPos(i));
    }
  }

  public synchronized void clear(){
    // The current root is kept for TreeExpansionSync before the build fields are reset; clearing
    // frames forces getStackFrames to rebuild its cache.
    oldRootNode = rootNode;
    rootNodes = new NdArray();
    flowNodes = new Hashtable();
    targetNode = null;
    rootNode = null;
    agendaParent = null;
    selectionNode = null;
    currentFlowNode = null;
    contentProvider3.clearActions();
    frames = null;
    bind();
  }

  /**
   * Visits the tree in pre-order: the node's own frame is added before its child frame nodes, in
   * child order. Non-frame children become variables; a non-global folder is one variable, while a
   * global folder contributes its children instead. For example, a ruleset frame with Locals
   * holding p and v and a pattern x yields variables p, v, x.
   */
  private void collectFrames(NdArrayList frames, StackFrameNode node){
    Enumeration elements = node.children();
    NdArrayList vars = new NdArrayList();
    NdArrayList childFrames = new NdArrayList();
    while(elements.hasMoreElements()){
      DebugTreeNode varNode = (DebugTreeNode)elements.nextElement();
      NdDevResource resource = varNode.getResource();
      if(varNode instanceof StackFrameNode)
        childFrames.addElement(varNode);
      else if(resource instanceof DebugFolderResource){
        if(!((DebugFolderResource)resource).isGlobal()){
          DebugVariable var = new DebugVariable(contentProvider3, varNode);
          vars.addElement(var);
        } else {
          Enumeration globalElements = varNode.children();
          while(globalElements.hasMoreElements()){
            DebugTreeNode globalVarNode = (DebugTreeNode)globalElements.nextElement();
            DebugVariable var = new DebugVariable(contentProvider3, globalVarNode);
            vars.addElement(var);
          }
        }
      } else {
        DebugVariable var = new DebugVariable(contentProvider3, varNode);
        vars.addElement(var);
      }
    }
    NdIdeVariable[] variables = new NdIdeVariable[vars.size()];
    vars.copyInto(variables);
    frames.addElement(new StackFrame(node.getSource(), node.getLabelText(), node.getResource().getEnabledImageBaseName(), variables, node.getSourceLocator()));
    for(int i = 0; i < childFrames.size(); ++i){
      StackFrameNode n = (StackFrameNode)childFrames.elementAt(i);
      collectFrames(frames, n);
    }
  }

  /** The frame source of a session thread: the frames shown here. */
  public NdIdeStackFrame[] getFrames(){
    return getStackFrames();
  }

  /**
   * Built from rootNode on first call and cached; an empty tree caches the shared zero-length
   * array until clear() resets the cache.
   */
  public synchronized NdIdeStackFrame[] getStackFrames(){
    NdIdeStackFrame[] buf = frames;
    if(buf == null){
      if(rootNode != null){
        NdArrayList frames = new NdArrayList();
        collectFrames(frames, rootNode);
        buf = new NdIdeStackFrame[frames.size()];
        frames.copyInto(buf);
        this.frames = buf;
      } else {
        buf = EMPTY_FRAMES;
        this.frames = buf;
      }
    }
    return buf;
  }

  public NdDevTreeContentProvider getContentProvider(){
    return contentProvider3;
  }

  @Override
  protected int callGetRowHeight(NdGridRowPos rowPos){
    return rowHeight;
  }

  /**
   * The source is a block, a flow executor, frame data, or a FrameKey for agenda rule nodes.
   * getSource returns it as the frame identity given to StackFrame.
   */
  private final class StackFrameNode extends DebugTreeNode{
    private final Object source;

    public StackFrameNode(DebugLabelResource ea, NdBlock source){
      super(ea);
      this.source = source;
    }

    public StackFrameNode(DebugLabelResource ea, NdFlowExecutorDevProxy source){
      super(ea);
      this.source = source;
    }

    public StackFrameNode(DebugLabelResource ea, NdRemoteAllStackFramesData source, NdSourcePosition position){
      super(ea, position);
      this.source = source;
    }

    public StackFrameNode(DebugLabelResource ea, NdRemoteAllStackFramesData source, NdRule rule, NdSourcePosition position){
      super(ea, position);
      this.source = new FrameKey(source, rule, position);
    }

    public Object getSource(){
      return source;
    }

    /**
     * Finds the project resource to open. An agenda rule node uses its rule (or the frame's item
     * when the rule is null), frame data uses its functional item, an executor uses its ruleflow
     * block id, and anything else is cast to NdBlock and looked up by block id.
     */
    public NdDevResource findResource(){
      NdAdvisorBuilderContext ba = getResource().getResourceManager().getBuilderContext();
      NdDevResource res;
      if(source instanceof FrameKey){
        NdNamedItem item = ((FrameKey)source).rule;
        if(item == null)
          item = ((FrameKey)source).data.getFunctionalItem();
        res = BuilderIdeIntegrationContext.findResource(ba, item);
      } else if(source instanceof NdRemoteAllStackFramesData)
        res = BuilderIdeIntegrationContext.findResource(ba, ((NdRemoteAllStackFramesData)source).getFunctionalItem());
      else if(source instanceof NdFlowExecutorDevProxy){
        res = getResource().getResourceManager().getProjectResource()
            .findBlockResource(((NdFlowExecutorDevProxy)source).getRuleflowBlock().getBlockId());
      } else
        res = getResource().getResourceManager().getProjectResource().findBlockResource(((NdBlock)source).getBlockId());
      return res;
    }

    public NdIdeSourceLocator getSourceLocator(){
      // A new locator is made on each call.
      return new SourceLocator(this);
    }
  }

  /**
   * openEditor navigates to the node's own position when it has one. Otherwise it opens the
   * resource from findResource, and does nothing when neither exists.
   */
  private static final class SourceLocator implements NdIdeSourceLocator{
    private final StackFrameNode node;

    SourceLocator(StackFrameNode node){
      this.node = node;
    }

    @Override
    public void openEditor(){
      NdSourcePosition pos = node.getPosition();
      if(pos != null)
        node.getResource().getResourceManager().getBuilderContext().getEditEvents().navigateTo(this, null, null, pos, true);
      else {
        NdDevResource res = node.findResource();
        if(res != null)
          res.getResourceManager().getBuilderContext().getEditEvents().navigateTo(this, res, null, null, true);
      }
    }
  }

  /**
   * loaded2 is cleared on the first expansion, before the script-ready check. Loading is therefore
   * tried once only, even if the script was not ready then.
   */
  private final class LazyFolderNode extends DebugTreeNode{
    private boolean loaded2 = true;

    public LazyFolderNode(NdDevResource ea){
      super(ea);
    }

    @Override
    public void setExpanded(boolean flag){
      // Only a collapsed-to-expanded change triggers loading; every call still reaches
      // super.setExpanded.
      if(flag && !isExpanded()){
        if(loaded2){
          loaded2 = false;
          NdArrayList resources = new NdArrayList();
          Enumeration elements = children();
          while(elements.hasMoreElements()){
            Object o = elements.nextElement();
            if(o instanceof DevResourceNode){
              DevResourceNode n = (DevResourceNode)o;
              NdDevResource res = n.getResource();
              // Only children whose resources are lazy and selectable in contentProvider3 are
              // requested.
              if(NdDevSessionObjectManager.isLazyResource(res) && contentProvider3.isSelectable(res))
                resources.addElement(res);
            }
          }
          if(resources.size() > 0 && getBuilderContext10().getSessions().getSessionObjectManager().isScriptReady()){
            getBuilderContext10().getSessions().getSessionObjectManager().loadResources(resources);
          }
        }
      }
      super.setExpanded(flag);
    }
  }

  @Override
  public DockManager getDock(){
    return dock;
  }

  @Override
  public void setDock(DockManager dm){
    dock = dm;
  }

  /**
   * setDock must have been called first. The state is restored under the same properties key that
   * saveDockState writes.
   */
  @Override
  public void initDockState(){
    dock.setTitle(NdStrings.get("Debug"));
    dock.setIcon(NdDevImage.getImage("ShowAgenda"));
    DockManager.restoreState(getBuilderContext10().getProperties(), getDock(), "workspace.debugwin");
  }

  @Override
  public void saveDockState(){
    DockManager.saveState(getBuilderContext10().getProperties(), getDock(), "workspace.debugwin");
  }

  /**
   * Tree node with an optional source position, a bold flag for the selection, and label text and
   * image cached on first use.
   */
  private class DebugTreeNode extends DevResourceNode{
    private boolean bold;
    private final NdSourcePosition position;
    private String label;
    private Image image;

    public DebugTreeNode(NdDevResource resource){
      super(resource);
      this.position = null;
    }

    /**
     * With no explicit position, an NdDevSrlResource supplies its own source position; other
     * resources leave it null.
     */
    public DebugTreeNode(NdDevResource resource, NdSourcePosition position){
      super(resource);
      if(position == null){
        if(resource instanceof NdDevSrlResource)
          this.position = ((NdDevSrlResource)resource).getSourcePosition2();
        else
          this.position = position;
      } else
        this.position = position;
    }

    public String getLabelText(){
      if(label == null){
        // Computed once with whitespace collapsed; later calls return the cached text.
        label = TextUtils.collapseWhitespace(getResource().getLabel());
      }
      return label;
    }

    public Image getImage(){
      if(image == null){
        image = getResource().getEnabledImage();
      }
      return image;
    }

    public void setBold(boolean bold){
      this.bold = bold;
    }

    public boolean isBold(){
      return bold;
    }

    public NdSourcePosition getPosition(){
      return position;
    }
  }

  /**
   * Identity of an agenda rule node. hashCode XORs the frame data's hash with the rule's and
   * position's hashes when those are non-null; equals compares each of the three fields with
   * NdBaseObject.areIdentical.
   */
  private static final class FrameKey{
    private final NdRemoteAllStackFramesData data;
    private final NdRule rule;
    private final NdSourcePosition position;

    FrameKey(NdRemoteAllStackFramesData data, NdRule rule, NdSourcePosition position){
      this.data = data;
      this.rule = rule;
      this.position = position;
    }

    @Override
    public int hashCode(){
      int result = data.hashCode();
      if(rule != null)
        result ^= rule.hashCode();
      if(position != null)
        result ^= position.hashCode();
      return result;
    }

    @Override
    public boolean equals(Object o){
      boolean result = false;
      if(o instanceof FrameKey){
        result = NdBaseObject.areIdentical(((FrameKey)o).data, data);
        if(result)
          result = NdBaseObject.areIdentical(((FrameKey)o).rule, rule);
        if(result)
          result = NdBaseObject.areIdentical(((FrameKey)o).position, position);
      }
      return result;
    }
  }

  /**
   * One NdLabel is reused to paint every node, and the focus flag chooses selection colours. The
   * structure methods pass straight through to getContentProvider().
   */
  private class TreeRenderer implements NdTreeContentProvider{
    private NdLabel label;
    private boolean focused;

    public TreeRenderer(){
      label = new NdLabel();
      label.setInternalGap(5);
      label.setBackground(getBlankColor());
      label.setForeground(RuleResourceBase.textForeground);
      addFocusListener(focusHandler);
    }

    /**
     * Field initializers run before the constructor body, so focusHandler is already set when the
     * constructor registers it.
     */
    private FocusHandler focusHandler = new FocusHandler();

    private class FocusHandler extends FocusAdapter{
      @Override
      public void focusLost(FocusEvent fe){
        // Temporary focus loss keeps the focused look.
        if(NdUtil.isFocusEventTemporary(fe))
          return;
        focused = false;
        redrawCurrentControl();
      }

      @Override
      public void focusGained(FocusEvent fe){
        focused = true;
        redrawCurrentControl();
      }
    }

    @Override
    public Component getNodeComponent(Object node, NdTreeNodeInfo ni){
      Component com = null;
      if(node == null)
        return com;
      // DebugTreeNodes use their cached label, cached image and bold flag; other nodes take their
      // text from contentProvider3 and always use the default font.
      if(node instanceof DebugTreeNode){
        DebugTreeNode rt = (DebugTreeNode)node;
        label.setText(rt.getLabelText());
        label.setFont(rt.isBold() ? NdDevFont.getFonts().getBoldFont() : NdDevFont.getFonts().getDefaultFont());
        label.setImage(rt.getImage());
      } else {
        DevResourceNode rn = (DevResourceNode)node;
        label.setText(contentProvider3.getNodeText(rn, false));
        label.setFont(NdDevFont.getFonts().getDefaultFont());
        label.setImage(rn.getResource().getEnabledImage());
      }
      com = label;
      // When unfocused, the selection colours equal the normal ones, so selected rows look
      // unselected; when focused, they are cleared to null.
      if(focused){
        label.setSelectForeground(null);
        label.setSelectBackground(null);
      } else {
        label.setSelectForeground(label.getForeground());
        label.setSelectBackground(label.getBackground());
      }
      return com;
    }

    @Override
    public Object getFirstRootNode(){
      return getContentProvider().getSelection();
    }

    @Override
    public Object getFirstChildOfNode(Object userObject){
      return getContentProvider().getParentElement(userObject);
    }

    @Override
    public Object getNextSiblingOfNode(Object userObject){
      return getContentProvider().getChildElement(userObject);
    }

    @Override
    public boolean isNodeLeaf(Object userObject){
      return getContentProvider().hasChildren(userObject);
    }

    @Override
    public boolean isNodeExpanded(Object userObject){
      return getContentProvider().isExpanded2(userObject);
    }

    @Override
    public void setNodeExpanded(Object userObject, boolean expanded){
      getContentProvider().setExpanded3(userObject, expanded);
    }
  }

  private class TreeEventListener implements NdTreeListener{
    @Override
    public void onTreeEvent(NdTreeEvent e){
      // Only ACTIVATE is handled. It navigates to the node's position or its resource's source
      // position, then to a StackFrameNode's locator, and finally to a project resource found by
      // name and class.
      switch(e.getID()){
        case NdTreeEvent.ACTIVATE:
          NdSourcePosition pos = null;
          DevResourceNode n = (DevResourceNode)e.getNode();
          if(n instanceof DebugTreeNode)
            pos = ((DebugTreeNode)n).getPosition();
          else {
            NdDevResource res = n.getResource();
            if(res instanceof NdDevSrlResource)
              pos = ((NdDevSrlResource)res).getSourcePosition2();
          }
          if(pos != null)
            getBuilderContext10().getEditEvents().navigateTo(this, null, null, pos, true);
          else if(n instanceof StackFrameNode)
            ((StackFrameNode)n).getSourceLocator().openEditor();
          else {
            NdDevProjectResource projectResource = getBuilderContext10().getResources().getProjectResource();
            NdDevResource res = n.getResource();
            res = projectResource.lookupResourceByName(res.getNameContent().toString(), res.getClass());
            if(res != null)
              getBuilderContext10().getEditEvents().navigateTo(this, res, null, null, true);
          }
          break;
      }
    }
  }
  
  /**
   * Menu command that edits how many items of an indexed property the debugger reads. The dialog's
   * parent is the frame of the executing component when there is one, and the main frame
   * otherwise.
   */
  final static class CollectionRangeCommand extends NdDevSimpleUICommand implements NdCommandTarget{
    private final NdDevPropertyResource property;
    private final NdAdvisorBuilderContext context;

    CollectionRangeCommand(NdAdvisorBuilderContext context, NdDevPropertyResource property){
      super("SetCollectionItemDisplayRange", NdStrings.get("SetCollectionItemDisplayRange"), null);
      this.property = property;
      this.context = context;
      setEnabled(true);
      setTarget(this);
    }

    public void refresh(){
    }

    @Override
    public void executeCommand(NdCommand command){
      Object uiTarget = getExecutionContext();
      Frame parentFrame;
      if(uiTarget instanceof Component)
        parentFrame = NdUtil.getFrame((Component)uiTarget);
      else
        parentFrame = context.getMainFrame();

      NdDevDebugCollectionItemsViewDialog dlg = new NdDevDebugCollectionItemsViewDialog(parentFrame);
      dlg.setTitle(NdStrings.get("SetCollectionItemDisplayRange"));
      NdDevProperties properties = context.getProperties();
      NdDevSessionObjectManager.ItemRange range = context.getSessions().getSessionObjectManager().getItemRange(property);
      int firstItem;
      int maxItems;
      // With no stored range for this property, the defaults come from properties, falling back to
      // first item 0 and at most 100 items.
      if(range == null){
        firstItem = properties.getIntProperty("debuggerCollectionFirstItemToRead", 0);
        maxItems = properties.getIntProperty("debuggerCollectionMaximumItemsToRead", 100);
      } else {
        firstItem = range.firstItem;
        maxItems = range.maxItems;
      }
      dlg.setFirstItem(firstItem);
      dlg.setMaximumItems(maxItems);
      dlg.setModal(true);
      int button = dlg.showDialog2();
      // The range is stored only when the dialog returns OK.
      if(button == NdDevDebugCollectionItemsViewDialog.OK_BUTTON){
        firstItem = dlg.getFirstItem();
        maxItems = dlg.getMaximumItems();
        context.getSessions().getSessionObjectManager().setItemRange(property, firstItem, maxItems);
      }
    }
  }
  
  /**
   * Shows a one-command popup at the mouse position within this tree.
   */
  private void showCollectionRangeMenu(NdDevPropertyResource property, MouseEvent event){
    CommandPopupMenu popup = new CommandPopupMenu();
    popup.addCommand(new CollectionRangeCommand(getBuilderContext10(), property));
    getBuilderContext10().getViewManager().showPopup(popup, this, new Point(event.getX(), event.getY()));
  }

  @Override
  protected void processMouseEvent(MouseEvent e){
    int evId = e.getID();
    // Popup triggers are checked on release, and on press only when .NET support is off. Each
    // popup trigger is consumed, even over empty space or a non-indexed node, while the node under
    // the mouse is selected first.
    if((evId == MouseEvent.MOUSE_PRESSED && !NdDotNETLib.isDotNETSupportEnabled()) || evId == MouseEvent.MOUSE_RELEASED){
      if(e.isPopupTrigger()){
        DevResourceNode n = (DevResourceNode)nodeAtXY(e.getX(), e.getY());
        if(n != null){
          selectNode(n);
          NdDevResource resource = n.getResource();
          if(resource instanceof NdDevPropertyResource && ((NdDevPropertyResource)resource).isIndexed())
            showCollectionRangeMenu((NdDevPropertyResource)resource, e);
        }
        e.consume();
      } else
        super.processMouseEvent(e);
    } else
      super.processMouseEvent(e);
  }
  
  /**
   * MODIFIED for an indexed property registers the event with the content provider and rebinds.
   */
  @Override
  public void onNdDevResourceEvent(ResourceEvent event){
    switch(event.getId()){
      case ResourceEvent.MODIFIED:
        NdDevResource resource = event.getResource();
        if(resource instanceof NdDevPropertyResource && ((NdDevPropertyResource)resource).isIndexed()){
          contentProvider3.addListener(event);
          bind();
        }
        break;
    }
  }
  
  /**
   * SUSPENDED, COMPLETED, ABORTED and RESET rebuild or clear the tree on the Swing event thread.
   * resetting is read before deferring, on the calling thread. Other ids are forwarded at once.
   */
  @Override
  public void onRuleEvent(final SessionEvent event){
    switch(event.getId()){
      case SessionEvent.SUSPENDED:
      case SessionEvent.COMPLETED:
      case SessionEvent.ABORTED:
      case SessionEvent.RESET:
        final boolean resetting = event.getSessionManager().isResetting();
        SwingUtilities.invokeLater(new Runnable(){
          public void run(){
            // For RESET the root is nulled first, so clear() or refresh() keeps no old root and no
            // expansion is carried over.
            if(event.getId() == SessionEvent.RESET)
              rootNode = null;
            if(resetting)
              clear();
            else
              refresh();
            // Forwarded after the rebuild, so the launch session receives the event only after
            // clear() has reset the frame cache.
            forwardEvent(event);
          }
        });
        break;
      default:
        forwardEvent(event);
    }
  }

  /**
   * Does nothing outside debug mode or without an IDE integration context. Otherwise it casts the
   * launch manager's session manager to DebugSessionManager and passes the event on.
   */
  final void forwardEvent(SessionEvent event){
    NdAdvisorBuilderContext context = getBuilderContext10();
    if(context.getBuilderArgs().isDebugMode()){
      NdIdeIntegrationContext integrationContext = context.getBuilderIntegration();
      if(integrationContext != null){
        DebugSessionManager launchSession = (DebugSessionManager)integrationContext.getLaunchManager().getSessionManager();
        launchSession.onRuleEvent(event);
      }
    }
  }

  /**
   * EVENT_CLOSED and EVENT_COMPILED clear the tree without rebuilding it.
   */
  @Override
  public void onNdDevProjectEvent(ProjectEvent event){
    switch(event.getId()){
      case ProjectEvent.EVENT_CLOSED:
      case ProjectEvent.EVENT_COMPILED:
        clear();
        break;
    }
  }
}
