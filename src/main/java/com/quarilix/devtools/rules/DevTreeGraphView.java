/*
 * Shows a tree graph of DevResourceNode objects for the builder and reports the focused node's
 * resource to ItemListeners. Resource and session events arrive through listeners registered on
 * the builder context. They update the NdDevTreeContentProvider and then request a refresh, and
 * refreshes are merged into a single bind() posted to the Swing event thread. The graph reads its
 * structure and expansion state through TreeContentAdapter, which forwards to the content
 * provider. Every node is painted with one reused control and every link with another, and nodes
 * are sized in configureNode. Selection and focus changes, and each bind, fire an ItemEvent
 * carrying the resource or null.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.ui.controls.NdControl;
import com.quarilix.ui.controls.NdDetailGraphNode;
import com.quarilix.ui.controls.NdGraphLink;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.graphs.NdTreeGraph;
import com.quarilix.ui.graphs.NdTreeGraphContentProvider;
import com.quarilix.ui.graphs.NdTreeGraphEvent;
import com.quarilix.ui.graphs.NdTreeGraphLinkInfo;
import com.quarilix.ui.graphs.NdTreeGraphListener;
import com.quarilix.ui.graphs.NdTreeGraphNodeInfo;
import com.quarilix.ui.graphs.NdTreeGraphNodeListener;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

/**
 * User interface for the tree graph view of an Advisor model
 */
public class DevTreeGraphView extends NdTreeGraph
	implements NdTreeGraphListener, DevEventListener, ResourceEventListener2, ItemSelectable, CommandMarker
{		
	private DevResourceNode focusedNode;
	/**
	 * Supplies roots, structure, expansion state and node text. setContentProvider can replace it,
	 * and the adapter reads it again on every call, so a replacement takes effect at the next
	 * bind.
	 */
	private NdDevTreeContentProvider contentProvider2;
	private NdAdvisorBuilderContext builderContext;
	/**
	 * Non-null while a refresh is posted and not yet started; read and written only under this
	 * view's monitor.
	 */
	private RefreshTask refreshTask;
	
	public DevTreeGraphView(NdAdvisorBuilderContext builderContext, int orientation)
	{
		this.builderContext = builderContext;
		setOrientation(orientation);
		setBackground(RuleResourceBase.tealColor);
		setFocusColor(RuleResourceBase.warningRed);
		setTransverseNodeSeparation(10);
		// Created before the adapter is installed, because the adapter answers every structure
		// query through getContentProvider().
		contentProvider2 = new NdDevTreeContentProvider(getBuilderContext());
		setTreeGraphContentProvider(new TreeContentAdapter(orientation));
		addNdTreeGraphListener(this);
		addNdTreeGraphNodeListener(new NodeEventListener());

		// These two registrations are the ones removeListeners undoes; until it is called, the
		// builder context's event sources can call into this view.
		getBuilderContext().getResourceEvents().addListener(this);
		getBuilderContext().getSessionEvents().addListener(this);
	}


	protected NdAdvisorBuilderContext getBuilderContext()
	{
		return builderContext;
	}

	public void removeListeners()
	{
		getBuilderContext().getResourceEvents().removeListener(this);
		getBuilderContext().getSessionEvents().removeListener(this);
	}

	/**
	 * Allows the next refresh to be scheduled, then rebinds the graph.
	 */
	private class RefreshTask implements Runnable
	{
	    public void run()
	    {
            // Clearing the field under the lock before binding lets an event that arrives during
            // bind() post a fresh refresh instead of being absorbed by this one.
            synchronized (DevTreeGraphView.this) { refreshTask = null; }
            bind();
	    }
	}
	
	/**
	 * Merges refresh requests: only the first call after the last refresh started posts a task.
	 * For example, three treeNodeAdded calls before the event thread runs give one bind(). Any
	 * thread may call it, since it only posts to the Swing queue.
	 */
	private synchronized void scheduleRefresh()
	{
		if (refreshTask == null)
		{
			refreshTask = new RefreshTask();
			SwingUtilities.invokeLater(refreshTask);
		}			
	}
	
    public void treeNodeAdded(DevResourceNode node)
    {
    	contentProvider2.addRootNode(node);
        scheduleRefresh();
    }
    
    
    public void treeNodeRemoved(DevResourceNode node)
    {
        contentProvider2.removeRootNode(node);
        scheduleRefresh();
    }
   
    public void treeNodeChanged(DevResourceNode node)
    {
        contentProvider2.setRootNode(node);
        scheduleRefresh();
    }
   
    public void treeReset()
    {
    	contentProvider2.clearActions();
        scheduleRefresh();
    }   
    
    /**
     * implements {@link DevEventListener}.
     */
    public void onRuleEvent(SessionEvent sessionEvent)
    {
        // Only SUSPENDED, COMPLETED, ABORTED and RESET refresh the actions and the graph; other ids
        // are ignored.
        switch(sessionEvent.getId())
        {
	        case SessionEvent.SUSPENDED:
	        case SessionEvent.COMPLETED:
	        case SessionEvent.ABORTED:
	        case SessionEvent.RESET:
	        {	        
	            contentProvider2.refreshActions();
	            scheduleRefresh();
			}
		}
	}
    
    /**
     * implements {@link ResourceEventListener2}.
     */
    public void onNdDevResourceEvent(ResourceEvent event)
    {
		// While sessions are busy the event is dropped entirely, with no provider update and no
		// refresh; nothing here replays it later.
		if (getBuilderContext().getSessions().isBusy())
			return;

        // Ids other than CREATED, DELETED and MODIFIED leave the content provider unchanged but
        // still schedule a refresh.
        switch(event.getId())
        {
            case ResourceEvent.CREATED:
				contentProvider2.selectResource(event.getResource());
                break;
                                
            case ResourceEvent.DELETED:
            	contentProvider2.updateResource(event.getResource());
            	break;
            	
            case ResourceEvent.MODIFIED:
            	contentProvider2.addListener(event);
            	break;
        }
        
        scheduleRefresh();
    }
    /**
     * Each event goes through the single-event path in array order, and their refresh requests
     * merge into one bind as long as none has started yet.
     */
    public void onNdDevResourceEventBatch(ResourceEvent[] events)
    {
    	for(int i = 0; i < events.length; i++)    	
    		onNdDevResourceEvent(events[i]);
    }
    /**
     * Default styling hooks that subclasses may override. updateLabel reads the background, font
     * and name-visibility hooks, and getLinkControl reads the link colour.
     */
    protected Color getNodeBackground(DevResourceNode node)
    {
		return RuleResourceBase.textBackground;
    }
    protected Color getLinkColor(DevResourceNode node, NdTreeGraphLinkInfo info)
    {
		return Color.black;
    }
    protected Font getNodeFont(DevResourceNode node)
    {
		return NdDevFont.getFonts().getDefaultFont();
    }
    protected int getNodeBorderWidth(DevResourceNode node)
    {
    	return 1;
    }
    protected boolean isNodeNameVisible(DevResourceNode node) {
		return true;
	}
	
    /**
     * One node control and one link control are shared by every node and link, and each request
     * reconfigures the same instance for the node or link asked about.
     */
    private NdDetailGraphNode detailNode = null;
    private NdGraphLink linkNode = null;
    /**
     * Caps in pixels for a node's width and its detail area's height. LABEL_GAP is used both as
     * the label's internal gap and as padding in the width sum.
     */
    private static final int MAX_NODE_WIDTH = 400;
    private static final int MAX_DETAIL_HEIGHT = 300;
    private static final int LABEL_GAP = 5;
    /**
     * Gets the component that will paint a node.
     */
    protected NdControl getNodeControl(Object obj, NdTreeGraphNodeInfo info)
    {
    	// Created lazily on first use; its orientation is taken from the info passed on that first
    	// call only.
    	if (detailNode == null)
    	{
    		detailNode = new NdDetailGraphNode();
    		detailNode.setHasDetail(false);
    		detailNode.getDetailLabel().setAlignment(NdLabel.ALIGN_TOP_LEFT);
    		detailNode.getDetailLabel().setBackground(RuleResourceBase.textBackground);
    		detailNode.setOrientation(info.orientation);
    	}
    	// The objects come from the content provider and are expected to be DevResourceNode;
    	// anything else fails the cast with ClassCastException.
    	DevResourceNode devNode = (DevResourceNode)obj;
    	configureNode(detailNode, devNode, info);
    	return detailNode;    	
    }

    protected NdControl getLinkControl(Object obj, NdTreeGraphLinkInfo info)
    {
    	if (linkNode == null)
    	{	
    		linkNode = new NdGraphLink();
    		linkNode.setOrientation(info.orientation);
    	}	
    	// The colour is evaluated again for each link because the control is shared.
    	linkNode.setForeground(getLinkColor((DevResourceNode)obj, info));
    	return linkNode;    
	}

	protected void updateLabel(NdLabel label, DevResourceNode devNode, NdTreeGraphNodeInfo info)
	{
		NdDevResource resource = devNode.getResource();
		// Overview rendering shows bare nodes with no text or image, but the gap and background
		// below still apply.
		if (!info.inOverview)
		{
			label.setText(getContentProvider().getNodeText(devNode, isNodeNameVisible(devNode)));
			label.setUseEllipses(true);
			label.setFont(getNodeFont(devNode));
			label.setImage(resource.getEnabledImage());
		}
		else
		{
			label.setText("");
			label.setImage(null);
		}
        label.setInternalGap(LABEL_GAP);
        label.setBackground(getNodeBackground(devNode));
	}

    
    private void configureNode(NdDetailGraphNode node, DevResourceNode devNode, NdTreeGraphNodeInfo info)
    {
    	NdDevResource resource = devNode.getResource();    	
    	boolean enabled = devNode.isEnabled();
        // Detail needs a folder node whose resource is an NdDevSrlResource with a source position;
        // otherwise no detail area is offered.
        boolean hasDetail = devNode.isFolder() && (resource instanceof NdDevSrlResource) && ((NdDevSrlResource)resource).getSourcePosition2() != null;
    	// Nodes that are disabled and have no detail take the else branch, which sets only label
    	// properties and does no sizing.
    	if (enabled || hasDetail)
    	{       
        	//	set node label properties, then size the node and its detail area
        	updateLabel(node.getLabel(), devNode, info);
        	node.setHasChildren(enabled);
        	node.setHasDetail(hasDetail);
        	node.setDetailed(devNode.isExpandableFolder());
        	// The detail text is built, with tabs expanded, only when isExpandableFolder is also
        	// true.
        	if (hasDetail && devNode.isExpandableFolder())
        		node.setDetailText(TextUtils.expandTabs(((NdDevSrlResource)resource).getPositionText(((NdDevSrlResource)resource).getSourcePosition2())));

        	node.getLabel().setMargins(2, 2, 2, 2);
        	Dimension labelDim = node.getLabel().getPreferredSize();
        	Dimension buttonDim = node.getButton().getPreferredSize();
        	Dimension detailLblDim = node.getDetailLabel().getPreferredSize();
        	Dimension detailBtnDim = node.getDetailButton().getPreferredSize();
        	
        	node.setNonDetailedHeight(labelDim.height);
        	// The width sums the label, the expand button, the detail button and the gap, capped
        	// at MAX_NODE_WIDTH. For example, 300 + 20 + 20 + 5 = 345 stays as it is, while a
        	// 390-pixel label gives 435, which is cut to 400.
        	int width = labelDim.width + buttonDim.width + detailBtnDim.width + LABEL_GAP;
        	if (width > MAX_NODE_WIDTH)
        		width = MAX_NODE_WIDTH;
        	node.setNonDetailedWidth(width);

        	// A detail label taller than 300 is clamped to 300 in total, without the label row.
        	// Otherwise the label row is added, e.g. 120 + 18 = 138.
        	if (detailLblDim.height > MAX_DETAIL_HEIGHT)
        		node.setDetailedHeight(MAX_DETAIL_HEIGHT);
        	else
        		node.setDetailedHeight(detailLblDim.height + node.getNonDetailedHeight());

        	// Four pixels are added on top of the capped width, so the widest detailed node is
        	// 404.
        	if (detailLblDim.width > MAX_NODE_WIDTH)
        		node.setDetailedWidth(MAX_NODE_WIDTH + 4);
        	else
        		node.setDetailedWidth(detailLblDim.width + 4);
    	}
    	else
    	{
        	//	set node label properties only
        	updateLabel(node.getLabel(), devNode, info);
			node.getLabel().setMargins(2, 2, 2, 2);
    	}
	}

    /**
     * Adapts the graph's content-provider interface to this view. Components come from
     * getNodeControl and getLinkControl, and structure and expansion come from the current content
     * provider, whose answers are passed through unchanged.
     */
    private class TreeContentAdapter implements NdTreeGraphContentProvider
    {
        public TreeContentAdapter(int orientation)
        {
        }
        
        /**
         * Gets the component that represents a node.
         */
        public Component getNodeComponent(Object obj, NdTreeGraphNodeInfo info)
        {
            return getNodeControl(obj, info);
        }

        /**
         * Gets the component that represents a link
         */
        public Component getLinkComponent(Object obj, NdTreeGraphLinkInfo info)
        {
            return getLinkControl(obj, info);
        }

        /**
         * Gets the first root node of this graph.
         */
        public Object getFirstRootNode()
        {
            return getContentProvider().getSelection();
        }
        
        /**
         * Gets the first child of a node.
         */
        public Object getFirstChildOfNode(Object object)
        { 
            return getContentProvider().getParentElement(object);
        }

        /**
         * Gets the sibling of a node.
         */
        public Object getNextSiblingOfNode(Object object)
        {
            return getContentProvider().getChildElement(object);
        }
        
        /**
         * Gets the leaf state of a node.
         */
        public boolean isNodeLeaf(Object object)
        {
            return getContentProvider().hasChildren(object);
        }
        
        /**
         * Gets the expand state of a node.
         */
        public boolean isNodeExpanded(Object object)
        {
            return getContentProvider().isExpanded2(object);
        }

        /**
         * Sets the expand state of a node.
         * @param expand false to collapse the node, otherwise expand.
         */
        public void setNodeExpanded(Object object, boolean expand)
        {
            getContentProvider().setExpanded3(object, expand);
        }
    }

    /**
     * After rebinding, listeners are told the current focus, which may have changed or gone with
     * the new content; null is sent when nothing is focused.
     */
    public void bind()
    {
        super.bind();

        DevResourceNode focusNode = (DevResourceNode)getFocusNode();
        notifySelection(focusNode != null ? focusNode.getResource() : null);
	}

    /**
     * Event ids other than SELECT and FOCUS_CHANGE produce no notification.
     */
    public void onTreeGraphEvent(NdTreeGraphEvent event)
	{
		// SELECT reports the focus node and FOCUS_CHANGE the event's own node. Both notify with
		// null when there is no node.
		switch(event.getID())
		{
			case NdTreeGraphEvent.SELECT:
			{
				DevResourceNode focusNode = (DevResourceNode)getFocusNode();
				notifySelection(focusNode != null ? focusNode.getResource() : null);
				break;
			}
			case NdTreeGraphEvent.FOCUS_CHANGE:
			{
				DevResourceNode node = (DevResourceNode)event.getNode();
				notifySelection(node != null ? node.getResource() : null);
				break;
			}
		}
	}

	
	
    /**
     * Returns null rather than an empty array when nothing has focus.
     */
    public Object[] getSelectedObjects()
    {
		DevResourceNode focusNode = (DevResourceNode)getFocusNode();
		if (focusNode != null)
			return new Object[] {focusNode.getResource()};
		
		return null;
    }

    /**
     * Head of an AWTEventMulticaster chain, so one reference reaches every registered listener; it
     * is null when none is registered. Being transient, it is left out when the component is
     * serialized.
     */
    private transient ItemListener itemListener;
    
    protected void fireItemEvent(ItemEvent e)
    {
        if (itemListener != null)
            itemListener.itemStateChanged(e);
    }

    /**
     * Every notification is reported as SELECTED, including the null item sent when focus is lost.
     */
    protected void notifySelection(NdDevResource resource)
    {
		fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, resource, ItemEvent.SELECTED));
    }

    public synchronized void addItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }
    
    /**
     * While sessions are busy, every AWT event for this component is discarded before it reaches
     * the graph, so mouse and key input have no effect.
     */
    protected void processEvent(AWTEvent e)
    {
		if (getBuilderContext().getSessions().isBusy())
			return;
		
		super.processEvent(e);
    }
    public void setContentProvider(NdDevTreeContentProvider provider)
    {
    	contentProvider2 = provider;
        scheduleRefresh();
    }
	public NdDevTreeContentProvider getContentProvider()
	{
		return contentProvider2;
	}


    /**
     * Listens for node events posted by the graph's rendering components.
     */
    private class NodeEventListener implements NdTreeGraphNodeListener
    {
    	/**
    	 * The class test is exact, so an event whose source is a subclass of NdDetailGraphNode
    	 * takes the toggle branch.
    	 */
    	public void onNodeEvent(Object object, AWTEvent event)
		{
    		//	event from the detail node itself: expand or collapse it
    		if (event.getSource().getClass() == NdDetailGraphNode.class)
    			expandCollapseNode(object);
    		else //	otherwise toggle the node's state and refresh
	    	{
				((DevResourceNode)object).setExpandable(!((DevResourceNode)object).isExpandableFolder());
				scheduleRefresh();
			}
    	}
    }
}
