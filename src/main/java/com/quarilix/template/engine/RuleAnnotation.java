package com.quarilix.template.engine;

/** Marks generated content as a rule, by its ruleset and rule names (the ruleset may be ""). */
public class RuleAnnotation extends ContentAnnotation {

	private final String ruleSetName;
	private final String ruleName;

	public RuleAnnotation(String ruleSetName, String ruleName) {
		super(ruleSetName == null || ruleSetName.length() == 0 ? ruleName : ruleSetName + "." + ruleName);
		this.ruleSetName = ruleSetName;
		this.ruleName = ruleName;
	}

	public String getRuleSetName() {
		return ruleSetName;
	}

	public String getRuleName() {
		return ruleName;
	}
}
