/*
 * Abstract base that only passes its registry up to QueryBase.
 */
package com.quarilix.devtools.queries;

public abstract class AbstractQueryOperation extends QueryBase {
	protected AbstractQueryOperation(RuleQueryRegistry registry) {
		super(registry);
	}
}
