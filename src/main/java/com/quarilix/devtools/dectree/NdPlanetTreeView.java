/*
 * Shows a decision tree inside a planet-style tree browser that fills this panel, and turns the
 * browser's node clicks and focus changes into view events for registered listeners. setViewModel
 * hands a model to the browser and rewires the browser's listeners, so it must run before
 * selection, editability checks or node events work; updateLayout later tears the browser down.
 * Tooltips come from an inner provider that finds the node under the mouse and a popup that places
 * the tip beside that node. The shared tooltipsEnabled flag lets the double-click handler silence
 * tips while its listeners run.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.controls.NdTooltipProvider;
import com.fairisaac.planet.treebrowser.FocusNodeChangedEvent;
import com.fairisaac.planet.treebrowser.FocusNodeChangedListener;
import com.fairisaac.planet.treebrowser.NodeClickedEvent;
import com.fairisaac.planet.treebrowser.NodeClickedListener;
import com.fairisaac.planet.treebrowser.PlanetTreeBrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class NdPlanetTreeView extends JPanel implements NdDecTreeView
{
    
    /**
     * Registered view listeners in registration order; addViewListener skips duplicates, and
     * updateLayout sets this to null.
     */
    Vector              listeners;
    private PlanetTreeBrowser    treeBrowser;
    private DecTreeTooltipBase tooltipController = null;
    /**
     * Read by the tip provider; cleared only while a double-click event is being delivered.
     */
    boolean tooltipsEnabled = true;
    /**
     * Stored by setEditingEnabled and copied into each model that getViewModel creates.
     */
    private boolean editingEnabled = false;

    public NdPlanetTreeView()
    {
        super();
        listeners = new Vector();
		treeBrowser = new PlanetTreeBrowser();
		ImageIcon icon = new ImageIcon(NdDevImage.getImage("rmalink"));
		treeBrowser.setNodeIcon(icon);
		// Tips are attached to the browser's inner tree view, not to this panel, so mouse points
		// arrive in that view's coordinates.
		tooltipController = new TreeTooltipPopup(treeBrowser.getTreeView(), new TreeTipProvider());
        setLayout(new BorderLayout());
        add(treeBrowser, BorderLayout.CENTER);

    }
    
    
    class TreeTooltipPopup extends DecTreeTooltipBase
    {
        public TreeTooltipPopup(Component tpComp, NdTooltipProvider provider)
        {
            super(tpComp, provider);
        }
        
        @Override
        protected Point getCompScreenLocation()
        {
            // The region id is the node that TreeTipProvider returned for the mouse point, or null
            // when the mouse is over no node.
            Object item = _regionId;
            if (item != null)
            {
                NdPlanetTreeNode node = (NdPlanetTreeNode)item;
                // Places the tip relative to the hovered node: its left-middle point is shifted by
                // (5, 10), moved to screen coordinates, then made relative to the mouse. For
                // example, node point (40, 60) becomes (45, 70); with the view at screen (100,
                // 200) it becomes (145, 270); with the mouse at (120, 250) the result is (25, 20).
                Point pt = treeBrowser.getNodeLeftMiddlePoint(node);
                pt.translate(5, 10);
                Point p = _tpComp.getLocationOnScreen();
                pt.translate(p.x, p.y);
                pt.translate( -getMouseLocation().x, -getMouseLocation().y);
                return pt;
            } else
            return _tpComp.getLocationOnScreen();
        
        }
    }
    

    
    class TreeTipProvider implements NdTooltipProvider
    {
        @Override
        public Object getTipRegionId(Point point)
        {
            // The node under the point serves as the region id, so the tip changes whenever the
            // mouse moves onto another node.
            return getNodeAt2(point);
        }
        
        @Override
        public Object getTipText(Object regionId)
        {
            if (regionId == null) return null;
            if (tooltipsEnabled == false) return null;
            // Action nodes and condition nodes get differently built tip contents.
            if (((NdDecTreeViewNode)regionId).getRenderingInfo().isActionNode())
            {
                return DecisionTreeNodeInfo.createActionInfo( (NdDecTreeViewNode)regionId);
            } else
            {
                return DecisionTreeNodeInfo.createConditionInfo( (NdDecTreeViewNode)regionId);
            }
        }
    }  
  

    @Override
    public void setViewModel( NdDecTreeViewModel viewModel)
    {
        treeBrowser.setTree(viewModel);
        treeBrowser.setFocusNodeBordered(true);
        // Existing browser listeners are removed before fresh ones are added, so repeated calls do
        // not deliver each click or focus change twice.
        treeBrowser.removeAllNodeClickedEventListeners();
        treeBrowser.removeAllFocusNodeChangedEventListeners();
        // isEditable reads the model back from the browser, so this call must come after setTree.
        addTreeListeners(isEditable());
    }

    @Override
    public NdDecTreeViewModel getAlternateViewModel()
    {
        // Reads the displayed model back from the browser rather than keeping a copy in this
        // panel.
        return (NdDecTreeViewModel)treeBrowser.getTree();
    }
    
    /**
     * Creates a new planet tree model that uses the current editing flag.
     */
    @Override
    public NdDecTreeViewModel getViewModel()
    {
        // The returned model is not the one on display; getAlternateViewModel returns that one.
        NdPlanetTreeModel viewModel = new NdPlanetTreeModel();
        viewModel.setUpdating(editingEnabled);
        return viewModel;
    }

    @Override
    public NdDecTreeViewNode getSelectedNode()
    {
        // Without a model there is no focus node to report, so null is returned before the browser
        // is asked.
        if (getAlternateViewModel() == null)
            return null;
        return (NdDecTreeViewNode)treeBrowser.getFocusNode();
    }

    @Override
    public void setSelectedNode(NdDecTreeViewNode anItem)
    {
        treeBrowser.setFocusNode( (NdPlanetTreeNode)anItem);
    }


    @Override
    public void setOptions(NdDevSimpleOptionsItem optionsItem)
    {
        treeBrowser.setTreeViewBackColor(optionsItem.getColorOption("dectree.color.background"));
        treeBrowser.setTreeControllerBackColor(optionsItem.getColorOption("dectree.color.planet.nav.background"));

        treeBrowser.setBranchNodeFillColor(optionsItem.getColorOption("dectree.color.condition.node"));
        treeBrowser.setBranchNodeLabelColor(optionsItem.getColorOption("dectree.color.condition.node.text"));

        treeBrowser.setLeafNodeFillColor(optionsItem.getColorOption("dectree.color.action.node"));
        treeBrowser.setLeafNodeLabelColor(optionsItem.getColorOption("dectree.color.action.node.text"));

        treeBrowser.setNodeShadowColor(optionsItem.getColorOption("dectree.color.shadow"));

        treeBrowser.setBranchLineColor(optionsItem.getColorOption("dectree.color.link"));
        treeBrowser.setBranchLabelColor(optionsItem.getColorOption("dectree.color.link.text"));
        treeBrowser.setNodeLabelFont(optionsItem.getFontOption("dectree.font.condition.node"));
        treeBrowser.setBranchLabelFont(optionsItem.getFontOption("dectree.font.link"));

        // Depth limit for rendering. -1 passes through unchanged, any other negative value becomes
        // 8, and zero or positive values pass as read. For example, -5 gives 8, while -1 and 3
        // stay as they are.
        int displayLevels = optionsItem.getIntegerOption("hidden.dectree.view.rendering.depth");
        // Negative values other than -1 fall back to the default depth.
        if (displayLevels < 0 && displayLevels != -1)
        {
            displayLevels = 8;
        }
        treeBrowser.setNumberDisplayLevels(displayLevels);
        treeBrowser.setBrowserStyle(2);
        // The tooltip controller receives the same options, so tips follow the configured look.
        if (tooltipController != null)
        {
            tooltipController.setOptions(optionsItem);
        }
    }

    @Override
    public void refresh()
    {
    	treeBrowser.invalidate(true, true);
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension preferredSize = super.getPreferredSize();
        // Keeps the panel at least 100 pixels tall even when its contents ask for less; a
        // preferred height of 60 is raised to 100, while 240 stays.
        if (preferredSize.height < 100)
            preferredSize.height = 100;
        return preferredSize;
    }

    @Override
    public void revalidate2()
    {
        // Reloads the model from the enclosing editor view; the parent must be that editor type,
        // and a panel with no parent does nothing.
        NdDecTreeInstanceEditorView editor = (NdDecTreeInstanceEditorView)getParent();
        if (editor == null)
            return;
        setViewModel(editor.getTreeViewModel());
    }


    @Override
    public NdDecTreeViewNode getNodeAt2(Point p)
    {

        // After updateLayout the browser is null, so lookups return null instead of touching it.
        if (treeBrowser != null)
        {
            return (NdDecTreeViewNode)treeBrowser.getNodeAtLocation(p.x, p.y);
        } else
        {
            return null;
        }
    }


    public boolean isEditable()
    {
        NdDecTreeViewModel viewModel = getAlternateViewModel();
        // Requires a displayed model; the view is editable exactly when the underlying tree model
        // is not read-only.
        return (!viewModel.getTreeModel().isReadOnly());
    }


    /**
     * Used to listen for certain actions performed in the control.
     */
    @Override
    public void addViewListener(NdDecTreeViewListener l)
    {
        // Adding the same listener twice keeps a single entry, so each event reaches it once.
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    /**
     * Used to remove listeners that listen for certain actions performed in the control.
     */
    @Override
    public void removeViewListener(NdDecTreeViewListener l)
    {
        if (listeners.contains(l))
            listeners.removeElement(l);
    }

    /**
     * Overridden to add the listener to the tree browser instead of this panel.
     */
    @Override
    public void addKeyListener(KeyListener l)
    {
        // Key events are routed to the browser so that keys typed while it has focus reach the
        // listener.
        treeBrowser.addKeyListener(l);
    }

    final void fireEvent(NdDecTreeViewEvent evt)
    {
        // Listeners are called in registration order on the calling thread; the size is read once
        // before the loop.
        int size = listeners.size();
        for (int i = 0; i < size; i++)
        {
            ( (NdDecTreeViewListener)listeners.elementAt(i)).onViewEvent(evt);
        }
    }

    /**
     * Releases the listeners and disposes the tree browser.
     */
    @Override
    public void updateLayout()
    {
        // After this call the panel no longer has a browser; addTreeListeners and getNodeAt2
        // return early on the null browser.
        listeners = null;
        treeBrowser.removeAllNodeClickedEventListeners();
        treeBrowser.removeAllFocusNodeChangedEventListeners();
        treeBrowser.dispose();
        treeBrowser = null;
    }

    public PlanetTreeBrowser getTreeBrowser()
    {
        return treeBrowser;
    }
    
    
    public void addTreeListeners(boolean isUpdate)
    {
        // Nothing to wire once updateLayout has released the browser.
        if (treeBrowser == null)
            return;
        treeBrowser.addNodeClickedEventListener(new NodeClickedListener()
        {
            // Each deferred runnable handles the click that scheduled it.
            public void nodeClicked(final NodeClickedEvent evt)
            {
                // Clicks reported off the event dispatch thread are re-posted to it, so listeners
                // always run on the Swing thread.
                if (SwingUtilities.isEventDispatchThread())
                {
                    handleNodeClick(evt);
                } else
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            handleNodeClick(evt);
                        }
                    });
                }
            }
            
            public void handleNodeClick(NodeClickedEvent evt)
            {
                // Only double clicks produce a view event here, with code 2; focus changes arrive
                // separately through the focus listener as code 1.
                if (evt.getClickCount() == 2)
                {
                    // Tips are switched off while listeners handle the double click, so getTipText
                    // returns null for as long as they run, and are switched back on afterwards.
                    tooltipsEnabled = false;
                    NdDecTreeViewNode node = (NdDecTreeViewNode)evt.getClickedNode();
                    fireEvent(new NdDecTreeViewEvent(NdPlanetTreeView.this, 2, node));
                    tooltipsEnabled = true;
                }
            }
        });
        
        treeBrowser.addFocusNodeChangedEventListener(new FocusNodeChangedListener()
        {
            public void focusNodeChanged(FocusNodeChangedEvent evt)
            {
                // Each focus change the browser reports is forwarded to the view listeners with
                // code 1 and the newly focused node.
                NdDecTreeViewNode node = (NdDecTreeViewNode)evt.getFocusNode();
                fireEvent(new NdDecTreeViewEvent(NdPlanetTreeView.this, 1, node));
            }
        });
    }
    
    /* (non-Javadoc) 
     * @see com.quarilix.devtools.dectree.NdDecTreeView#setEditingEnabled(boolean)
     */
    @Override
    public void setEditingEnabled(boolean updating)
    {
        // Affects only models built later by getViewModel; the model already on display is not
        // changed.
        editingEnabled = updating;
        
    }
}
