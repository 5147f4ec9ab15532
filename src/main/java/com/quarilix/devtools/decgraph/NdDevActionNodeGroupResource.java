/*
 * Tree resource for the group that holds decision graph actions. Both constructors end by setting
 * the same fixed name, which replaces any _name passed to the superclass. The group cannot be
 * copied, deleted or pasted.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.rules.NdDevResourceManager;

/**
 *
 * A dev tools tree resource for a group of decision graph actions.
 *
 *
 */

public class NdDevActionNodeGroupResource extends NdDevDecisionGroupResource {
    public NdDevActionNodeGroupResource(NdDevResourceManager _treeContext) {
        super(_treeContext);
        setName("__ND_ActionGroupName");
    }

    public NdDevActionNodeGroupResource(NdDevResourceManager _treeContext, boolean _isExpanded, String _name) {
        super(_treeContext, _isExpanded, _name);
        setName("__ND_ActionGroupName");
    }

    /**
     * The entity type literal is also the key used to look up its localized form below.
     */
    public String getEntityType() { return "GraphAction"; }

    public String getLocalizedEntityType() { return NdStrings.lookup("GraphAction"); }

    public String getImageBaseName() { return "TreeAction"; }

    /**
     * All three operations are refused for this group node.
     */
    public boolean canCopy() { return false; }
    public boolean canDelete() { return false; }
    public boolean canPaste() { return false; }

}
