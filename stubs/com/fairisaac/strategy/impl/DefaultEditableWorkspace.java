/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl;

import com.fairisaac.ruleviz.utils.ProgressState;
import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.api.exception.DictionaryModificationException;
import com.fairisaac.strategy.api.exception.GraphNotFoundException;
import com.fairisaac.strategy.api.exception.UnknownKeyException;
import com.fairisaac.strategy.api.graph.DataDictionary;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionGraphProperties;
import com.fairisaac.strategy.api.graph.DecisionGraphState;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionKeyOrdering;
import com.fairisaac.strategy.api.graph.DecisionResult;
import com.fairisaac.strategy.api.graph.OrderingType;
import com.fairisaac.strategy.api.graph.Representation;
import com.fairisaac.strategy.api.graph.WorkspaceDataDefinition;
import com.fairisaac.strategy.api.utils.DecisionGraphUtil;
import com.fairisaac.strategy.impl.graph.AbstractDecisionKey;
import com.fairisaac.strategy.impl.graph.ConsolidatedValidator;
import com.fairisaac.strategy.impl.graph.DAG;
import com.fairisaac.strategy.impl.graph.DefaultDataDictionary;
import com.fairisaac.strategy.impl.graph.DefaultDecisionNode;
import com.fairisaac.strategy.impl.graph.DefaultEditableCategoricalKey;
import com.fairisaac.strategy.impl.graph.DefaultEditableNumericalKey;
import com.fairisaac.strategy.impl.loader.fsml.FSMLCodec;
import com.fairisaac.strategy.impl.utils.event.StrategyEventType;
import com.fairisaac.strategy.utils.TriadVariableRange;
import com.fairisaac.strategy.utils.VariableRange;
import com.fairisaac.utils.event.Event;
import com.fairisaac.utils.event.EventBroadCaster;
import com.fairisaac.utils.event.EventListener;
import com.fairisaac.utils.event.EventType;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A workspace whose one DAG holds the decision graph; the complete graph and the action graphs are
 * views of it. The levels are the key names in the order the graph tests them.
 */
public class DefaultEditableWorkspace implements DecisionGraphWorkspace
{
    private final String name;
    private final Object model;
    private final DefaultDataDictionary dictionary = new DefaultDataDictionary();
    private final DefaultWorkspaceDataDefinition dataDefinition;
    private final DAG dag = new DAG(new DefaultDecisionNode(null, null, null));
    private final List<String> levels = new ArrayList<String>();
    private final EventBroadCaster broadcaster = new EventBroadCaster();
    private final WorkspaceBackedDecisionGraph initialGraph;
    private final ConsolidatedValidator validator;
    private List<String> preferredOrdering = new ArrayList<String>();
    private Object header;
    private boolean modified;

    /**
     * @param model what the workspace was built from, or null
     */
    public DefaultEditableWorkspace(String name, Object model)
    {
        this.name = name;
        this.model = model;
        dataDefinition = new DefaultWorkspaceDataDefinition(this, dictionary);
        initialGraph = new WorkspaceBackedDecisionGraph(this, COMPLETE_GRAPH, null);
        validator = new ConsolidatedValidator(initialGraph);
    }

    public String getName()
    {
        return name;
    }

    public Object getModel()
    {
        return model;
    }

    public DAG getDAG()
    {
        return dag;
    }

    public WorkspaceDataDefinition getDataDefinition()
    {
        return dataDefinition;
    }

    public DataDictionary getDataDictionary()
    {
        return dictionary;
    }

    public DecisionKey getKey(String keyName)
    {
        return dictionary.getDecisionKey(keyName);
    }

    public DecisionGraph getInitialGraph()
    {
        return initialGraph;
    }

    /** A tree ordered by the levels, or without ordering while there are none. */
    public DecisionGraphState getInitialState()
    {
        List<DecisionKey> keys = getLevelKeys();
        DecisionKeyOrdering ordering = new DecisionKeyOrdering(keys.toArray(new DecisionKey[keys.size()]),
            keys.isEmpty() ? OrderingType.NO_ORDERING : OrderingType.GENERAL_ORDERING);
        return new DecisionGraphState(Representation.TREE, ordering, DecisionGraphProperties.DEFAULT.copy());
    }

    /** Marks the workspace as unmodified, the state it was built or loaded in. */
    public void markInitialState()
    {
        modified = false;
    }

    public boolean isModified()
    {
        return modified;
    }

    public List<String> getLevels()
    {
        return new ArrayList<String>(levels);
    }

    public List<DecisionKey> getLevelKeys()
    {
        List<DecisionKey> keys = new ArrayList<DecisionKey>();
        for (String level : levels)
        {
            DecisionKey key = getKey(level);
            if (key != null)
            {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Puts the key on the given level (from 1). A key that already has a level stands there again
     * through its next duplicate without a level; when it has none, the levels stay as they are.
     */
    public void addLevel(String keyName, int levelIndex)
    {
        String name = keyName;
        for (int n = 2; levels.contains(name); n++)
        {
            name = DecisionGraphUtil.duplicateName(keyName, n);
            if (getKey(name) == null)
            {
                return;
            }
        }
        levels.add(Math.max(0, Math.min(levelIndex - 1, levels.size())), name);
        fire(StrategyEventType.GRAPH_CONTENT_MODIFIED, name);
    }

    public void setLevels(List<String> keyNames)
    {
        levels.clear();
        levels.addAll(keyNames);
        fire(StrategyEventType.GRAPH_CONTENT_MODIFIED, keyNames);
    }

    public DecisionGraph findGraph(String graphName, DecisionGraphState state, ProgressState progress)
        throws GraphNotFoundException
    {
        if (!COMPLETE_GRAPH.equals(graphName))
        {
            boolean used = false;
            try
            {
                for (DecisionResult result : dataDefinition.getUsedActions())
                {
                    used |= result.getName().equals(graphName);
                }
            }
            catch (UnknownKeyException ex)
            {
                used = false;
            }
            if (!used)
            {
                throw new GraphNotFoundException("The workspace has no graph for " + graphName);
            }
        }
        return new WorkspaceBackedDecisionGraph(this, graphName, state);
    }

    public DecisionGraph findEditableGraph(String graphName, DecisionGraphState state, ProgressState progress)
        throws GraphNotFoundException
    {
        return findGraph(graphName, state, progress);
    }

    /** Every graph is saved in the initial graph's form. */
    public DecisionGraphState getCurrentCanonicalForm(String graphName)
    {
        return getInitialState();
    }

    /** Action graphs are views of the one DAG, so their edits are already in the complete graph. */
    public void stitchActionsToCompleteGraph(DecisionGraphState state)
    {
    }

    public ConsolidatedValidator getValidator()
    {
        return validator;
    }

    public void setPreferredOrdering(List<String> keyNames)
    {
        preferredOrdering = new ArrayList<String>(keyNames);
    }

    public List<String> getPreferredOrdering()
    {
        return new ArrayList<String>(preferredOrdering);
    }

    public Object getHeader()
    {
        return header;
    }

    public void attachHeader(Object header)
    {
        this.header = header;
    }

    public void saveIntoFSML(String graphName, DecisionGraphState state, OutputStream out, int indent, int wrap)
        throws IOException
    {
        FSMLCodec.save(this, graphName, state, out, indent);
    }

    public void addWorkspaceListener(EventListener listener)
    {
        broadcaster.addListener(listener);
    }

    public void removeWorkspaceListener(EventListener listener)
    {
        broadcaster.removeListener(listener);
    }

    void fire(EventType type, Object detail)
    {
        modified = true;
        broadcaster.broadcast(new Event(type, this, detail));
    }

    /**
     * Renames a categorical key and sets its description and categories; categoryNames, when
     * given, maps categories to their "Name" attribute.
     */
    public void modifyCategoricalKey(String oldName, String newName, String description,
                                     Map<String,String> categoryNames, List<String> categories)
        throws UnknownKeyException, DictionaryModificationException
    {
        DefaultEditableCategoricalKey key = (DefaultEditableCategoricalKey)modifiable(oldName, newName);
        List<String> dropped = key.getAllUniqueCategoryNames();
        dropped.removeAll(categories);
        key.deleteUniqueCategories(dropped);
        key.addUniqueCategories(categories);
        if (categoryNames != null)
        {
            for (Map.Entry<String,String> entry : categoryNames.entrySet())
            {
                key.getAttributeMap(entry.getKey()).setAttributeValue("Name", entry.getValue());
            }
        }
        rename(key, newName, description);
    }

    public void modifyNumericalKey(String oldName, String newName, String description, VariableRange boundingRange)
        throws UnknownKeyException, DictionaryModificationException
    {
        DecisionKey key = modifiable(oldName, newName);
        if (key.isTriadVariable() || key.isVariableCategorical())
        {
            throw new DictionaryModificationException(oldName + " is not a numerical key");
        }
        ((DefaultEditableNumericalKey)key).setBoundingRange(boundingRange);
        rename((AbstractDecisionKey)key, newName, description);
    }

    public void modifyTriadNumericalKey(String oldName, String newName, String description,
                                        TriadVariableRange boundingRange)
        throws UnknownKeyException, DictionaryModificationException
    {
        DecisionKey key = modifiable(oldName, newName);
        if (!key.isTriadVariable())
        {
            throw new DictionaryModificationException(oldName + " is not a coded key");
        }
        ((DefaultEditableNumericalKey)key).setBoundingRange(boundingRange);
        rename((AbstractDecisionKey)key, newName, description);
    }

    private DecisionKey modifiable(String oldName, String newName)
        throws UnknownKeyException, DictionaryModificationException
    {
        DecisionKey key = getKey(oldName);
        if (key == null)
        {
            throw new UnknownKeyException("No decision key is named " + oldName);
        }
        DecisionKey other = getKey(newName);
        if (other != null && other != key)
        {
            throw new DictionaryModificationException("The dictionary already holds a key named " + newName);
        }
        return key;
    }

    // The key's duplicates, its level and its place in the preferred ordering follow the new name.
    private void rename(AbstractDecisionKey key, String newName, String description)
    {
        String oldName = key.getName();
        for (DecisionKey each : dictionary.getDecisionKeys())
        {
            if (each.isDuplicate() && each.getOriginalKey() == key)
            {
                String renamed = DecisionGraphUtil.duplicateName(newName,
                    DecisionGraphUtil.duplicateNumber(each.getName()));
                replaceName(each.getName(), renamed);
                ((AbstractDecisionKey)each).setName(renamed);
            }
        }
        replaceName(oldName, newName);
        key.setName(newName);
        key.setDescription(description);
        fire(StrategyEventType.DICTIONARY_CHANGE_MODIFY_KEY, key);
    }

    private void replaceName(String oldName, String newName)
    {
        int at = levels.indexOf(oldName);
        if (at >= 0)
        {
            levels.set(at, newName);
        }
        at = preferredOrdering.indexOf(oldName);
        if (at >= 0)
        {
            preferredOrdering.set(at, newName);
        }
    }

    @Override
    public String toString()
    {
        return name;
    }
}
