package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ide.integration.NdIdeIntegration;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;

/** 
 * Displays the connection panel that shows a list of repository connections,
 * also provides editing features on the selected item.
 * <p> 
 */
public class NdDevRepositoryConnectionListPanel extends JPanel
{
	/**
	 * addCreatedConnection casts this list's model to DefaultListModel. The constructor and
	 * loadConnections install one.
	 */
	private JList connectionList; // List of connections.

	private NdDevInnovatorInstanceFileResource selectedResource; // Selected connection

	private JScrollPane listScrollPane;
	private JButton newButton = new JButton(NdStrings.getString("NewButtonLabel")); //$NON-NLS-1$
	private JButton advancedButton = new JButton(NdStrings.getString("AdvancedParametersButtonLabel")); //$NON-NLS-1$

	NdAdvisorBuilderContext builderContext;
	/**
	 * Holds every loaded resource, including any excluded from the list. It is null until
	 * loadConnections runs, and selectConnection reads it directly.
	 */
	protected NdDevInnovatorInstanceFileResource[] resources;
	private boolean excludeCurrent; // flag to indicate a current item should be

	// excluded from the list
	private NdRomConnectionManager connectionManager;

	/**
	 * Constructor method. The current item is excluded from the list.
	 * 
	 * @param context
	 *            IDE context.
	 * @param title
	 *            Title to display next to the connection list.
	 * @param showButtons
	 *            Flag to indicate if control buttons should be displayed next to
	 *            the list.
	 * @param excludeDefault
	 *            Flag that is not used by this panel.
	 */
	public NdDevRepositoryConnectionListPanel(NdAdvisorBuilderContext context, String title, boolean showButtons, boolean excludeDefault)
	{
		// The four-argument form always passes true for excludeCurrent.
		this(context, title, showButtons, true, excludeDefault);
	}

	/**
	 * Constructor method.
	 * 
	 * @param builderContext 
	 *            	IDE context.
	 * @param title 
	 *            	Title displayed next to the property choice list
	 * @param showButtons
	 *            	Set to <code>true</code> to display control buttons
	 *            for the controlled property.
	 * @param excludeCurrent
	 *            	if <code>true</code> the current item will be excluded
	 *            	from the list.
	 * @param excludeDefault
	 *            	Flag that is not used by this panel.
	 */
	public NdDevRepositoryConnectionListPanel(NdAdvisorBuilderContext builderContext, String title, boolean showButtons,
			boolean excludeCurrent, boolean excludeDefault)
	{
		super();

		this.builderContext = builderContext;
		this.excludeCurrent = excludeCurrent;

		JLabel label = new JLabel(title);

		connectionList = new JList(new DefaultListModel());
		connectionList.setName("ResourceSelectionList");

		connectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		connectionList.setCellRenderer(new ConnectionListCellRenderer());

		// Load connections
		NdRomConnectionManager connMan = builderContext.getRepositories().getConnectionManager();
		// With no manager the list keeps its empty model, and resources
		// stays null.
		if (connMan != null)
		{
			loadConnections(connMan);
		}

		listScrollPane = new JScrollPane(connectionList);

		// Apply standard sizing to the control buttons
		setButtonSize(newButton, 96, 23);
		newButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Show repository connection wizard and add the created connection
				NdDevNewRepositoryConnectionWizard wizard = new NdDevNewRepositoryConnectionWizard(
						NdDevRepositoryConnectionListPanel.this.builderContext);
				if (wizard.showModal(NdUtil.getFrame(NdDevRepositoryConnectionListPanel.this),
						NdStrings.getString("RepositoryConnectionWizardTitle")))
				{
					addCreatedConnection(wizard);
				}
			}
		});

		advancedButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editSelectedConnection();
			}
		});

		setButtonSize(advancedButton, 96, 23);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new NdBoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.add(newButton);
		buttonPanel.add(Box.createVerticalStrut(5));
		buttonPanel.add(advancedButton);
		buttonPanel.add(Box.createVerticalGlue());

		NdUtil.applyAmpersandMnemonics(buttonPanel);

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout(5, 0));
		// The buttons are built and wired even when hidden, so getNewButton and getAdvancedButton
		// always return working buttons.
		if (showButtons)
		{
			centerPanel.add(buttonPanel, BorderLayout.EAST);
		}
		centerPanel.add(listScrollPane, BorderLayout.CENTER);

		setLayout(new BorderLayout(0, 2));
		add(label, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
		setBorder(new EmptyBorder(0, 0, 5, 0));
	}

	/**
	 * Overwrites selectedResource even when the wizard yields null, then leaves the list
	 * unchanged.
	 */
	private void addCreatedConnection(NdDevNewRepositoryConnectionWizard wizard)
	{
		// Get the connection resource
		selectedResource = wizard.getConnectionResource();

		if (selectedResource == null) // Check sanity
		{
			return;
		}

		((DefaultListModel) connectionList.getModel()).addElement(selectedResource);
		connectionList.repaint();

		// Select the newly created connection
		connectionList.setSelectedValue(selectedResource, true);
	}

	/**
	 * Sets up the connection manager if need be and lists the available
	 * connections.
	 * <p>
	 * 
	 * @param connectionsManager
	 *            New connection manager.
	 */
	public void setConnectionManager(NdRomConnectionManager connectionsManager)
	{
		// Compares by reference. The same manager instance does not reload, so the list and its
		// selection are kept.
		if (connectionsManager != connectionManager) // Load new connections if
		// necessary
		{
			loadConnections(connectionsManager);
		}
	}

	/**
	 * Refreshes the list of connections from <code>connectionsManager</code>
	 * object.
	 * <p>
	 * 
	 * @param connectionsManager
	 *            The new connection manager.
	 */
	public void refresh(NdRomConnectionManager connectionsManager)
	{
		// Get the selection
		Object selectedValue = connectionList.getSelectedValue();

		// Reload the connections
		loadConnections(connectionsManager);

		// Select connection
		connectionList.setSelectedValue(selectedValue, true);
	}

	/**
	 * Loads all the connections from <code>connectionManager</code> object,
	 * then lists them in the control.
	 * <p>
	 * 
	 * @param connectionManager
	 *            The new connection manager.
	 */
	private void loadConnections(NdRomConnectionManager connectionManager)
	{
		// Stored first so that setConnectionManager can compare against it. The argument must not
		// be null, because its connection context is read next.
		this.connectionManager = connectionManager;

		// Get current repository connection
		NdRepositoryConnection currentConnection = connectionManager.getConnectionContext().getRepositoryConnection();

		DefaultListModel model = new DefaultListModel();
		try
		{
			resources = builderContext.getConnections().loadConnections();
			for (int index = 0; index < resources.length; index++)
			{
				NdWorkspaceConnection currentRomConnection = NdRomFactory.newWorkspaceConnection(resources[index].getInstantiation(), null);

				// Workspace connections are matched with isSameWorkspace; any other current
				// connection is matched with equals.
				if (excludeCurrent)
				{
					// Prevent addition if it is the current connection
					if (currentConnection instanceof NdWorkspaceConnection)
					{
						if (!((NdWorkspaceConnection) currentConnection).isSameWorkspace(currentRomConnection))
						{
							model.addElement(resources[index]);
						}
					}
					else
					{
						if (!currentConnection.equals(currentRomConnection))

						{
							model.addElement(resources[index]);
						}
					}
				}
				else
				{
					// Always add all
					model.addElement(resources[index]);
				}
			}
		}
		catch (NdRomException e)
		{
			// Unable to create a connection
			builderContext.getQueryManager().showException(e);
		}
		connectionList.setModel(model);
		// Selecting the first row fires the registered selection listeners. Those listeners live
		// on the JList, so they survive the model swap.
		if (model.size() > 0)
		{
			connectionList.setSelectedIndex(0);
		}
	}

	/**
	 * Sets all the controls in the panel to enabled or disabled according to
	 * <code>enabled</code> flag.
	 * <p>
	 * 
	 * @param enabled
	 *            <code>true</code> if controls should be enabled.
	 */
	public void setEnabled(boolean enabled)
	{
		connectionList.setEnabled(enabled);
		newButton.setEnabled(enabled);
		advancedButton.setEnabled(enabled);
	}

	/**
	 * Selects the <code>connection</code> passed, from the list if it exists in
	 * the list.
	 * <p>
	 * 
	 * @param connection
	 *            Connection definition or <code>null</code> to clear the
	 *            selection.
	 */
	public void selectConnection(NdRepositoryConnection connection)
	{
		if (connection == null) // Check sanity
		{
			// Nothing to select
			connectionList.clearSelection();
			return;
		}

		for (int index = 0; resources != null && index < resources.length; index++)
		{
			NdDevInnovatorInstanceFileResource conn = resources[index];
			NdClassLoadingContext ctxt = builderContext.useClassLoader(null);
			try
			{
				NdRepositoryConnection romConn = (NdRepositoryConnection) NdRomFactory.newWorkspaceConnection(conn.getInstantiation(), ctxt);
				if (romConn.equals(connection))
				{
					connectionList.setSelectedValue(conn, true);
				}
			}
			catch (Exception e)
			{
				// Unable to create the connection
				builderContext.getQueryManager().showException(e);
			}
		}
	}

	/**
	 * Adds a selection listener to this control.
	 * <p>
	 * 
	 * @param l
	 *            Selection listener to add.
	 */
	public void addSelectionListener(ListSelectionListener l)
	{
		connectionList.addListSelectionListener(l);
	}

	/**
	 * Removes <code>l</code> selection listener from this control.
	 * <p>
	 * 
	 * @param l
	 *            Selection listener to removed.
	 */
	public void removeSelectionListener(ListSelectionListener l)
	{
		connectionList.removeListSelectionListener(l);
	}

	/**
	 * Returns the currently selected connection from the list.
	 * <p>
	 * 
	 * @return Returns the currently selected connection from the list.
	 */
	public NdDevInnovatorInstanceFileResource getSelectedResource()
	{
		return (NdDevInnovatorInstanceFileResource) connectionList.getSelectedValue();
	}

	/**
	 * Gets the new button.
	 */
	public JButton getNewButton()
	{
		return newButton;
	}

	/**
	 * Gets the advanced button.
	 */
	public JButton getAdvancedButton()
	{
		return advancedButton;
	}

	/**
	 * Gets the list scrollPane.
	 */
	public JScrollPane getListScrollPane()
	{
		return listScrollPane;
	}

	/**
	 * Sets the size of the specified button.
	 * 
	 * @param button
	 *            The button whose size will be set.
	 * @param width
	 *            The width of the button.
	 * @param height
	 *            The height of the button.
	 */
	private static void setButtonSize(JButton button, int width, int height)
	{
		button.setPreferredSize(new Dimension(width, height));
		button.setMaximumSize(new Dimension(width, height));
		button.setMinimumSize(new Dimension(width, height));
	}

	/**
	 * Renders connection resources by their display name.
	 */
	public static class ConnectionListCellRenderer extends DefaultListCellRenderer
	{
		public ConnectionListCellRenderer()
		{
			super();
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// Values that are not connection resources keep the default text set by the
			// superclass.
			JLabel cellComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (value != null && value instanceof NdDevInnovatorInstanceFileResource)
			{
				cellComponent.setText(((NdDevInnovatorInstanceFileResource) value).getDisplayName());
			}
			return cellComponent;
		}
	}

	/**
	 * Does nothing without a selected row, because its display name or location is read right away. In the IDE
	 * path the name is captured before invokeLater, so the deferred task uses the name at click
	 * time.
	 */
	private void editSelectedConnection()
	{
		selectedResource = (NdDevInnovatorInstanceFileResource) connectionList.getSelectedValue();
		if (selectedResource == null)
		{
			return;
		}

		if (builderContext.getBuilderArgs().isIdeIntegrated())
		{
			final NdIdeIntegration integration = builderContext.getBuilderArgs().getIdeIntegration();
			if (integration != null)
			{
				final String displayName = selectedResource.getDisplayName();
				Runnable task = new Runnable()
				{

					public void run()
					{
						try
						{
							integration.getWorkspaceConnectionManager().tryModifyConnection(displayName);
						}
						catch (NdRomException ex)
						{
							builderContext.getQueryManager().showException(ex);
						}

					}
				};
				SwingUtilities.invokeLater(task);
			}
		}
		else
		{
			try
			{
				NdDevInstanceEditorDialog instanceEditor = new NdDevInstanceEditorDialog(builderContext, selectedResource, selectedResource.getAbsoluteLocation()
						.toString(), builderContext.getMainFrame(), NdStrings.getString("EditRepositoryConnectionParameters"),
						NdStrings.getString("EditRepositoryConnectionDialogTitle"));
				// The dialog result is not acted on, and the list is not reloaded afterwards.
				if (instanceEditor.showDialog())
				{

				}
			}
			catch (NdWebApplicationContainerException ex)
			{
				builderContext.getQueryManager().showException(ex);
			}
			catch (NdWebApplicationSessionException ex)
			{
				builderContext.getQueryManager().showException(ex);
			}
			catch (NdRomException ex)
			{
				builderContext.getQueryManager().showException(ex);
			}

		}
	}
}
