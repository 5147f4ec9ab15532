package com.quarilix.template.engine;

/** The rules that one piece of content generates. */
public class RuleRefs {

	private final RuleRef[] refs;

	public RuleRefs(RuleRef[] refs) {
		this.refs = refs == null ? new RuleRef[0] : refs;
	}

	public RuleRef[] getRefs() {
		return refs;
	}
}
