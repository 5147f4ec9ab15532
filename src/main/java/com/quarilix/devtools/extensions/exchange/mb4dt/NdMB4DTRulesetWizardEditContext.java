package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The MB4DT ruleset edit context records all of the editing state during
 * construction of an MB4DT ruleset configuration.
 */
public
class NdMB4DTRulesetWizardEditContext
	extends NdMB4DTObjectModelWizardEditContext
{
	/**
	 * Strategies in the order they were read from the FSML document.
	 */
	private Vector strategies;
	/**
	 * Used as a set: each strategy maps to itself, and only key presence counts as selected.
	 */
	private Hashtable selectedStrategies;
	private Hashtable strategyOrder;
	private Hashtable strategyAliases;
	private Hashtable strategySignatures;
	private boolean includeLimitTests;
	private Vector rulesets;

	/**
	 * Creates and initializes an empty edit context.
	 * 
	 * @param source NdMB4DTObjectModelSource
	 */
	protected NdMB4DTRulesetWizardEditContext(NdMB4DTObjectModelSource source)
	{
		super(source);
	}

	/**
	 * Creates and initializes an empty edit context.
	 * 
	 * @param source NdMB4DTRulesetSource
	 */
	protected NdMB4DTRulesetWizardEditContext(NdMB4DTRulesetSource source)
	{
		// The cast picks the other constructor. Without it, this(source) would resolve to this
		// same constructor and fail to compile as a recursive call.
		this((NdMB4DTObjectModelSource) source);
	}

	/**
	 * Resets all of the intermediate wizard steps in the edit context.
	 */
	protected void reset()
	{
		// Replaces every collection, so strategies, selections, aliases, signatures and rulesets
		// from an earlier pass are dropped.
		super.reset();
		this.strategies = new Vector();
		this.selectedStrategies = new Hashtable();
		this.strategyAliases = new Hashtable();
		this.strategySignatures = new Hashtable();
		this.rulesets = new Vector();
		this.includeLimitTests = false;
	}

	/**
	 * Gets the title to display for the import wizard.
	 * 
	 * @return String
	 */
	protected String getWizardTitle()
	{
		return NdStrings.getString("MB4DTImportRulesetLabel"); //$NON-NLS-1$
	}

	/**
	 * Loads wizard information from the currently configured FSML document.
	 */
	protected void loadWizardInformation()
	{
		super.loadWizardInformation();
		try
		{
			// The count check keeps the single-value branch from reading STRATEGY when the
			// document has none.
			if (getFsml().getPropertyCount("STRATEGY") > 0) //$NON-NLS-1$
			{
				// STRATEGY may be declared as an indexed (repeating) property or as a single
				// value, and each form is read differently.
				if (getFsml().getDynObjClass().lookupProperty("STRATEGY") instanceof NdDynObjIndexedProperty) //$NON-NLS-1$
				{
					int count = getFsml().getPropertyCount("STRATEGY"); //$NON-NLS-1$
					for (int i = 0; i < count; i++)
					{
						NdDynObjObject object = (NdDynObjObject) getFsml().getPropertyValue("STRATEGY", i); //$NON-NLS-1$
						strategies.addElement(object);
						// Every loaded strategy starts out selected.
						selectedStrategies.put(object, object);
						// The initial alias comes from the strategy's Label and is forced into a
						// legal identifier.
						setStrategyAlias(object, object.getPropertyValueAsString("Label")); //$NON-NLS-1$
					}
				}
				else
				{
					NdDynObjObject object = (NdDynObjObject) getFsml().getPropertyValue("STRATEGY"); //$NON-NLS-1$
					strategies.addElement(object);
					selectedStrategies.put(object, object);
					setStrategyAlias(object, object.getPropertyValueAsString("Label")); //$NON-NLS-1$
				}
			}
		}
		catch (Exception ex)
		{
			// Checked failures from reading the document reach the caller unchecked.
			throw new NdWrappedRuntimeException(ex);
		}
	}

	/**
	 * Gets an array of all strategies defined.
	 * 
	 * @return NdDynObjObject[]
	 */
	protected NdDynObjObject[] getAllStrategies()
	{
		// Returns a copy, so changing the array does not change the stored list.
		NdDynObjObject[] result = new NdDynObjObject[strategies.size()];
		strategies.copyInto(result);
		return result;
	}

	/**
	 * Gets whether a strategy has been selected for import or not.
	 * 
	 * @param strategy NdDynObjObject
	 * @return boolean
	 */
	protected boolean isStrategySelected(NdDynObjObject strategy)
	{
		// Hashtable does not accept null keys, so a null strategy throws NullPointerException.
		return (selectedStrategies.get(strategy) != null);
	}

	/**
	 * Sets whether a strategy has been selected or not.
	 * 
	 * @param strategy NdDynObjObject
	 * @param flag boolean
	 */
	protected void setStrategySelected(NdDynObjObject strategy, boolean flag)
	{
		if (flag)
		{
			selectedStrategies.put(strategy, strategy);
		}
		else
		{
			selectedStrategies.remove(strategy);
		}
	}

	/**
	 * Gets the alias used for a strategy.
	 * 
	 * @param strategy NdDynObjObject
	 * @return String
	 */
	protected String getStrategyAlias(NdDynObjObject strategy)
	{
		return (String) strategyAliases.get(strategy);
	}

	/**
	 * Sets the alias used for a strategy. This value will be forced to be a legal
	 * identifier.
	 * 
	 * @param strategy NdDynObjObject
	 * @param alias String
	 */
	protected void setStrategyAlias(NdDynObjObject strategy, String alias)
	{
		// The stored alias is the converted identifier, not the text passed in.
		strategyAliases.put(strategy, getLegalSrlIdentifier(alias));
	}

	/**
	 * Gets the strategy&apos;s externalized signature.
	 * 
	 * @param strategy NdDynObjObject
	 * @return NdExtendedExternalMethodSignature
	 */
	protected NdExtendedExternalMethodSignature getStrategySignature(NdDynObjObject strategy)
	{
		return (NdExtendedExternalMethodSignature) strategySignatures.get(strategy);
	}

	/**
	 * Sets the strategy&apos;s externalized signature.
	 * 
	 * @param strategy NdDynObjObject
	 * @param signature NdExtendedExternalMethodSignature
	 */
	protected void setStrategySignature(NdDynObjObject strategy, NdExtendedExternalMethodSignature signature)
	{
		// Hashtable does not accept null values, so a null signature throws NullPointerException.
		strategySignatures.put(strategy, signature);
	}

	/**
	 * Gets all rulesets added so far.
	 * 
	 * @return NdMB4DTExternalRuleset[]
	 */
	protected NdMB4DTExternalRuleset[] getRulesets()
	{
		// Returns a copy in insertion order.
		NdMB4DTExternalRuleset[] result = new NdMB4DTExternalRuleset[rulesets.size()];
		rulesets.copyInto(result);
		return result;
	}

	/**
	 * Adds a ruleset to the list of rulesets.
	 * 
	 * @param ruleset NdMB4DTExternalRuleset
	 */
	protected void addRuleset(NdMB4DTExternalRuleset ruleset)
	{
		// Duplicates are not checked, so the same ruleset added twice appears twice.
		rulesets.addElement(ruleset);
	}

	/**
	 * Gets whether to include limit tests with imported rulesets or not.
	 * 
	 * @return boolean
	 */
	protected boolean doesIncludeLimitTests()
	{
		return includeLimitTests;
	}

	/**
	 * Sets whether to include limit tests with imported rulesets or not.
	 * 
	 * @param flag boolean
	 */
	protected void setIncludeLimitTests(boolean flag)
	{
		includeLimitTests = flag;
	}
}
