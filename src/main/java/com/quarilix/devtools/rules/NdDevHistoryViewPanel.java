/*
 * Editor panel showing versioning information for a resource. If the versioning manager is online
 * when the panel is built, a titled current-status section sits above a titled version-history
 * section. Otherwise the panel holds only an offline message. The online check runs once and is
 * kept, so a later change in connection does not rebuild the layout. setEditedResource passes
 * every non-null resource to the status viewer, but reloads the history viewer only while
 * refreshPending is set. That flag clears after each load and is set again through
 * setRefreshPending.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.iwb.NdDevHistoryResourcePanel;
import com.quarilix.devtools.iwb.NdDevVersionStatusPanel;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevHistoryViewPanel extends NdDevResourceEditorAdapter
{

	//-----------------------------------------------------------------------
	private JPanel mainPanel;

	private JPanel statusPanel;

	private JPanel historyPanel;

	/**
	 * Fixed in the constructor; when false, statusPanel and historyPanel stay null and
	 * setEditedResource does nothing beyond the base class.
	 */
	private boolean historyAvailable;

	/**
	 * Starts true so the first non-null resource loads the history.
	 */
	private boolean refreshPending = true;

	//-----------------------------------------------------------------------
	// Public Interface
	//-----------------------------------------------------------------------

	public NdDevHistoryViewPanel(NdAdvisorBuilderContext context)
	{
		super(context);

		// Layout the main panel.

		mainPanel = getStackPanel();

		historyAvailable = getContext().getCommandManager().getVersioningManager()
		    .isOnline();
		if (!historyAvailable)
		{
			JLabel label = new JLabel(NdStrings.get("HistoryNotAvailableWhenOffline"));
			JPanel historyUnavailablePanel = new JPanel(new BorderLayout(0, 0));
			historyUnavailablePanel.setBorder(BorderFactory.createEmptyBorder(15, 15,
			    15, 15));
			historyUnavailablePanel.add(label, BorderLayout.NORTH);
			mainPanel.add(historyUnavailablePanel);
		} else
		{

			//
			// History view:
			//
			// - present the status of the selected resource
			// - present the version labels
			//
			// Both items are present in one screen, divided vertically by
			// matching sections.
			//

			statusPanel = new NdDevVersionStatusPanel(context);

			historyPanel = new NdDevHistoryResourcePanel(context);

			// Create the status section.

			JPanel statusSectionContent = new JPanel(new BorderLayout(0, 0));
			NdDevResourceEditorAdapter.TitledPanel statusSection = createTitledPanel(
			    NdStrings.get("CurrentStatus"), statusPanel);

			// Create the history section.

			JPanel historySectionContent = new JPanel(new BorderLayout(0, 0));
			NdDevResourceEditorAdapter.TitledPanel historySection = createTitledPanel(
			    NdStrings.get("VersionHistory"), historyPanel);

			// Assemble both sections into the main panel.

			JPanel sections = new JPanel(new BorderLayout(10, 0));

			// NORTH gives the status section its preferred height, and CENTER gives the history
			// section all remaining space.
			sections.add(statusSection, BorderLayout.NORTH);
			sections.add(historySection, BorderLayout.CENTER);
			mainPanel.add(sections);
		}
	}

	//----------------------------------------------------------------------- 
	// Overrides of NdDevResourceEditorAdapter
	//----------------------------------------------------------------------- 

	protected String getPanelName()
	{
		return "HistoryViewPanel";
	}

	public void setEditedResource(NdDevResource resource)
	{
		super.setEditedResource(resource);

		if (!historyAvailable)
			return;

		// Set the resource on the status viewer.

		if (resource != null && statusPanel != null)
			((NdDevVersionStatusPanel)statusPanel)
			    .setSelectedResource(resource);

		// Set the resource on the history viewer, but only while a refresh
		// is pending.

		if (refreshPending && resource != null && historyPanel != null)
		{
			try
			{
				// The ROM entry of the resource's storage container is reset before the history
				// panel reads it; the checked exception is wrapped as unchecked because this
				// override declares none.
				resource.getStorageContainer().getRomEntry().reset();
			} catch (NdRomException e)
			{
				throw new NdWrappedRuntimeException(e);
			}
			((NdDevHistoryResourcePanel)historyPanel).setResource(resource);
			// Cleared only after a successful load; if the reset throws, the flag stays true and
			// the next call tries again.
			refreshPending = false;
		}
	}

	public void setRefreshPending(boolean pending)
	{
		refreshPending = pending;
	}

	/**
	 * Empty override, so this panel's toolbar gets no insert-tag commands.
	 */
	protected void addInsertTagCommands(CommandToolBar ctb)
	{
	}

	//----------------------------------------------------------------------- 
	// Accessors
	//----------------------------------------------------------------------- 

	public JPanel getHistoryPanel()
	{
		// Null when history was unavailable at construction.
		return historyPanel;
	}
}
