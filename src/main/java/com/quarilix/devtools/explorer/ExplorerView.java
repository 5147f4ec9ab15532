package com.quarilix.devtools.explorer;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.PrintCommand;
import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.flow.NdDevBlockResource;
import com.quarilix.devtools.flow.NdDevDecisionBranchResource;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.queries.NdQuerySlot;
import com.quarilix.devtools.queries.ScriptQuery;
import com.quarilix.devtools.queries.TypeNameKey;
import com.quarilix.devtools.queries.Query;
import com.quarilix.devtools.queries.KeyedLabel;
import com.quarilix.devtools.queries.QueryException;
import com.quarilix.devtools.queries.QueryResultItem;
import com.quarilix.devtools.queries.QueryCategories;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevLabelResource;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevStaticObjectResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.FontAwareCommand;
import com.quarilix.devtools.rules.DevTreeGraphView;
import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.devtools.rules.TextUtils;
import com.quarilix.devtools.rules.ResourceProblem;
import com.quarilix.engines.flow.NdFlowStackFrame;
import com.quarilix.engines.flow.Ruleflow;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdRuleflowFunctional;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.flow.NdBooleanDecisionBlock;
import com.quarilix.objects.flow.NdFlow;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.objects.flow.NdSubprocessBlock;
import com.quarilix.objects.flow.FlowWrapper;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromEntityNode;
import com.quarilix.template.repository.objects.NdPromInvalidContentRuntimeException;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericDecisionBranchContent;
import com.quarilix.template.repository.objects.rules.NdPromGenericProperty;
import com.quarilix.template.repository.query.NdPromDefaultQueryContext;
import com.quarilix.template.repository.query.NdPromQuerySlot;
import com.quarilix.template.repository.query.NdRomQuery;
import com.quarilix.template.repository.query.NdRomQueryContext;
import com.quarilix.template.repository.query.NdRomQueryException;
import com.quarilix.template.repository.query.NdRomQueryResultItem;
import com.quarilix.template.repository.query.NdRomQueryResultSet;
import com.quarilix.ui.controls.NdControl;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.controls.NdTooltipProvider;
import com.quarilix.ui.graphs.NdTreeGraphLinkInfo;
import com.quarilix.ui.graphs.NdTreeGraphNodeInfo;
import com.quarilix.ui.util.NdNode;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedExceptionSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class ExplorerView extends DevTreeGraphView implements NdCommandTarget, NdPrintable {
    /**
     * Target of the latest runRomQuery call. resolveResource reads it to attribute a flow content
     * result to the decision or branch that was queried, and hands it to every
     * ExplorerEntityResource it creates, so it must be set before results are resolved.
     */
    private Object queryTarget;
    /**
     * Set only while executeQueryCommandChecked runs a deep expansion. expandQueryRecursive uses
     * it to tell the starting node apart from other subject-less ancestors when deciding whether
     * to recurse.
     */
    private ResourceSelectionNode expandingNode;
    /**
     * Single monitor shared by draw, bind and setFocusNode, and handed out by getLock, so painting
     * never runs in the middle of a rebind or a focus change.
     */
    private final Object lock = new Object();
    /**
     * Owning panel. It supplies the mode string, the builder context, the query manager and cache,
     * per-step entity data and the toolbar.
     */
    private final ExplorerPanel host;

    /** Mode name of the project (cross-reference) browser; the execution browser is "Execution". */
    public static final String PROJECT_VIEW_NAME = "Project";

    /**
     * Passes depth to the tree graph base, keeps the focus node scrolled into view and applies the
     * graphic options. Commands are not built here, so initialize must run before any menu or
     * toolbar is used.
     */
    public ExplorerView(ExplorerPanel explorerHost, int depth) {
        super(explorerHost.getContext(), depth);
        host = explorerHost;
        setMakeFocusNodeVisible(true);
        applyOptions();
    }

    /**
     * createCommands has to run first: it sets commandsCreated, and both calls after it return at
     * once while that flag is false.
     */
    void initialize() {
        setStatus("");
        createCommands();
        updateCommandStates();
        addCommandsToToolbar();
    }

    /**
     * Feeds hover tips for resource nodes from getNodeTooltip. The region id is the node under the
     * pointer, so a new tip is produced each time the pointer moves onto a different node.
     */
    private final class NodeTooltipProvider implements NdTooltipProvider {
        @Override
        public Object getTipText(Object obj) {
            String tooltip = null;
            if (obj instanceof DevResourceNode) {
                DevResourceNode node = (DevResourceNode) obj;
                tooltip = getNodeTooltip(node);
                // An empty tip becomes null, so no empty tooltip box is shown.
                if (tooltip != null && tooltip.length() < 1) {
                    tooltip = null;
                }
            }
            return tooltip;
        }

        @Override
        public Object getTipRegionId(Point p) {
            return nodeAtXY(p.x, p.y);
        }
    }

    /**
     * Execution step now shown, with -1 meaning no step is selected. The step buttons compare it
     * with host.getRootId(), and node colours, fonts and borders read entity state at this step.
     */
    private long currentStep = -1L;
    /**
     * Indexes carried by the ParameterNode entries of the node popup menu and read by the first
     * switch in executeCommand.
     */
    private static final int FOCUS_NODE_KIND = 0;
    private static final int DELETE_NODE_KIND = 1;
    private static final int EXPLAIN_NODE_KIND = 2;
    /**
     * Indexes carried by ExplorerCommandButton commands and read by the second switch in
     * executeCommand; each value names exactly one case.
     */
    private static final int SHOW_ENTITY = 0;
    private static final int ADD_ENTITY = 1;
    private static final int SHOW_OR_ADD_ENTITY = 2;
    private static final int CLEAR_ALL = 4;
    private static final int EDIT_GRAPHIC_ATTB = 5;
    private static final int SHOW_PREVIOUS_STATE = 6;
    private static final int SHOW_NEXT_STATE = 7;
    private static final int FIND_ENTITY = 8;
    private static final int FIND_NEXT_ENTITY = 9;
    private static final int SHOW_FIRST_STATE = 10;
    private static final int SHOW_LAST_STATE = 11;
    private ExplorerCommandButton showFirstStateCommand;
    private ExplorerCommandButton showPreviousStateCommand;
    private ExplorerCommandButton showNextStateCommand;
    private ExplorerCommandButton showLastStateCommand;
    private ExplorerCommandButton showEntityCommand;
    private ExplorerCommandButton addEntityCommand;
    private ExplorerCommandButton showOrAddEntityCommand;
    private ExplorerCommandButton findEntityCommand;
    private ExplorerCommandButton findNextEntityCommand;
    private ExplorerCommandButton clearAllCommand;
    private ExplorerCommandButton editGraphicCommand;
    private ExplorerPrintCommand printCommand;
    /**
     * Guards updateCommandStates and addCommandsToToolbar so they do nothing before createCommands
     * has built the buttons.
     */
    private boolean commandsCreated;
    /**
     * In MODE_FULL, execution trees are first built with no depth limit. Once such a build exceeds
     * the limits, expandNodeTree switches to MODE_PROGRESSIVE, which always uses the configured
     * depth; no code here switches back. setStatus shows which mode is active.
     */
    private static final int MODE_FULL = 0;
    private static final int MODE_PROGRESSIVE = 1;
    /**
     * Starts as MODE_FULL, the value 0.
     */
    private int mode = 0;

    /**
     * Has an effect only in execution mode. It neither refreshes the command states nor redraws,
     * so the caller must do both.
     */
    public void setCurrentStep(long step) {
        if (host.getMode().equals("Execution")) {
            currentStep = step;
        }
    }

    /**
     * Returns to the no-step value -1, and only in execution mode.
     */
    private void resetCurrentStep() {
        if (host.getMode().equals("Execution")) {
            currentStep = -1L;
        }
    }

    /**
     * Finds the model object behind a resource. A flagged entity resource yields its entity, an
     * unflagged one yields null, a query slot resource yields its slot target, and any other
     * resource yields its wrapped object. Callers replace a null with the resource name.
     */
    private Object unwrapResource(NdDevResource resource) {
        Object obj = null;
        
        if (resource instanceof ExplorerEntityResource) {
            ExplorerEntityResource eeResource = (ExplorerEntityResource) resource;
            // Only flagged entity resources give their entity here; unflagged ones fall through to
            // null.
            if (eeResource.isFlagged()) {
                obj = eeResource.getEntity();
            }
        } else if (resource instanceof QuerySlotResource) {
            QuerySlotResource qsResource = (QuerySlotResource) resource;
            obj = qsResource.getTarget();
        } else {
            obj = resource.getWrappedObject();
        }
        
        return obj;
    }

    /**
     * In execution mode, maps a resource to its runtime entity. Entity and slot nodes give their
     * own target; block and decision-branch resources first try the flow resources index; anything
     * else, or a failed index lookup, falls back to lookupExecutionEntity. Outside execution it
     * defers to unwrapResource. Callers read a null result as "this resource cannot be shown".
     */
    private Object lookupEntity(NdDevResource resource) {
        Object obj = null;

        if (host.getMode().equals("Execution")) {
            if (resource instanceof ExplorerEntityResource) {
                ExplorerEntityResource eeResource = (ExplorerEntityResource) resource;
                obj = eeResource.getEntity();
            } else if (resource instanceof QuerySlotResourceNode) {
                QuerySlotResourceNode qsResource = (QuerySlotResourceNode) resource;
                obj = qsResource.getTarget();
            } else {
                // Flow blocks and branches are looked up through the flow resources index first,
                // because their entity depends on the loaded flows.
                if (resource instanceof NdDevBlockResource || resource
                        instanceof NdDevDecisionBranchResource) {
                    obj = getBuilderContext()
                            .getFlowResources()
                            .findEntityForResource(resource);
                }
                if (obj == null) {
                    obj = resource.lookupExecutionEntity();
                }
            }
        } else {
            obj = unwrapResource(resource);
        }

        return obj;
    }

    /**
     * Resolves a flow resource to the live block with the same name by walking up its parents. A
     * ruleflow block resource is matched by name against every engine ruleflow. A plain block
     * searches the block list of its resolved parent. A decision branch indexes its parent
     * decision block by its own position among its siblings. Returns null when no name matches.
     */
    Object resolveBlock(NdDevResource resource) {
        Object obj = null;

        Ruleflow[] ruleflows = getBuilderContext()
                .getSessions().getEngine().getRuleflows();

        if (resource instanceof NdDevRuleflowBlockResource) {
            for (int i = 0; i < ruleflows.length; i++) {
                NdRuleflowBlock block = ruleflows[i].getRuleflowBlock();
                if (block.getName().equals(resource.getName())) {
                    return block;
                }
            }
        } else if (resource instanceof NdDevBlockResource && !(resource
                instanceof NdDevRuleflowBlockResource)) {
            // Resolves the parent first. Blocks are found only when the parent resolves to a
            // FlowWrapper or an NdFlow; any other parent leaves blockCount at 0, and the result is
            // null.
            Object obj2 = resolveBlock(resource.getParentResource());
            if (obj2 != null) {
                int blockCount = 0;
                if (obj2 instanceof FlowWrapper) {
                    NdFlow obj3 = ((FlowWrapper) obj2).getFlow();
                    blockCount = obj3.getBlockCount();
                } else if (obj2 instanceof NdFlow) {
                    blockCount = ((NdFlow) obj2).getBlockCount();
                }
                for (int i = 0; i < blockCount; i++) {
                    NdBlock block = null;
                    if (obj2 instanceof FlowWrapper) {
                        block = ((FlowWrapper) obj2).getFlow().getBlock(i);
                    } else if (obj2 instanceof NdFlow) {
                        block = ((NdFlow) obj2).getBlock(i);
                    }
                    if (block != null && block.getName().equals(resource
                            .getName())) {
                        return block;
                    }
                }
            }
        } else if (resource instanceof NdDevDecisionBranchResource) {
            // Assumes the parent resolves to a boolean decision block. The branch index is this
            // resource's child position under its parent resource, so branch order in the resource
            // tree must match the block's branch order.
            NdBooleanDecisionBlock obj2
                    = (NdBooleanDecisionBlock) resolveBlock(resource
                                    .getParentResource());
            obj = obj2.getBranch(resource.getParentResource().
                    indexOf(resource));
        }

        return obj;
    }

    /**
     * Uses the node's context object, or the resource name when the context is null, so equality
     * lookups still have a key for nodes without context.
     */
    private Object getNodeObject(DevResourceNode node) {
        Object obj = getNodeValue(node);
        if (obj == null) {
            obj = node.getResource().getName();
        }
        return obj;
    }

    /**
     * The node context is the key chosen when the node was created by createNode.
     */
    private Object getNodeValue(DevResourceNode dRNode) {
        return dRNode.getContext();
    }

    /**
     * For a variable whose type is a class, prefers the variable resource's live session object
     * when that object is an object proxy, so queries run against the instance rather than the
     * declaration. Otherwise it is the same as getNodeObject.
     */
    private Object getQueryObject(DevResourceNode node) {
        Object obj = getNodeObject(node);

        // Assumes a variable of class type always sits on an NdDevVariableResource, because of the
        // cast below.
        if (obj instanceof NdVariable && 
            ((NdVariable) obj).getType().asNdClass() != null) {
            
            Object sob = ((NdDevVariableResource) node.getResource()).
                            getSessionObject();

            if (sob instanceof NdObjectDevProxy) {
                obj = sob;
            }
        }
        return obj;
    }
    
    /**
     * Like getNodeObject, but built from unwrapResource of the node's resource. Entity nodes
     * therefore give their entity, slot nodes their target, and a null is replaced by the resource
     * name.
     */
    private Object getExecutionObject(DevResourceNode node) {
        Object obj = unwrapResource(node.getResource());

        if (obj == null) {
            obj = node.getResource().getName();
        }
        return obj;
    }

    /**
     * Key used for a resource's node: the looked-up entity, or the resource name when no entity
     * exists. FIND, createNodeFor and result nodes all use this key, so they agree on it.
     */
    private Object resolveResourceKey(NdDevResource resource) {
        Object obj = lookupEntity(resource);
        if (obj == null) {
            obj = resource.getName();
        }
        return obj;
    }

    /**
     * Builds the node menu and asks the view manager to show it at the click position, relative to
     * this view.
     */
    private void showNodePopup(ResourceSelectionNode node, MouseEvent mouseEvent) {
        CommandPopupMenu menu = buildNodeMenu(node);        
        host.getContext().getViewManager().showPopup(menu,
                this, new Point(mouseEvent.getX(), mouseEvent.getY())); 

    }

    /**
     * Execution mode adds an explain entry only when the node is active at the current step.
     * Cross-reference mode adds one toggle per query that applies to the node, plus deep variants.
     * Both modes then add focus and delete entries, and the command manager may decorate the menu
     * last.
     */
    private CommandPopupMenu buildNodeMenu(ResourceSelectionNode currentNode) {
        CommandPopupMenu menu = new CommandPopupMenu();

        String mode = host.getMode();
        // Uses the local mode string, which is not the mode field that tracks full or progressive
        // builds.
        if (mode.equals("Execution")) {
            if (isActiveNode(currentNode)) {
                CommandItem command
                        = new ParameterNode(this,
                                currentNode,
                                EXPLAIN_NODE_KIND,
                                NdStrings.get("ExplainExecutionEntityCommand")
                        );
                menu.addCommand(command);
                menu.addSeparator();
            }
        } else {
            // buildQueryActions may return an empty array; the separator is added anyway.
            DeepToggleMenuItem[] items = buildQueryActions(currentNode, mode);
            for (int i = 0; i < items.length; i++) {
                menu.addCommand(items[i]);
            }
            menu.addSeparator();
        }

        CommandItem command
                = new ParameterNode(this,
                        currentNode,
                        FOCUS_NODE_KIND,
                        NdStrings.get("FocusOnNodeCommand"));
        menu.addCommand(command);

        command = new ParameterNode(this,
                currentNode,
                DELETE_NODE_KIND,
                NdStrings.get("DeleteNodeCommand"));
        menu.addCommand(command);

        // Decoration runs last, so added commands appear after the view's own entries.
        host.getContext().getCommandManager().decorateNodeMenu(menu);

        return menu;
    }

    /**
     * True for a synthetic instance-file resource that has a linked resource. Such nodes are
     * queried through the linked resource's wrapped object instead of their own object.
     */
    private boolean isSyntheticInstanceNode(DevResourceNode dRNode) {
        return dRNode.getResource() instanceof NdDevInnovatorInstanceFileResource &&
                        ((NdDevInnovatorInstanceFileResource) dRNode.
                                getResource()).getLinkedResource() != null &&
                        dRNode.getResource().isSynthetic();
    }
    
    /**
     * Asks the query manager which queries apply to the node's object and returns toggles for
     * them. An optional query also gets a deep toggle, and all deep toggles follow all plain ones.
     * Example: queries A, B (optional) and C (optional) give toggles A, B, C, deep B, deep C. A
     * null object gives an empty array; a failure to build the context or fetch the queries shows
     * the exception and also gives an empty array.
     */
    private DeepToggleMenuItem[] buildQueryActions(ResourceSelectionNode currentNode,
            String mode) {
        Object object = null;

        if(isSyntheticInstanceNode(currentNode)) {
            object = ((NdDevInnovatorInstanceFileResource) currentNode.
                    getResource()).getLinkedResource().getWrappedObject();
        } else {
            object = getNodeObject(currentNode);
        }

        // A node may have no query object; no query entries are offered for it.
        if (object == null) {
            return new DeepToggleMenuItem[0];
        }

        NdRomQueryContext queryContext = null;
        
        NdRomQuery[] queries = null;        

        // The same context is shared by every toggle below, through its QueryKey.
        try {
            queryContext = createQueryContext(object);
            queries = host.getQueryManager().getQueries(queryContext);
        } catch(Exception ex) {
            getBuilderContext().getQueryManager().showException(ex);
            return new DeepToggleMenuItem[0];
        }

        // KeyedLabel receives the query name, the short description as both its second and third
        // argument, and the optional flag.
        KeyedLabel[] keys = new KeyedLabel[queries.length];

        for (int i = 0; i < queries.length; i++) {
            // A query is optional when its short description equals the label of the invokes,
            // inherits-premise-of or derives category. Those three get a deep variant below.
            boolean moveToMore = queries[i].getShortDescription().equals(
                    QueryCategories.invokesCategory.getLabel())
                    || queries[i].getShortDescription().equals(
                            QueryCategories.inheritsPremiseOfCategory.getLabel())
                    || queries[i].getShortDescription().equals(
                            QueryCategories.derivesCategory.getLabel());

            keys[i] = new KeyedLabel(queries[i].getName(),
                    queries[i].getShortDescription(),
                    queries[i].getShortDescription(),
                    moveToMore);
        }

        // Counts the optional queries so the toggle array can hold one plain entry per query plus
        // one deep entry per optional query.
        int optionalNodes = 0;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].isOptional()) {
                optionalNodes += 1;
            }
        }

        // one plain entry per query, plus a deep entry for each optional one
        DeepToggleMenuItem[] toggles
                = new DeepToggleMenuItem[keys.length + optionalNodes];

        // i is declared outside the loop so that, after the loop, it points at index keys.length,
        // where the deep toggles start.
        int i;
        for (i = 0; i < keys.length; i++) {
            toggles[i] = new DeepToggleMenuItem(this,
                    currentNode,
                    new QueryKey(queryContext, keys[i])
            );
        }

        // Example: with 3 keys of which 2 are optional, the deep toggles land at indexes 3 and 4,
        // in key order.
        for (int j = 0; j < keys.length; j++) {
            if (keys[j].isOptional()) {
                toggles[i]
                        = new DeepToggleMenuItem(this,
                                currentNode,
                                new QueryKey(queryContext, keys[j], true),
                                true
                        );
                i += 1;
            }
        }

        return toggles;
    }

    /**
     * Creates each toolbar and background command with its dispatch index, a localized label and
     * an icon key. The show and show-or-add commands share the "ExplorerShowEntity" icon key.
     */
    private void createCommands() {
        showFirstStateCommand
                = new ExplorerCommandButton(this,
                        SHOW_FIRST_STATE,
                        NdStrings.get("ShowFirstExecutionStateCommand"),
                        "ExplorerShowFirstExec"
                );

        showPreviousStateCommand
                = new ExplorerCommandButton(this,
                        SHOW_PREVIOUS_STATE,
                        NdStrings.get("ShowPreviousExecutionStateCommand"),
                        "ExplorerShowPrevExec"
                );

        showNextStateCommand
                = new ExplorerCommandButton(this,
                        SHOW_NEXT_STATE,
                        NdStrings.get("ShowNextExecutionStateCommand"),
                        "ExplorerShowNextExec"
                );

        showLastStateCommand
                = new ExplorerCommandButton(this,
                        SHOW_LAST_STATE,
                        NdStrings.get("ShowLastExecutionStateCommand"),
                        "ExplorerShowLastExec"
                );

        showEntityCommand
                = new ExplorerCommandButton(this,
                        SHOW_ENTITY,
                        NdStrings.get("ShowEntityGlobalCommand"),
                        "ExplorerShowEntity"
                );

        addEntityCommand
                = new ExplorerCommandButton(this,
                        ADD_ENTITY,
                        NdStrings.get("AddEntityGlobalCommand"),
                        "ExplorerAddEntity"
                );

        // Same icon key as showEntityCommand; only the label and the dispatch index differ.
        showOrAddEntityCommand
                = new ExplorerCommandButton(this,
                        SHOW_OR_ADD_ENTITY,
                        NdStrings.get("ShowOrAddEntityGlobalCommand"),
                        "ExplorerShowEntity"
                );

        findEntityCommand
                = new ExplorerCommandButton(this,
                        FIND_ENTITY,
                        NdStrings.get("FindEntityGlobalCommand"),
                        "ExplorerFindEntity"
                );

        findNextEntityCommand
                = new ExplorerCommandButton(this,
                        FIND_NEXT_ENTITY,
                        NdStrings.get("FindNextEntityGlobalCommand"),
                        "ExplorerFindNextEntity"
                );

        clearAllCommand
                = new ExplorerCommandButton(this,
                        CLEAR_ALL,
                        NdStrings.get("ClearAllGlobalCommand"),
                        "ExplorerClear"
                );

        editGraphicCommand
                = new ExplorerCommandButton(this,
                        EDIT_GRAPHIC_ATTB,
                        NdStrings.get("EditGraphicAttbGlobalCommand"),
                        "ExplorerEditGraphicAttb"
                );

        // The print command reads getPrintName when it is built, so its label follows the mode at
        // that moment.
        printCommand = new ExplorerPrintCommand();

        // Set last, so the guards in updateCommandStates and addCommandsToToolbar open only once
        // every field above is non-null.
        commandsCreated = true;
    }

    /**
     * Puts show-or-add, clear, find, find-next, edit-graphic and the four step commands on the
     * toolbar, with separators between groups. The separate show and add entity commands stay off
     * the toolbar and are reached only through executeCommand dispatch.
     */
    private void addCommandsToToolbar() {
        if (!commandsCreated) {
            return;
        }

        host.addToolbarAction(showOrAddEntityCommand);
        host.addToolbarAction(clearAllCommand);
        host.addToolbarSeparator();
        host.addToolbarAction(findEntityCommand);
        host.addToolbarAction(findNextEntityCommand);
        host.addToolbarSeparator();
        host.addToolbarAction(editGraphicCommand);
        host.addToolbarSeparator();
        host.addToolbarAction(showFirstStateCommand);
        host.addToolbarAction(showPreviousStateCommand);
        host.addToolbarAction(showNextStateCommand);
        host.addToolbarAction(showLastStateCommand);
    }

    /**
     * The entity, find and clear commands need an open project, find-next also needs a live search
     * cursor, and edit graphic is always enabled. First and previous need currentStep above 0;
     * next and last need a selected step (at least 0) below host.getRootId().
     */
    private void updateCommandStates() {
        if (!commandsCreated) {
            return;
        }        

        NdDevProjectResource projectResource
                = host.getContext().getResources().getProjectResource();

        showEntityCommand.setEnabled(projectResource != null);
        addEntityCommand.setEnabled(projectResource != null);
        showOrAddEntityCommand.setEnabled(projectResource != null);

        findEntityCommand.setEnabled(projectResource != null);
        // The cursor is cleared on every bind, so find-next turns off after any rebind.
        findNextEntityCommand.setEnabled(projectResource != null
                && getSearchCursor() != null);
        clearAllCommand.setEnabled(projectResource != null);
        editGraphicCommand.setEnabled(true);

        // Example with root id 10: step 0 enables only next and last, step 10 enables only first
        // and previous, and step -1 disables all four.
        showFirstStateCommand.setEnabled(currentStep > 0);
        showPreviousStateCommand.setEnabled(currentStep > 0);
        showNextStateCommand.setEnabled(currentStep >= 0
                && currentStep < host.getRootId());
        showLastStateCommand.setEnabled(currentStep >= 0
                && currentStep < host.getRootId());

    }

    /**
     * Shows the background menu at the click position, relative to this view.
     */
    private void showBackgroundPopup(MouseEvent mouseEvent) {

        CommandPopupMenu menu = buildBackgroundMenu();
        host.getContext().getViewManager().showPopup(menu, this,
                    new Point(mouseEvent.getX(), mouseEvent.getY())); 
  
    }

    /**
     * Refreshes the command states first, so the menu lists only the commands enabled right now.
     * Each group is followed by a separator only when it added something. The command manager's
     * additions, a separator and the print command always come last.
     */
    private CommandPopupMenu buildBackgroundMenu() {
        NdAdvisorBuilderContext context = host.getContext();
        NdBaseObject.advAssert(context != null);

        // Without this refresh the menu could show states from before the last step move or
        // project change.
        updateCommandStates();

        CommandPopupMenu menu = new CommandPopupMenu();

        // Tracks whether the current group added any entry, and so whether a separator should
        // follow it.
        boolean hadSeparator = false;
        if (showOrAddEntityCommand.isEnabled()) {
            menu.addCommand(showOrAddEntityCommand);
            hadSeparator = true;
        }

        if (hadSeparator) {
            menu.addSeparator();
        }

        hadSeparator = false;
        if (findEntityCommand.isEnabled()) {
            menu.addCommand(findEntityCommand);
            hadSeparator = true;
        }

        if (findNextEntityCommand.isEnabled()) {
            menu.addCommand(findNextEntityCommand);
            hadSeparator = true;
        }

        if (hadSeparator) {
            menu.addSeparator();
        }

        if (clearAllCommand.isEnabled()) {
            menu.addCommand(clearAllCommand);
            menu.addSeparator();
        }

        if (editGraphicCommand.isEnabled()) {
            menu.addCommand(editGraphicCommand);
            menu.addSeparator();
        }

        hadSeparator = false;

        if (showFirstStateCommand.isEnabled()) {
            menu.addCommand(showFirstStateCommand);
            hadSeparator = true;
        }

        if (showPreviousStateCommand.isEnabled()) {
            menu.addCommand(showPreviousStateCommand);
            hadSeparator = true;
        }

        if (showNextStateCommand.isEnabled()) {
            menu.addCommand(showNextStateCommand);
            hadSeparator = true;
        }

        if (showLastStateCommand.isEnabled()) {
            menu.addCommand(showLastStateCommand);
            hadSeparator = true;
        }

        if (hadSeparator) {
            menu.addSeparator();
        }

        // Decoration runs before the fixed print entry, so the print entry is always last.
        context.getCommandManager().decorateBackgroundMenu(menu);
        menu.addSeparator();
        menu.addCommand(printCommand);
        return menu;
    }

    /**
     * Print command bound to this view as the printable. Its label is built from getPrintName when
     * it is created. The overrides route dialogs, the target component, the project name and the
     * frame through the host context.
     */
    class ExplorerPrintCommand extends PrintCommand {

        ExplorerPrintCommand() {
            super("Print", getBuilderContext()
                    .getBuilderArgs().getPrintSettings());

            // Makes this view's getPageCount and printPage the page source.
            setPrintable(ExplorerView.this);

            // The label is fixed at construction and does not follow later mode changes.
            setLabel(NdStrings.formatOne("PrintXCommand", getPrintName()));

            setEnabled(true);
        }

        /**
         * Reports a print failure with an error dialog titled by the CannotPrint string, over the
         * main frame.
         */
        @Override
        protected void showAlert() {
            String title = NdStrings.get("CannotPrint");
            host.getContext().getDialogs().showErrorDialog(
                    host.getContext().getMainFrame(), title);
        }

        @Override
        protected Component findTargetComponent() {
            return host.getContext().getCommandManager().getComponent();
        }

        /**
         * Returns an empty string when no project resource is open, so the print name never fails
         * for lack of a project.
         */
        @Override
        protected String getProjectName() {
            NdDevResource resource = host.getContext().getProjectManager().
                    getProjectResource();
            return resource != null ? resource.getName() : "";
        }

        @Override
        protected Frame getPrintFrame() {
            return host.getContext().getMainFrame();
        }

        /**
         * Does nothing, so the enabled flag set in the constructor is never recomputed here.
         */
        @Override
        public void updateState() {
        }
        
    }

    /**
     * Walks up the parents, skipping group headers, and returns the nearest selection node whose
     * object equals this node's object, or null. The recursive expanders use it to stop when a
     * result repeats an object already on its path; without it, cyclic references would expand
     * until the limits ran out.
     */
    private ResourceSelectionNode findSameNodeAncestor(ResourceSelectionNode rsn) {
        ResourceSelectionNode foundAncestor = null;
        for (NdNode parent = rsn.parent(); parent != null; parent = parent.
                parent()) {
            if (parent instanceof ResourceSelectionNode) {
                // Compares with equals on the node objects, so two distinct but equal objects
                // count as the same node.
                if (getNodeObject(rsn).equals(getNodeObject((ResourceSelectionNode) parent))) {
                    foundAncestor = (ResourceSelectionNode) parent;
                    break;
                }
            }
        }
        return foundAncestor;
    }

    /**
     * New nodes start collapsed and not as folders. In execution mode, each node created for a
     * class or an object proxy also sets the host's root class, so the last such node created
     * wins.
     */
    private ResourceSelectionNode createNode(Object context, NdDevResource resource,
            QueryKey key) {
        NdBaseObject.advAssert(context != null);
        ResourceSelectionNode rsn = new ResourceSelectionNode(context, resource, key);
        rsn.setFolder(false);
        rsn.setEnabled4(false);
        rsn.setExpanded(false);
        // Runs for result nodes as well as roots, because every copy and query result passes
        // through here.
        if (host.getMode().equals("Execution")) {
            if (context instanceof NdClass) {
                host.setRootClass((NdClass) context);
            } else if (context instanceof NdObjectDevProxy) {
                host.setRootClass(((NdObjectDevProxy) context).getNdClass());
            }
        }
        return rsn;
    }

    /**
     * Keys the node with resolveResourceKey. The assertion documents that the key is never null,
     * since a null entity falls back to the resource name.
     */
    private ResourceSelectionNode createNodeFor(NdDevResource resource,
            QueryKey key) {
        
        Object resolvedKey = resolveResourceKey(resource);
        NdBaseObject.advAssert(resolvedKey != null);

        return createNode(resolvedKey, resource, key);
    }

    /**
     * Any mode string other than "Execution" counts as cross-reference mode.
     */
    private boolean isCrossReferenceMode() {
        return !host.getMode().equals("Execution");
    }

    /**
     * Group headers exist only in cross-reference mode. They start expanded so their result
     * children are visible at once.
     */
    private ExplorerItemNode createGroupNode(NdDevResource resource, QueryKey key) {
        NdBaseObject.advAssert(isCrossReferenceMode());
        ExplorerItemNode node = new ExplorerItemNode(resource, key);
        node.setFolder(false);
        node.setEnabled4(false);
        node.setExpanded(true);
        return node;
    }

    /**
     * Builds a node's execution tree. In full mode it first tries an unlimited build; if that
     * stays within the limits, the status reports completion. Otherwise the partial tree is thrown
     * away, the view moves to progressive mode and the tree is rebuilt to the configured execution
     * depth. In progressive mode it always clears and rebuilds to that depth.
     */
    private void expandNodeTree(ResourceSelectionNode rsn) {

        // Depth 0 means unlimited, and it also turns on the BuildLimiter result cache.
        if (mode == MODE_FULL) {
            if (expandTree(rsn, 0)) {
                setStatus(NdStrings.get("NotifyFinishedComputingExecTree"));
                return;
            }

            // The switch is never undone in this code, so every later build uses the depth limit.
            mode = MODE_PROGRESSIVE;

            // Entries must be cleared together with the children; otherwise buildTreeRecursive
            // would see each query key as done and skip it.
            rsn.clearEntries();
            rsn.delAllChildren();

            String message = NdStrings.get("WarnExecTreeTooComplex");
            setStatus(message);

            // Rebuilds to the deep-exec maximum depth read from the context properties.
            expandTree(rsn, NdDevRulesExplorerGeneralGraphicOptions.getDeepExecMaxRelDepth(host.
                    getContext().getProperties()));

            message = NdStrings.get("NotifyFinishedComputingExecTree");
            setStatus(message);
        } else {           

            // Clears the node first, for the same reason as in full mode: stale entries would stop
            // the rebuild from running those queries again.
            rsn.clearEntries();
            rsn.delAllChildren();

            expandTree(rsn, NdDevRulesExplorerGeneralGraphicOptions.getDeepExecMaxRelDepth(host.
                    getContext().getProperties()));

            String message = NdStrings.get("NotifyFinishedComputingExecTree");
            setStatus(message);
        }
    }

    /**
     * Creates a root node keyed by resolveResourceKey and hands it to treeNodeRemoved. In
     * execution mode it then builds the node's execution tree. Finally it rebinds and focuses the
     * node. The node is returned to the caller.
     */
    public ResourceSelectionNode showResource(NdDevResource resource) {
        ResourceSelectionNode rsn = createNodeFor(resource, null);
        // The tree graph base handles placing the node; this call runs before expansion so that
        // expansion works on a node already registered with the view.
        treeNodeRemoved(rsn);
        if (host.getMode().equals("Execution")) {
            expandNodeTree(rsn);
        }
        bind();
        setFocusNode(rsn);
        return rsn;
    }

    /**
     * Turns property resources into slot resources first. If a root node with the same entity
     * already exists it is focused; otherwise a new root is shown. Returns null when no entity can
     * be looked up.
     */
    ResourceSelectionNode focusResource(NdDevResource resource) {
        if (resource instanceof NdDevPropertyResource) {
            resource = resolvePropertyResource(resource);
        }

        ResourceSelectionNode rsn = null;
        Object entity = lookupEntity(resource);
        if (entity != null) {
            // findNodeByObject looks only at root nodes, so the same entity deeper in the tree
            // still leads to a new root.
            rsn = findNodeByObject(entity);
            if (rsn != null) {
                setFocusNode(rsn);
            } else {
                rsn = showResource(resource);
            }
        }

        return rsn;
    }

    /**
     * In execution mode, a property resource whose entity is not a variable becomes a slot node
     * that pairs the parent entity with the property. An external parent class is swapped for the
     * engine's internal class and its property of the same name; a named-item parent is used
     * directly. If any lookup is null, the resource comes back unchanged. In cross-reference mode
     * it always becomes a slot resource of the parent's wrapped object and the generic property.
     */
    private NdDevResource resolvePropertyResource(NdDevResource propertyResource) {
        NdDevResource resource = propertyResource;
        if (host.getMode().equals("Execution")) {
            if (propertyResource instanceof NdDevPropertyResource) {
                // Variables are left as plain property resources, because they are shown as
                // entities of their own.
                Object entity = propertyResource.lookupExecutionEntity();
                if (!(entity instanceof NdVariable)) {
                    NdDevResource parent = propertyResource.getParentResource();
                    if (parent != null) {
                        Object entityParent = parent.lookupExecutionEntity();
                        if (entity != null && entityParent != null) {
                            // External classes must be translated to the engine's class before a
                            // slot can be built, and only when that class is an NdClass and the
                            // entity an external property.
                            if (entityParent instanceof NdExternalClass) {
                                Object engineClass = host.getContext().
                                        getSessions().getEngine()
                                        .getInternalInfo((NdExternalClass) entityParent);
                                if ((engineClass instanceof NdClass)
                                        && (entity instanceof NdExternalProperty)) {
                                    QuerySlotResourceNode qsResourceNode = new QuerySlotResourceNode(
                                            host.getContext().getResources(),
                                            new NdQuerySlot((NdNamedItem) engineClass,
                                            ((NdClass) engineClass).lookupProperty(
                                            ((NdExternalProperty) entity).getName())));
                                    resource = qsResourceNode;
                                }
                            } else if (entityParent instanceof NdNamedItem) {
                                QuerySlotResourceNode qsResourceNode = new QuerySlotResourceNode(
                                        host.getContext().getResources(),
                                        new NdQuerySlot((NdNamedItem) entityParent,
                                        (NdProperty) entity));
                                resource = qsResourceNode;
                            }
                        }
                    }
                }
            }
        } else if (propertyResource instanceof NdDevPropertyResource) {
            // Assumes the wrapped object is a generic property and that the resource has a parent.
            resource = new QuerySlotResource(getBuilderContext().getResources(),
                    new NdPromQuerySlot(propertyResource.getParentResource().
                    getWrappedObject(), (NdPromGenericProperty) propertyResource
                    .getWrappedObject()));
        }
        return resource;
    }   

    private Frame getOwnerFrame() {
        return NdUtil.getFrame(this);
    }

    /**
     * Shows the resources dialog with a freshly refreshed tree and returns the selection; every
     * caller treats null as "nothing chosen".
     */
    private NdDevResource pickResource(String title) {
        RulesExplorerDialog dialog = new RulesExplorerDialog(host.getContext(),
                getOwnerFrame(), title, host);
        dialog.refreshTree();
        return dialog.selectResource();
    }

    /**
     * Modal error box titled with the application title.
     */
    private void showErrorMessage(String message) {
        OkDialog dialog = new OkDialog(getOwnerFrame(), message);
        dialog.setTitle(getBuilderContext().getBuilderArgs().getAppTitle());
        dialog.showModal();
    }

    /**
     * Returns true only when the OK button closed the dialog.
     */
    private boolean confirmAction(String message) {
        OkCancelDialog dialog = new OkCancelDialog(getOwnerFrame(), message);
        dialog.setTitle(getBuilderContext().getBuilderArgs().getAppTitle());
        return dialog.showModal() == OkCancelDialog.OK_BUTTON;
    }

    /**
     * Brackets every command with beginCommand and endCommand; endCommand sits in finally, so it
     * runs even after an exception. Any exception is shown by the query manager and not thrown on.
     * The command is cast to FontAwareCommand, so every command sent here must be one. Dispatch is
     * on class first and then on index.
     */
    @Override
    public void executeCommand(NdCommand command) {       
        // The cast inside the try means a command of the wrong type is reported like any other
        // failure.
        try {
            host.getContext().getCommandManager()
                        .beginCommand((FontAwareCommand) command);
            // Deep toggles use the limited recursive expansion and report in the status line when
            // the limits cut it short; plain toggles add or remove one level.
            if (command instanceof DeepToggleMenuItem) {
                DeepToggleMenuItem toggleQuery = (DeepToggleMenuItem) command;
                if (toggleQuery.isDeep()) {
                    if (!executeQueryCommandChecked(command)) {
                        setStatus(NdStrings.get("QueryPossiblyNotComplete"));                        
                    } else {
                        setStatus("");
                    }
                } else {
                    executeQueryCommand(command);
                }
            } else if (command instanceof ParameterNode) {
                // Index values come from the ParameterNode instances built in buildNodeMenu.
                switch (((ParameterNode) command).getIndex()) {
                    case FOCUS_NODE_KIND: {
                        showResource(((ParameterNode) command).getOwner().getResource());                        
                    }
                    break;
                    // Removes a node. In cross-reference mode the parent must be a group header,
                    // and a header left with no children is removed too. A root node is handed to
                    // treeNodeChanged instead, and when it had no siblings the whole view is
                    // cleared.
                    case DELETE_NODE_KIND: {
                        ResourceSelectionNode node = ((ParameterNode) command).getOwner();

                        // The parent and siblings are read before any change, because the root
                        // check below needs them as they were.
                        DevResourceNode parent = (DevResourceNode) node.parent();
                        DevResourceNode prev = (DevResourceNode) node.prevSibling();
                        DevResourceNode next = (DevResourceNode) node.nextSibling();

                        // A node with a parent is detached directly; only roots go through
                        // treeNodeChanged.
                        if (parent != null) {
                            node.delFromParent();
                            if (isCrossReferenceMode()) {
                                NdBaseObject.advAssert(parent instanceof ExplorerItemNode);
                                // Keeps empty group headers out of the graph.
                                if (parent.firstChild() == null) {
                                    parent.delFromParent();
                                }
                            }
                        } else {
                            // The neighbours read above decide whether this was the last root.
                            treeNodeChanged(node);
                            if (prev == null && next == null) {
                                host.clearView();
                            }
                        }

                        bind();
                        setStatus("");
                    }
                    break;
                    // Moves focus to the node chosen by findNearestNode for the same object in the
                    // same state, unless that node is the clicked one or none is found.
                    case EXPLAIN_NODE_KIND: {
                        ResourceSelectionNode node = ((ParameterNode) command).getOwner();
                        ResourceSelectionNode nearest = findNearestNode(node);
                        // findNearestNode returns null when nothing matches, so the check avoids a
                        // null focus.
                        if (nearest != null && !nearest.equals(node)) {
                            setFocusNode(nearest);
                        }
                    }
                    break;
                    default: {
                        NdBaseObject.advAssert(false);
                    }
                }
            } else if (command instanceof ExplorerCommandButton) {
                switch (((ExplorerCommandButton) command).getIndex()) {
                    // Opens the options panel for the view; processAndCheckModified handles the
                    // options dialog.
                    case EDIT_GRAPHIC_ATTB: {
                        RulesOptionsPanel rulesOptionsPanel
                                = new RulesOptionsPanel(host);
                        rulesOptionsPanel.processAndCheckModified();
                    }
                    break;
                    // In execution mode, warns when a compile or a save is pending but continues
                    // anyway. After the pick, a cross-reference property becomes a slot resource;
                    // an existing root for the entity is focused, otherwise a new root is added.
                    // An entity that cannot be found gives an error naming the resource.
                    case SHOW_OR_ADD_ENTITY: {
                        if (host.getMode().equals("Execution")) {
                            // Each warning is only advisory; the command goes on after it.
                            if (getBuilderContext().getResources().
                                    isCompileNeeded()) {
                                String message = NdStrings.
                                        get("WarningCompileNeeded");
                                getBuilderContext().getDialogs()
                                        .showWarningDialog(this, message);
                            }

                            if (getBuilderContext().getProjectManager()
                                    .isSaveNeeded()) {
                                String message = NdStrings.get("WarningSaveNeeded");
                                getBuilderContext().getDialogs().
                                        showWarningDialog(this, message);
                            }
                        }

                        NdDevResource theResource = pickResource(NdStrings.
                                get("PickEntityToShow"));

                        if (theResource != null) {

                            // Property nodes in cross-reference mode are keyed by slot, so the
                            // picked property must be wrapped the same way to match them.
                            if (!host.getMode().equals("Execution")
                                    && theResource instanceof NdDevPropertyResource) {
                                theResource = new QuerySlotResource(
                                        getBuilderContext().getResources(),
                                        new NdPromQuerySlot(theResource
                                        .getParentResource()
                                        .getWrappedObject(), 
                                        (NdPromGenericProperty) theResource
                                                .getWrappedObject()));
                            }

                            // lookupEntity decides whether the resource can be shown at all; null
                            // leads to the error below.
                            Object entity = lookupEntity(theResource);
                            if (entity != null) {
                                ResourceSelectionNode node = findNodeByObject(
                                        entity);
                                if (node != null) {
                                    setFocusNode(node);
                                } else {
                                    showResource(theResource);
                                }
                            } else {
                                String message = NdStrings.formatOne(
                                        "CannotShowResource",
                                        theResource.getDisplayName()
                                );
                                showErrorMessage(message);
                            }
                        }

                    }
                    break;
                    // Clears the view before showing, so the picked resource becomes the only
                    // root. Unlike the show-or-add case, its error message receives the resource
                    // object rather than its display name.
                    case SHOW_ENTITY: {
                        NdDevResource theResource = pickResource(NdStrings.
                                get("PickEntityToShow"));

                        if (theResource != null) {
                            Object entity = lookupEntity(theResource);
                            if (entity != null) {
                                // Clearing runs only after the entity check, so a failed pick
                                // leaves the current view alone.
                                host.clearView();
                                showResource(theResource);
                            } else {                                
                                String message = NdStrings.formatOne(
                                        "CannotShowResource",
                                        theResource
                                );
                                showErrorMessage(message);
                            }
                        }
                    }
                    break;
                    // Adds a root next to the existing ones without first looking for a root that
                    // already shows the entity, so duplicates are possible.
                    case ADD_ENTITY: {
                        NdDevResource theResource = pickResource(NdStrings.
                                get("PickEntityToAdd"));

                        if (theResource != null) {
                            Object entity = lookupEntity(theResource);
                            if (entity != null) {
                                showResource(theResource);
                            } else {                                
                                String message = NdStrings.formatOne(
                                        "CannotAddResource",
                                        theResource
                                );
                                showErrorMessage(message);
                            }
                        }
                    }
                    break;
                    // Searches every node in the tree for the resource's key and focuses the first
                    // match. When nothing matches, a property is retried as a query slot, because
                    // property nodes are keyed by slots. An engine property is paired with its
                    // declaring class; in cross-reference mode a generic property is paired with
                    // its parent's wrapped object. Any other entity reports "could not find".
                    case FIND_ENTITY: {
                        NdDevResource theResource
                                = pickResource(NdStrings.get("PickEntityToFind"));

                        if (theResource != null) {
                            // resolveResourceKey never returns null for a named resource, because
                            // it falls back to the name; the check guards only the edge case.
                            Object entity = resolveResourceKey(theResource);
                            if (entity != null) {
                                SearchCursor cursor = findMatchingNodes(entity);
                                setSearchCursor(cursor);
                                if (getSearchCursor() != null) {
                                    setFocusNode(getSearchCursor().nextMatch());
                                } else {
                                    // Engine properties are retried in either mode.
                                    if (entity instanceof NdProperty) {
                                        NdProperty property = (NdProperty) entity;
                                        NdClass domain = property.getDeclaringClass();
                                        entity = new NdQuerySlot(domain, property);
                                    } else if (!(entity instanceof NdPromGenericProperty)
                                            || host.getMode().equals("Execution")) {

                                        String message
                                        = NdStrings.formatOne("CouldNotFind",
                                                theResource
                                                .getDisplayName()
                                        );
                                        showErrorMessage(message);
                                        break;
                                    } else {
                                        // Reached only in cross-reference mode with a generic
                                        // property; the break in the branch above leaves the whole
                                        // switch case.
                                        entity = new NdPromQuerySlot(
                                                theResource.getParentResource()
                                                .getWrappedObject(),
                                                (NdPromGenericProperty) theResource
                                                .getWrappedObject()
                                        );
                                    }

                                    // Second attempt with the slot key; failing again reports the
                                    // same error.
                                    cursor = findMatchingNodes(entity);
                                    setSearchCursor(cursor);
                                    if (getSearchCursor() != null) {
                                        setFocusNode(getSearchCursor().nextMatch());
                                    } else {
                                        String message
                                        = NdStrings.formatOne("CouldNotFind",
                                                theResource
                                                .getDisplayName()
                                        );
                                        showErrorMessage(message);
                                    }
                                }
                            }
                        }
                    }
                    break;
                    // The button is enabled only while a cursor exists. nextMatch wraps around, so
                    // repeated presses cycle through the matches.
                    case FIND_NEXT_ENTITY: {
                        NdBaseObject.advAssert(getSearchCursor() != null);
                        setFocusNode(getSearchCursor().nextMatch());
                    }
                    break;
                    // After confirmation, the host clears the view and the remaining roots, if
                    // any, are refreshed.
                    case CLEAR_ALL: {
                        if (confirmAction(NdStrings.get("DoYouWantToClear"))) {
                            host.clearView();
                            clearAndRefresh();
                        }
                    }
                    break;
                    // moveStep(-currentStep) lands on step 0; for example, at step 7 it moves by
                    // -7. The command is enabled only above step 0.
                    case SHOW_FIRST_STATE: {
                        moveStep(-currentStep);
                        updateCommandStates();
                    }
                    break;
                    // Moves to host.getRootId(); for example, at step 3 with root id 10 the move
                    // is +7.
                    case SHOW_LAST_STATE: {
                        moveStep(host.getRootId() - currentStep);
                        updateCommandStates();
                    }
                    break;
                    // Each step command recomputes the button states, because currentStep has just
                    // changed.
                    case SHOW_PREVIOUS_STATE: {
                        moveStep(-1);
                        updateCommandStates();
                    }
                    break;
                    case SHOW_NEXT_STATE: {
                        moveStep(1);
                        updateCommandStates();
                    }
                    break;
                    default: {
                        NdBaseObject.advAssert(false);
                    }

                }
            }
        } catch (Exception ex) {
            // Every failure is shown the same way, whatever the command type.
            host.getContext().getQueryManager().showException(ex);
        } finally {
            // Always closes the bracket opened by beginCommand.
            host.getContext().getCommandManager().endCommand();
        }        
    }

    /**
     * Toggles one level of results. If the node already has an entry for the key, its results and
     * entry are removed; otherwise one level is added, grouped under a header in cross-reference
     * mode, and the view is rebound.
     */
    private void executeQueryCommand(NdCommand command) {
        if (command instanceof DeepToggleMenuItem) {
            ResourceSelectionNode node = ((DeepToggleMenuItem) command).getOwner();
            QueryKey queryKey = ((DeepToggleMenuItem) command).getItem();
            // An entry is recorded even when a query returned nothing, so a second click on such a
            // query removes the entry instead of re-running the query.
            if (node.hasEntry(queryKey)) {
                removeQueryResults(node, queryKey);
                node.removeEntry(queryKey);
            } else {
                expandQueryNodeChildren(node, queryKey, isCrossReferenceMode(), true);
            }
        }
    }

    /**
     * Same toggle, but expansion is recursive and limited. Returns false when the query or node
     * budget stopped the expansion, which the caller reports as possibly incomplete.
     */
    private boolean executeQueryCommandChecked(NdCommand command) {
        boolean result = true;
        if (command instanceof DeepToggleMenuItem) {
            ResourceSelectionNode node = ((DeepToggleMenuItem) command).getOwner();
            QueryKey queryKey = ((DeepToggleMenuItem) command).getItem();
            if (node.hasEntry(queryKey)) {
                removeQueryResults(node, queryKey);
                node.removeEntry(queryKey);
              
            } else {
                // Marks the starting node for the ancestor test in expandQueryRecursive and clears
                // it once the call returns.
                expandingNode = node;
                result = expandQueryNode(node, queryKey, isCrossReferenceMode(),
                        true);
                expandingNode = null;
            }
        }
        return result;
    }

    /**
     * Finds the query object: keys whose value is a TypeNameKey come from the host query cache,
     * all others from the query manager by name. A lookup failure is shown and returns false.
     * Expansion then uses the configured deep-query depth, and the view is rebound on request.
     * Returns whether the limits held.
     */
    boolean expandQueryNode(ResourceSelectionNode node, QueryKey queryKey, boolean deep,
            boolean bind) {
        Object queryObject = null;
        // A TypeNameKey value marks an engine-side query; other values are repository query
        // contexts.
        if(queryKey.getValue() instanceof TypeNameKey) {
            queryObject = host.getQueryCache().findQuery(queryKey.getQuery(),
                    (TypeNameKey) queryKey.getValue());
        } else {
            try {
                queryObject = host.getQueryManager().
                        lookupQuery(queryKey.getQuery().getName());
            } catch (NdRomException ex) {
                getBuilderContext().getQueryManager().showException(ex);
                return false;
            }
        }
        // deep doubles as groupByQuery, and the caller passes isCrossReferenceMode for it.
        boolean completed = expandQueryResults(node, queryKey, queryObject,
                deep, NdDevRulesExplorerGeneralGraphicOptions.
                getDeepQueryMaxRelDepth(host.getContext().getProperties()));
        if (bind) {
            bind();
        }
        return completed;
    }

    /**
     * Makes an unattached copy of a selection node or group header with the same object, resource
     * and subject or key. Selection copies count against the limiter, so reusing a cached result
     * still spends the node budget.
     */
    private DevResourceNode copyNodeShallow(ExpansionLimiter limiter, DevResourceNode node) {
        DevResourceNode nodeCopy = null;
        if (node instanceof ResourceSelectionNode) {
            nodeCopy = createNode(getNodeObject((ResourceSelectionNode) node),
                    node.getResource(), ((ResourceSelectionNode) node).getSubject());
        } else if (node instanceof ExplorerItemNode) {
            nodeCopy = createGroupNode(node.getResource(),
                    ((ExplorerItemNode) node).getKey());
        } else {
            NdBaseObject.advAssert(false);
        }
        if (nodeCopy instanceof ResourceSelectionNode) {
            limiter.countNode((ResourceSelectionNode) nodeCopy);
        }
        return nodeCopy;
    }

    /**
     * Copies the children depth-first before the node itself and stops early once the limiter is
     * used up, so a copy may be truncated. A copy with any children is marked expanded.
     */
    private DevResourceNode copyNodeTree(ExpansionLimiter limiter, DevResourceNode node) {

        Vector childCopies = new Vector();
        for (DevResourceNode child = (DevResourceNode) node.firstChild(); child
                != null;
                child = (DevResourceNode) child.nextSibling()) {

            DevResourceNode childCopy = copyNodeTree(limiter,
                    child);
            childCopies.addElement(childCopy);
            
            // Checked after each child, so at most one child past the limit is copied.
            if (!limiter.canExpand()) {
                break;
            }
        }
        // The node is created after its children, so the counts include the whole subtree in
        // post-order.
        DevResourceNode nodeCopy = copyNodeShallow(limiter, node);
        for (int i = 0; i < childCopies.size(); i++) {
            nodeCopy.addChild((DevResourceNode) childCopies.elementAt(i));
        }
        // Copies without children stay collapsed, as new nodes do.
        if (childCopies.size() > 0) {
            nodeCopy.setExpanded(true);
        }
        return nodeCopy;
    }

    /**
     * A depth of 0 or less means no depth limit and also turns on the result cache, so repeated
     * (object, key) pairs are copied instead of re-run. A positive depth turns the cache off.
     * Returns whether the query and node budget held.
     */
    private boolean expandQueryResults(ResourceSelectionNode node, QueryKey queryKey,
            Object queryObject, boolean groupByQuery, int maxRecursiveDepth) {

        // Example: depth 2 runs queries on the starting node and its children but not its
        // grandchildren. Depth alone never makes the return value false, because depth is back to
        // 0 when canExpand is read.
        ExpansionLimiter limiter = new ExpansionLimiter(maxRecursiveDepth,
                    maxRecursiveDepth <= 0);
        expandQueryRecursive(limiter, node, queryKey, queryObject,
                groupByQuery, maxRecursiveDepth);
        return limiter.canExpand();
    }

    /**
     * Stops when the budget or the depth is used up, or when the node already has this key. A
     * cached result for the same object and key is copied in. Otherwise the query runs, its result
     * is recorded, and each child is recursed into unless an ancestor already shows the same
     * object; children not recursed into are marked.
     */
    private void expandQueryRecursive(ExpansionLimiter limiter, ResourceSelectionNode node,
            QueryKey queryKey, Object queryObject, boolean groupByQuery, int maxRecursiveDepth) {
        if (!limiter.canExpand()) {
            return;
        }
        if (limiter.isDepthExceeded()) {
            return;
        }
        // Every path that gets past this point must reach exitDepth, including the early return in
        // the copy loop below.
        limiter.enterDepth();

        Object key = getNodeObject(node);
        NdBaseObject.advAssert(key != null);

        // An entry for this key means the results are already present; running again would add
        // duplicates.
        if (queryObject != null && !node.hasEntry(queryKey)) {

            // The cache is keyed by the node's object, so the same object anywhere in the tree
            // reuses the first result.
            ExpandResult result = limiter.lookupResult(key, queryKey);
            if (result != null) {
                ExplorerItemNode parent = result.getHeader();
                // A null header means the cached result came from execution mode, where children
                // hang directly under the node.
                if (parent == null) {
                    NdBaseObject.advAssert(!isCrossReferenceMode());
                    ResourceSelectionNode[] children = result.getChildren();
                    for (int i = 0; i < (result.getChildren()).length; i++) {
                        ResourceSelectionNode childCopy = (ResourceSelectionNode) copyNodeTree(
                                limiter, children[i]);
                        node.addChild(childCopy);
                        node.setExpanded(true);
                        // exitDepth must run before this early return to keep the depth counter
                        // balanced.
                        if (!limiter.canExpand()) {
                            limiter.exitDepth();
                            return;
                        }
                    }
                } else {
                    NdBaseObject.advAssert(isCrossReferenceMode());
                    ExplorerItemNode parentCopy = (ExplorerItemNode) copyNodeTree(
                            limiter, parent);
                    node.addChild(parentCopy);
                    node.setExpanded(true);
                    // The copied header becomes this node's entry, so a later toggle removes it.
                    node.putEntry(queryKey, parentCopy);
                }
            } else {
                // Grouping follows the mode, not the groupByQuery argument, and the view is not
                // rebound per node.
                result = addQueryResults(node, queryKey, queryObject, isCrossReferenceMode(), false);

                if (result != null) {
                    // Counts one result and its children against the budget, and caches the result
                    // when caching is on.
                    limiter.recordResult(key, queryKey, result);
                    ExplorerItemNode parent = result.getHeader();
                    if (parent != null) {
                        NdBaseObject.advAssert(isCrossReferenceMode());
                        node.putEntry(queryKey, parent);
                        ResourceSelectionNode[] children = result.getChildren();
                        for (int i = 0; i < children.length; i++) {
                            ResourceSelectionNode ancestor = findSameNodeAncestor(
                                    children[i]);
                            // In cross-reference mode a repeated object is expanded again when its
                            // ancestor has no subject and is not the node being expanded from, or
                            // when the ancestor came from a different query; only a repeat through
                            // the same query stops recursion.
                            if (ancestor == null
                                    || ancestor.getSubject() == null && ancestor != expandingNode
                                    || ancestor.getSubject() != null && !ancestor.
                                    getSubject().getQuery().equals(children[i].
                                    getSubject().getQuery())) {
                                children[i].setMarked(false);
                                expandQueryRecursive(limiter, children[i], queryKey,
                                        queryObject, groupByQuery, maxRecursiveDepth);
                                if (!limiter.canExpand()) {
                                    break;
                                }
                            } else {
                                // Marked children show a repeat of an ancestor and are left
                                // unexpanded.
                                children[i].setMarked(true);
                            }                            
                        }
                    } else {
                        // Execution-style grouping stops at any same-object ancestor, with no
                        // query exception.
                        NdBaseObject.advAssert(!isCrossReferenceMode());
                        node.putEntry(queryKey, null);
                        ResourceSelectionNode[] children = result.getChildren();

                        for (int i = 0; i < children.length; i++) {
                            ResourceSelectionNode ancestor = findSameNodeAncestor(
                                    children[i]);
                            // Any ancestor with the same object stops recursion here.
                            if (ancestor == null) {
                                children[i].setMarked(false);
                                expandQueryRecursive(limiter, children[i], queryKey,
                                        queryObject, groupByQuery, maxRecursiveDepth);
                                if (!limiter.canExpand()) {
                                    break;
                                }
                            } else {
                                children[i].setMarked(true);
                            }                           
                        }
                    }
                }
            }
        }
        // Pairs with enterDepth above.
        limiter.exitDepth();
    }

    /**
     * Same as copyNodeShallow, but charged to a BuildLimiter for execution trees.
     */
    private DevResourceNode copyBuildNode(BuildLimiter limiter, DevResourceNode node) {
        DevResourceNode nodeCopy = null;
        if (node instanceof ResourceSelectionNode) {
            nodeCopy = createNode(getNodeObject((ResourceSelectionNode) node),
                    node.getResource(), ((ResourceSelectionNode) node).getSubject());
        } else if (node instanceof ExplorerItemNode) {
            nodeCopy = createGroupNode(node.getResource(), ((ExplorerItemNode) node).
                    getKey());
        } else {
            NdBaseObject.advAssert(false);
        }
        if (nodeCopy instanceof ResourceSelectionNode) {
            limiter.countNode((ResourceSelectionNode) nodeCopy);
        }
        return nodeCopy;
    }

    /**
     * Same as copyNodeTree, for BuildLimiter: children are copied first and copying stops once the
     * budget is used up.
     */
    private DevResourceNode copyBuildTree(BuildLimiter limiter, DevResourceNode node) {

        Vector childCopies = new Vector();
        for (DevResourceNode child = (DevResourceNode) node.firstChild(); child
                != null;
                child = (DevResourceNode) child.nextSibling()) {

            DevResourceNode childCopy = copyBuildTree(limiter,
                    child);
            childCopies.addElement(childCopy);
            if (!limiter.canExpand()) {
                break;
            }
        }
        DevResourceNode nodeCopy = copyBuildNode(limiter, node);
        for (int i = 0; i < childCopies.size(); i++) {
            nodeCopy.addChild((DevResourceNode) childCopies.elementAt(i));
        }
        if (childCopies.size() > 0) {
            nodeCopy.setExpanded(true);
        }
        return nodeCopy;
    }

    /**
     * Finds the first child whose context is an object proxy, detaches it and moves its children
     * up to this node, appending them after the existing children. The loop then stops, so at most
     * one wrapper is flattened per call; with no proxy child, nothing changes.
     */
    private void removeProxyWrapper(ResourceSelectionNode node) {
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ResourceSelectionNode child = (ResourceSelectionNode) node.getChildAt(i);
            // Assumes every child is a selection node, because of the cast.
            if (!(child.getContext() instanceof NdObjectDevProxy)) {
                continue;
            }
            child.delFromParent();
            for (Enumeration en = child.children(); en.hasMoreElements();) {
                node.addChild((NdNode) en.nextElement());
            }
            // Leaves after the first wrapper.
            break;
        }
    }

    /**
     * Builds execution trees. The queries come from QueryBinding for the class of the query object
     * and the execution object, one key per binding. Each key not yet on the node is copied from
     * the limiter cache or run through addQueryResults, then recursed into for children that have
     * no same-object ancestor. A script query on a static object class records a working key,
     * handled after the loop.
     */
    private void buildTreeRecursive(BuildLimiter limiter, ResourceSelectionNode node) {

        if (!limiter.canExpand()) {
            return;
        }
        if (limiter.isDepthExceeded()) {
            return;
        }
        limiter.enterDepth();

        // The query object can be a live proxy for a class-typed variable, while the execution
        // object comes from the resource; bindings and cache keys depend on both.
        Object queryTarget = getQueryObject(node);
        Object executionTarget = getExecutionObject(node);

        NdBaseObject.advAssert(queryTarget != null);
        NdBaseObject.advAssert(executionTarget != null);

        QueryKey workingKey = null;

        // Bindings are chosen by the runtime class of the query target, so a proxy and a
        // declaration can get different query sets.
        QueryBinding[] queryBindings = QueryBinding.getBindings(getBuilderContext(),
                queryTarget.getClass(), executionTarget);

        for (int j = 0; j < queryBindings.length; j++) {
            QueryKey queryKey = queryBindings[j].createKey(getBuilderContext(),
                    executionTarget);

            // Keys already present, for example after refreshNode, are skipped so their results
            // are not duplicated.
            if (node.hasEntry(queryKey)) {
                continue;
            }

            // The build cache is keyed by the query target object, not the node.
            ExpandResult result = limiter.lookupBuildResult(queryTarget, queryKey);

            if (result != null) {
                ExplorerItemNode parent = result.getHeader();
                if (parent == null) {
                    NdBaseObject.advAssert(!isCrossReferenceMode());
                    ResourceSelectionNode[] children = result.getChildren();
                    for (int i = 0; i < (result.getChildren()).length; i++) {
                        ResourceSelectionNode childCopy = (ResourceSelectionNode) copyBuildTree(
                                limiter, children[i]);
                        node.addChild(childCopy);
                        node.setExpanded(true);
                        if (!limiter.canExpand()) {
                            break;
                        }
                    }
                } else {
                    NdBaseObject.advAssert(isCrossReferenceMode());
                    ExplorerItemNode parentCopy = (ExplorerItemNode) copyBuildTree(
                            limiter, parent);
                    node.addChild(parentCopy);
                    node.setExpanded(true);
                    node.putEntry(queryKey, parentCopy);
                }
            } else {

                result = addQueryResults(node, queryKey,
                        queryBindings[j].query, isCrossReferenceMode(), false);

                if (result != null) {

                    // Only the last matching script query wins the working key.
                    if (host.getMode().equals("Execution")) {
                        if (queryBindings[j].query instanceof ScriptQuery) {
                            if (queryTarget instanceof NdStaticObjectClass) {
                                workingKey = queryKey;
                            }
                        }
                    }

                    // Recorded before the children are expanded, so the cached ExpandResult holds
                    // this level only.
                    limiter.recordBuildResult(queryTarget, queryKey, result);
                    ExplorerItemNode parent = result.getHeader();
                    if (parent != null) {
                        NdBaseObject.advAssert(isCrossReferenceMode());
                        node.putEntry(queryKey, parent);
                        ResourceSelectionNode[] children = result.getChildren();
                        for (int i = 0; i < children.length; i++) {
                            ResourceSelectionNode ancestor = findSameNodeAncestor(
                                    children[i]);
                            if (ancestor == null) {
                                children[i].setMarked(false);
                                buildTreeRecursive(limiter, children[i]);
                                if (!limiter.canExpand()) {
                                    break;
                                }
                            } else {
                                children[i].setMarked(true);
                            }
                        }
                    } else {
                        NdBaseObject.advAssert(!isCrossReferenceMode());
                        node.putEntry(queryKey, null);
                        ResourceSelectionNode[] children = result.getChildren();
                        for (int i = 0; i < children.length; i++) {
                            ResourceSelectionNode ancestor = findSameNodeAncestor(
                                    children[i]);
                            if (ancestor == null) {
                                children[i].setMarked(false);
                                buildTreeRecursive(limiter, children[i]);
                                if (!limiter.canExpand()) {
                                    break;
                                }
                            } else {
                                children[i].setMarked(true);
                            }
                        }
                    }
                }
            }
        }

        // After all bindings, the proxy wrapper is flattened, and the non-header children are
        // cached under the working key; this replaces the entry recorded earlier for that key.
        if (workingKey != null) {
            // lift the children of the proxy wrapper node and cache the flattened result
            removeProxyWrapper(node);

            // Null outside cross-reference mode, because execution entries store null headers.
            ExplorerItemNode workingHeader = node.getEntry(workingKey);
            int siblingCount = node.getChildCount();

            // Group headers are left out of the cached children list.
            NdArrayList otherNodes = new NdArrayList(siblingCount);
            for (Enumeration sibling = node.children(); sibling.hasMoreElements();) {
                Object nextChild = sibling.nextElement();
                if (nextChild instanceof ExplorerItemNode) {
                    continue;
                }
                otherNodes.addElement(nextChild);
            }

            ResourceSelectionNode[] children
                    = new ResourceSelectionNode[otherNodes.size()];
            otherNodes.copyInto(children);
            // storeResult does not count toward the budget; the results were already counted when
            // first recorded.
            limiter.storeResult(queryTarget, workingKey, new ExpandResult(
                    workingHeader, (children)));
        }

        // Pairs with enterDepth at the start of the method.
        limiter.exitDepth();
    }

    /**
     * Same cache rule as expandQueryResults: depth 0 or less caches. Returns whether the budget
     * held. applyMatches calls it with depth 1 to add one more level under a node.
     */
    private boolean expandTree(ResourceSelectionNode node, int maxRecursiveDepth) {
        BuildLimiter limiter = new BuildLimiter(maxRecursiveDepth, maxRecursiveDepth <= 0);
        buildTreeRecursive(limiter, node);
        return limiter.canExpand();
    }

    /**
     * Returns the track-path option when host.getMode() == "Execution" holds, else false. This is
     * separate from the mode field that tracks full or progressive builds.
     */
    private boolean isProgressiveMode() {
        if (host.getMode() == "Execution") {
            return NdDevRulesExplorerGeneralGraphicOptions.isTrackPathEnabled(host
                    .getContext().getProperties());
        }
        return false;
    }

    /**
     * Maps a query result to the resource of its node. It tries slot wrappers, then resources
     * themselves, the project resource for a rule agent proxy, and then either the session object
     * manager (engine results) or the resource index. Anything still unresolved tries the flow
     * block, flow, ruleflow and external class lookups and is otherwise wrapped in a new
     * ExplorerEntityResource, so the result is never null.
     */
    private NdDevResource resolveResource(Object obj, boolean isExecution) {
        NdBaseObject.advAssert(obj != null);

        NdDevResource resource;
        NdDevProjectResource projectResource
                = getBuilderContext()
                .getResources().getProjectResource();
        // Slot results get fresh slot resource objects on every call, so slot nodes are compared
        // by key rather than by resource identity.
        if (obj instanceof NdQuerySlot) {
            resource = new QuerySlotResourceNode(
                    getBuilderContext().getResources(), (NdQuerySlot) obj);
        } else if (obj instanceof NdPromQuerySlot) {
            resource = new QuerySlotResource(
                    getBuilderContext().getResources(), (NdPromQuerySlot) obj);
        } else if (obj instanceof NdDevResource) {
            resource = (NdDevResource) obj;
        } else if (obj instanceof NdRuleAgentDevProxy) {
            // Can be null when no project is open; the fallback below then wraps the proxy.
            resource = projectResource;
        } else if (isExecution) {
            resource = getBuilderContext().getSessions().getSessionObjectManager().
                    findResourceFor(obj);
        } else {
            resource = getBuilderContext().getResources().findResourceForObject(obj);

            // A flow content with no resource of its own is credited to the branch in queryTarget
            // whose flow it is: the queried branch itself, or the first matching branch of a
            // queried decision.
            if (resource == null && obj instanceof NdPromFlowFlowContent) {
                if (queryTarget instanceof NdPromFlowDecisionBranchContent) {
                    if (((NdPromFlowDecisionBranchContent) queryTarget).
                            getFlowFlowContent() == obj) {
                        resource = getBuilderContext().getResources().
                                findResourceForObject(queryTarget);
                    }
                } else if (queryTarget instanceof NdPromFlowDecisionContent) {
                    NdPromFlowDecisionContent decision = (NdPromFlowDecisionContent) queryTarget;
                    NdPromFlowGenericDecisionBranchContent[] branches
                            = decision.getFlowGenericDecisionBranchContents();
                    for (int i = 0; i < branches.length; i++) {
                        if ((branches[i] instanceof NdPromFlowDecisionBranchContent)
                                && ((NdPromFlowDecisionBranchContent) branches[i]).
                                getFlowFlowContent() == obj) {
                            resource = getBuilderContext().getResources().
                                    findResourceForObject(branches[i]);
                            break;
                        }
                    }

                }
            }
        }

        // Model objects with no direct resource are looked up through the flow resources or the
        // project's external classes.
        if (resource == null) {
            if (obj instanceof NdBlock) {
                resource = host.getContext().getFlowResources().findBlockResource(
                        (NdBlock) obj);
            } else if (obj instanceof NdFlow) {
                resource = host.getContext().getFlowResources().findFlowResource(
                        (NdFlow) obj);
            } else if (obj instanceof NdRuleflowFunctional) {
                NdRuleflowFunctional functional = (NdRuleflowFunctional) obj;
                NdRuleflowBlock block = functional.getRuleflow().
                        getRuleflowBlock();
                resource = host.getContext().getFlowResources().
                        findBlockResource(block);
            } else if (obj instanceof NdExternalClass) {
                resource = projectResource.findExternalClassResource(((NdExternalClass) obj).getName());
            }
        }

        // The last flag is true for results that are not execution results.
        if (resource == null) {
            resource = new ExplorerEntityResource(host.getContext().getResources(),
                    obj, queryTarget, !isExecution);
        }       

        if (resource instanceof NdDevRulesetResource) {
        }

        return resource;
    }

    /**
     * One query's outcome on a node: the group header, which is null outside cross-reference mode,
     * and the created child nodes. Limiters cache it and copy it on reuse; the children array is
     * held as given.
     */
    private final class ExpandResult {

        private final ExplorerItemNode header;
        private final ResourceSelectionNode[] children;

        ExpandResult(ExplorerItemNode header, ResourceSelectionNode[] children) {
            this.header = header;
            this.children = children;
        }

        ExplorerItemNode getHeader() {
            return header;
        }

        ResourceSelectionNode[] getChildren() {
            return children;
        }
    }

    /**
     * Runs an engine-side query through an ExplorerQueryAdapter built from the key's value, which
     * must be a TypeNameKey, and the object. A failure is shown and, like a null result list,
     * becomes an empty array, so callers never receive null.
     */
    private QueryResultItem[] executeQueryObject(Object object, QueryKey queryKey,
            Query query) {
        NdBaseObject.advAssert(query != null);
        QueryResultItem[] results;
        try {
            // The cast fails for keys built from a repository query context, so only engine query
            // keys may reach this method.
            ExplorerQueryAdapter queryAdapter = new ExplorerQueryAdapter(
                    (TypeNameKey) queryKey.getValue(),
                    object);

            results = query.execute(queryAdapter).getResults();
        } catch (QueryException ex) {
            host.getContext().getQueryManager().showException(ex);
            results = null;
        }
        // Also covers a query that returned no result list.
        if (results == null) {
            results = new QueryResultItem[0];
        }
        return results;
    }

    /**
     * Records each exception against the query target's resource, or against the parent resource
     * when it wraps an invalid-content exception whose container has a parent. Compilation
     * exceptions become error-list problems with the full message and stack trace; all others go
     * to the exception list. One dialog follows. Nothing happens for an empty array.
     */
    private void reportQueryErrors(Object target, Exception[] exceptions,
            boolean partial) {
        if (exceptions.length > 0) {
            NdDevResource targetResource = resolveResource(target, false);
            boolean hasCompileError = false;
            for (int i = 0; i < exceptions.length; i++) {

                NdDevResource defaultResource = targetResource;

                // The invalid-content exception can be nested inside wrappers; the support class
                // finds it by type.
                NdPromInvalidContentRuntimeException invalidContentException
                        = (NdPromInvalidContentRuntimeException) NdWrappedExceptionSupport.getMatchingSourceThrowable(
                                exceptions[i],
                                NdPromInvalidContentRuntimeException.class
                        );
                if (invalidContentException != null) {
                    NdPromEntityNode parent
                            = invalidContentException.getContentContainerContainer().
                            getParent();

                    if (parent != null) {
                        NdDevResource parentResource
                                = resolveResource(parent, false);
                        if (parentResource != null) {
                            defaultResource = parentResource;
                        }
                    }
                }

                // Compilation errors are recognised from the innermost source, not from the
                // wrapper.
                Throwable exToEval = NdWrappedExceptionSupport.getOriginalSourceThrowable(
                        exceptions[i]
                );

                if (exToEval instanceof NdCompilationException) {
                    NdCompilationException compileException
                            = (NdCompilationException) exToEval;

                    String composite = compileException.fullMessage();
                    String stackTrace = NdWrappedExceptionSupport.getStackTrace(
                            exceptions[i]);

                    ResourceProblem problem = new ResourceProblem(composite,
                            stackTrace, defaultResource, null);

                    getBuilderContext().getErrors().addError(problem);
                    hasCompileError = true;
                } else {
                    getBuilderContext().getExceptions().addException(exceptions[i],
                            defaultResource);
                }
            }

            // The compile-incomplete message appears only when results were kept and a compile
            // error occurred; every other case shows the general query-exception message.
            if (partial && hasCompileError) {
                showErrorMessage(NdStrings.get("CompileErrorResultsIncomplete"));
            } else {
                showErrorMessage(NdStrings.get("ExceptionsDuringQuery"));
            }

        }

    }

    /**
     * Stores target in queryTarget for resolveResource. The key's own context is reused when its
     * target equals this target; otherwise a fresh one is built, which lets deep expansion query
     * each child's object. Results are kept unless the execution status is 4, and exceptions are
     * reported either way. A thrown NdRomException is reported as well. The method never returns
     * null.
     */
    private NdRomQueryResultItem[] runRomQuery(Object target, QueryKey queryKey,
            NdRomQuery query) {
        NdRomQueryResultItem[] results = null;

        NdBaseObject.advAssert(query != null);
        // Must be set before the results are resolved in addQueryResults, because resolveResource
        // reads it.
        queryTarget = target;
        NdRomQueryContext context;

        // Assumes the key's value is a repository query context, because of the cast.
        if (!((NdRomQueryContext) queryKey.getValue()).getTarget().
                equals(target)) {
            context = createQueryContext(target);            
        } else {
            context = (NdRomQueryContext) queryKey.getValue();
        }

        try {
            NdRomQueryResultSet resultSet = query.execute(context).
                    getResultSet();
            NdRomQueryException[] exceptions = resultSet.getExceptions();
            // The partial flag passed to reportQueryErrors is true exactly when results are kept.
            if (resultSet.getExecutionStatus() != 4) {
                results = resultSet.getResults();
                reportQueryErrors(target, exceptions, true);
            } else {
                reportQueryErrors(target, exceptions, false);
            }
        } catch (NdRomException ex) {
            Exception[] exs = new Exception[]{ex};

            reportQueryErrors(target, exs, false);
        }

        if (results == null) {
            results = new NdRomQueryResultItem[0];
        }
        return results;
    }

    /**
     * Runs a query for a node. An engine Query runs against the node's query object. A repository
     * query runs against the linked object for synthetic nodes, the execution object in execution
     * mode, or the node object otherwise. Each result becomes a child node, sorted, under a new
     * header when grouping or directly under the node otherwise. An entry for the key is always
     * recorded, even with no results. Returns null when there were no results.
     */
    private ExpandResult addQueryResults(ResourceSelectionNode node, QueryKey queryKey,
            Object queryObject, boolean groupByQuery, boolean bind) {

        ExpandResult result = null;
        Object[] queryResults = null;
        int queryType = 0;

        // queryType stays 0 for engine queries and becomes 1 for repository queries; it chooses
        // how result items are read below.
        if (queryObject instanceof Query) {
            queryResults = executeQueryObject(getQueryObject(node), queryKey,
                    (Query) queryObject);
        } else if (queryObject instanceof NdRomQuery) {
            Object target = null;
            
            // Synthetic instance nodes are queried through their linked resource, as in
            // buildQueryActions.
            if (isSyntheticInstanceNode(node)) {
                target = ((NdDevInnovatorInstanceFileResource) node
                        .getResource()).getLinkedResource().getWrappedObject();
            } else if (host.getMode().equals("Execution")) {
                target = getExecutionObject(node);
            } else {
                target = getNodeObject(node);
            }
            
            queryResults = runRomQuery(target, queryKey, (NdRomQuery) queryObject);
            queryType = 1;
        } else {
            NdBaseObject.internalError("unexpected query type: " + queryObject);
        }

        // With no results, no ExpandResult is made, so the limiters neither cache nor count this
        // query.
        if (queryResults != null && queryResults.length > 0) {
            ResourceSelectionNode[] children
                    = new ResourceSelectionNode[queryResults.length];
            for (int i = 0; i < queryResults.length; i++) {

                Object resultItem;

                // Repository items carry a result object, engine items a value.
                if (queryType != 0) {
                    resultItem = ((NdRomQueryResultItem) queryResults[i])
                            .getResultObject();
                } else {
                    resultItem = ((QueryResultItem) queryResults[i]).getValue();
                }

                // Engine results resolve as execution objects through the session object manager;
                // repository results through the resource index.
                NdDevResource resource = resolveResource(resultItem, queryType == 0);
                NdBaseObject.advAssert(resource != null);

                // A repository result that is not entity content is keyed by its resource's
                // wrapped object, so it matches nodes created for that resource elsewhere.
                if (queryType != 0 && resource.getWrappedObject() != null
                        && !(resultItem instanceof NdPromEntityContent)) {
                    resultItem = resource.getWrappedObject();
                }

                Object subjectKey;

                // Repository results in execution mode, and engine results that are themselves
                // resources, are keyed with resolveResourceKey, the same way picked resources are;
                // other results are keyed by the item itself.
                if (queryType != 0) {
                    if (host.getMode().equals("Execution")) {
                        subjectKey = resolveResourceKey(resource);
                    } else {
                        subjectKey = resultItem;
                    }
                } else {
                    if (resultItem instanceof NdDevResource) {
                        subjectKey = resolveResourceKey(resource);
                    } else {
                        subjectKey = resultItem;
                    }
                }

                children[i] = createNode(subjectKey, resource, queryKey);
            }

            ExplorerItemNode groupNode = null;
            // The header is labelled with the query's label and carries the key, so refreshNode
            // can find it again through getEntry.
            if (groupByQuery) {
                groupNode = createGroupNode(
                        new NdDevLabelResource(host.getContext().getResources(),
                                queryKey.getQuery().getLabel(), null),
                        queryKey
                );
                for (int i = 0; i < children.length; i++) {
                    groupNode.addChild(children[i]);
                }

                node.addChild(groupNode);
                groupNode.sortChildren();
            } else {
                for (int i = 0; i < children.length; i++) {
                    node.addChild(children[i]);
                }
                node.sortChildren();
            }

            node.setExpanded(true);

            if (bind) {
                bind();
            }

            result = new ExpandResult(groupNode, children);
        } else {
            // In execution mode an empty result still marks the node expanded.
            if (host.getMode().equals("Execution")) {
                node.setExpanded(true);
            }
        }
        // A null header for an empty or ungrouped result still records that the query ran, so
        // later passes skip it.
        if (result != null) {
            node.putEntry(queryKey, result.getHeader());
        } else {
            node.putEntry(queryKey, null);
        }

        return result;
    }

    /**
     * One-level expansion for plain toggles. Execution mode finds the query in the host cache;
     * cross-reference mode looks it up by name, showing any failure, after which the assertion
     * trips on a null query. Results are stored under a new key built from the original's value
     * and query. Returns the header, or null outside cross-reference mode or when there are no
     * results.
     */
    ExplorerItemNode expandQueryNodeChildren(ResourceSelectionNode node, QueryKey key,
            boolean groupByQuery, boolean bind) {
        Object queryObject = null;
        boolean isExec = host.getMode().equals("Execution");

        if (isExec) {
            queryObject = host.getQueryCache().findQuery(key.getQuery(),
                    (TypeNameKey) key.getValue());
        } else {
            try {
                queryObject = host.getQueryManager().
                        lookupQuery(key.getQuery().getName());
            } catch (NdRomException ex) {
                getBuilderContext().getQueryManager().showException(ex);
            }
        }

        NdBaseObject.advAssert(queryObject != null);

        // The rebuilt key is what gets recorded as the entry, not the menu item's key.
        ExpandResult result = addQueryResults(node,
                new QueryKey(key.getValue(), key.getQuery()), queryObject, groupByQuery, bind);

        return result != null ? result.getHeader() : null;
    }

    /**
     * Undoes a query on a node. The key is first rebuilt from its value, query and async flag so
     * lookups match. In cross-reference mode the header is detached and the entry removed.
     * Otherwise every direct child whose subject equals the key is removed, and the entry is
     * removed only when at least one child was. The view is then rebound.
     */
    void removeQueryResults(ResourceSelectionNode node, QueryKey queryKey) {

        // Rebuilding keeps only value, query and async flag, so keys that differ in other ways
        // still match here.
        queryKey = new QueryKey(queryKey.getValue(), queryKey.getQuery(),
                queryKey.isAsync());

        // Results sit under a single header, so removing the header removes them all.
        if (isCrossReferenceMode()) {
            ExplorerItemNode header = node.getEntry(queryKey);
            if (header != null) {
                header.delFromParent();
            }
            node.removeEntry(queryKey);
        } else {
            // The next sibling is read before a child is detached, so the walk can go on after the
            // removal.
            boolean modified = false;
            for (ResourceSelectionNode child = (ResourceSelectionNode) node.
                    firstChild(); child
                    != null;) {
                ResourceSelectionNode nextChild = (ResourceSelectionNode) child.
                        nextSibling();
                if (queryKey.equals(child.getSubject())) {
                    child.delFromParent();
                    modified = true;
                }
                child = nextChild;
            }

            if (modified) {
                node.removeEntry(queryKey);
            }
        }

        bind();
    }

    /**
     * Builds a context over the query manager, the target and the project's wrapped object, with
     * category "crossReference" and execution type 0. It needs an open project.
     */
    private NdRomQueryContext createQueryContext(Object target) {
        NdRomQueryContext queryContext = new NdPromDefaultQueryContext(
                host.getQueryManager(), target,
                getBuilderContext().getProjectManager().
                getProjectResource().getWrappedObject());

        // This context is used for execution-mode repository queries too.
        queryContext.setExecutionType(0);
        queryContext.setCategory("crossReference");

        return queryContext;
    }

    /**
     * Results of the last find, or null. It is cleared on every bind and reset, so find-next works
     * only until the tree is next rebound.
     */
    private SearchCursor findCursor = null;
    private NdTooltip tooltip;

    /**
     * Refreshes the command states as well, so the find-next button follows whether a cursor
     * exists.
     */
    private void setSearchCursor(SearchCursor cursor) {
        findCursor = cursor;
        updateCommandStates();
    }

    private SearchCursor getSearchCursor() {
        return findCursor;
    }

    /**
     * Holds the value to match by equals and the number of matches after which a search stops.
     */
    private final class SearchSpec {

        private final Object value;
        private final int limit;

        SearchSpec(Object obj, int lim) {
            value = obj;
            limit = lim;
        }

        Object getValue() {
            return value;
        }

        int getLimit() {
            return limit;
        }
    }

    /**
     * Non-empty list of matching nodes with a wrap-around index. With 3 matches, nextMatch returns
     * the first, second, third, then the first again.
     */
    private final class SearchCursor {

        private final SearchSpec spec;
        private final Vector matches;
        private int index;

        SearchCursor(SearchSpec sp, Vector v) {
            spec = sp;
            matches = v;
            index = 0;
            NdBaseObject.advAssert(matches.size() > 0);
        }

        /**
         * Returns the current match, then moves the index forward, wrapping to 0 after the last
         * one.
         */
        DevResourceNode nextMatch() {
            DevResourceNode m = (DevResourceNode) matches.elementAt(index);
            index++;
            if (index >= matches.size()) {
                index = 0;
            }
            return m;
        }

        /**
         * Drops a node from the matches when present; the index is left unchanged.
         */
        void removeMatch(DevResourceNode devResourceNode) {
            if (matches.contains(devResourceNode)) {
                matches.removeElement(devResourceNode);
            }
        }
    }

    /**
     * Searches breadth-first: it checks every node at one level and stops once the limit is
     * reached; otherwise it gathers every child, headers included, as the next level and recurses.
     * Matches therefore come shallowest first, in sibling order. Only selection nodes are
     * compared; headers are passed through.
     */
    private void collectSpecMatches(SearchSpec spec, Vector nodes,
            Vector matches) {
        boolean complete = false;
        int nNodes = nodes.size();
        for (int i = 0; i < nNodes; i++) {
            DevResourceNode node = (DevResourceNode) nodes.elementAt(i);
            if (node instanceof ResourceSelectionNode) {
                if (getNodeObject((ResourceSelectionNode) node).equals(spec
                        .
                        getValue())) {
                    matches.addElement(node);
                    if (matches.size() >= spec.getLimit()) {
                        complete = true;
                        break;
                    }
                }
            }
        }

        // With a limit of 100, a level holding the 100th match ends the search there.
        if (!complete) {
            Vector children = new Vector();
            for (int i = 0; i < nNodes; i++) {
                for (DevResourceNode child = (DevResourceNode) ((DevResourceNode) nodes
                        .elementAt(i))
                        .firstChild(); child != null;
                        child = (DevResourceNode) child
                        .nextSibling()) {
                    children.addElement(child);
                }
            }
            if (children.size() > 0) {
                collectSpecMatches(spec, children, matches);
            }
        }
    }

    /**
     * Starts from the first root and all its siblings, with a limit of 100. Returns null when
     * nothing matches, because SearchCursor requires at least one match.
     */
    private SearchCursor findMatchingNodes(Object context) {
        SearchSpec spec = new SearchSpec(context, 100);

        Vector nodes = new Vector();
        Vector matches = new Vector();

        // Assumes the root node and its siblings are selection nodes, because of the cast.
        for (DevResourceNode root = (ResourceSelectionNode) getContentProvider().
                getRootNode();
                root != null; root = (ResourceSelectionNode) root.nextSibling()) {
            nodes.addElement(root);
        }

        collectSpecMatches(spec, nodes, matches);
        SearchCursor cursor = null;
        if (matches.size() > 0) {
            cursor = new SearchCursor(spec, matches);
        }
        return cursor;
    }

    /**
     * Checks only root-level nodes and returns the first root whose object equals obj, or null.
     * Deeper nodes with the same object are ignored.
     */
    private ResourceSelectionNode findNodeByObject(Object obj) {
        ResourceSelectionNode match = null;
        for (ResourceSelectionNode root
                = (ResourceSelectionNode) getContentProvider().getRootNode();
                root != null;
                root
                = (ResourceSelectionNode) root.nextSibling()) {
            if (getNodeObject(root).equals(obj)) {
                match = root;
                break;
            }
        }
        return match;
    }

    /**
     * A ruleflow block node takes the state of its parent node's object. The node is on the path
     * when the host reports state 5, 8, 6 or 9 for that object at the current step.
     */
    private boolean isNodeOnExecutionPath(ResourceSelectionNode node) {
        NdBaseObject.advAssert(host.getMode() == "Execution");

        Object obj = getNodeObject(node);

        // Ruleflow blocks do not carry their own state here; the state is read from their parent's
        // object.
        if (obj instanceof NdRuleflowBlock) {
            TreeNode parent = node.getParent();
            if (parent instanceof ResourceSelectionNode) {
                obj = getNodeObject((ResourceSelectionNode) parent);
            }
        }

        int state = host.getEntityInt(obj, currentStep);

        // The same set of four states is tested in isOnPath.
        return state == 5
                || state == 8
                || state == 6
                || state == 9;
    }

    /**
     * Uses the same four states as isNodeOnExecutionPath, but state 6 counts only when its
     * recorded step is not before the current step. A node whose parent holds the identical object
     * is never on the path, so a repeated nesting is highlighted once.
     */
    private boolean isOnPath(ResourceSelectionNode node, Object nodeContext) {
        int state = host.getEntityInt(nodeContext, currentStep);
        // Example: state 6 recorded at step 3 while viewing step 5 is treated as state 0.
        if (state == 6) {
            long stepId = host.getEntityLong(nodeContext, currentStep);
            if (stepId < currentStep) {
                state = 0;
            }
        }

        boolean onPath = state == 5
                || state == 8
                || state == 6
                || state == 9;
        // Identity (==), not equals, decides whether parent and child show the same object.
        if (onPath) {
            TreeNode parent = node.getParent();
            if (parent instanceof ResourceSelectionNode
                    && getNodeObject((ResourceSelectionNode) parent) == getNodeObject(node)) {
                onPath = false;
            }
        }
        return onPath;
    }

    /**
     * Like isOnPath, but a ruleflow block is judged as its parent node, with the parent's object.
     */
    private boolean isPathNode(ResourceSelectionNode node) {
        NdBaseObject.advAssert(host.getMode() == "Execution");

        Object obj = getNodeObject(node);
        if (obj instanceof NdRuleflowBlock) {
            TreeNode parent = node.getParent();
            if (parent instanceof ResourceSelectionNode) {
                node = (ResourceSelectionNode) parent;
                obj = getNodeObject(node);
            }
        }

        return isOnPath(node, obj);
    }

    /**
     * True for flows, flow wrappers and subprocess blocks, and only when editing is allowed.
     */
    private boolean isFlowObject(Object obj) {
        boolean isFlow;
        if (host.getEditAllowed()
                && (obj instanceof NdFlow
                || obj instanceof FlowWrapper
                || obj instanceof NdSubprocessBlock)) {
            isFlow = true;
        } else {
            isFlow = false;
        }
        return isFlow;
    }

    /**
     * True when either object is a flow, a flow wrapper or a subprocess block, and only when
     * editing is allowed. Such sibling pairs are skipped by the ordering test in isActiveNode.
     */
    private boolean isFlowPair(Object parent, Object child) {
        boolean isFlowPair;
        if (host.getEditAllowed()
                && (parent instanceof NdFlow
                || parent instanceof FlowWrapper
                || parent instanceof NdSubprocessBlock
                || child instanceof NdFlow
                || child instanceof FlowWrapper
                || child instanceof NdSubprocessBlock)) {
            isFlowPair = true;
        } else {
            isFlowPair = false;
        }
        return isFlowPair;
    }

    /**
     * Returns the flow stack frame at a step. The recorded frame is used as is when its flow
     * matches the flow of the step's object. A new root frame is made when none was recorded, and
     * a new frame over the recorded one when the flows differ. Returns null when there is neither
     * a frame nor a flow.
     */
    private NdFlowStackFrame getFlowStackFrame(long step) {
        NdFlowStackFrame frame = host.getEntityStateManager().getStackFrame(step);
        Object obj = host.getEntityStateManager().getStackObject(step);
        NdFlow flow = null;
        if (obj instanceof NdFlow) {
            flow = (NdFlow) obj;
        } else if (obj instanceof FlowWrapper) {
            flow = ((FlowWrapper) obj).getFlow();
        } else if (obj instanceof NdBlock) {
            flow = ((NdBlock) obj).getParentFlow();
        }
        // A block's flow is its parent flow, so a block inside the frame's own flow keeps the
        // recorded frame.
        if (flow != null) {
            if (frame == null) {
                frame = new NdFlowStackFrame(flow);
            } else if (frame.getFlow() != flow) {
                frame = new NdFlowStackFrame(frame, flow);
            }
        }
        return frame;
    }

    /**
     * Decides whether a node on the execution path is the active one at the current step. Path
     * siblings with an earlier entity step make it inactive, flow pairs are skipped, and a leaf
     * sibling in state 5 whose step is before the current one is excused. Then every ancestor must
     * be on the path, and a node whose parent holds the same object is inactive. When editing is
     * allowed and the node is not a flow object, the flows along its ancestors must also match the
     * runtime flow stack.
     */
    private boolean isActiveNode(ResourceSelectionNode resultNode) {
        boolean active = isNodeOnExecutionPath(resultNode);

        NdNode sibling;
        // Root nodes skip the sibling checks.
        if (active && resultNode.getParent() != null) {
            sibling = resultNode.prevSibling();
            while (sibling != null) {
                if (sibling instanceof ResourceSelectionNode
                        && isPathNode((ResourceSelectionNode) sibling)) {
                    Object childObj = getNodeObject(resultNode);
                    Object siblingObj = getNodeObject((ResourceSelectionNode) sibling);
                    if (isFlowPair(childObj, siblingObj)) {
                        sibling = sibling.prevSibling();
                        continue;
                    }

                    // Example: a sibling reached at step 3 and this node at step 5 make this node
                    // inactive, unless the sibling has no children, is in state 5 and step 3 is
                    // before the current step.
                    long slinkStep = host.getEntityLong(siblingObj, currentStep);
                    long clinkStep = host.getEntityLong(childObj, currentStep);
                    if (slinkStep < clinkStep) {
                        // The excused sibling is one already finished: a leaf in state 5 from an
                        // earlier step.
                        if (sibling.firstChild() == null
                                && host.getEntityInt(siblingObj, currentStep)
                                == 5
                                && slinkStep < currentStep) {
                            sibling = sibling.prevSibling();
                            continue;
                        }
                        active = false;
                        break;
                    }
                }
                sibling = sibling.prevSibling();
            }

            // The siblings after the node get the same test as those before it.
            if (active) {
                sibling = resultNode.nextSibling();
                while (sibling != null) {
                    if (sibling instanceof ResourceSelectionNode
                            && isPathNode((ResourceSelectionNode) sibling)) {
                        Object childObj = getNodeObject(resultNode);
                        Object siblingObj = getNodeObject((ResourceSelectionNode) sibling);
                        if (isFlowPair(childObj, siblingObj)) {
                            sibling = sibling.nextSibling();
                            continue;
                        }

                        long slinkStep = host.getEntityLong(siblingObj, currentStep);
                        long clinkStep = host.getEntityLong(childObj, currentStep);
                        if (slinkStep < clinkStep) {
                            if (sibling.firstChild() == null
                                    && host.getEntityInt(siblingObj, currentStep)
                                    == 5
                                    && slinkStep < currentStep) {
                                sibling = sibling.nextSibling();
                                continue;
                            }
                            active = false;
                            break;
                        }
                    }
                    sibling = sibling.nextSibling();
                }
            }
        }

        TreeNode tnode;
        if (active) {
            tnode = resultNode.getParent();
            Object val = getNodeObject(resultNode);
            // Identity comparison, as in isOnPath: a node repeating its parent's object is never
            // active.
            if (tnode instanceof ResourceSelectionNode
                    && getNodeObject((ResourceSelectionNode) tnode)
                    == val) {
                active = false;
            } else if (!host.getEditAllowed() || isFlowObject(val)) {
                // Climbs until a non-selection parent or the first ancestor off the path.
                while (active && tnode instanceof ResourceSelectionNode) {
                    active = isPathNode((ResourceSelectionNode) tnode);
                    if (active) {
                        tnode = tnode.getParent();
                    }
                }
            } else {
                // frameTail is the frame for the nearest ancestor flow. Each flow found higher up
                // is built around frameHead, so the chain starting at frameTail lists the ancestor
                // flows from inner to outer.
                NdFlowStackFrame frameHead = null;
                NdFlowStackFrame frameTail = null;
                while (active && tnode instanceof ResourceSelectionNode) {
                    active = isPathNode((ResourceSelectionNode) tnode);
                    if (active) {
                        Object pval = getNodeObject((ResourceSelectionNode) tnode);
                        // An ancestor that passes isPathNode but not isOnPath must be a ruleflow
                        // block judged through its parent; it is skipped without adding a frame.
                        if (!isOnPath((ResourceSelectionNode) tnode, pval)) {
                            NdBaseObject.advAssert(pval instanceof NdRuleflowBlock);
                            tnode = tnode.getParent();
                            continue;
                        }
                        NdFlow flow = null;
                        if (pval instanceof NdFlow) {
                            flow = (NdFlow) pval;
                        } else if (pval instanceof FlowWrapper) {
                            flow = ((FlowWrapper) pval).getFlow();
                        }
                        // Ancestors that are not flows, such as blocks, add no frame.
                        if (flow != null) {
                            if (frameHead == null) {
                                frameTail = new NdFlowStackFrame(flow);
                                frameHead = frameTail;
                            } else {
                                frameHead = new NdFlowStackFrame(flow, frameHead);
                            }
                        }
                        tnode = tnode.getParent();
                    }
                }

                // Compares the ancestor flow chain with the runtime stack. If the runtime stack is
                // shallower than the chain, the node is inactive. Otherwise calling frames are
                // walked in lockstep and every flow must be identical. A missing runtime stack
                // also makes the node inactive.
                if (active && frameTail != null) {
                    NdFlowStackFrame pathStack = frameTail;
                    NdFlowStackFrame nodeStack = getFlowStackFrame(currentStep);
                    if (nodeStack != null) {
                        int nodeDepth = nodeStack.getDepth();
                        int frameDepth = pathStack.getDepth();
                        // Example: a chain of depth 2 against a runtime stack of depth 1 is
                        // inactive straight away.
                        if (nodeDepth < frameDepth) {
                            active = false;
                        } else {
                            boolean possibParents;
                            long slinkStep = host.getEntityLong(val, currentStep);
                            // When the node's step is before the current one, outer runtime frames
                            // are also tried as start points (possibParents), as long as they are
                            // at least as deep as the chain.
                            if (slinkStep < currentStep) {
                                possibParents = true;
                            } else {
                                possibParents = false;
                                // For a non-block node reached at or after the current step with a
                                // runtime stack deeper than 1, a sibling holding the runtime
                                // frame's flow places the node in the calling frame, so the
                                // comparison starts there.
                                if (!(val instanceof NdBlock) && nodeDepth > 1) {
                                    NdFlow frameFlow = nodeStack.getFlow();
                                    NdNode child = resultNode.prevSibling();
                                    boolean nestedFlow = false;
                                    while (child != null) {
                                        Object childValue = getNodeObject((ResourceSelectionNode) child);
                                        if (childValue == frameFlow) {
                                            nestedFlow = true;
                                            nodeStack = nodeStack.getCallingFrame();
                                            break;
                                        }
                                        child = child.prevSibling();
                                    }
                                    if (!nestedFlow) {
                                        child = resultNode.nextSibling();
                                        while (child != null) {
                                            Object childValue = getNodeObject((ResourceSelectionNode) child);
                                            if (childValue == frameFlow) {
                                                nestedFlow = true;
                                                nodeStack = nodeStack.getCallingFrame();
                                                break;
                                            }
                                            child = child.nextSibling();
                                        }
                                    }
                                }
                            }
                            // Each pass compares the chain against candidateFrame and then moves
                            // the candidate one calling frame outward.
                            NdFlowStackFrame candidateFrame = nodeStack;
                            boolean matched;
                            do {
                                matched = true;
                                NdFlowStackFrame outerFrame = pathStack;
                                NdFlowStackFrame innerFrame = candidateFrame;
                                while (outerFrame != null) {
                                    if (outerFrame.getFlow() != innerFrame.getFlow()) {
                                        matched = false;
                                        break;
                                    }
                                    outerFrame = outerFrame.getCallingFrame();
                                    innerFrame = innerFrame.getCallingFrame();
                                }
                                candidateFrame = candidateFrame.getCallingFrame();
                            } while (possibParents && !matched && candidateFrame != null
                                    && candidateFrame.getDepth() >= frameDepth);

                            // No start point matched the whole chain.
                            if (!matched) {
                                active = false;
                            }
                        }
                    } else {
                        active = false;
                    }
                }
            }
        }

        return active;
    }

    /**
     * Compares the node's computed state, after the activity adjustments, with the given state.
     */
    private boolean isAtStep(ResourceSelectionNode node, int state) {
        NdBaseObject.advAssert(host.getMode() == "Execution");

        return getNodeState(node) == state;
    }

    /**
     * Breadth-first like collectSpecMatches, but a node must also have the given state. It
     * descends only into selection nodes in state 7 or 5; headers are always descended.
     */
    private void collectNodesAtStep(SearchSpec spec, Vector nodes,
            Vector matches, int state) {
        boolean complete = false;
        int nNodes = nodes.size();
        for (int i = 0; i < nNodes; i++) {
            DevResourceNode node = (DevResourceNode) nodes.elementAt(i);
            if (node instanceof ResourceSelectionNode) {
                if (isAtStep((ResourceSelectionNode) node, state)
                        && getNodeObject((ResourceSelectionNode) node).equals(
                                spec.
                                getValue())) {
                    matches.addElement(node);
                    if (matches.size() >= spec.getLimit()) {
                        complete = true;
                        break;
                    }
                }
            }
        }

        if (!complete) {
            Vector children = new Vector();
            for (int i = 0; i < nNodes; i++) {
                DevResourceNode node = (DevResourceNode) nodes.elementAt(i);
                if (node instanceof ResourceSelectionNode) {
                    int nodeState = getNodeState((ResourceSelectionNode) node);
                    // Subtrees under nodes in other states are not searched.
                    if (nodeState == 7
                            || nodeState == 5) {
                        for (DevResourceNode child = (DevResourceNode) node.
                                firstChild(); child != null; child = (DevResourceNode) child.
                                nextSibling()) {
                            children.addElement(child);
                        }
                    }
                } else {
                    for (DevResourceNode child = (DevResourceNode) node.
                            firstChild(); child != null; child = (DevResourceNode) child.
                            nextSibling()) {
                        children.addElement(child);
                    }
                }
            }
            if (children.size() > 0) {
                collectNodesAtStep(spec, children, matches, state);
            }
        }
    }

    /**
     * Counts the parents up to the top, so a root has depth 0 and its child depth 1.
     */
    private int nodeDepth(ResourceSelectionNode node) {
        int nodeDepth = 0;
        TreeNode parent = node.getParent();
        while (parent != null) {
            nodeDepth++;
            parent = parent.getParent();
        }

        return nodeDepth;
    }

    /**
     * Finds nodes with the same object and the same state as from. With one match it is returned.
     * With several, each node whose step is at least the largest step seen so far is kept, and
     * earlier kept nodes stay. The deepest kept node wins, the first at that depth on ties.
     * Example: steps 5, 2, 5 keep the first and third. Returns null with no match.
     */
    private ResourceSelectionNode findNearestNode(ResourceSelectionNode from) {
        NdBaseObject.advAssert(host.getMode().equals("Execution"));

        int state = getNodeState(from);
        SearchSpec spec = new SearchSpec(getNodeObject(from), 100);
        Vector nodes = new Vector();
        Vector matches = new Vector();

        for (DevResourceNode root = (ResourceSelectionNode) getContentProvider().
                getRootNode();
                root != null; root = (ResourceSelectionNode) root.nextSibling()) {
            nodes.addElement(root);
        }

        collectNodesAtStep(spec, nodes, matches, state);
        ResourceSelectionNode match = null;
        if (matches.size() > 0) {
            // The first match from a shallowest-first search.
            if (matches.size() == 1) {
                match = (ResourceSelectionNode) matches.elementAt(0);
            } else if (matches.size() > 1) {
                // Steps are read at the current step for each match's object.
                NdArrayList latest = new NdArrayList(matches.size());
                long latestStep = -1;
                for (int i = 0; i < matches.size(); i++) {
                    ResourceSelectionNode node = (ResourceSelectionNode) matches.
                            elementAt(i);
                    long nodeStep
                            = host.getEntityLong(getNodeObject(node), currentStep);
                    if (nodeStep >= latestStep) {
                        latest.addElement(node);
                        latestStep = nodeStep;
                    }
                }

                // A single kept node needs no depth comparison.
                if (latest.size() == 1) {
                    match = (ResourceSelectionNode) latest.elementAt(0);
                } else {
                    // The strict greater-than keeps the first node at the greatest depth.
                    int maxDepth = -1;
                    for (int i = 0; i < latest.size(); i++) {
                        ResourceSelectionNode node = (ResourceSelectionNode) latest.
                                elementAt(i);
                        int nodeDepth = nodeDepth(node);
                        if (nodeDepth > maxDepth) {
                            maxDepth = nodeDepth;
                            match = node;
                        }
                    }
                }
            }
        }
        return match;
    }

    /**
     * Built from the entity objects that changed between two steps; the last object is the focus
     * target. Collection records every selection node whose object is in the set. Its focus
     * candidate is the last collected node for the last target with a nonzero state.
     */
    private final class MatchCollector {

        private Hashtable targets;
        private Vector nodes;
        private Vector resourceNodes;
        private Object lastTarget;
        private DevResourceNode focusCandidate;

        /**
         * Null entries are skipped, because a Hashtable cannot hold null keys. Membership uses the
         * objects' equals and hashCode.
         */
        MatchCollector(Object[] matches) {
            targets = new Hashtable();
            for (int i = 0; i < matches.length; i++) {
                if (matches[i] != null) {
                    targets.put(matches[i], matches[i]);
                }
            }
            // Set even when the last entry is null, in which case no node is ever chosen as the
            // candidate.
            if (matches.length > 0) {
                lastTarget = matches[matches.length - 1];
            }
            nodes = new Vector();
            resourceNodes = new Vector();
        }

        boolean matches(Object obj) {
            return targets.get(obj) != null;
        }

        /**
         * Each later qualifying node replaces the candidate, so collection order decides it.
         */
        void addNode(DevResourceNode node) {
            nodes.addElement(node);
            if (node instanceof ResourceSelectionNode) {
                if (getNodeObject((ResourceSelectionNode) node).equals(
                        lastTarget)) {
                    if (getNodeState((ResourceSelectionNode) node) != 0) {
                        focusCandidate = node;
                    }
                }
            }
        }

        void addResourceNode(ResourceSelectionNode rsn) {
            resourceNodes.addElement(rsn);
            if (rsn != null) {
                if (getNodeObject(rsn).equals(lastTarget)) {
                    if (getNodeState(rsn) != 0) {
                        focusCandidate = rsn;
                    }
                }
            }
        }

        DevResourceNode[] getNodes() {
            DevResourceNode[] nodesArray = new DevResourceNode[nodes.size()];
            nodes.copyInto(nodesArray);
            return nodesArray;
        }

        ResourceSelectionNode[] getResourceNodes() {
            ResourceSelectionNode[] rsnArray
                    = new ResourceSelectionNode[resourceNodes.size()];
            resourceNodes.copyInto(rsnArray);
            return rsnArray;
        }

        DevResourceNode getFocusCandidate() {
            return focusCandidate;
        }
    }

    /**
     * Post-order: children are visited before the node itself, and headers are descended but never
     * matched. Each matching node goes into both lists.
     */
    private void collectMatches(DevResourceNode node, MatchCollector matches) {
        for (DevResourceNode child = (DevResourceNode) node.firstChild(); child
                != null;
                child = (DevResourceNode) child.nextSibling()) {
            collectMatches(child, matches);
        }
        // The resource-node list feeds progressive expansion; the general list feeds redraws.
        if (node instanceof ResourceSelectionNode) {
            if (matches.matches(getNodeObject((ResourceSelectionNode) node))) {
                matches.addResourceNode((ResourceSelectionNode) node);
                matches.addNode(node);
            }
        }
    }

    /**
     * Collects the matching nodes across all roots. In progressive mode each one gets one more
     * level through expandTree with depth 1, and the tree counts as modified so the caller
     * rebinds; otherwise the matches are only redrawn. With track-path on, focus moves to the
     * nearest equivalent of the focus candidate. Returns whether the tree changed.
     */
    private boolean applyMatches(MatchCollector matches, long step) {
        boolean modified = false;

        for (DevResourceNode root = getContentProvider().
                getRootNode();
                root != null; root = (DevResourceNode) root.nextSibling()) {
            collectMatches(root, matches);
        }

        ResourceSelectionNode[] resourceNodes = matches.getResourceNodes();

        // Here progressive means the mode field reached after a too-complex full build, not the
        // track-path option used below.
        if (mode == MODE_PROGRESSIVE && resourceNodes.length > 0) {
            for (int i = 0; i < resourceNodes.length; i++) {
                expandTree(resourceNodes[i], 1);
            }
            modified = true;
        } else {
            DevResourceNode[] nodes = matches.getNodes();
            if (nodes.length > 0) {
                for (int i = 0; i < nodes.length; i++) {
                    redrawNode(nodes[i]);
                }
            }
        }

        // The candidate is the last collected node for the last changed object, so focus follows
        // the newest change.
        DevResourceNode focusNode = matches.getFocusCandidate();
        if (focusNode != null && isProgressiveMode()) {
            ResourceSelectionNode nearest = findNearestNode(
                    (ResourceSelectionNode) focusNode
            );
            if (nearest != null) {
                focusNode = nearest;
            }
            setFocusNode(focusNode);
        }

        return modified;
    }

    /**
     * Updates a node after model changes: the children first, then the node itself. A variable of
     * class type has its whole subtree discarded and rebuilt. For other nodes each entity query
     * key is re-run and the children diffed: results with no node are added, nodes with no result
     * removed. Returns whether anything changed.
     */
    private boolean refreshNode(ResourceSelectionNode parent) {
        boolean modified = false;

        // proceed depth-first for update
        if (isCrossReferenceMode()) {
            Vector groups = new Vector();

            ExplorerItemNode group
                    = (ExplorerItemNode) parent.firstChild();
            while (group != null) {
                groups.addElement(group);
                group = (ExplorerItemNode) group.nextSibling();
            }

            for (int i = 0; i < groups.size(); i++) {

                group = (ExplorerItemNode) groups.elementAt(i);

                ResourceSelectionNode child
                        = (ResourceSelectionNode) group.firstChild();
                while (child != null) {
                    if (refreshNode(child)) {
                        modified = true;
                    }
                    child = (ResourceSelectionNode) child.nextSibling();
                }
            }
        } else {
            ResourceSelectionNode child
                    = (ResourceSelectionNode) parent.firstChild();
            while (child != null) {
                if (refreshNode(child)) {
                    modified = true;
                }
                child = (ResourceSelectionNode) child.nextSibling();
            }
        }

        // Cleared only for class-typed variables, whose subtree was just rebuilt from scratch.
        boolean updateWithDeep = true;

        Object nodeContext = getNodeObject(parent);
        // A class-typed variable may now point at a different instance, so incremental diffing is
        // replaced by a full rebuild.
        if (nodeContext instanceof NdVariable) {
            NdVariable variable = (NdVariable) nodeContext;
            if (variable.getType().asNdClass() != null) {
                parent.delAllChildren();
                parent.clearEntries();
                modified = true;
                updateWithDeep = false;
                expandNodeTree(parent);
            }
        }

        if (updateWithDeep) {
            // Keys come from the entries recorded by earlier expansions.
            QueryKey[] keys = parent.getKeys();

            for (int i = 0; i < keys.length; i++) {

                // Only entity queries are re-run; other keys are left as they were.
                if (!keys[i].isEntityQuery()) {
                    continue;
                }

                // Assumes every entity key's value is a TypeNameKey, because of the cast.
                Query query = host.getQueryCache().findQuery(keys[i].getQuery(),
                        (TypeNameKey) keys[i].getValue());

                QueryResultItem[] results = executeQueryObject(nodeContext, keys[i], query);

                // In cross-reference mode the children to diff sit under the key's header.
                if (isCrossReferenceMode()) {
                    ExplorerItemNode group = null;

                    Vector invalidNodes = new Vector();
                    Vector newValues = new Vector();

                    group = parent.getEntry(keys[i]);
                    // The header's child count is needed later to tell whether every child went
                    // stale.
                    int childCount = 0;
                    if (group != null) {

                        for (ResourceSelectionNode child = (ResourceSelectionNode) group.
                                firstChild();
                                child != null; child = (ResourceSelectionNode) child.nextSibling()) {
                            childCount++;
                        }

                        ResourceSelectionNode child
                                = (ResourceSelectionNode) group.firstChild();
                        while (child != null) {
                            Object childValue = getNodeObject(child);
                            boolean valid = false;
                            for (int j = 0; j < results.length; j++) {
                                if (childValue.equals(results[j].getValue())) {
                                    valid = true;
                                    break;
                                }
                            }
                            if (!valid) {
                                invalidNodes.addElement(child);
                            }
                            child = (ResourceSelectionNode) child.nextSibling();
                        }
                    }

                    for (int j = 0; j < results.length; j++) {
                        Object value = results[j].getValue();
                        boolean newValue = true;
                        if (group != null) {
                            ResourceSelectionNode child
                                    = (ResourceSelectionNode) group.firstChild();
                            while (child != null) {
                                if (value.equals(getNodeObject(child))) {
                                    newValue = false;
                                    break;
                                }
                                child = (ResourceSelectionNode) child.nextSibling();
                            }
                        }
                        if (newValue) {
                            newValues.addElement(value);
                        }
                    }

                    // With no header there were no children, so no node can be stale.
                    if (group == null && newValues.size() > 0) {

                        NdBaseObject.advAssert(invalidNodes.size() == 0);

                        group = createGroupNode(
                                new NdDevLabelResource(host.getContext().
                                getResources(),
                                keys[i].getQuery().getLabel(), null),
                                keys[i]
                        );
                        parent.addChild(group);
                        parent.setExpanded(true);
                    } else if (group != null && childCount > 0
                            && invalidNodes.size() == childCount && newValues.size() == 0) {
                        // A header whose every child is stale and that gains nothing new is
                        // removed; group then stays null, and the entry below is reset to null.
                        group.delFromParent();
                        group = null;
                    }

                    // When group is null, newValues is empty here, because a missing header with
                    // new values was created above.
                    for (int j = 0; j < newValues.size(); j++) {

                        Object obj = newValues.elementAt(j);
                        NdDevResource resource = resolveResource(obj,
                                host.getMode().equals("Execution"));
                        NdBaseObject.advAssert(resource != null);

                        group.addChild(createNode(obj, resource, keys[i]));
                        modified = true;
                    }

                    for (int j = 0; j < invalidNodes.size(); j++) {
                        ((ResourceSelectionNode) invalidNodes.elementAt(j)).
                                delFromParent();
                        modified = true;
                    }

                    // Replaces the entry so it points at the current header, or at null when it
                    // was removed.
                    parent.removeEntry(keys[i]);
                    parent.putEntry(keys[i], group);
                } else {
                    // In execution mode the results sit directly under the node, matched by
                    // subject.
                    Vector invalidNodes = new Vector();
                    Vector newValues = new Vector();

                    for (ResourceSelectionNode child = (ResourceSelectionNode) parent.
                            firstChild();
                            child
                            != null; child
                            = (ResourceSelectionNode) child.nextSibling()) {
                        // The subject is compared by identity with the stored key, so only
                        // children created under this exact key are diffed.
                        if (child.getSubject() == keys[i]) {
                            boolean valid = false;
                            Object childValue = getNodeObject(child);
                            for (int j = 0; j < results.length; j++) {
                                if (childValue.equals(results[j].getValue())) {
                                    valid = true;
                                    break;
                                }
                            }
                            if (!valid) {
                                invalidNodes.addElement(child);
                            }
                        }
                    }

                    for (int j = 0; j < results.length; j++) {
                        Object value = results[j].getValue();
                        boolean newValue = true;
                        ResourceSelectionNode child
                                = (ResourceSelectionNode) parent.firstChild();
                        while (child != null) {
                            if (child.getSubject() == keys[i]
                                    && value.equals(getNodeObject(child))) {
                                newValue = false;
                                break;
                            }
                            child = (ResourceSelectionNode) child.nextSibling();
                        }
                        if (newValue) {
                            newValues.addElement(value);
                        }
                    }

                    for (int j = 0; j < newValues.size(); j++) {

                        Object obj = newValues.elementAt(j);

                        boolean addValue = true;
                        // For a script query on a static object class returning an object proxy,
                        // composed-of children are checked first. If one's owner maps to this same
                        // static object, the value is not added. Composed-of children owned by a
                        // static class with a different object are scheduled for removal until a
                        // match is found.
                        if (query instanceof ScriptQuery && nodeContext instanceof NdStaticObjectClass
                                && obj instanceof NdObjectDevProxy) {
                            for (ResourceSelectionNode child = (ResourceSelectionNode) parent.
                                    firstChild();
                                    child != null;
                                    child = (ResourceSelectionNode) child.nextSibling()) {
                                if (child.getSubject().getQuery() == QueryCategories.composedOfCategory) {
                                    Object owner = child.getResource().getParentResource()
                                            .lookupExecutionEntity();
                                    if (owner instanceof NdStaticObjectClass) {
                                        if (NdBaseObject.areIdentical(obj,
                                                getBuilderContext().getSessions().getEngine()
                                                .getExecutionScriptContext()
                                                .getStaticObjectClassObject((NdStaticObjectClass) owner))) {
                                            addValue = false;
                                            break;
                                        }
                                        invalidNodes.addElement(child);
                                    }
                                }
                            }
                        }

                        if (addValue) {
                            NdDevResource resource
                                    = resolveResource(obj,
                                            host.getMode().equals("Execution"));

                            NdBaseObject.advAssert(resource != null);

                            // Each new execution child gets a full execution subtree.
                            ResourceSelectionNode child = createNode(obj, resource,
                                    keys[i]);
                            parent.addChild(child);

                            expandNodeTree(child);
                            // Script results on a static object class arrive inside a proxy
                            // wrapper, which is flattened into the parent.
                            if (query instanceof ScriptQuery && nodeContext instanceof NdStaticObjectClass) {
                                removeProxyWrapper(parent);
                            }
                            modified = true;
                        }
                    }

                    for (int j = 0; j < invalidNodes.size(); j++) {

                        ((ResourceSelectionNode) invalidNodes.elementAt(j)).
                                delFromParent();
                        modified = true;
                    }

                    // Execution entries always hold null headers.
                    parent.removeEntry(keys[i]);
                    parent.putEntry(keys[i], null);
                }
            }
        }
        return modified;
    }

    /**
     * Refreshes each root in turn. The first exception is shown, counts as a change and stops the
     * loop, so later roots are not refreshed.
     */
    boolean refreshAll() {
        boolean modified = false;
        ResourceSelectionNode resultNode
                = (ResourceSelectionNode) getContentProvider().getRootNode();
        while (resultNode != null) {
            try {
                if (refreshNode(resultNode)) {
                    modified = true;
                }
                resultNode = (ResourceSelectionNode) resultNode.nextSibling();
            } catch (Exception e) {
                host.getContext().getQueryManager().showException(e);
                modified = true;
                break;
            }
        }

        return modified;
    }

    /**
     * Rebuilds every root from the current project. The root resources are remembered, the tree is
     * reset, and each resource is found again by its project-relative location so the nodes pick
     * up reloaded resources. Slot resources are mapped back to their edit target first and turned
     * into slots again after the lookup. The project resource itself is kept by identity.
     * Resources that are not found are dropped. The first rebuilt root gets the focus.
     */
    void rebuildTree() {
        Vector projectResources = new Vector();
        
        for (ResourceSelectionNode node = (ResourceSelectionNode) getContentProvider()
                .getRootNode();
                node != null;
                node = (ResourceSelectionNode) node
                        .nextSibling()) {
            projectResources.addElement(node.getResource());
        }

        // Clears the step and the search cursor as well as the nodes.
        resetTree();

        ResourceSelectionNode toSelect = null;

        NdDevProjectResource projectResource
                = getBuilderContext().getResources().getProjectResource();
        
        for (int i = 0; i < projectResources.size(); i++) {
            NdDevResource resource = (NdDevResource) projectResources.elementAt(i);

            boolean isPropertyHint = false;

            // A slot resource carries the property it was made from through getEditTarget, which
            // is the part that survives a reload.
            if (resource instanceof QuerySlotResource) {
                resource
                        = ((QuerySlotResource) resource).getEditTarget();
                if (resource != null) {
                    isPropertyHint = true;
                }
            } else if (resource instanceof QuerySlotResourceNode) {
                resource
                        = resource.getEditResource();
                if (resource != null && resource instanceof NdDevPropertyResource) {
                    isPropertyHint = true;
                }
            }

            NdLocation location = null;
            if (resource != null) {
                location = resource.getProjectRelativeLocation();
            }

            NdDevResource node = null;
            // The current project resource is reused directly, because it cannot be found by its
            // own location.
            if (resource instanceof NdDevProjectResource && resource
                    == projectResource) {
                node = projectResource;
            } else {
                // A resource with no location cannot be found again and is dropped.
                if (location != null) {
                    node = projectResource.findResourceByLocation(location);
                }
                if (isPropertyHint && node instanceof NdDevPropertyResource) {
                    node = resolvePropertyResource(node);
                }
            }

            // Each rebuilt root is created and expanded the same way showResource does it.
            if (node != null) {
                ResourceSelectionNode rsn = createNodeFor(node, null);
                if (toSelect == null) {
                    toSelect = rsn;
                }

                // Execution trees are rebuilt, but cross-reference query expansions are not
                // restored.
                treeNodeRemoved(rsn);

                if (host.getMode().equals("Execution")) {
                    expandNodeTree(rsn);
                }
            }
        }

        bind();
        if (toSelect != null) {
            setFocusNode(toSelect);
        }
    }

    /**
     * Removes every node for the resource, including slot resources whose property is the
     * resource's wrapped object. Roots go through treeNodeChanged, and group headers left empty
     * are removed too. Children are searched only when the node itself did not match. Returns
     * whether anything was removed.
     */
    private boolean removeResourceNodes(ResourceSelectionNode node,
            NdDevResource resource) {
        boolean modified = false;

        // Resources are compared by identity, except for slot resources, which are matched through
        // their slot property.
        if (node.getResource() == resource
                || (node.getResource() instanceof QuerySlotResource
                && resource instanceof NdDevPropertyResource && ((QuerySlotResource) node.
                getResource())
                .getSlotProperty() == resource.getWrappedObject())) {

            DevResourceNode parent = (DevResourceNode) node.parent();
            if (parent == null) {
                treeNodeChanged(node);
            } else {
                node.delFromParent();
                if (isCrossReferenceMode()) {
                    NdBaseObject.advAssert(parent instanceof ExplorerItemNode);
                    if (parent.firstChild() == null) {
                        parent.delFromParent();
                    }
                }
            }

            modified = true;
        } else if (isCrossReferenceMode()) {
            Vector groups = new Vector();
            for (ExplorerItemNode group = (ExplorerItemNode) node.firstChild(); group
                    != null;
                    group = (ExplorerItemNode) group.nextSibling()) {
                groups.addElement(group);
            }
            for (int i = 0; i < groups.size(); i++) {

                ExplorerItemNode group = (ExplorerItemNode) groups.elementAt(i);
                ResourceSelectionNode child = (ResourceSelectionNode) group
                        .firstChild();

                while (child != null) {
                    ResourceSelectionNode curChild = child;
                    // The next sibling is read before recursing, because the recursion may detach
                    // the current child.
                    child = (ResourceSelectionNode) child.nextSibling();
                    if (removeResourceNodes(curChild, resource)) {
                        modified = true;
                    }
                }
            }
        } else {
            for (ResourceSelectionNode child = (ResourceSelectionNode) node
                    .firstChild();
                    child != null;) {
                ResourceSelectionNode curChild = child;
                child = (ResourceSelectionNode) child.nextSibling();
                if (removeResourceNodes(curChild, resource)) {
                    modified = true;
                }
            }
        }

        return modified;
    }

    /**
     * Walks the roots and reads each next root before the current one may be removed. The first
     * exception is shown and ends the walk. The view is rebound only when something was removed.
     */
    private void onResourceChanged(NdDevResource resource) {
        boolean modified = false;
        ResourceSelectionNode node
                = (ResourceSelectionNode) getContentProvider().getRootNode();
        while (node != null) {
            try {
                ResourceSelectionNode current = node;
                // A removed root could no longer give its next sibling, so the sibling is read
                // first.
                node = (ResourceSelectionNode) node.nextSibling();
                if (removeResourceNodes(current, resource)) {
                    modified = true;
                }
            } catch (Exception e) {
                host.getContext().getQueryManager().showException(e);
                break;
            }
        }

        // No rebind when nothing was removed.
        if (modified) {
            bind();
        }
    }

    /**
     * Redraws every node for the resource. Unlike removal, it keeps searching the children of a
     * matching node, because a resource can appear at several depths. Returns whether any node was
     * redrawn.
     */
    private boolean redrawResourceNodes(ResourceSelectionNode node,
            NdDevResource resource) {
        boolean redrew = false;

        if (node.getResource() == resource) {
            redrawNode(node);
            redrew = true;
        }

        // Cross-reference children are reached through their group headers.
        if (isCrossReferenceMode()) {
            Vector groups = new Vector();

            ExplorerItemNode group = (ExplorerItemNode) node.firstChild();
            while (group != null) {
                groups.addElement(group);
                group = (ExplorerItemNode) group.nextSibling();
            }

            for (int i = 0; i < groups.size(); i++) {

                group = (ExplorerItemNode) groups.elementAt(i);
                ResourceSelectionNode child = (ResourceSelectionNode) group.firstChild();

                while (child != null) {
                    ResourceSelectionNode current = child;
                    child = (ResourceSelectionNode) child.nextSibling();
                    if (redrawResourceNodes(current, resource)) {
                        redrew = true;
                    }
                }
            }
        } else {
            ResourceSelectionNode child
                    = (ResourceSelectionNode) node.firstChild();
            while (child != null) {
                ResourceSelectionNode curChild = child;
                child = (ResourceSelectionNode) child.nextSibling();
                if (redrawResourceNodes(curChild, resource)) {
                    redrew = true;
                }
            }
        }

        return redrew;
    }

    /**
     * Redraws the matching nodes under every root. The first exception is shown and ends the walk;
     * nothing is rebound.
     */
    private void onResourceRedraw(NdDevResource resource) {
        ResourceSelectionNode node
                = (ResourceSelectionNode) getContentProvider().getRootNode();
        while (node != null) {
            try {
                ResourceSelectionNode current = node;
                node = (ResourceSelectionNode) node.nextSibling();
                redrawResourceNodes(current, resource);
            } catch (Exception e) {
                host.getContext().getQueryManager().showException(e);
                break;
            }
        }
    }

    /**
     * Refreshes all nodes. In execution mode it then gathers the entity objects that changed
     * between the old and the new step, stores the new step and applies them. It rebinds if the
     * refresh or a progressive expansion changed the tree, then updates the commands.
     */
    void setStep(long step) {
        boolean modified = refreshAll();
        boolean rebuild = false;

        // The changed objects are read with the old step before it is replaced.
        if (host.getMode().equals("Execution")) {
            Object[] targets = host.getEntityObjects(currentStep, step);
            // The step is stored before applyMatches so the node states are computed for the new
            // step.
            currentStep = step;
            if (targets.length > 0) {
                MatchCollector matches = new MatchCollector(targets);
                rebuild = applyMatches(matches, currentStep);
            }
        }

        // One bind covers both kinds of change.
        if (modified || rebuild) {
            bind();
        }

        updateCommandStates();
    }

    /**
     * Moves by a signed number of steps. In execution mode the changed objects are collected over
     * the range between the old and new step, whichever way the move goes, and applied at the new
     * step. The view is rebound when a progressive expansion changed the tree and only redrawn
     * otherwise. The status shows the entity name at the new step. No bounds are checked, so
     * callers must keep the step within range.
     */
    private void moveStep(long steps) {
        long step = currentStep + steps;
        boolean rebuild = false;

        if (host.getMode().equals("Execution")) {
            // Example: at step 4, moving by -3 reads objects between steps 1 and 4 and lands on
            // step 1.
            long mark1 = steps > 0 ? currentStep : currentStep + steps;
            long mark2 = steps > 0 ? currentStep + steps : currentStep;

            Object[] targets = host.getEntityObjects(mark1, mark2);
            currentStep = step;
            if (targets.length > 0) {
                MatchCollector matches = new MatchCollector(targets);
                rebuild = applyMatches(matches, step);
            }
        }

        // In execution, currentStep is already set before the targets are applied, so
        // applyMatches works against the new step.
        currentStep = step;

        // Redrawing alone is enough when only colours and fonts changed.
        if (rebuild) {
            bind();
        } else {
            redrawAll();
        }

        // The status line gets the mode prefix from setStatus.
        setStatus(host.getEntityName(currentStep));
    }

    /**
     * Resets the step to -1. In execution mode it then removes the composed-of children of
     * static-object roots, refreshes everything and rebuilds every root's execution tree. Any root
     * at all counts as a change, so the view is rebound.
     */
    void refreshExecution() {
        resetCurrentStep();
        boolean modified = false;

        if (host.getMode().equals("Execution")) {
            for (ResourceSelectionNode resultNode = (ResourceSelectionNode) getContentProvider().
                    getRootNode();
                    resultNode != null;
                    resultNode
                    = (ResourceSelectionNode) resultNode
                    .nextSibling()) {

                // Composed-of children of static objects are dropped so the refresh and rebuild do
                // not keep stale instances.
                if (resultNode.getResource() instanceof NdDevStaticObjectResource) {

                    NdArrayList tre = new NdArrayList();
                    ResourceSelectionNode child
                            = (ResourceSelectionNode) resultNode.firstChild();
                    while (child != null) {
                        if (child.getSubject().getQuery() == QueryCategories.composedOfCategory) {
                            tre.addElement(child);
                        }
                        child = (ResourceSelectionNode) child.nextSibling();
                    }

                    for (int i = 0; i < tre.size(); i++) {
                        ((ResourceSelectionNode) tre.elementAt(i)).delFromParent();
                    }
                }
            }
        }

        // Runs after the removals, so the diff works on what remains.
        modified = refreshAll();

        // A full rebuild follows the incremental refresh, so both run in execution mode.
        if (host.getMode().equals("Execution")) {
            for (ResourceSelectionNode resultNode = (ResourceSelectionNode) getContentProvider().
                    getRootNode();
                    resultNode != null;
                    resultNode = (ResourceSelectionNode) resultNode.nextSibling()) {
                modified = true;
                expandNodeTree(resultNode);
            }
        }

        updateCommandStates();

        if (modified) {
            bind();
        } else {
            redrawAll();
        }
    }

    /**
     * Repaints both the main graph and its overview.
     */
    void redrawAll() {
        redraw();
        getOverview().redraw();
    }

    /**
     * Called after the host clears the view. Refreshes whatever roots remain, rebinds if anything
     * changed, and always repaints.
     */
    private void clearAndRefresh() {
        boolean modified = refreshAll();
        if (modified) {
            bind();
        }
        redrawAll();
    }

    /**
     * Clears the step and the search cursor before treeReset, so no stale step or match outlives
     * the nodes.
     */
    void resetTree() {
        resetCurrentStep();
        setSearchCursor(null);
        treeReset();
    }

    /**
     * Reads background, focus colour, separations and maximum node width from the properties. The
     * constructor calls it, and callers may call it again after the options change.
     */
    void applyOptions() {
        NdDevProperties ndAdvProperties = host.getContext().getProperties();
        setBackground(NdDevRulesExplorerGeneralGraphicOptions.
                getBackgroundColor(ndAdvProperties));
        setFocusColor(NdDevRulesExplorerGeneralGraphicOptions.
                getFocusOutlineColor(ndAdvProperties));
        setTransverseNodeSeparation(NdDevRulesExplorerGeneralGraphicOptions.
                getTransversalSeparation(ndAdvProperties));
        setTreeSeparation(NdDevRulesExplorerGeneralGraphicOptions.
                getTreeSeparation(ndAdvProperties));
        setMaximumNodeWidth(NdDevRulesExplorerGeneralGraphicOptions.
                getMaxNodeWidth(ndAdvProperties));
    }

    /**
     * Builds the tooltip: the resource label prefixed with the parent's full name, with whitespace
     * collapsed, and the resource comments as a line comment on a second line. For a property
     * resource the parent is that of its declaring resource when one exists. Example: label "age"
     * with parent full name "Person" gives "Person.age", a newline, then the comments.
     */
    private String getNodeTooltip(DevResourceNode node) {
        NdDevResource resource = node.getResource();
        String tip = resource.getLabel();

        NdDevResource parent = null;
        // Properties are named after the resource that declares them, not where they appear.
        if (resource instanceof PropertyDevResource) {
            NdDevResource declaring = ((PropertyDevResource) resource).getDeclaringResource();
            if (declaring != null) {
                parent = declaring.getParentResource();
            } else {
                parent = resource.getParentResource();
            }
        } else {
            parent = resource.getParentResource();
        }

        if (parent != null) {
            // Root-level resources with no parent keep the bare label.
            tip = parent.getFullName() + "." + tip;
        }

        tip = TextUtils.collapseWhitespace(tip);

        // The newline and comment line are always appended, so the tip is never empty here.
        return tip + "\n" + TextUtils.toLineComment(node.getResource().
                getComments());
    }

    /**
     * In the overview, every event goes to the base class. Otherwise a popup trigger focuses the
     * clicked node and shows the node menu (selection nodes only), or shows the background menu
     * when no node was hit, and consumes the event. Other press and release events go to the base
     * class; all other mouse event ids are dropped.
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        int eventId = e.getID();

        // The overview keeps its own mouse handling.
        if (isInOverview()) {
            super.processMouseEvent(e);
            return;
        }

        // A press counts as a popup trigger only when .NET support is off; a release counts in
        // every case.
        if ((eventId == MouseEvent.MOUSE_PRESSED && !NdDotNETLib.isDotNETSupportEnabled()
                || eventId == MouseEvent.MOUSE_RELEASED)
                && e.isPopupTrigger()) {

            DevResourceNode clickedNode
                    = (DevResourceNode) getNodeAt(e.getX(), e.getY());

            if (clickedNode != null) {
                setFocusNode(clickedNode);
                // Group headers receive focus but no menu.
                if (clickedNode instanceof ResourceSelectionNode) {
                    showNodePopup((ResourceSelectionNode) clickedNode, e);
                }
            } else {
                showBackgroundPopup(e);
            }

            // Consumed so the base class does not also treat the click as a selection.
            e.consume();

        } else if (eventId == MouseEvent.MOUSE_PRESSED || eventId == MouseEvent.
                MOUSE_RELEASED) {
            super.processMouseEvent(e);
        }
    }

    /**
     * Computes a node's display state from the host's entity state at the current step. In
     * execution mode an active ruleflow block takes its parent's object. State 5 becomes 7 for an
     * active node whose step is before the current one, and 0 for an inactive node. With
     * track-path on, state 6 also becomes 0 when inactive or from an earlier step. Other states
     * pass through. Example: active, state 5, step 3 while at step 6 gives 7.
     */
    private int getNodeState(ResourceSelectionNode node) {
        Object nodeObject = getNodeObject(node);
        boolean activeNode;

        if (host.getMode() == "Execution") {
            activeNode = isActiveNode(node);
            // Only an active ruleflow block is redirected to its parent's object.
            if (activeNode && nodeObject instanceof NdRuleflowBlock) {
                TreeNode parent = node.getParent();
                if (parent instanceof ResourceSelectionNode) {
                    nodeObject = getNodeObject((ResourceSelectionNode) parent);
                }
            }
        } else {
            activeNode = false;
        }

        int state;
        // Uses the track-path option, not the mode field.
        if (isProgressiveMode()) {
            state = host.getEntityInt(nodeObject, currentStep);
            switch (state) {
                // The state 5 rule is the same on both branches.
                case 5: {
                    if (activeNode) {
                        long slinkStep = host.getEntityLong(nodeObject,
                                currentStep);
                        if (slinkStep < currentStep) {
                            state = 7;
                        }
                    } else {
                        state = 0;
                    }
                }
                break;
                // Only track-path mode hides state 6 for inactive or outdated nodes.
                case 6: {
                    if (activeNode) {
                        long stepId = host.getEntityLong(nodeObject, currentStep);
                        if (stepId < currentStep) {
                            state = 0;
                        }
                    } else {
                        state = 0;
                    }
                }
                break;
                default:
                    break;
            }
        } else {
            // Without track-path, state 6 passes through unchanged.
            state = host.getEntityInt(nodeObject, currentStep);
            switch (state) {
                case 5: {
                    if (activeNode) {
                        long slinkStep = host.getEntityLong(nodeObject,
                                currentStep);
                        if (slinkStep < currentStep) {
                            state = 7;
                        }
                    } else {
                        state = 0;
                    }
                }
                break;
                default:
                    break;
            }
        }

        return state;
    }

    /**
     * Selection nodes are coloured by their state index, group headers by the query node colour,
     * and anything else light grey.
     */
    @Override
    protected Color getNodeBackground(DevResourceNode ln) {
        if (ln instanceof ResourceSelectionNode) {
            int state = getNodeState((ResourceSelectionNode) ln);
            return NdDevRulesExplorerNodesGraphicOptions.colorForIndex(host
                    .getContext().getProperties(), state);
        } else if (ln instanceof ExplorerItemNode) {
            return NdDevRulesExplorerGeneralGraphicOptions
                    .getQueryNodeColor(host.getContext().
                            getProperties());
        } else {
            return Color.lightGray;
        }
    }

    /**
     * Bold marks a node whose object is the entity at the current step (when one is selected) or
     * the root object, provided its state is nonzero; all other nodes use the default font.
     */
    @Override
    protected Font getNodeFont(DevResourceNode ln) {
        Font nodeFont;
        if (ln instanceof ResourceSelectionNode) {
            Object nodeObject = getNodeObject((ResourceSelectionNode) ln);
            // Objects are compared by identity with the host's objects.
            if ((currentStep >= 0
                    && nodeObject == host.getEntityObject(currentStep)
                    || nodeObject == host.getRootObject())
                    && getNodeState((ResourceSelectionNode) ln) != 0) {
                nodeFont = NdDevFont.getFonts().getBoldFont();
            } else {
                nodeFont = NdDevFont.getFonts().getDefaultFont();
            }
        } else {
            nodeFont = NdDevFont.getFonts().getDefaultFont();
        }

        return nodeFont;
    }

    /**
     * Execution selection nodes in state 5, 6 or 7 get width 7, other selection nodes get 1, and
     * non-selection nodes such as headers always get 7. getNodeControl passes the width to the
     * label as its shadow border style.
     */
    @Override
    protected int getNodeBorderWidth(DevResourceNode dRNode) {
        if (dRNode instanceof ResourceSelectionNode) {
            if (host.getMode().equals("Execution")
                    && dRNode instanceof ResourceSelectionNode) {
                switch (getNodeState((ResourceSelectionNode) dRNode)) {
                    case 5:
                    case 6:
                    case 7: {
                            return 7;
                    }
                    default:
                        break;
                }
            }
            return 1;
        } else {
            // Group headers always use the wide border.
            return 7;
        }
    }

    /**
     * With track-path on in execution mode, the link to a node in state 5, 6 or 7 is drawn three
     * times thicker in that state's colour; every other link gets thickness 1 and the default link
     * colour.
     */
    @Override
    protected Color getLinkColor(DevResourceNode ln,
            NdTreeGraphLinkInfo linkInfo) {
        if (host.getMode().equals("Execution")
                && isProgressiveMode()
                && ln instanceof ResourceSelectionNode) {
            int state = getNodeState((ResourceSelectionNode) ln);
            switch (state) {
                case 5:
                case 6:
                case 7: {
                        linkInfo.thicknessScale = 3;
                        return NdDevRulesExplorerNodesGraphicOptions.
                                colorForIndex(
                                        host.getContext().getProperties(), state
                                );
                }
                default:
                    break;
            }
        }

        // Thickness is set on this path too, so every link gets an explicit value.
        linkInfo.thicknessScale = 1;
        return NdDevRulesExplorerGeneralGraphicOptions
                .getLinkColor(host.getContext().
                        getProperties());
    }

    /**
     * Names are never drawn separately; the node label already shows the text.
     */
    @Override
    protected boolean isNodeNameVisible(DevResourceNode dRNode) {
        return false;
    }

    /**
     * One label shared by every node and reconfigured on each getNodeControl call, so a returned
     * control is valid only until the next call.
     */
    private ShadowLabel nodeLabel = null;
    /**
     * printArea and contentsArea are set by getPageCount and read by printPage, so pages must be
     * counted before any page is printed.
     */
    private java.awt.Rectangle printArea;
    private java.awt.Rectangle contentsArea;
    private int pageRows;
    private int pageColumns;

    /**
     * Creates the shared label on first use, then resets its margins, text and border for this
     * node before returning it.
     */
    @Override
    protected NdControl getNodeControl(Object node, NdTreeGraphNodeInfo ni) {
        if (nodeLabel == null) {
            nodeLabel = new ShadowLabel();
        }
        nodeLabel.setMargins(2, 2, 2, 2);
        updateLabel(nodeLabel, (DevResourceNode) node, ni);
        nodeLabel.setShadowBorderStyle(getNodeBorderWidth((DevResourceNode) node));
        return nodeLabel;
    }

    /**
     * Outside the overview, property nodes show the content provider's node text with the false
     * flag in place of the label the base class chose.
     */
    @Override
    protected void updateLabel(NdLabel label, DevResourceNode node,
            NdTreeGraphNodeInfo nodeInfo) {
        super.updateLabel(label, node, nodeInfo);
        NdDevResource resource = node.getResource();
        if (resource != null) {
            if (!nodeInfo.inOverview && resource instanceof NdDevPropertyResource) {
                label.setText(getContentProvider().getNodeText(node, false));
            }
        }
    }

    /**
     * Shadowed label used for every node. Its state overrides keep it in virtual state.
     */
    private final class ShadowLabel extends NdLabel {

        ShadowLabel() {
            setShowShadow(true);
        }

        /**
         * Switches to the virtual state even when asked for the realized one.
         */
        @Override
        public synchronized void useRealizedState() {
            super.useVirtualState();
        }

        @Override
        public synchronized void resetRealizedState() {
            // Do nothing.
        }
    }

    /**
     * Lets other code synchronize with drawing, binding and focus changes.
     */
    Object getLock() {
        return lock;
    }

    /**
     * Drawing holds the lock, so it cannot overlap bind or setFocusNode.
     */
    @Override
    public void draw(Graphics g, Rectangle r) {
        synchronized (lock) {
            super.draw(g, r);
        }
    }

    /**
     * Creates the tooltip once and disables it during the rebind. Under the lock it also clears
     * the search cursor, whose nodes may no longer be in the tree, then re-enables the tooltip.
     */
    @Override
    public void bind() {
        if (tooltip == null) {
            tooltip = new NdTooltip(this, new NodeTooltipProvider(), false);
        }

        // Disabled first so no tip is computed from nodes that are being rebound.
        tooltip.setEnabled(false);

        if (lock == null) {
            super.bind();
        } else {
            // Clearing the cursor also disables find-next through updateCommandStates.
            setSearchCursor(null);
            synchronized (lock) {
                super.bind();
            }
            tooltip.setEnabled(true);
        }
    }

    /**
     * Casts to DevResourceNode, so only tree nodes may be passed. Under the lock it moves the
     * focus and reports the node's resource as the selection.
     */
    @Override
    public void setFocusNode(Object o) {
        DevResourceNode node = (DevResourceNode) o;
        if (lock == null) {
            super.setFocusNode(o);
            notifySelection(node.getResource());
        } else {
            synchronized (lock) {
                super.setFocusNode(o);
                notifySelection(node.getResource());
            }
        }
    }

    /**
     * In execution mode the text is prefixed with the bracketed full or progressive label taken
     * from the mode field; other modes show the text unchanged.
     */
    void setStatus(String s) {
        String stateNarrative = "";
        if (host.getMode().equals("Execution")) {
            switch (mode) {
                case MODE_FULL: {
                    stateNarrative = "[" + NdStrings.get("FullMode") + "] ";
                    }
                    break;
                case MODE_PROGRESSIVE: {
                    stateNarrative = "[" + NdStrings.get("ProgressiveMode")
                            + "] ";
                    }
                    break;
                default: {
                    NdBaseObject.advAssert(false);
                    }
            }
        }

        host.setDisplayText(stateNarrative + s);
    }

    /**
     * Gives the execution or cross-reference contents title, which also names the print command.
     */
    @Override
    public String getPrintName() {
        if (host.getMode().equals("Execution")) {
            return NdStrings.get("ExecContents");
        } else {
            return NdStrings.get("CrossRefContents");
        }

    }

    /**
     * Stores the page and contents rectangles and returns rows times columns, each rounded up.
     */
    @Override
    public int getPageCount(Rectangle pageRect) {
        printArea = pageRect;
        Dimension size = getContentsSize();
        contentsArea = new Rectangle(0, 0, size.width, size.height);
        // Example: contents 1000 by 500 on 400 by 300 pages give (499 / 300) + 1 = 2 rows and (999
        // / 400) + 1 = 3 columns, so 6 pages.
        pageRows = (contentsArea.height - 1) / printArea.height + 1;
        pageColumns = (contentsArea.width - 1) / printArea.width + 1;
        return pageRows * pageColumns;
    }

    /**
     * Prints one tile. The translation moves the tile's area of the contents under the print area,
     * the clip keeps drawing inside it, and the translation is undone afterwards.
     */
    @Override
    public void printPage(Graphics g, int pageNumber) {
        NdBaseObject.advAssert(printArea != null);
        NdBaseObject.advAssert(contentsArea != null);

        g.setClip(printArea);

        // Pages are numbered from 1 in row-major order; with 3 columns, page 5 is row 1, column 1.
        int row = (pageNumber - 1) / pageColumns;
        int column = (pageNumber - 1) % pageColumns;

        // r ends up as the tile's rectangle in content coordinates: for column 1 with 400-wide
        // pages, r.x is 400.
        int offsetX
                = printArea.x - (contentsArea.x + column * printArea.width);
        int offsetY
                = printArea.y - (contentsArea.y + row * printArea.height);
        Rectangle r = new Rectangle(printArea);

        r.x -= offsetX;
        r.y -= offsetY;

        g.translate(offsetX, offsetY);
        drawContents(g, r);
        g.translate(-offsetX, -offsetY);
    }

    /**
     * Ignored while the sessions are busy. A deleted resource has its nodes removed, a modified
     * one has its nodes redrawn, and other events are ignored.
     */
    @Override
    public void onNdDevResourceEvent(ResourceEvent event) {
        // Events that arrive while the sessions are busy are skipped, not queued.
        if (host.getContext().getSessions().isBusy()) {
            return;
        }

        switch (event.getId()) {
            case ResourceEvent.DELETED: {
                onResourceChanged(event.getResource());
            }
            break;
            case ResourceEvent.MODIFIED: {
                onResourceRedraw(event.getResource());
            }
            break;
            default:
                break;
        }
    }

    /**
     * Batches are not checked for busy sessions. Each event is handled in order.
     */
    @Override
    public void onNdDevResourceEventBatch(ResourceEvent[] events) {
        for (int i = 0; i < events.length; i++) {
            switch (events[i].getId()) {
                // Events with id 1 are handled as removals; every other id is handled as a redraw.
                case 1: {
                    onResourceChanged(events[i].getResource());
                }
                break;
                default: {
                    onResourceRedraw(events[i].getResource());
                }
            }
        }
    }

    /**
     * Assumes the base class's overview is a RulesGraphOverview, because of the cast.
     */
    public RulesGraphOverview getOverviewView() {
        return (RulesGraphOverview) getOverview();
    }

    /**
     * Budget for deep query expansion: query and node maximums from the deep-query options, an
     * optional maximum depth and an optional result cache keyed by object and query key. canExpand
     * fails once the depth is reached, the results exceed the maximum or the nodes exceed the
     * maximum. Cached copies are charged through countNode.
     */
    private class ExpansionLimiter {

        private long resultCount = 0;
        private long nodeCount;
        private int maxResults;
        private int maxNodes;
        private int maxDepth = 0;
        private int depth;
        private Hashtable results;
        private boolean cacheEnabled;

        /**
         * The results table exists only when caching is on; lookupResult returns null otherwise.
         */
        ExpansionLimiter(boolean cacheEnabled) {
            maxResults = NdDevRulesExplorerGeneralGraphicOptions
                    .getDeepQueryMaxQueries(host.getContext()
                            .getProperties());
            maxNodes = NdDevRulesExplorerGeneralGraphicOptions
                    .getDeepQueryMaxNodes(host.getContext()
                            .getProperties());
            if (cacheEnabled) {
                this.cacheEnabled = true;
                results = new Hashtable();
            }
        }

        /**
         * Depth 0 or less leaves the depth unlimited.
         */
        ExpansionLimiter(int maxDepth, boolean cacheEnabled) {
            this(cacheEnabled);
            this.maxDepth = maxDepth;
        }

        void enterDepth() {
            depth += 1;
        }

        void exitDepth() {
            depth -= 1;
        }

        /**
         * The argument is not read; only the count changes.
         */
        void countNode(ResourceSelectionNode match) {
            nodeCount += 1;
        }

        /**
         * Counts the query and its children. Example: with a node maximum of 200, a result that
         * pushes nodeCount to 201 makes canExpand false.
         */
        void recordResult(Object source, QueryKey queryKey, ExpandResult result) {
            resultCount += 1;
            nodeCount += result.getChildren().length;
            if (cacheEnabled) {
                results.put(new ResultKey(source, queryKey), result);
            }
        }

        /**
         * Returns null when caching is off, so every query runs.
         */
        ExpandResult lookupResult(Object source, QueryKey queryKey) {
            if (cacheEnabled) {
                return
                        (ExpandResult) results.get(new ResultKey(source,
                        queryKey));
            } else {
                return null;
            }
        }

        /**
         * The maximums themselves are allowed: expansion stops only once a count goes above its
         * maximum.
         */
        boolean canExpand() {
            return !isDepthExceeded() && resultCount <= maxResults && nodeCount <= maxNodes;
        }

        /**
         * With a positive maximum, depth at or past it counts as exceeded; with 0 or less depth
         * never does. Example: maximum 2 stops entry at depth 2.
         */
        boolean isDepthExceeded() {
            boolean exceeded;
            if (maxDepth > 0) {
                exceeded = depth >= maxDepth;
            } else {
                exceeded = false;
            }
            return exceeded;
        }

        /**
         * Reports whether any result was recorded.
         */
        boolean hasResults() {
            return resultCount > 0;
        }
    }

    /**
     * Cache key pairing a target object with a query key. Both parts must be non-null and define
     * equals and hashCode.
     */
    private class ResultKey {

        private Object target;
        private QueryKey binding;

        ResultKey(Object context, QueryKey queryKey) {
            target = context;
            binding = queryKey;
        }

        @Override
        public int hashCode() {
            // Each hash is halved before adding, so the sum stays within int range.
            return target.hashCode() / 2 + binding.hashCode() / 2;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ResultKey)) {
                return false;
            }
            ResultKey key = (ResultKey) obj;
            return target.equals(key.target) && binding.equals(key.binding);
        }
    }

    /**
     * Budget for execution tree builds, with the deep-exec query and node maximums. It works like
     * ExpansionLimiter, and storeResult can replace a cache entry without counting it.
     */
    private final class BuildLimiter {

        private long resultCount = 0;
        private long nodeCount;
        private final int maxDepth;
        private final int maxResults;
        private final int maxNodes;
        private int depth;
        private final Hashtable results;
        private final boolean cacheEnabled;

        /**
         * Caller-chosen caching with no depth limit.
         */
        BuildLimiter(boolean useCache) {
            this(0, useCache);
        }

        BuildLimiter(int dep, boolean useCache) {
            maxDepth = dep;
            maxResults = NdDevRulesExplorerGeneralGraphicOptions
                    .getDeepExecMaxQueries(host.getContext()
                            .getProperties());
            maxNodes = NdDevRulesExplorerGeneralGraphicOptions
                    .getDeepExecMaxNodes(host.getContext()
                            .getProperties());
            if (useCache) {
                cacheEnabled = true;
                results = new Hashtable();
            } else {
                cacheEnabled = false;
                results = null;
            }
        }

        void enterDepth() {
            depth += 1;
        }

        void exitDepth() {
            depth -= 1;
        }

        void countNode(ResourceSelectionNode match) {
            nodeCount += 1;
        }

        /**
         * Counts one query and its children, and caches the result when caching is on.
         */
        void recordBuildResult(Object obj, QueryKey queryKey, ExpandResult result) {
            resultCount += 1;
            nodeCount += result.getChildren().length;
            if (cacheEnabled) {
                results.put(new BuildKey(obj, queryKey), result);
            }
        }

        /**
         * Overwrites the cached entry for the key without touching the counts; buildTreeRecursive
         * uses it to store the flattened working result.
         */
        void storeResult(Object obj, QueryKey queryKey, ExpandResult result) {
            if (cacheEnabled) {
                results.put(new BuildKey(obj, queryKey), result);
            }
        }

        /**
         * Returns null when caching is off, so every binding runs its query.
         */
        ExpandResult lookupBuildResult(Object obj, QueryKey queryKey) {
            if (cacheEnabled) {
                return
                        (ExpandResult) results.get(new BuildKey(obj, queryKey));
            } else {
                return null;
            }
        }

        boolean canExpand() {
            return !isDepthExceeded() && resultCount <= maxResults && nodeCount <= maxNodes;
        }

        boolean isDepthExceeded() {
            final boolean exceeded;
            if (maxDepth > 0) {
                exceeded = depth >= maxDepth;
            } else {
                exceeded = false;
            }
            return exceeded;
        }

        boolean hasResults() {
            return resultCount > 0;
        }
    }

    /**
     * Same key shape as ResultKey, used by the build cache.
     */
    private final class BuildKey {

        private final Object target;
        private final QueryKey binding;

        BuildKey(Object context, QueryKey queryKey) {
            target = context;
            binding = queryKey;
        }

        @Override
        public int hashCode() {
            // Halving both hashes keeps the sum within int range.
            return target.hashCode() / 2 + binding.hashCode() / 2;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof BuildKey)) {
                return false;
            }
            BuildKey key = (BuildKey) obj;
            return target.equals(key.target) && binding.equals(key.binding);
        }
    }
}
