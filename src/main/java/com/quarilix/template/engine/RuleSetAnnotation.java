package com.quarilix.template.engine;

/** Marks generated content as a whole ruleset. */
public class RuleSetAnnotation extends ContentAnnotation {

	public RuleSetAnnotation(String ruleSetName) {
		super(ruleSetName);
	}

	public String getRuleSetName() {
		return getName();
	}
}
