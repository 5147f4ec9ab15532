/*
 * Builds the Window menu: a fixed block of close, tile, cascade, window-list and next-tab
 * commands, followed by a list of open windows that callers keep up to date through addWindow,
 * removeWindow and renameWindow. Each window is kept as a WindowEntry that pairs its DockManager
 * with a menu command, and every change rebuilds the items after the fixed block. fixedItemCount
 * marks where that block ends. Chosen commands come back through executeCommand, which activates
 * the matching window, runs close-all or opens the more-windows dialog.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.ui.util.NdUtil;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class NdDevWindowMenu extends NdDevCommandMenu implements
		NdCommandTarget {

	/**
	 * Number of leading items, separators included, that refreshItems keeps; buildMenu leaves it
	 * at 9, and the first addWindow raises it to 10 with a separator.
	 */
	private int fixedItemCount = 0;

	/**
	 * With 20 windows the menu lists the first 15 and then the more-windows item.
	 */
	private static final int MAX_LISTED_WINDOWS = 15;

	private static final String ACTIVATE_LABEL = NdStrings.get("Activate");

	private CommandItem closeAllCommand;

	private CommandItem moreWindowsCommand;

	/**
	 * Entries in insertion order; the menu and the dialog list follow this order, so a dialog list
	 * index is also an entry index.
	 */
	private Vector windowEntries = new Vector();

	private NdAdvisorBuilderContext advisorContext;

	protected NdAdvisorBuilderContext getAdvisorContext() {
		return advisorContext;
	}

	private class WindowEntry {

		private DockManager window;

		private CommandItem command;

		WindowEntry(DockManager window, CommandItem command) {
			this.window = window;
			this.command = command;
		}

		public CommandItem getCommand() {
			return command;
		}

		public void setLabel(String label) {
			command.setLabel(label);
		}

		public String getLabel() {
			return command.getLabel();
		}

		public DockManager getWindow() {
			return window;
		}
	}

	public NdDevWindowMenu(NdAdvisorBuilderContext advisorContext) {
		super("Window", NdStrings.get("WindowMenu"));
		this.advisorContext = advisorContext;
		createCommands();
		buildMenu();
	}

	private void createCommands() {
		closeAllCommand = new NdDevSimpleUICommand(this, "CloseAllEditors",
				NdStrings.get("CloseAllEditors"), null);
		moreWindowsCommand = new NdDevSimpleUICommand(this, "MoreWindows",
				NdStrings.get("MoreWindows") + "...", null);
	}

	/**
	 * Every addCommand and addSeparator is counted, so the fixed count matches the real items; an
	 * uncounted fixed item would be deleted by refreshItems.
	 */
	private void buildMenu() {
		addCommand(getAdvisorContext().getCommandManager().getEditorCommands()
				.getCloseCommand());
		fixedItemCount++;
		addSeparator();
		fixedItemCount++;
		addCommand(getAdvisorContext().getCommandManager().getWindowCommands()
				.getTileCommand());
		fixedItemCount++;
		addCommand(getAdvisorContext().getCommandManager().getWindowCommands()
				.getCascadeCommand());
		fixedItemCount++;
		addSeparator();
		fixedItemCount++;
		addCommand(getAdvisorContext().getCommandManager().getWindowCommands()
				.getWindowListCommand());
		fixedItemCount++;
		addCommand(getAdvisorContext().getCommandManager().getWindowCommands()
				.getSelectNextTabCommand());
		fixedItemCount++;
		AbstractCommandAction r = getAdvisorContext().getCommandManager().getWindowCommands()
				.getWindowListMenuCommand();
		// The window-list menu command sits in a nested menu that is hidden and has zero size; it
		// is counted as fixed so refreshes keep it.
		NdDevCommandMenu menu;
		add(menu = new NdDevCommandMenu(r));
		menu.addCommand(r);
		menu.setVisible(false);
		menu.setPreferredSize(new Dimension(0, 0));
		fixedItemCount++;
		addCommand(closeAllCommand);
		fixedItemCount++;
		updateCloseAllState();
	}

	/**
	 * Only windows holding resource editors are closed, each editor being removed from the tree
	 * model first; then all messages are closed and close-all is re-evaluated.
	 */
	private void closeAllEditors() {
		DockManager windows[] = getAdvisorContext().getTreeModel().getDockManagers();
		for (int i = 0; i < windows.length; i++) {
			Dockable contents = windows[i].getContents2();
			if (contents instanceof NdDevResourceEditor) {
				getAdvisorContext().getTreeModel().removeEditor(
						(NdDevResourceEditor) contents);
				windows[i].close();
			}
		}
		getAdvisorContext().getMessageManager().closeAll();
		updateCloseAllState();
	}

	/**
	 * Lists every entry, including those past the first 15; only a dialog result of 0 with a
	 * selection activates the chosen entry.
	 */
	private void showActivateDialog() {
		String windowLabels[] = getWindowLabels();
		JList list = new JList(windowLabels);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(list);
		Object content[] = { new JLabel(ACTIVATE_LABEL), scrollPane };
		int result = getAdvisorContext().getDialogs().showEditorDialog(NdUtil
				.getFrame(this), content, NdStrings.get("ActivateWindowLabel"),
				null);
		if (result == 0) {
			int index = list.getSelectedIndex();
			if (index >= 0)
				activateWindow(index);
		}
	}

	private String[] getWindowLabels() {
		int count = windowEntries.size();
		String result[] = new String[count];
		for (int i = 0; i < count; i++)
			result[i] = ((WindowEntry) windowEntries.elementAt(i)).getLabel();
		return result;
	}

	/**
	 * Same steps as a window item in executeCommand: activate by label, then toggle floating.
	 */
	private void activateWindow(int index) {
		WindowEntry entry = ((WindowEntry) windowEntries.elementAt(index));
		DockManager window = entry.getWindow();
		getAdvisorContext().getCommandManager().activateWindowByLabel(
				entry.getLabel());
		window.toggleFloat();
	}

	private void updateCloseAllState() {
		if (windowEntries.size() == 0)
			closeAllCommand.setEnabled(false);
		else
			closeAllCommand.setEnabled(true);
	}

	/**
	 * The first entry also appends a separator to the fixed block and enables close-all; later
	 * entries only rebuild.
	 */
	public void addWindow(DockManager window, String commandId, String label) {
		windowEntries.addElement(new WindowEntry(window,
				new NdDevSimpleUICommand(this, commandId, label,
						null)));
		if (windowEntries.size() == 1) {
			addSeparator();
			fixedItemCount++;
			updateCloseAllState();
		}
		refreshItems();
	}

	/**
	 * When the last entry goes, the item at fixedItemCount - 1, the separator from the first
	 * addWindow, is removed and uncounted, so the next addWindow adds it again.
	 */
	private void removeWindowAt(int index) {
		if (windowEntries.size() > 0) {
			windowEntries.removeElementAt(index);
			refreshItems();
		}
		if (windowEntries.size() == 0 && fixedItemCount > 1) {
			remove(--fixedItemCount);
			updateCloseAllState();
		}
	}

	/**
	 * Matches by identity; -1 means not listed, which removeWindow and renameWindow ignore.
	 */
	private int indexOfWindow(DockManager window) {
		for (int i = 0; i < windowEntries.size(); i++) {
			WindowEntry entry = (WindowEntry) windowEntries.elementAt(i);
			if (entry.getWindow() == window)
				return i;
		}
		return -1;
	}

	public void removeWindow(DockManager window) {
		int index = indexOfWindow(window);
		if (index > -1)
			removeWindowAt(index);
	}

	private void setWindowLabel(int index, String label) {
		((WindowEntry) windowEntries.elementAt(index)).setLabel(label);
		refreshItems();
	}

	public void renameWindow(DockManager window, String label) {
		int index = indexOfWindow(window);
		if (index > -1)
			setWindowLabel(index, label);
	}

	/**
	 * Clears items from the end down to fixedItemCount, then re-adds up to 15 entry commands plus
	 * more-windows if any were left out; 10 fixed items and 20 entries give 26 items.
	 */
	private void refreshItems() {
		int itemCount = windowEntries.size();
		int listedCount = itemCount > MAX_LISTED_WINDOWS ? MAX_LISTED_WINDOWS
				: itemCount;
		int i = getItemCount();
		for (; i > fixedItemCount; i--)
			remove(i - 1);
		for (i = 0; i < listedCount; i++) {
			WindowEntry entry = (WindowEntry) windowEntries.elementAt(i);
			addCommand(entry.getCommand());
		}
		if (itemCount > listedCount)
			addCommand(moreWindowsCommand);
	}

	/**
	 * Commands match by identity; close-all and more-windows go through runCommand first. The
	 * finally block ends the command update even if a step throws.
	 */
	public void executeCommand(NdCommand command) {
		try {
			if (command == closeAllCommand) {
				getAdvisorContext().getCommandManager().runCommand(
						(CommandItem) command);
				closeAllEditors();
			} else if (command == moreWindowsCommand) {
				getAdvisorContext().getCommandManager().runCommand(
						(CommandItem) command);
				showActivateDialog();
			} else {
				for (int i = 0; i < windowEntries.size(); i++) {
					WindowEntry entry = (WindowEntry) windowEntries.elementAt(i);
					CommandItem otherCommand = entry.getCommand();
					DockManager window = entry.getWindow();
					if (command == otherCommand) {
						getAdvisorContext().getCommandManager()
								.activateWindowByLabel(entry.getLabel());
						window.toggleFloat();
					}
				}
			}
		} finally {
			getAdvisorContext().getCommandManager().endCommandUpdate();
		}
	}

	public WindowMenuListener createMenuListener() {
		return new WindowMenuListener(getAdvisorContext());
	}

	/**
	 * Refreshes the window-list command's state whenever a Window menu opens; deselect and cancel
	 * need no work.
	 */
	class WindowMenuListener implements MenuListener {

		private NdAdvisorBuilderContext context;

		public WindowMenuListener(NdAdvisorBuilderContext context) {
			this.context = context;
		}

		public void menuSelected(MenuEvent e) {
			if (e.getSource() instanceof NdDevWindowMenu)
				context.getCommandManager().getWindowCommands()
						.getWindowListCommand().updateState();
		}

		public void menuDeselected(MenuEvent e) {
		}

		public void menuCanceled(MenuEvent e) {
		}
	}
}
