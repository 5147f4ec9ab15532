/*
 * Declares callbacks for project model changes and node registration.
 */
package com.quarilix.devtools.rules;

public interface ProjectModelListener {

	void modelChanged();

	void modelCleared();

	void refill();

	void registerListener(DevResourceNode node);
}
