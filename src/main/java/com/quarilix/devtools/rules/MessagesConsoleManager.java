/*
 * Sends builder messages either to a messages list pane registered with the tool manager or, when
 * the builder runs inside an IDE, to the IDE's project-message callback. The pane field stays null
 * until clearConsole creates it, so visibility, showing, flushing and disposal each check it
 * first. The non-IDE branch of showMessage relies on clearConsole having already run. Headless
 * mode drops every message.
 */
package com.quarilix.devtools.rules;

import com.quarilix.builder.integration.BuilderIdeIntegrationContext;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevConsoleManagerBase;
import com.quarilix.ide.NdIdeErrorMessage;
import com.quarilix.ide.NdIdeMessage;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;

import java.awt.Component;

/**
 * Implements NdDevConsoleManager for message output/display.
 */
public class MessagesConsoleManager extends NdDevConsoleManagerBase {

	/**
	 * Null until clearConsole runs; each later clearConsole call replaces it with a new pane.
	 */
	private ResourceListPane messagesPanel;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            NdAdvisorBuilderContext
	 */
	public MessagesConsoleManager(NdAdvisorBuilderContext context) {
		super(context);
	}

	@Override
	public void dispose() {
         // Only the rows are reset; the pane reference is kept, so getConsoleComponent still
         // returns it after disposal.
         if (messagesPanel != null) {
            messagesPanel.resetRows();
         }
	}

	/**
	 * Implements NdDevConsoleManager.
	 */
	@Override
	public void clearConsole() {
		// A fresh pane starts with no rows, so earlier messages are not carried over; it is added
		// as a tool titled by the MessagesConsole string.
		messagesPanel = new ResourceListPane(getBuilderContext());
		getToolManager().addTool(NdStrings.get("MessagesConsole"), NdDevImage.getIcon("Console"), messagesPanel);
	}

	/**
	 * Implements NdDevConsoleManager.
	 */
	@Override
	public Component getConsoleComponent() {
		return messagesPanel;
	}

	/**
	 * Implements NdDevConsoleManager.
	 */
	@Override
	public boolean isConsoleVisible() {
		// A created pane counts as visible only once the tool manager has placed it in a parent
		// container.
		return messagesPanel != null && messagesPanel.getParent() != null;
	}

	/**
	 * Implements NdDevConsoleManager.
	 */
	@Override
	public void showConsole() {
           if (messagesPanel != null) {
              getToolManager().showTool(getConsoleComponent());
           }
	}

	/**
	 * The rows added so far are shown at once, scrolled to the last, rather than by a later refresh.
	 */
	@Override
	public void flushMessages() {
		if (messagesPanel != null) {
			messagesPanel.refreshRows();
		}
	}

	/**
	 * Implements NdDevConsoleManager.
	 */
	@Override
	public void showMessage(StyledText message) {
		if (isHeadlessMode()) {
			return;
		}
		// In the IDE branch a null callback means the message is dropped without being shown
		// anywhere.
		if (getBuilderContext().getBuilderArgs().isIdeIntegrated()) {
			BuilderIdeIntegrationContext builderIntegration = getBuilderContext().getBuilderIntegration();
			NdIdeIntegrationContextActionsCallback callback = builderIntegration.getActionsCallback();
			if (callback != null) {
				displayMessage(builderIntegration, callback, message);
			}
		} else {
			// The console tool is shown before the row is added; messagesPanel must already have
			// been created by clearConsole here.
			getToolManager().showTool(getConsoleComponent());
			messagesPanel.addRow(message);
		}
	}
	
	private void displayMessage(BuilderIdeIntegrationContext builderIntegration, NdIdeIntegrationContextActionsCallback callback, StyledText message) {
		NdIdeMessage ideMessage;
		// Only a SourceError supplies a position, so only it becomes an error message carrying
		// that position; text and hint are passed on for both kinds.
		if (message instanceof SourceError) {
			ideMessage = new NdIdeErrorMessage(builderIntegration, message.getText(), message.getHint(), null, ((SourceError) message).getPosition(), null, null, null);
		} else {
			ideMessage = new NdIdeMessage(builderIntegration, message.getText(), message.getHint(), null);
		}
		callback.displayProjectMessage(ideMessage);
	}
}
