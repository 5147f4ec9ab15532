/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui;

import com.fairisaac.ruleviz.demo.Application;
import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.api.exception.GraphNotFoundException;
import com.fairisaac.strategy.api.exception.UnknownKeyException;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionGraphProperties;
import com.fairisaac.strategy.api.graph.DecisionGraphState;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.graph.DecisionResult;
import com.fairisaac.strategy.api.graph.Representation;
import com.fairisaac.strategy.api.graph.ValidationError;
import com.fairisaac.strategy.api.graph.ValidationResult;
import com.fairisaac.utils.event.Event;
import com.fairisaac.utils.event.EventBroadCaster;
import com.fairisaac.utils.event.EventListener;
import com.fairisaac.utils.event.EventType;
import com.fairisaac.visualization.impl.ViewPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Switches between the views of a workspace's graphs: the complete graph as a tree ("Tree"), as
 * an ordered graph ("OODG") or with an exception ("EDAG"), and the graph of one action ("OODG"
 * under the action's name). View listeners hear VIEW_CHANGED after each switch.
 */
public class Switcher extends JPanel
{
    /** The events a switcher sends its view listeners. */
    public enum ViewEventType implements EventType
    {
        VIEW_CHANGED
    }

    /** Validates the workspace's complete graph and remembers what it found. */
    public class AdvisorValidator
    {
        private ValidationResult result;
        private DecisionGraph validated;

        /** Forgets the last validation. */
        public void reset()
        {
            result = null;
            validated = null;
        }

        /** True when the complete graph has faults. */
        public boolean isGraphInvalid()
        {
            validate();
            return validated != null && result.hasErrors(validated.getStateNamePair());
        }

        /**
         * Validates the named graph ("@_COMPLETE_GRAPH_@" for the whole one).
         * @param level unused; every check runs
         * @param valid unused; the graph is checked whatever the caller believes
         */
        public void validateStrategy(int level, String strategy, boolean valid)
        {
            validated = findGraph(strategy == null ? DecisionGraphWorkspace.COMPLETE_GRAPH : strategy,
                Representation.TREE);
            result = validated == null ? null : validated.getGraphValidator().mark();
        }

        /** True when the last validation found a path that ends before a result. */
        public boolean hasEmptyConditions()
        {
            validate();
            if (validated == null)
            {
                return false;
            }
            Object pair = validated.getStateNamePair();
            for (DecisionNode node : result.getErroneousSubgraphsRoot(pair))
            {
                for (ValidationError error : result.getAllValidationError(pair, node))
                {
                    if (error.getErrorID() == 3)
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        private void validate()
        {
            if (result == null)
            {
                validateStrategy(3, DecisionGraphWorkspace.COMPLETE_GRAPH, true);
            }
        }
    }

    private final Application application;
    private final SwitchersManager manager;
    private final int mode;
    private final DecisionKey[] decisionKeys;
    private final AdvisorValidator advisorValidator = new AdvisorValidator();
    private final EventBroadCaster viewBroadcaster = new EventBroadCaster();
    private final ContextMenuHandler contextMenuHandler = new ContextMenuHandler();
    private ViewPanel activeViewPanel;
    private String activeViewName;
    private String activeViewType;
    private String lastActionGraphName;
    private boolean shouldDoValidation;

    /**
     * Shows the manager's initial view of its workspace.
     * @param mode 1 for editing, 0 for viewing
     * @param decisionKeys the keys of the graph's levels, or null
     */
    public Switcher(Application application, SwitchersManager manager, int mode, DecisionKey[] decisionKeys)
    {
        super(new BorderLayout());
        this.application = application;
        this.manager = manager;
        this.mode = mode;
        this.decisionKeys = decisionKeys;
        String initial = manager.getInitialDisplayView();
        String name = DecisionGraphWorkspace.COMPLETE_GRAPH;
        String view = initial == null ? "Tree" : initial;
        int colon = view.lastIndexOf(':');
        if (colon > 0)
        {
            name = view.substring(0, colon);
            view = view.substring(colon + 1);
        }
        if (manager.getWorkspace() != null && !displayView(name, view))
        {
            displayView(DecisionGraphWorkspace.COMPLETE_GRAPH, "Tree");
        }
    }

    public SwitchersManager getManager()
    {
        return manager;
    }

    public boolean isEditMode()
    {
        return mode == 1;
    }

    public DecisionKey[] getDecisionKeys()
    {
        return decisionKeys;
    }

    public AdvisorValidator getAdvisorValidator()
    {
        return advisorValidator;
    }

    public void setShouldDoValidation(boolean value)
    {
        shouldDoValidation = value;
    }

    public boolean isShouldDoValidation()
    {
        return shouldDoValidation;
    }

    public ViewPanel getActiveViewPanel()
    {
        return activeViewPanel;
    }

    /** The name of the shown graph: "@_COMPLETE_GRAPH_@" or an action's name. */
    public String getActiveViewName()
    {
        return activeViewName;
    }

    /** "Tree", "OODG" or "EDAG". */
    public String getActiveViewType()
    {
        return activeViewType;
    }

    public String getLastActionGraphName()
    {
        return lastActionGraphName;
    }

    public ContextMenuHandler getContextMenuHandler()
    {
        return contextMenuHandler;
    }

    /** The actions some result of the workspace ends in. */
    public List<DecisionResult> getUsedActions()
    {
        try
        {
            return manager.getWorkspace().getDataDefinition().getUsedActions();
        }
        catch (UnknownKeyException ex)
        {
            return new ArrayList<DecisionResult>();
        }
    }

    /**
     * Shows the named graph in the given view ("Tree", "OODG", "EDAG"; "ActionGraph" counts as
     * "OODG"). Returns false, and keeps the shown view, when the workspace has no such graph.
     */
    public boolean displayView(String graphName, String view)
    {
        Representation representation = "EDAG".equals(view) ? Representation.EDAG
            : "Tree".equals(view) ? Representation.TREE : Representation.OODG;
        DecisionGraph graph = findGraph(graphName, representation);
        if (graph == null)
        {
            return false;
        }
        if (activeViewPanel != null)
        {
            remove(activeViewPanel);
        }
        activeViewPanel = new ViewPanel(graph);
        add(activeViewPanel, BorderLayout.CENTER);
        activeViewName = graphName;
        activeViewType = representation == Representation.TREE ? "Tree" : representation.name();
        if (!DecisionGraphWorkspace.COMPLETE_GRAPH.equals(graphName))
        {
            lastActionGraphName = graphName;
        }
        revalidate();
        repaint();
        viewBroadcaster.broadcast(new Event(ViewEventType.VIEW_CHANGED, this, graphName));
        return true;
    }

    private DecisionGraph findGraph(String graphName, Representation representation)
    {
        DecisionGraphWorkspace workspace = manager.getWorkspace();
        if (workspace == null)
        {
            return null;
        }
        DecisionGraphState state = new DecisionGraphState(representation,
            workspace.getInitialGraph().getState().getOrdering(), DecisionGraphProperties.DEFAULT.copy());
        try
        {
            return workspace.findGraph(graphName, state, null);
        }
        catch (GraphNotFoundException ex)
        {
            return null;
        }
    }

    public void addViewListener(EventListener listener)
    {
        viewBroadcaster.addListener(listener);
    }

    public void removeViewListener(EventListener listener)
    {
        viewBroadcaster.removeListener(listener);
    }

    /** Drops the shown view and the view listeners. */
    public void dispose()
    {
        viewBroadcaster.deregisterAll();
        if (activeViewPanel != null)
        {
            remove(activeViewPanel);
            activeViewPanel = null;
        }
    }
}
