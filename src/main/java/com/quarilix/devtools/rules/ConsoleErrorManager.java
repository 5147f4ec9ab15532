/*
 * Keeps a list of ResourceProblem objects for each resource in a table keyed by resource, and
 * shows them either in an ErrorPanel tree or, when the builder runs interactively, as messages
 * sent through the IDE actions callback. Adding goes through storeError and then notifyConsole,
 * while the removal and clearing paths edit the table and then call refreshConsole. Both routes
 * choose between rebuildTree and publishErrors from the builder's interactive flag, and both do
 * nothing in headless mode. The synchronized add methods and the posted rebuild share the updating
 * flag as a re-entry guard. The manager registers for project events when constructed, clears
 * everything when a project closes, and must be initialized before the panel is rebuilt.
 */
package com.quarilix.devtools.rules;

import com.quarilix.builder.integration.BuilderIdeIntegrationContext;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevErrorManagerBase;
import com.quarilix.devtools.metaphor.AbstractMetaphorMessage;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.NdIdeErrorMessage;
import com.quarilix.ide.NdIdeMessage;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.util.NdArray;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Implements the error reporting mechanism.
 *
 */
public class ConsoleErrorManager extends NdDevErrorManagerBase
	implements ProjectEventListener {

ErrorPanel consolePanel;
/**
 * Maps each resource to a Vector of its problems; the removal paths drop a resource's entry once
 * its Vector becomes empty, so a key that is present normally has at least one problem.
 */
private Hashtable resourceErrors = new Hashtable();
/**
 * Set while problems are being stored or the tree is rebuilt; a guarded call that finds it set
 * returns at once without doing its work.
 */
boolean updating;

public ConsoleErrorManager(NdAdvisorBuilderContext builderContext) {
	super(builderContext);
	// Registering here pairs with dispose, which must be called to detach the manager from project
	// events.
	getBuilderContext().getProjectEvents().addListener(this);
}

public void dispose() { 
	getBuilderContext().getProjectEvents().removeListener(this); 
}

public void initialize() {
	// Creates the panel that notifyConsole and refreshConsole rebuild; until this runs,
	// consolePanel is null.
	consolePanel = new ErrorPanel(getBuilderContext());
	getToolManager().addView(NdStrings.get("ErrorConsole"), NdDevImage.getIcon("ErrorConsole"), consolePanel);
}

public Component getComponent() {
	return this.consolePanel;
}


public boolean isViewVisible() {
	// The panel counts as visible only once it has been added to a parent container, and this
	// returns false before initialize.
	return consolePanel != null && consolePanel.getParent() != null;
}


public synchronized void addProblems(ResourceProblem[] problems) {
	if (updating) return;
	updating = true;
	try {
		// Add errors to the container
		for (int i = 0; i < problems.length; i++) {
			storeError(problems[i]);
		}
		// The console is notified once per batch, and not at all for an empty array.
		if (problems.length > 0) {
			notifyConsole();
		}
	} finally {
		updating = false;
	}
}

/** Adds a resource problem object. */
public synchronized void addProblem(ResourceProblem problem) {
	if (updating) return;
	updating = true;
	try {
		// Add errors to the container
		storeError(problem);
		// Unlike addProblems, this notifies the console only when the problem is reportable, so a
		// non-reportable problem is stored silently.
		if (problem.isReportable()) notifyConsole();
	} finally {
		updating = false;
	}
}

/** Stores an error associated with a resource in
 * within the manager.
 */
private void storeError(ResourceProblem problem) {
	// Get resource first
	NdDevResource resource = problem.getResource();
	// Problems without a resource are dropped, since the table is keyed by resource.
	if (resource == null) return;
	Vector problems = (Vector)resourceErrors.get(resource);
	if (problems == null) {
		problems = new Vector();
	}
	problems.addElement(problem);
	// Putting the same Vector back is harmless for an existing key and registers the Vector for a
	// new one.
	resourceErrors.put(resource, problems);
}

/**
 * Removes the given problem from the resource's list, drops the entry when the list empties, and
 * refreshes the console; a resource with no entry returns without refreshing.
 */
public void addResourceError(NdDevResource resource, ResourceProblem problem) {
	Vector problems = (Vector)resourceErrors.get(resource);
	if (problems == null) {
		return;
	}
	problems.removeElement(problem);
	if (problems.isEmpty()) {
		resourceErrors.remove(resource);
	}
	refreshConsole();
}

/** The editor manager finds the entity content at a source position. */
private EditorManager getContentManager() {
	return getEditorManager();
}

/** Removes a problem from the resource it belongs to, as addResourceError does for a given one. */
public void removeResourceError(ResourceProblem problem) {
	addResourceError(problem.getResource(), problem);
}

private void notifyConsole() {
	if (isHeadlessMode()) return;
		
	// Throw a SwingUtilities.invokeLater thread
	if (!getBuilderContext().getBuilderArgs().isInteractive()) {
		// Outside interactive mode the rebuild is posted to the Swing event thread; the posted
		// task locks this manager and skips the rebuild if updating is set when it runs.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					synchronized (ConsoleErrorManager.this) {
						if (updating) return;
						updating = true;
						try {
							consolePanel.rebuildTree();
						} finally {
							updating = false;
						}
					}
				}
			}
		);
	} else {
		// In interactive mode the problems go straight to the IDE on the calling thread.
		publishErrors();
	}

}


/**
 * Refreshes the error console.
 */
private void refreshConsole() {
	if (isHeadlessMode()) return;
		
	if (!getBuilderContext().getBuilderArgs().isInteractive()) {
		// Here the rebuild runs on the calling thread, not through invokeLater.
		consolePanel.rebuildTree();
	} else {
		publishErrors();
	}
}

private void publishErrors() {
	if (!getBuilderContext().getBuilderArgs().isInteractive()) return;

	BuilderIdeIntegrationContext cr = getBuilderContext().getBuilderIntegration();
    NdIdeIntegrationContextActionsCallback actionsCallback = cr.getActionsCallback();
    // Without an actions callback, nothing is cleared or sent.
    if (actionsCallback == null) {
		return;
    }
    
    // Clear the console first
    actionsCallback.clearConsole(cr, 1);
		
    // Iterate through all resources and send error messages to the IDE
    NdDevResource[] resources = getSortedResources();
    // With no resources left, the console stays empty after clearConsole.
    if (resources.length == 0) return;

    Vector messages = new Vector();
	for (int i = 0; i < resources.length ; i++) {
		// First, add the resource name into console
		NdDevResource resource = resources[i];
		NdPromEntityContent content = null;

		// Only a wrapped NdPromEntityContent is passed as content for the resource's header
		// message.
		if (resource.getWrappedObject() instanceof NdPromEntityContent)
			content = (NdPromEntityContent)resource.getWrappedObject();
		
		String disp = displayName(resource);
		NdIdeMessage res = new NdIdeMessage(cr, disp, disp, content);
		actionsCallback.displayErrorMessage(res);
		messages.addElement(res);

		// Pick up errors
		Vector errors = getErrors(resource);
		if (errors != null) {
			for (int j = 0; j < errors.size(); j++) {
				ResourceProblem problem = (ResourceProblem)errors.elementAt(j);
				NdSourcePosition position = null;

				// NdDevSrlResource instances supply a source position, which is used to look up
				// content when the resource wraps none.
				if (resource instanceof NdDevSrlResource) {
					position = ((NdDevSrlResource)resource).getSourcePosition2();
				}

				Object object = null;
				Object resourceObject = resource.getWrappedObject();

				if (resourceObject instanceof NdPromEntityContent) {
					content = (NdPromEntityContent)resource.getWrappedObject();
				} else {
					object = resourceObject;
				}

				if (content == null && position != null)
					content = getContentManager().findContent(position);
				String attrName = null;
				
				// A locator problem names its field and replaces the position with one built from
				// its range start and end, passing null and 0 as the first two arguments.
				if (problem instanceof NdDevResourceLocator) {
					attrName = ((NdDevResourceLocator)problem).getField().getName();
					position = new NdSourcePosition(
							null, 0,
							((NdDevResourceLocator)problem).getRangeStart(),
							((NdDevResourceLocator)problem).getRangeEnd());
				}

				String hint = problem.getHint();
				// When no hint is set, the problem text doubles as the hint.
				if (hint == null) hint = problem.getText();

				NdIdeErrorMessage item = new NdIdeErrorMessage
					(cr,
					problem.getText(),
					hint,
					problem.getOriginalCause(),
					position,
					content,
					object, 
					attrName);

				// A message is built for every problem, but a non-reportable one is neither
				// displayed nor collected.
				if (problem.isReportable()) {
					// Notify the IDE
					actionsCallback.displayErrorMessage(item);
					messages.addElement(item);
				}
			}
		}
		NdIdeMessage[] ndmsgs = new NdIdeMessage[messages.size()];
		messages.copyInto(ndmsgs);
		actionsCallback.logErrorMessages(ndmsgs);
	}
}

/**
 * Matching problems are gathered first and removed afterwards so the loop does not skip elements
 * while the Vector shrinks; key must be non-null, because key.equals is called on it.
 */
public void removeErrorsByKey(NdDevResource resource, Object key) {
	Vector vec = getErrors(resource);
	if (vec == null) return;

	Vector toRemove = new Vector();
	for (int i = 0; i < vec.size(); i++) {
		ResourceProblem f = (ResourceProblem)vec.elementAt(i);
		if (key.equals(f.getMessageKey()))
			toRemove.addElement(f);
	}

	for (int i = 0; i < toRemove.size(); i++) {
		vec.removeElement(toRemove.elementAt(i));
	}

	if (vec.isEmpty()) {
		resourceErrors.remove(resource);
	}

	refreshConsole();
}

/**
 * Clears all errors for the given resource.
 */
public void clearResource(NdDevResource resource) {
	Vector problems = (Vector)resourceErrors.get(resource);
	if (problems == null) {
		return;
	}
	// Drops the whole list in one step; a resource with no entry returns earlier without
	// refreshing.
	resourceErrors.remove(resource);
	refreshConsole();
}


public void clearAll() {
	// Replacing the table drops every entry at once, and the console is then redrawn.
	resourceErrors = new Hashtable();
	refreshConsole();
}

public boolean hasErrors(NdDevResource resource) {
	return (Vector)resourceErrors.get(resource) != null;
}


/**
 * Returns an Enumeration of all resources that contribute errors to the container.
 */
public Enumeration getResources() {
	return resourceErrors.keys();
}


/**
 * Returns problems contributed by a specified resource.
 */
public Vector getErrors(NdDevResource resource) {
	return (Vector)resourceErrors.get(resource);
}

/**
 * Returns a sorted array of resources that contribute errors to the console.
 */
public NdDevResource[] getSortedResources() {
	Enumeration enumeration = getResources();
	NdArray sorted = new NdArray();
	while (enumeration.hasMoreElements()) {
		NdDevResource resource = (NdDevResource)enumeration.nextElement();
		// Null and disposed resources are left out, so the result can be shorter than the table.
		if (resource == null || resource.isDisposed()) continue;
		sorted.addSorted(resource);
	}
	NdDevResource[] sortedResources = new NdDevResource[sorted.count()];
	sorted.copyInto(sortedResources);
	return sortedResources;
}


/**
 * Generates a display name for a given object.
 */
public static String displayName(Object obj) {
	// A null argument yields the empty string.
	String display = "";

	if (obj == null) return display;
	
	if (obj instanceof AbstractMetaphorMessage) {
		return ((AbstractMetaphorMessage)obj).getTitle();
	}
	
	if (obj instanceof ResourceProblem) {
		display = ((ResourceProblem)obj).getDisplayText();
	} else if (obj instanceof NdDevResource) {
		NdDevResource resource = (NdDevResource)obj;
		display = resource.getDisplayPath();

		// An older-version resource shows as its display path followed by a space and, in
		// parentheses, the localized VersionID label and the resource's version ID.
		if (resource.isOlderVersion()) {
			// Append version identifier
			display += " (" + NdStrings.get("VersionID") + " " + resource.getVersionID() + ")";
		}
	} else {
		display = obj.toString();
	}
	return display;
}


/** Processes project events and updates console accordingly. */
public void onNdDevProjectEvent(ProjectEvent evt) {
	switch (evt.getId()) {
		// Only a project close is handled, and it clears every stored problem.
		case ProjectEvent.EVENT_CLOSED: 
			clearAll();
			break;
	}
}
}
