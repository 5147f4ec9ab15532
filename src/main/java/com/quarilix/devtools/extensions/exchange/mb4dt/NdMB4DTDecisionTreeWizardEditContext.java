/*
 * Holds the wizard settings for importing a decision tree. These are the strategies read from the
 * FSML's STRATEGY property, which of them are selected, an alias and a signature for each, the
 * external trees collected, and a limit-test flag. Unlike the graph context, it keeps strategies
 * and aliases in its own tables. All these collections are created in reset, so
 * loadWizardInformation and the accessors assume reset has already run.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>The edit context holds the settings of the
 * wizard for the MB4DT decision tree import. </p>
 */
public class NdMB4DTDecisionTreeWizardEditContext extends NdMB4DTObjectModelWizardEditContext {

    /**
     * Constructor for NdMB4DTDecisionTreeWizardEditContext.
     */
    protected NdMB4DTDecisionTreeWizardEditContext(NdMB4DTObjectModelSource source) {
        super(source);
    }

	protected NdMB4DTDecisionTreeWizardEditContext(NdMB4DTDecisionTreeSource source) {
		this((NdMB4DTObjectModelSource) source);
	}

	@Override
	protected void reset() {
		super.reset();
		// New collections on each reset, so strategies, aliases and trees from an earlier load are
		// discarded.
		allStrategies = new Vector();
		selectedStrategies = new Hashtable();
		strategyAliases = new Hashtable();
		strategySignatures = new Hashtable();
		decisionTrees = new Vector();
		includeLimitTests = false;
	}

	@Override
	protected String getWizardTitle() {
		return NdStrings.getString("MB4DTImportDecTreeLabel");
	}

	//accessing the loaded properties
	@Override
	protected void loadWizardInformation() {
		super.loadWizardInformation();
		//gather the strategies in the fsml
		try {
			// A count of zero means the FSML has no strategies, so nothing is added.
			if(getFsml().getPropertyCount("STRATEGY")>0) {
				// STRATEGY may be declared indexed, holding several values, or single. The class
				// metadata decides whether values are read by index or with the plain getter.
				if( getFsml().getDynObjClass().lookupProperty("STRATEGY") instanceof NdDynObjIndexedProperty ) {
					int count = getFsml().getPropertyCount("STRATEGY");
					for(int i=0; i < count; i++) {
						NdDynObjObject strategy_fsml = (NdDynObjObject)getFsml().getPropertyValue("STRATEGY", i);
						allStrategies.addElement(strategy_fsml);
						selectedStrategies.put(strategy_fsml, strategy_fsml);
						// Each strategy starts selected, and its Label becomes its alias after
						// passing through setStrategyAlias's identifier conversion.
						setStrategyAlias(strategy_fsml, strategy_fsml.getPropertyValueAsString("Label"));
					}
				} else {
					NdDynObjObject strategy_fsml = (NdDynObjObject)getFsml().getPropertyValue("STRATEGY");
					allStrategies.addElement(strategy_fsml);
					selectedStrategies.put(strategy_fsml, strategy_fsml);
					setStrategyAlias(strategy_fsml, strategy_fsml.getPropertyValueAsString("Label"));
				}
			}
		} catch(Exception ex) {
			// Checked exceptions from property access are wrapped, so the overridden method keeps
			// its unchecked signature.
			throw new NdWrappedRuntimeException(ex);
		}
	}

	protected NdDynObjObject[] getAllStrategies() {
		// The copy keeps the order in which strategies appeared in the FSML.
		NdDynObjObject[] strategies = new NdDynObjObject[allStrategies.size()];
		allStrategies.copyInto(strategies);
		return strategies;
	}

	protected boolean isStrategySelected(NdDynObjObject fsml) {
		return selectedStrategies.get(fsml) != null;
	}

	protected void setStrategySelected(NdDynObjObject fsml, boolean selected) {
		if (selected) {
			selectedStrategies.put(fsml, fsml);
		} else {
			selectedStrategies.remove(fsml);
		}
	}

	protected String getStrategyAlias(NdDynObjObject fsml) {
		// Returns null for a strategy that has never been given an alias.
		return (String) strategyAliases.get(fsml);
	}

	protected void setStrategyAlias(NdDynObjObject fsml, String alias) {
		// The stored alias is the converted identifier, so getStrategyAlias may return something
		// other than the text passed in.
		strategyAliases.put(fsml, getLegalSrlIdentifier(alias));
	}

	protected NdExtendedExternalMethodSignature getStrategySignature(NdDynObjObject fsm) {
		return (NdExtendedExternalMethodSignature) strategySignatures.get(fsm);
	}

	protected void setStrategySignature(NdDynObjObject fsm, NdExtendedExternalMethodSignature signature) {
		strategySignatures.put(fsm, signature);
	}

	protected NdMB4DTExternalDecisionTree[] getDecisionTrees() {
		NdMB4DTExternalDecisionTree[] trees = new NdMB4DTExternalDecisionTree[decisionTrees.size()];
		decisionTrees.copyInto(trees);
		return trees;
	}

	protected void addDecisionTree(NdMB4DTExternalDecisionTree tree) {
		decisionTrees.addElement(tree);
	}

	protected boolean doesIncludeLimitTests() {
		return includeLimitTests;
	}

	protected void setIncludeLimitTests(boolean includeLimitTests) {
		this.includeLimitTests = includeLimitTests;
	}

	//instance variables
	private Vector allStrategies;
	/**
	 * Keys and values are the same strategy object; presence alone marks a strategy as selected.
	 */
	private Hashtable selectedStrategies;
	private Hashtable strategyIndex;
	private Hashtable strategyAliases;
	private Hashtable strategySignatures;
	private Vector decisionTrees;
	private boolean includeLimitTests;

} // end class
