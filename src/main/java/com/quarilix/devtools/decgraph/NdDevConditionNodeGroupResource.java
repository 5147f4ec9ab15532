/*
 * Tree resource for a group of decision graph conditions that carries primary, secondary and
 * tertiary condition strings. The values are set only in the constructors and exposed through
 * getters. The tree-context-only constructor sets just the primary condition, to
 * ConditionDefaults.DEFAULT_CONDITION, and leaves the other two null.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.engines.rules.ConditionDefaults;

/**
 *
 * A dev tools tree resource for a group of decision graph conditions.
 *
 *
 */

public class NdDevConditionNodeGroupResource extends NdDevDecisionGroupResource {

    /**
     * The three fields are not final, but this class has no setters for them.
     */
    private String primaryCondition;
	private String secondaryCondition;
	private String tertiaryCondition;

    public NdDevConditionNodeGroupResource(NdDevResourceManager _treeContext) {
        super(_treeContext);
        primaryCondition = ConditionDefaults.DEFAULT_CONDITION;
    }

    /**
     * Each condition is stored as passed, null included; no default is substituted.
     */
    public NdDevConditionNodeGroupResource(NdDevResourceManager _treeContext, String primaryCondition, String secondaryCondition, String tertiaryCondition) {
        super(_treeContext);
        this.primaryCondition = primaryCondition;
		this.secondaryCondition = secondaryCondition;
		this.tertiaryCondition = tertiaryCondition;
    }

    /**
     * Same as the previous constructor, but it also forwards the expanded flag and name to the
     * superclass.
     */
    public NdDevConditionNodeGroupResource(NdDevResourceManager _treeContext, boolean _isExpanded, String _name, String primaryCondition, String secondaryCondition, String tertiaryCondition) {
        super(_treeContext, _isExpanded, _name);
        this.primaryCondition = primaryCondition;
		this.secondaryCondition = secondaryCondition;
		this.tertiaryCondition = tertiaryCondition;
    }

    /**
     * The entity type literal doubles as the key for the localized name.
     */
    public String getEntityType() { return "GraphConditionNodeGroup"; }

    public String getLocalizedEntityType() { return NdStrings.lookup("GraphConditionNodeGroup"); }

    public String getImageBaseName() { return "TreeCondition"; }

    public String getPrimaryCondition() {
        return primaryCondition;
    }

	public String getSecondaryCondition() {
		return secondaryCondition;
	}

	public String getTertiaryCondition() {
		return tertiaryCondition;
	}

}
