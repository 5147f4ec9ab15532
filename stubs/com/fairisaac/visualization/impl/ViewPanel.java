/*
 * Plain stand-in for the maker's graph visualisation library (a renderer); it can't be
 * had. It shows the graph's nodes as an indented list so the decision-graph editor runs.
 * Written from the callers.
 */
package com.fairisaac.visualization.impl;

import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.visualization.customprefuse.FIDisplay;
import com.fairisaac.visualization.customprefuse.GraphControls;
import com.fairisaac.visualization.customprefuse.PrefuseJScrollPane;

import java.awt.BorderLayout;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import prefuse.data.Graph;
import prefuse.visual.NodeItem;

/**
 * One view of a decision graph: the display in its scroll pane, with the toolbar state and control
 * settings the editor sets. Nodes can't be selected or edited in the stand-in's display, so the
 * editing checks answer false.
 */
public class ViewPanel extends JPanel
{
    private final FIDisplay display = new FIDisplay();
    private final DisplayToolbar displayToolbar = new DisplayToolbar();
    private final ControlSettings controlSettings = new ControlSettings();
    private final List<NodeSelectionChangedListener> selectionListeners = new ArrayList<NodeSelectionChangedListener>();
    private boolean splineOn;
    private boolean vertical = true;
    private boolean highlightOn;
    private boolean selectionPreference = true;
    private GraphControls.MODE controlMode = GraphControls.MODE.SELECTION;

    public ViewPanel(DecisionGraph graph)
    {
        super(new BorderLayout());
        display.setGraph(graph);
        add(new PrefuseJScrollPane(display), BorderLayout.CENTER);
    }

    public DecisionGraph getDecisionGraph()
    {
        return display.getGraph();
    }

    public FIDisplay getDisplay()
    {
        return display;
    }

    public DisplayToolbar getDisplayToolbar()
    {
        return displayToolbar;
    }

    public ControlSettings getControlSettings()
    {
        return controlSettings;
    }

    public Rectangle2D getGraphBounds()
    {
        return display.getGraphBounds();
    }

    public void zoom(double factor)
    {
        display.zoom(factor);
    }

    /** Scales the drawing to the visible area. */
    public void zoomToFit()
    {
        Rectangle2D bounds = display.getGraphBounds();
        if (bounds.getWidth() > 0 && bounds.getHeight() > 0 && getWidth() > 0 && getHeight() > 0)
        {
            display.setScale(Math.min(getWidth() / bounds.getWidth(), getHeight() / bounds.getHeight()));
        }
    }

    public void setLayoutOrientation(boolean vertical, boolean relayout, boolean repaint)
    {
        this.vertical = vertical;
        if (repaint)
        {
            repaintDisplay();
        }
    }

    public void setSplineOn(boolean splineOn, boolean repaint)
    {
        this.splineOn = splineOn;
        if (repaint)
        {
            repaintDisplay();
        }
    }

    public boolean isSplineOn()
    {
        return splineOn;
    }

    public void setSelectionPreference(boolean selectionPreference)
    {
        this.selectionPreference = selectionPreference;
    }

    public void setHighlightOn(boolean highlightOn, boolean repaint)
    {
        this.highlightOn = highlightOn;
        if (repaint)
        {
            repaintDisplay();
        }
    }

    /** How highlighted nodes are shown ("Color", "Fade Away", "Invisible", "None"). */
    public void setHighlightMode(String how, boolean repaint)
    {
        controlSettings.getHighlightHow().setValue(how);
        if (repaint)
        {
            repaintDisplay();
        }
    }

    /** What highlighting marks ("Selection", "Parents", "Children", ...). */
    public void setHighlightType(String what, boolean repaint)
    {
        controlSettings.getHighlightWhat().setValue(what);
        if (repaint)
        {
            repaintDisplay();
        }
    }

    public void clearHighlighting()
    {
        highlightOn = false;
        repaintDisplay();
    }

    /** Highlights the given items, or the selection for null; the list display has no selection. */
    public void highlight(Object items, Object how)
    {
        repaintDisplay();
    }

    public void setControlsEnabled(boolean enabled, GraphControls.MODE mode)
    {
        if (enabled)
        {
            controlMode = mode;
        }
    }

    public GraphControls.MODE getControlMode()
    {
        return controlMode;
    }

    public void reLayout()
    {
        display.revalidate();
    }

    public void repaintDisplay()
    {
        display.repaint();
    }

    /** Reads the graph again after it changed. */
    public void synchronizeGraph()
    {
        display.setGraph(display.getGraph());
    }

    public void addNodeSelectionChangedListener(NodeSelectionChangedListener listener)
    {
        selectionListeners.add(listener);
    }

    public void removeNodeSelectionChangedListener(NodeSelectionChangedListener listener)
    {
        selectionListeners.remove(listener);
    }

    public boolean canPaste(NodeItem target, Graph graph)
    {
        return false;
    }

    public boolean canReplaceLevels()
    {
        return false;
    }

    public boolean canDeleteRecursively()
    {
        return false;
    }

    public boolean canDelete()
    {
        return false;
    }
}
