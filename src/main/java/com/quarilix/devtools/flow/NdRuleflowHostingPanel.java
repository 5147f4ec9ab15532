/*
 * Hosts a ruleflow editor inside the generic metaphor hosting panel, supplying the ruleflow font,
 * type name and name-field option key, and creating, wiring and tearing down the editor view.
 * createView builds a HostedEditorView with its command set and registers it with the component
 * tracker, attachListeners hooks a listener that refreshes the commands whenever the flow changes,
 * and disposeView reverses these steps and disposes the canvas. The changeListener field links
 * attaching and disposing, so disposeView removes whichever listener the last attachListeners call
 * installed. With .NET support on, the view is wrapped in a panel that repaints the canvas after
 * each paint.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorHostingPanel;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.metaphor.NdMetaphorModel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

public class NdRuleflowHostingPanel extends NdMetaphorHostingPanel
{
    /**
     * Set by attachListeners and read by disposeView; it holds only the most recently attached
     * listener.
     */
    private ViewChangeListener changeListener;

    public NdRuleflowHostingPanel(
        NdMetaphorModel esModel,
        NdEditorContext context,
        NdDevSimpleOptionsItem item,
        int state,
        int appearance,
        boolean readOnly,
        boolean locked)
    {
        super(esModel, context, item, state, appearance, readOnly, locked);
        // Offers every flow editor command name as a popup command.
        setPopupCommands(NdFlowEditorCommands.getAllCommandNames());
    }

    @Override
    protected Font getMetaphorNormalFont()
    {
        return getOptions().getFontOption("ruleflow.graphics.general.font.default");
    }

    @Override
    protected String getMetaphorTypeName()
    {
        return NdStrings.lookup("Ruleflow");
    }

    @Override
    protected String getShowNameFieldOption()
    {
        return "ruleflow.graphics.general.show.name.field";
    }

    /**
     * Any change the view reports calls updateAllCommands on the enclosing panel.
     */
    private class ViewChangeListener implements NdMetaphorChangeListener
    {
        @Override
        public void metaphorChanged()
        {
            updateAllCommands();
        }
    }

    @Override
    protected boolean needsHeavyweightTooltipsInToolbar()
    {
        return true;
    }

    /**
     * Registers itself as its own undo listener on construction and removes itself when its canvas
     * is disposed, so the two calls stay paired.
     */
    private class HostedEditorView extends NdFlowInstanceEditorView implements FlowNodeListener
    {
        public HostedEditorView(NdEditorContext context, NdFlowEditorCommands commands)
        {
            super(context, commands);
            init();
            addUndoListener(this);
        }

        @Override
        public void disposeCanvas()
        {
            super.disposeCanvas();
            removeUndoListener(this);
        }

        @Override
        public Applet getParentApplet()
        {
        	// Delegates to the enclosing panel, so the view reports the panel's applet.
        	return NdRuleflowHostingPanel.this != null ? NdRuleflowHostingPanel.this.getParentApplet() : null;
        }
        
        @Override
        public void onNodeAdded(FlowNodeEvent node) {}

        @Override
        public void onNodeRemoved(FlowNodeEvent node)
        {
            // A removal is handled exactly like an addition, which does nothing here.
            onNodeAdded(node);
        }
    
        @Override
        public void onNodeMoved(FlowNodeEvent node)
        {
            // A move resyncs the view's zoom level with the flow's current zoom.
            setZoomLevel(getFlow().getZoom());
        }
    
        @Override
        public void onNodeResized(FlowNodeEvent node)
        {
            setGridSize(getFlow().getLayoutMode());
        }
    }

    @Override
    protected NdMetaphorInstanceEditorView createView(
        NdEditorContext context,
        NdDevSimpleOptionsItem item,
        boolean reserved)
    {
        // Each call creates a fresh view with its own command set; registerRecursively lets the
        // component tracker follow the view and its children until disposeView unregisters them.
        HostedEditorView view = new HostedEditorView(
            context, new NdRmaFlowEditorCommands());
        getComponentTracker().registerRecursively(view);
        return view;
    }

    @Override
    protected void attachListeners(NdMetaphorInstanceEditorView view)
    {
        // Assumes the view is a flow editor view, as createView produces; any other type fails
        // with ClassCastException.
        NdFlowInstanceEditorView flowView = (NdFlowInstanceEditorView)view;
        changeListener = new ViewChangeListener();
        flowView.addChangeListener(changeListener);
    }

    @Override
    protected void disposeView(NdMetaphorInstanceEditorView view)
    {
        NdFlowInstanceEditorView flowView = (NdFlowInstanceEditorView)view;
        // Teardown runs in reverse order of setup: unregister from the tracker, remove the change
        // listener, then dispose the canvas, which also removes the view's undo listener.
        getComponentTracker().unregisterRecursively(flowView);
        flowView.removeChangeListener(changeListener);
        flowView.disposeCanvas();
    }

    /**
     * Keeps a reference to the view only so that it can repaint the view after each paint; it is
     * created only when .NET support is enabled.
     */
    private class EditorHostPanel extends JPanel
    {
        private NdMetaphorInstanceEditorView view;

        EditorHostPanel(NdMetaphorInstanceEditorView view)
        {
            super(new BorderLayout());
            this.view = view;
        }

        @Override
        public void paint(Graphics g)
        {
            super.paint(g);

            //
            // Force a repaint of the flow editor canvas and its scrollbars
            // unless the view is scrolling.
            //
            if (view instanceof NdFlowInstanceEditorView)
            {
                NdFlowInstanceEditorView flowView = (NdFlowInstanceEditorView)view;
                if (!flowView.getScrollPanel().isScrolling())
                {
                    flowView.getFlow().getCanvas().repaint();
                    flowView.getScrollPanel().repaintScrollbars();
                }
            }
        }
    }

    @Override
    protected Component getHostedComponent(NdMetaphorInstanceEditorView view)
    {
        if (NdDotNETLib.isDotNETSupportEnabled())
        {
            //
            // Need to repaint the flow editor after it is done painting so that
            // scrollbars are repainted.
            //
            JPanel parent = new EditorHostPanel(view);
            parent.add((Component)view, BorderLayout.CENTER);
            return parent;
        }

        // Without .NET support the view itself is the hosted component.
        return (Component)view;
    }

    @Override
    public void addMetaphorChangeListener(NdMetaphorChangeListener listener)
    {
        // Adds the listener straight to the current view, so a view must already exist; removal,
        // by contrast, tolerates a null view.
        NdFlowInstanceEditorView view = (NdFlowInstanceEditorView)getView();
        view.addChangeListener(listener);
    }

    @Override
    public void removeMetaphorChangeListener(NdMetaphorChangeListener listener)
    {
        NdFlowInstanceEditorView view = (NdFlowInstanceEditorView)getView();
        if (view != null)
        {
            view.removeChangeListener(listener);
        }
    }

    @Override
    public void addToolbarCommands(CommandToolBar toolBar)
    {
        getView().addToolbarCommands(toolBar);
    }
}
