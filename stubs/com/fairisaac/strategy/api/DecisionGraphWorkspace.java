/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api;

import com.fairisaac.ruleviz.utils.ProgressState;
import com.fairisaac.strategy.api.exception.GraphNotFoundException;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionGraphState;
import com.fairisaac.strategy.api.graph.DecisionGraphValidator;
import com.fairisaac.strategy.api.graph.WorkspaceDataDefinition;
import com.fairisaac.utils.event.EventListener;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * A decision graph with its data dictionary, the header it is saved with, and the listeners told
 * of its changes. Graphs are asked for by name: the complete graph is "@_COMPLETE_GRAPH_@", any
 * other name is the name of an action and gives the part of the graph that leads to it.
 */
public interface DecisionGraphWorkspace
{
    String COMPLETE_GRAPH = "@_COMPLETE_GRAPH_@";

    String getName();

    WorkspaceDataDefinition getDataDefinition();

    /** The complete graph under the state it was built or loaded in. */
    DecisionGraph getInitialGraph();

    DecisionGraph findGraph(String name, DecisionGraphState state, ProgressState progress)
        throws GraphNotFoundException;

    /** Like findGraph; edits made through the graph's builder change the workspace. */
    DecisionGraph findEditableGraph(String name, DecisionGraphState state, ProgressState progress)
        throws GraphNotFoundException;

    /** The state the named graph is saved under. */
    DecisionGraphState getCurrentCanonicalForm(String name);

    /** Makes the complete graph current again after an action graph was shown under the state. */
    void stitchActionsToCompleteGraph(DecisionGraphState state);

    DecisionGraphValidator getValidator();

    /** The key names in the order the levels should take. */
    void setPreferredOrdering(List<String> keyNames);

    List<String> getPreferredOrdering();

    /** The header saved with the workspace, or null. */
    Object getHeader();

    void attachHeader(Object header);

    /**
     * Writes the workspace as FSML: the header, the data dictionary and the complete graph under
     * the given name and state; indent spaces per level, wrap unused.
     */
    void saveIntoFSML(String name, DecisionGraphState state, OutputStream out, int indent, int wrap)
        throws IOException;

    void addWorkspaceListener(EventListener listener);

    void removeWorkspaceListener(EventListener listener);
}
