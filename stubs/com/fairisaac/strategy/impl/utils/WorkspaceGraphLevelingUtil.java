/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.utils;

import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.api.graph.DecisionKeyOrdering;
import com.fairisaac.strategy.api.utils.DecisionGraphUtil;
import com.fairisaac.strategy.api.utils.Preferences;
import com.fairisaac.strategy.impl.DefaultEditableWorkspace;

import java.util.ArrayList;
import java.util.List;

/** Gives a workspace's graph levels taken from the graph itself. */
public final class WorkspaceGraphLevelingUtil
{
    public static final String KEEP_LEVELS_SEPARATE = "Keep levels separate";

    private WorkspaceGraphLevelingUtil()
    {
    }

    /**
     * One level per key in the order the graph first tests it, breadth first. When the
     * "Keep levels separate" preference is "true" a duplicated key keeps a level for each of its
     * uses; otherwise its uses share the original key's level.
     */
    public static void updateWorkspaceToLevelGraph(DecisionGraphWorkspace workspace)
    {
        boolean separate = "true".equals(Preferences.getValue(KEEP_LEVELS_SEPARATE));
        DecisionKeyOrdering found = DecisionGraphUtil.findGraphOrdering(workspace.getInitialGraph());
        List<String> levels = new ArrayList<String>();
        for (int ii = 0; ii < found.getNumberOfVariables(); ii++)
        {
            String name = separate ? found.getDecisionKey(ii).getName()
                : found.getDecisionKey(ii).getOriginalKey().getName();
            if (!levels.contains(name))
            {
                levels.add(name);
            }
        }
        ((DefaultEditableWorkspace)workspace).setLevels(levels);
    }
}
