/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl;

import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.impl.loader.fsml.FSMLCodec;

import java.io.IOException;
import java.io.InputStream;

/** Makes workspaces: empty ones, and ones read from FSML. */
public final class DecisionGraphWorkspaceManager
{
    private static final DecisionGraphWorkspaceManager INSTANCE = new DecisionGraphWorkspaceManager();

    private DecisionGraphWorkspaceManager()
    {
    }

    public static DecisionGraphWorkspaceManager instance()
    {
        return INSTANCE;
    }

    /**
     * @param model what the workspace will be built from, kept with it; may be null
     */
    public DecisionGraphWorkspace createEmptyWorkspace(String name, Object model)
    {
        return new DefaultEditableWorkspace(name, model);
    }

    /**
     * Reads the workspace saveIntoFSML wrote.
     * @param graphName the graph to read; a file holding another name is read all the same
     * @param dialect the file's dialect; one is known, so it isn't checked
     */
    public DecisionGraphWorkspace loadEditableWorkspace(InputStream in, String graphName, String dialect)
        throws IOException
    {
        return FSMLCodec.load(in, graphName);
    }
}
