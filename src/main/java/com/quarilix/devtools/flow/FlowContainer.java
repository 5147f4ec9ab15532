package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.ElementProvider;
import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowNode;
import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.awt.Point;
import java.util.Vector;

/**
 * Shows one NdMetaphorFlow as a chain of MarkerLane entries, each holding a FlowNodeEndpoint,
 * connected in flow order. The container hangs off a parent endpoint set through setParentElement.
 */
public class FlowContainer extends FlowItemBase
        implements ElementProvider
{

    /** The flow within this element. */
    private NdMetaphorFlow flow;


    /** The flow node to which this object is attached. */
    private FlowNodeEndpoint parentElement;

    /**
     * The vector of MarkerLane objects in this composite.
     */
    private Vector subEntries;


    // *********************
    // ElementProvider
    // *********************

    /**
     * Get the RuleFlow element associated with this object.
     * @return an NdMetaphorFlowElement
     */
    @Override
    public NdMetaphorFlowElement getElement()
    {
        return flow;
    }

    /**
     * Get the flow node to which this container is attached.
     */
    public FlowNodeEndpoint getParentElement()
    {
        return parentElement;
    }

    /**
     * Set the flow node to which this container is to be attached as a child.
     * @param newElement the new parent endpoint.
     */
    protected void setParentElement(FlowNodeEndpoint newElement)
    {
        // The container is detached from its old parent first, so it is never an item of two
        // parents at once.
        if (parentElement != null)
            ((FlowItemBase)parentElement).removeItem(this);
        parentElement = newElement;
        ((FlowItemBase)newElement).addItem(this);
    }

    /**
     * Get the next element in sequence after this element.
     * @return a FlowElementGO, or null if none exists.
     */
    public FlowElementGO getNextElement()
    {
        // Only a DecisionFlowGO parent has sibling branches. With no parent, or an
        // AbstractFlowNode parent, there is no next element.
        if ((parentElement == null)||(parentElement instanceof AbstractFlowNode))
            return null;
        // Otherwise the parent is a DecisionFlowGO.
        DecisionFlowGO dfgo = (DecisionFlowGO)parentElement;
        // The next element is the content of the branch arrow one past this container's target
        // index. For example, target 1 gives lane 2. A null lane gives null.
        MarkerLane lane = dfgo.getBranchArrow(dfgo.indexOfTarget(this)+1);
        return (lane != null) ? (FlowElementGO)lane.getContent() : null;
    }


    /**
     * Get the index of the specified endpoint in this container.
     * @return integer index, or -1 if not found.
     */
    int indexOfElement(FlowNodeEndpoint serEndpoint)
    {
        // Matching is by identity, not equals, and the first matching lane wins.
        int retIndex = -1;
        for (int i = 0; i < subEntries.size(); i++)
        {
            if (serEndpoint == ((MarkerLane)subEntries.elementAt(i)).getContent())
            {
                retIndex = i;
                break;
            }
        }
        return retIndex;
    }

    /**
     * Get the marker lane at the specified index.
     */
    public MarkerLane getEntryAt(int index)
    {
        // Any index out of range gives null instead of throwing, including -1 and getEntryCount().
        // getConnector on an empty container and expandEntry at index 0 both rely on this.
        return ((index >= 0)&&(index < subEntries.size()))?
                (MarkerLane)subEntries.elementAt(index):null;
    }

    /**
     * Find the marker lane for the specified RuleFlow element.
     */
    public MarkerLane findEntryFor(NdMetaphorFlowElement element)
    {
        // Matches the RuleFlow element by identity. populate uses this to find lanes it can reuse
        // from the previous container.
        int count = getEntryCount();
        for (int i = 0; i < count; i++)
        {
            MarkerLane entry = getEntryAt(i);
            // Every lane's content must be a FlowNodeEndpoint, or the cast throws
            // ClassCastException.
            FlowNodeEndpoint aGO = (FlowNodeEndpoint)entry.getContent();
            if (aGO.getElement() == element)
                return entry;
        }
        return null;
    }

    /**
     * The total number of entries in this node.
     */
    public int getEntryCount()
    {
        return subEntries.size();
    }


    /**
     * Test whether this is an empty flow.
     * @return true iff this flow is empty.
     */
    public boolean isEmpty()
    {
        return (subEntries.size() == 0);
    }

    /**
     * Check whether the supplied flow has any instances in it.
     * @param editor the editor in which the flow is shown
     * @param flow the flow that is being checked
     * @return true iff no instances are present within the flow.
     */
    private static boolean hasNoInstances(FlowEditor editor,
                                          NdMetaphorFlow flow)
    {
        // Returns true only when every node is an instance list with a count of 0 and, in an
        // editable flow, no allowed template types. A flow with no nodes also returns true.
        // createContainer then shows the flow as a FlowArrowLine instead of a FlowContainer.
        NdMetaphorFlowNode[] flowNodes = flow.getFlowNodes();
        for (int i = 0; i < flowNodes.length; i++)
        {
            // If this isn't a group of instances then it can't be empty.
            if (!(flowNodes[i] instanceof NdFlowEntityInstanceListInfo))
                return false;

            // Check whether there are any instances.
            NdFlowEntityInstanceListInfo list = (NdFlowEntityInstanceListInfo)flowNodes[i];
            if (list.getCount() > 0)
                return false;

            // If editable, then any allowed template types make this
            // non-empty.
            if (editor.isFlowEditable())
            {
                // In an editable flow, populate adds a placeholder for such a list, so the flow
                // needs a real container.
                if (list.getAllowedTemplateDescriptors().length > 0)
                    return false;
            }
        }

        return true;
    }


    /**
     * Replace a flow node placeholder at the specified index in the
     * flow with a real flow element.
     * @param index the index of the graphic item to be replaced.
     */
    public void expandEntry(int index)
    {
        // expanding an entry means replacing the placeholder at
        // that index with an element.
        MarkerLane entry = getEntryAt(index);
        NdMetaphorFlowElement element = (entry != null) ?
                ((FlowNodeEndpoint)entry.getContent()).getElement() : null;
        NdMetaphorFlowNode node = (element instanceof NdMetaphorFlowNode) ?
                (NdMetaphorFlowNode)element : null;
        // The flow node is taken from the entry at the index, so the node and the entry always
        // match.
        if (node == null)
            return;

        NdMetaphorFlowNode nodeFlow = node;
        FlowNodeEndpoint oldEp = (FlowNodeEndpoint)entry.getContent();

        // remove old element & create the real flow element.
        removeItem(oldEp);
        FlowNodeEndpoint newEp = (FlowNodeEndpoint)
                editor.createElementView(nodeFlow, oldEp);
        newEp.layout();

        // put the new element into the entry & add it to the composite.
        entry.setContent(newEp);
        newEp.execute(3);

        // getPortIndex resolves through the attached link, so the new endpoint must point back at
        // this container.
        newEp.setAttachedLink(this);

        // refresh the connectors from the previous & current entries
        // to make sure they're connected to the right place.
        MarkerLane previous = getEntryAt(index - 1);
        // Index 0 has no predecessor, because getEntryAt(-1) returns null. In that case only this
        // entry's connectors are refreshed.
        if (previous != null)
            previous.refreshAll();
        entry.refreshAll();

        // reset breakpoints
        if ((newEp instanceof AbstractFlowNodeGO)&&
            (editor.getEditorPanel() != null))
            newEp.resetBreakpointGOs(editor.getEditorPanel());
    }



    /**
     * Reconnects the entry at the index, and the one before it, to the graphics they hold.
     */
    public void connectPort(int index)
    {
        MarkerLane previous = getEntryAt(index - 1);
        if (previous != null)
            previous.refreshAll();
        MarkerLane entry = getEntryAt(index);
        if (entry != null)
            entry.refreshAll();
    }

    /**
     * Brackets layoutChildren with disableRedraw and enableRedraw on the editor. layoutChildren
     * does nothing here, and subclasses can override it.
     */
    public void layoutInRectangle(GF2DRectangle bounds)
    {
        // bracket the layout with the drawing's begin and end calls.
        editor.disableRedraw();

        layoutChildren(bounds);

        editor.enableRedraw();
    }

    protected void layoutChildren(GF2DRectangle bounds)
    {
    }

    @Override
    protected void layoutContent()
    {
    }

    @Override
    public void offsetNext()
    {
        FlowElementGO next = getNextElement();
        if (next == null)
            return; // NOP

        // Next is aligned along the axis orthogonal to the current layout mode.
        int orthogAxis = GFGOBase.absOrthogonal(editor.getLayoutMode());
        // Unless the parent is a decision, the centers are aligned.
        if (!(parentElement instanceof DecisionFlowGO))
        {
            alignCentersAdjacent(orthogAxis, this, next);
            return;
        }

        // The full alignment procedure depends on the layout mode and
        // on whether the decision shows text labels.
        switch (editor.getLayoutMode()) {
            // Modes 0 and 2 align edges. Modes 1 and 3 align centers, offset by the decision's
            // label width when that width is positive. Any other mode leaves next where it is.
            case 0:
            case 2:
                alignEdges(orthogAxis, this, next);
                break;
            case 1:
            case 3:
                int labelLength = ((DecisionFlowGO)parentElement).getLabelWidth();
                if (labelLength > 0)
                    alignCentersWithOffset(orthogAxis, this, next, labelLength);
                else
                    alignCentersAdjacent(orthogAxis, this, next);
                break;
        }
    }

    @Override
    public MarkerLane getConnector(boolean getIncoming)
    {
        // Incoming uses the first entry and outgoing uses the last. On an empty container both
        // give null.
        return getEntryAt(getIncoming ? 0 : getEntryCount() - 1);
    }

    @Override
    public MarkerLane getDefaultConnector()
    {
        return null;
    }

    @Override
    public Object getTipText(Object pointedRegion)
    {
        // no tool tip for a flow.
        return null;
    }

    @Override
    public Object getTipRegionId(Point viewPoint)
    {
        // The view point is converted to world coordinates first. The graphic object found there
        // is the region key passed to getTipText.
        return graphicObjectContaining(getWorldViewTransform().
                view2World(viewPoint));
    }

    @Override
    public void setGroupMode(boolean groupMode)
    {
    }



    /**
     * Initialize the composite, populating it with marker lanes for
     * each element in the flow. The element subgraphs are connected
     * in the order of the flow.
     *
     * If a previous flow is given, then entries for continuing
     * elements are reused.
     *
     * @param previousFlow the container for the previous state of
     * this entry, null if flow has just been created.
     */
    private void populate(FlowContainer previousFlow)
    {
        if (previousFlow != null)
            previousFlow.notifyStickers(13);
        // The entry list is rebuilt on every call. Lanes found in previousFlow are added here as
        // they are, not recreated.
        subEntries = new Vector();

        // Holds the last entry added, so each new entry connects from it. The first entry
        // therefore has no incoming connection.
        MarkerLane previousEntry = null;

        // iterate through the elements in the flow, adding entries & building markers too
        NdMetaphorFlowNode[] flowNodes = flow.getFlowNodes();
        for (int i = 0; i < flowNodes.length; i++)
        {
            NdMetaphorFlowNode node = flowNodes[i];

            // If node is instances, then create normal versions flow nodes for those
            // that exist or placeholders for ones that are missing.
            if (node instanceof NdFlowEntityInstanceListInfo)
            {
                NdFlowEntityInstanceListInfo list = (NdFlowEntityInstanceListInfo)node;
                MarkerLane lastEntry = addEntityInstances(list.getFlowEntities(), previousEntry,
                        previousFlow);
                // An instance list with no instances returns null, so the chain continues from the
                // entry before the list.
                if (lastEntry != null)
                    previousEntry = lastEntry;

                // If it's editable, then add placeholders if anything can be added
                if (editor.isFlowEditable())
                {
                    boolean canAdd = list.getAllowedTemplateDescriptors().length > 0;
                    // A maximum of 0 or less means no limit. For example, a maximum of 3 with a
                    // count of 3 is full and gets no placeholder.
                    boolean isFull = (list.getMaximum() > 0)?
                            (list.getCount() >= list.getMaximum()):false;
                    if (canAdd&&!isFull)
                    {
                        FlowPlaceholderGO ep = new FlowPlaceholderGO(editor, this, list);
                        MarkerLane entry = new MarkerLane(editor, ep, this);
                        subEntries.addElement(entry);
                        add(entry);
                        if (previousEntry != null)
                            previousEntry.connectTo(entry);
                        previousEntry = entry;
                    }
                }
                // Instance lists are fully handled above and never reach the single-node path
                // below.
                continue;
            }

            MarkerLane nextEntry;
            FlowNodeEndpoint nextEp;
            MarkerLane recycledEntry = null;
            if (previousFlow != null)
            {
                MarkerLane aLane = previousFlow.findEntryFor(node);
                if (aLane != null)
                    recycledEntry = aLane;
            }
            if (recycledEntry != null)
            {
                nextEntry = recycledEntry;
                nextEp = (FlowNodeEndpoint)recycledEntry.getContent();
                // A reused lane is restyled for this container.
                nextEntry.setMarkerStyle(this);
            }
            else
            {
                nextEp = (FlowNodeEndpoint)editor.createDefaultElementView(node);
                nextEntry = new MarkerLane(editor, nextEp, this);
            }

            addEntry(nextEp, nextEntry, previousEntry);

            previousEntry = nextEntry;
        }

        if (editor.getEditorPanel() != null)
            resetBreakpointGOs(getEditor().getEditorPanel());
    }

    /**
     * Adds one entry per instance, reusing a lane from previousFlow when the instance matches one.
     * The first entry connects from previousEntry, and each later entry from the one before it.
     * Returns the last entry, or null for a null or empty array.
     */
    private MarkerLane addEntityInstances(NdFlowEntityInstanceInfo[] instances,
                                          MarkerLane previousEntry, FlowContainer previousFlow)
    {
        if (instances == null)
            return null;

        MarkerLane lastEntry = null;
        MarkerLane entry;
        FlowNodeEndpoint anEp;
        for (int i = 0; i < instances.length; i++)
        {
            MarkerLane recycledEntry = null;
            if (previousFlow != null)
            {
                MarkerLane test = previousFlow.findEntryFor(instances[i]);
                if (test != null)
                    recycledEntry = test;
            }

            // Recycle the entry if one exists, otherwise create a new one.
            if (recycledEntry != null)
            {
                entry = recycledEntry;
                anEp = (FlowNodeEndpoint)recycledEntry.getContent();
                entry.setMarkerStyle(this);
            }
            else
            {
                anEp = (FlowNodeEndpoint)editor.createDefaultElementView(instances[i]);
                entry = new MarkerLane(editor, anEp, this);
            }

            addEntry(anEp, entry, (i == 0)?previousEntry:lastEntry);

            lastEntry = entry;
        }
        return lastEntry;
    }

    /**
     * Appends to subEntries and to the composite, so subEntries order is the order of addition
     * that the index lookups use.
     */
    private void addEntry(FlowNodeEndpoint ep, MarkerLane entry, MarkerLane previousEntry)
    {
        subEntries.addElement(entry);
        add(entry);

        // tell the graph element about the composite too.
        ep.setAttachedLink(this);

        // attach together with next element
        if (previousEntry != null)
            previousEntry.connectTo(entry);

        // reset breakpoints
        if ((ep instanceof AbstractFlowNodeGO)&&
            (editor.getEditorPanel() != null))
            ep.resetBreakpointGOs(editor.getEditorPanel());
    }


    /**
     * Constructor.
     * @param imgFlow the flow to be shown graphically.
     */
    protected FlowContainer(FlowEditor editor, NdMetaphorFlow imgFlow,
                            FlowContainer previousFlow)
    {
        super(editor);
        this.flow = imgFlow;
        // populate reads flow's nodes, so flow must be assigned before it runs.
        populate(previousFlow);
    }
    protected FlowContainer(FlowEditor editor, NdMetaphorFlow imgFlow)
    {
        this(editor, imgFlow, null);
    }


    /**
     * Create a container in which to place child flow elements.
     */
    public static FlowContainer createContainer(FlowEditor editor,
                                                NdMetaphorFlow flowImage,
                                                FlowContainer previousFlow)
    {

        // check for emptiness and create accordingly
        if (hasNoInstances(editor, flowImage))
            return new FlowArrowLine(editor, flowImage);
        else
            return new FlowContainer(editor, flowImage, previousFlow);
    }

    public static FlowContainer
            createRootContainer(FlowEditor editor, NdMetaphorFlow flowImage)
    {
        // A root container has no previous container, so every entry is created fresh.
        return createContainer(editor, flowImage, null);
    }
}
