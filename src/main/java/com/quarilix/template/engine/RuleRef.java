package com.quarilix.template.engine;

/** Names a generated rule by its ruleset and rule names. */
public class RuleRef {

	private final String setName;
	private final String ruleName;

	public RuleRef(String setName, String ruleName) {
		this.setName = setName;
		this.ruleName = ruleName;
	}

	public String getSetName() {
		return setName;
	}

	public String getRuleName() {
		return ruleName;
	}
}
