/*
 * Builds a two-tab Swing panel over a ManagementPropertyOrganizer. One tab shows a management
 * property set in a selection pane, and the other shows categories under a chosen project folder.
 * Callers fill the tabs through showPropertySet and showFolder, and refreshResource passes one
 * changed resource to both panes. Each time the selected tab changes, refresh asks the selection
 * pane to accept its selection and the categories pane to apply its changes. The panel also holds
 * a help host that stays null until setHelpHost is called.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.dialogs.DialogCallback;
import com.quarilix.devtools.dialogs.DialogContent;
import com.quarilix.devtools.dialogs.DialogHelper;
import com.quarilix.devtools.dialogs.HelpComponentHolder;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ManagementPropertiesPanel extends NdDevJPanel implements ManagementPropertyView, HelpComponentHolder
{
	private static final Insets PANEL_INSETS = new Insets(10, 5, 10, 5);
	private static final int PREFERRED_WIDTH = 800;
	private static final int PREFERRED_HEIGHT = 450;

	private final String[] modeNames = { "NewMPT", "EditMPT" };
	private final String[] operationNames = { "Update", "CheckOut", "CancelCheckOut", "CheckIn" };
  ManagementPropertyOrganizer dialog;
	private ManagementPropertySelectionPanel managementPropertiesPane;
	private CategoryManagementPropertyPanel categoriesPane;
  private DialogCallback page;

  public ManagementPropertiesPanel(ManagementPropertyOrganizer dialog, boolean showOperations)
	{
		super(dialog.getBuilderContext());
    this.dialog = dialog;
		this.setLayout(new BorderLayout(10, 10));
		// create properties panes
		String[] opNames = null;
		// Operation names go to the selection pane only when showOperations is true; otherwise it
		// receives null for them.
		if (showOperations)
			opNames = operationNames;
		managementPropertiesPane = new ManagementPropertySelectionPanel(dialog, modeNames, opNames, true, true, false);
		categoriesPane = new CategoryManagementPropertyPanel(dialog, showOperations);
		JTabbedPane tabs = new JTabbedPane(SwingConstants.TOP);
		tabs.setFont(NdDevFont.getFonts().getDefaultFont());
		tabs.addTab(NdStrings.getString("AllManagementProperties"), managementPropertiesPane);
		tabs.addTab(NdStrings.getString("Categories"), categoriesPane);
		// Any tab change, in either direction, runs refresh, so both panes are updated whichever
		// tab becomes visible.
		tabs.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e)
			{
				refresh();
			}
		});
		this.add(tabs, BorderLayout.CENTER);
		// Runs after both panes and the tabs are built, so the organizer starts with no command
		// selected.
		dialog.clearCommandSelection();
	}

  public ManagementPropertyOrganizer getDialog()
  {
    return dialog;
  }

	public void showPropertySet(NdDevOrganizedManagementPropertySet mps)
	{
		managementPropertiesPane.setManagementPropertySet(mps);
	}


	public void showFolder(NdDevProjectFolderResource selectedFolder)
	{
		categoriesPane.setRootFolder(selectedFolder);
	}

	public Insets getInsets()
	{
		return PANEL_INSETS;
	}

	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// Only raises the layout's size to a floor of 800 by 450. For example, a computed 600 by
		// 500 becomes 800 by 500, and a computed 900 by 300 becomes 900 by 450.
		d.width = Math.max(d.width, PREFERRED_WIDTH);
		d.height = Math.max(d.height, PREFERRED_HEIGHT);
		return d;
	}

	/**
	 * Passes one changed resource to both panes so each can reselect or refresh it, whichever tab
	 * is showing.
	 */
	public void refreshResource(NdDevResource resource)
	{
		managementPropertiesPane.reselect(resource);
		categoriesPane.refreshSelection(resource);
	}

  /**
   * The selection pane always goes first, then the categories pane.
   */
  public void refresh()
  {
    managementPropertiesPane.acceptSelection();
    categoriesPane.applyChanges();
  }

CategoryManagementPropertyPanel getCategoriesPane() {
	return categoriesPane;
}

ManagementPropertySelectionPanel getManagementPropertiesPane() {
	return managementPropertiesPane;
}
	/**
	 * Null until setHelpHost has been called.
	 */
	public DialogCallback getHelpHost()
	{
		return page;
	}

	/**
	 * Stores a DialogHelper wrapping the page, so getHelpHost returns that wrapper rather than the
	 * page passed in.
	 */
	public void setHelpHost(DialogContent page)
	{
		this.page = new DialogHelper(page);
	}
}
