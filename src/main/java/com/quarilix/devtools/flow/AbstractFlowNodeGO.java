/*
 * A labelled graphic node in the ruleflow editor that binds to one flow node and takes its label
 * and styling from the editor's environment properties. Its position comes from a FlowContainer
 * sequence, and neighbours are found by port index in that sequence. The constructor runs init,
 * which sets the text, calls the subclass hook updateAfterBind and then refreshStyle, so subclass
 * hooks run before the subclass constructor body. execute maps integer command flags to layout,
 * placing the next node, selection, text refresh, marker refresh, restyling and breakpoint
 * registration. Mouse enter and exit add and remove a hover handle in the editor.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.ui.jkit.GFLabelGO;
import com.quarilix.devtools.ui.jkit.GFNoOpFrameHandle;
import com.quarilix.template.metaphor.ruleflow.NdFlowNodeInfo;
import com.quarilix.template.metaphor.ruleflow.NdInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowEntity;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowNode;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DPoint;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;

/*
 * Base graphic object for a labelled node in the ruleflow editor.
 */
public abstract class AbstractFlowNodeGO extends GFLabelGO implements FlowNodeEndpoint {

    /**
     * Editor that owns this node. It supplies properties, the drawing, the layout mode and the
     * editor panel, and is set once in init.
     */
    protected FlowEditor flowContext;

    /**
     * Container that holds this node. It is null until setAttachedLink runs, and getPortIndex
     * reads it without a null check.
     */
    private FlowContainer sequence;
    private NdMetaphorFlowNode flowNode;

    // Handle shown while the mouse is over the node
    private GFNoOpFrameHandle hoverHandle;

    // Foreground before any state styling or lightening
    private Color baseForeground;


    /**
     * Reapplies shadow, highlight and abbreviation length from the current properties, then
     * rebuilds the foreground from baseForeground. Repeated refreshes therefore start from the
     * same colour and do not compound the lightening.
     */
    protected void refreshStyle()
    {
        NdDevEnvironmentProperties props = getFlowContext().getEnvironmentProperties();
        setShadowColor(NdFlowEditorOptionsUtil.getShadowColor(props));
        setShadowDepth(NdFlowEditorOptionsUtil.getShadowDepth(props));
        setHighlightColor(NdFlowEditorOptionsUtil.getHighlightColor(props));
        setMaxCharCount(NdFlowEditorOptionsUtil.getNodeAbbrevLength(props));
        // Only the first call captures the baseline, so it is the foreground the node had before
        // any styling.
        if (baseForeground == null)
            baseForeground = getForeground();
        // Reset before state styling, so a deletion colour or lightening from an earlier refresh
        // does not carry over.
        setForeground(baseForeground);
        applyStateStyle(props);
        
        // Lightening runs after state styling, so an info node that is not an instance info gets a
        // lightened version of its deletion colour too.
        if ((flowNode instanceof NdFlowNodeInfo) && (!(flowNode instanceof NdInstanceInfo))) {
            // Make the default text lighter color
            setForeground(NdUtil.getMixedColor(getForeground(), Color.lightGray));
        }
    }

    /**
     * Chooses styling from the element index the editor reports for this node. Fonts are derived
     * from the current font, and indexes not listed leave the reset foreground and font unchanged.
     */
    private void applyStateStyle(NdDevEnvironmentProperties props)
    {
        int state = flowContext.getElementIndex(flowNode);
        
        switch (state)
        {
        case 0:
            setFont(NdUtil.getDerivedFont(getFont(), Font.BOLD));
            break;
        case 3:
        case 2:
            setFont(NdUtil.getDerivedFont(getFont(), Font.ITALIC));
            break;
        case 1:
            setForeground(NdUtil.getFullySaturatedColor(NdFlowEditorOptionsUtil.getDeletionTextColor(props)));
            break;
        }
    }

    // Extend breakpoint behavior to one or more GOs
    protected void registerBreakpointGO() {
        if (flowContext.getEditorPanel() != null)
            flowContext.getEditorPanel().visitNode(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        
        // Events from other sources are dropped before the superclass sees them.
        if (e.getSource() != this)
            return;
        
        super.propertyChange(e);

        // Determine whether or not this triggers a view change.
        boolean viewChangeEvent = true;
        // Colour changes and highlight toggles only repaint. Any other property, such as a text
        // change, makes the drawing lay out again.
        if ((e.getOldValue() instanceof Color) ||
            (e.getNewValue() instanceof Color))
        {
            viewChangeEvent = false;
        }
        else if ("base.highlighted".equals(e.getPropertyName()))
        {
            viewChangeEvent = false;
        }
        
        if (viewChangeEvent)
            flowContext.getFlowDrawing().requestLayout();
    }
    
    protected FlowEditor getFlowContext()
    {
        return flowContext;
    }
    
    // FlowNodeEndpoint method
    @Override
    public NdMetaphorFlowElement getElement()
    {
        return flowNode;
    }
    
    // Method to register with break point panel
    @Override
    public void resetBreakpointGOs(FlowVisitor includer)
    {
        includer.visitItem(this);
    }
    
    // Implements FlowNodeEndpoint method.
    @Override
    public boolean isTransitionArrowed()
    {
        return true;
    }
    
    // Implements FlowNodeEndpoint method.
    @Override
    public int getPortIndex()
    {
        // Position of this node within its sequence, found by asking the container.
        return sequence.indexOfElement(this);
    }
    
    // Implements FlowNodeEndpoint method.
    @Override
    public FlowContainer getAttachedLink()
    {
        return sequence;
    }

    // Implements FlowNodeEndpoint method.
    @Override
    public void setAttachedLink(FlowContainer seq)
    {
        // Leave the old container first, so the node is never registered in two containers. The
        // new container must be non-null because it is dereferenced.
        if (sequence != null)
            sequence.removeItem(this);

        sequence = seq;
        // getPortIndex now queries the new container, so registration uses this node's index
        // there.
        seq.registerItemWithListeners(this, getPortIndex());
    }
    
    // Implements FlowNodeEndpoint method.
    @Override
    public MarkerLane getStickerHost()
    {
        // A node outside any sequence has no marker host.
        if (sequence == null)
            return null;
        
        int myIndex = getPortIndex();
        
        return sequence.getEntryAt(myIndex);
    }
    
    // Implements FlowNodeEndpoint method.
    @Override
    public FlowNodeEndpoint getNextEndpoint()
    {
        if (sequence == null)
            return null;
        
        int myIndex = getPortIndex();
        
        // Reads the entry one past this node; for example, index 2 reads entry 3. A null entry
        // means this is the last node, and the cast requires the entry content to be a
        // FlowNodeEndpoint.
        MarkerLane sticker = sequence.getEntryAt(myIndex+1);
        if (sticker == null)
            return null;
        
        return (FlowNodeEndpoint) sticker.getContent();
    }
    
    public GFNoOpFrameHandle createHoverHandle()
    {
        return new GFNoOpFrameHandle(this, 5.f);
    }

    @Override
    public void execute(int commandFlag)
    {
        // Unlisted flags are ignored.
        switch (commandFlag)
        {
        case 0:
            layout();
            break;
        case 1:
            offsetNext();
            break;
        case 9:
            select();
            break;
        case 11:
            unselect();
            break;
        case 14:
            refreshText();
            break;
        case 17:
            onRefresh();
            break;
        case 18:
            refreshStyle();
            break;
        case 19:
            registerBreakpointGO();
            break;
        }
    }
    
    /**
     * Called after the label text has been set.
     */
    protected abstract void updateAfterBind();
    
    protected void refreshText() {
        // The element of the drawing's pending change decides whether this node re-derives its
        // label, notifies the subclass and requests layout.
        NdMetaphorFlowElement selection = flowContext.getFlowDrawing().getPendingChange().getElement();
        // Only refresh when this node is the selected element.
        if (selection instanceof NdMetaphorFlowNode &&  ((Object) getElement()).equals(selection)) {
            NdMetaphorFlowNode node = (NdMetaphorFlowNode) selection;
            setText(getDisplayName(node));
            updateAfterBind();
            flowContext.getFlowDrawing().requestLayout();
        }
    }
    
    /**
     * Applies the current marker when the referenced element is this node.
     */
    public void refreshOnEvent(NumberedElementRef elementRef) {
        // Reference comparison, so only the event for this exact node object applies the marker on
        // its host.
        if (elementRef.getElementRef().getElement() == flowNode)
            getStickerHost().applyCurrentMarker();
    }
    
    public void onRefresh() {
        refreshOnEvent(flowContext.getFlowDrawing().getPendingCommand());
    }
    
    // Place two nodes relative to each other for the given orientation,
    // using the drawing's node separation.
    protected void connectArrow(int orientation, FlowLayoutNode toNode, FlowLayoutNode fromNode)
    {
        // Uses the drawing's separations with a zero extra offset.
        FlowItemBase.placeAtCardinal(orientation, toNode, fromNode,
                flowContext.getFlowDrawing().getHorizontalSeparation(),
                flowContext.getFlowDrawing().getVerticalSeparation(), 0.0F);
    }
    
    /**
     * Move the instance as necessary to match the layout orientation pref.
     */
    @Override
    public void layout() {
        // Redraw is suspended while the orientation and size change, so the intermediate state is
        // not painted.
        flowContext.disableRedraw();
        applyOrientation();
        flowContext.enableRedraw();
    }
    
    protected void applyOrientation() {
        // Default implementation is to just orient to the layout mode
        setOrientation(flowContext.getLayoutMode());
        sizeToFit();
    }
    
    /**
     * Move the next instance (if any) to match the sequence layout orientation pref.
     */
    @Override
    public void offsetNext() {
        // Places the following node relative to this one in the current layout mode. The last node
        // does nothing.
        FlowNodeEndpoint nextNode = getNextEndpoint();
        if (nextNode != null)
            connectArrow(flowContext.getLayoutMode(), this, nextNode);
    }

    @Override
    public void mouseEntered(GFDrawingMouseEvent e) {
        // Hover handles are used only in mode 0 with the tool overridden and the node unselected.
        // The null check prevents adding a second handle.
        switch (flowContext.getMode())
        {
        case 0:
            if (flowContext.isToolOverridden())
            {
                if (!isSelected() && hoverHandle == null)
                {
                    hoverHandle = createHoverHandle();
                    flowContext.add(hoverHandle);
                }
            }
            break;
        }
    }

    @Override
    public void mouseExited(GFDrawingMouseEvent e) {
        switch (flowContext.getMode())
        {
        case 0:
            if (flowContext.isToolOverridden())
            {
                // The handle is removed only if one exists, and is cleared so the next enter
                // creates a fresh one.
                if (!isSelected() && hoverHandle != null)
                {
                    flowContext.remove(hoverHandle);
                    hoverHandle = null;
                }
            }
            break;
        }
    }
    
    @Override
    public void onActivated(GF2DPoint viewPoint) {
        // A point inside the image activates this node's element, while a null or outside point
        // deactivates it.
        if ((viewPoint != null) && isInImage(viewPoint))
            flowContext.getEditorLayout().activateElement(flowNode);
        else
            flowContext.getEditorLayout().deactivateElement(flowNode);
    }

    /**
     * Both fields are set first because getDisplayName, updateAfterBind and refreshStyle all read
     * them.
     */
    protected void init(FlowEditor view, NdMetaphorFlowNode node)
    {
        flowContext = view;
        flowNode = node;
        setText(getDisplayName(node)); // Lookup a label
        updateAfterBind();
        refreshStyle();
    }
    
    protected String getDisplayName(NdMetaphorFlowNode node)
    {
        // Only entities carry a name. Any other node shows the "<?>" placeholder.
        if (node instanceof NdMetaphorFlowEntity)
            return ((NdMetaphorFlowEntity) node).getName();

        return "<?>";
    }
    
    public AbstractFlowNodeGO(FlowEditor view, NdMetaphorFlowNode node) {
        init(view, node);
    }
}
