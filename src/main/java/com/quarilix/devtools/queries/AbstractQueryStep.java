/*
 * Abstract QueryBase subclass whose constructor just hands the registry to QueryBase.
 */
package com.quarilix.devtools.queries;

public abstract class AbstractQueryStep extends QueryBase {
	protected AbstractQueryStep(RuleQueryRegistry registry) {
		super(registry);
	}
}
