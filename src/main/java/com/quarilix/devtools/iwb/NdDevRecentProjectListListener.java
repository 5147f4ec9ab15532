/*
 * Callback contract for receiving recent-project-list change events.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.ProjectEvent2;

public interface NdDevRecentProjectListListener {
	public void onRecentProjectChanged(ProjectEvent2 e);
}
