/*
 * Builds and runs the main builder window: a toolbar strip at the top, a status bar at the bottom,
 * and two nested split panels in the centre whose slots are filled by position string through
 * addPanel. The menu bar and toolbars are assembled from the command sets of the context's command
 * manager, and many entries depend on the applets-licensed flag, on system properties and on
 * workspace properties. After the first build, menu and toolbar rebuilds go through the inner
 * DeferredRefresh, which merges repeated requests into one pass. The window title is recomputed
 * from the open project, its unsaved state and the repository connection whenever a project is
 * opened or closed, and window bounds and split positions are written by disposeFrame and read
 * back by restoreWindowState under the same property keys.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAICommands;
import com.quarilix.devtools.base.NdAdvisorBuilderCommandsBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.base.NdDevInnovatorEntitiesCommandsBase;
import com.quarilix.devtools.base.NdDevVersioningCommandsBase;
import com.quarilix.devtools.base.BuilderCommands;
import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.ResourceCommandsBase;
import com.quarilix.devtools.base.InnovatorCommandsBase;
import com.quarilix.devtools.base.ResourceListCommandsBase;
import com.quarilix.devtools.base.DevExplorerCardPanel;
import com.quarilix.devtools.base.DevCommandSetBase;
import com.quarilix.devtools.base.NamedCommandSetBase;
import com.quarilix.devtools.base.RuleNavigationCommandsBase;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.PluginCommandItem;
import com.quarilix.devtools.commands.CommandMenuBar;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.dectable.NdDevDecTableCommands;
import com.quarilix.devtools.deploygen.NdDevDeployCommands;
import com.quarilix.devtools.extensions.commands.NdExtensionsUICommand;
import com.quarilix.devtools.iwag.NdWebAppGeneratorCommands;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryAdministrationCommands;
import com.quarilix.devtools.iwb.NdDevRepositoryConnectionCommands;
import com.quarilix.devtools.iwb.NdDevRepositoryFileCommands;
import com.quarilix.devtools.mp.NdDevManagementPropertyCommands;
import com.quarilix.devtools.qdeployer.NdQDeployerCommands;
import com.quarilix.devtools.reports.NdReportCommands;
import com.quarilix.devtools.scoremodel.NdDevScoreModelCommands;
import com.quarilix.devtools.ui.AdvisorBrowserLauncher;
import com.quarilix.ide.NdAdvisorIdeHelpLauncher;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.ui.containers.NdSplitPanel;
import com.quarilix.ui.util.NdImageLoader;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class NdAdvisorBuilderFrame extends NdAdvisorBuilderFrameBase
{
	/**
	 * Read once, when the class is loaded, from the system property nd.showOldQuickDeployers. In
	 * buildMenuBar it adds the quick deployer submenu to the Tools menu when the product is not
	 * applets-licensed.
	 */
	private static final boolean showOldQuickDeployers = NdSystemProperties.getBooleanSystemProperty(
		"nd.showOldQuickDeployers");

	/**
	 * Last title computed by reloadFrame and stored through setTitleText; refreshFrame puts it
	 * back on the window after the status bar is reset.
	 */
	private String baseTitle;

	/**
	 * Stays null until the first show, which uses it to detect the first display and then records
	 * the bounds in it.
	 */
	private Rectangle defaultBounds;
	private Image appIcon;

	private NdDevCommandMenu fileMenu, openRecentMenu;
	private NdDevCommandMenu editMenu;
	private NdDevCommandMenu viewMenu;
	private NdDevCommandMenu projectMenu;
	private NdDevCommandMenu toolsMenu;
	private NdDevCommandMenu testMenu;
	private NdDevCommandMenu modelMenu;
	private NdDevWindowMenu windowMenu;
	private NdDevHelpMenu helpMenu;
	/**
	 * Submenu filled by updateMenus from the resource list item commands; it is null until
	 * buildMenuBar creates it, and getToolBar returns it.
	 */
	private NdDevCommandMenu newEntitiesMenu;

	/**
	 * Uses a one-column GridLayout with any number of rows, so each toolbar added by
	 * rebuildToolbars sits on its own row.
	 */
	private JPanel toolbarPanel;
	/**
	 * Created by the first showStatus; while it is null, showStatus and hideStatus rebuild
	 * directly instead of scheduling.
	 */
	private DeferredRefresh deferredRefresh;

	/**
	 * Vertical split that holds the WEST, CENTER and EAST slots of addPanel; it sits inside
	 * outerSplit.
	 */
	NdSplitPanel centerSplit;
	/**
	 * Horizontal split that holds the NORTH slot in front, then centerSplit with weight 0.85, then
	 * the SOUTH slot.
	 */
	NdSplitPanel outerSplit;
	/**
	 * Maps a BorderLayout position string to the component currently placed in that slot.
	 * Hashtable rejects null values, so addPanel removes the key instead of storing null.
	 */
	private Hashtable panesByPosition;
	private ExplorerCardPanel navigationPanel;
	private TabbedContextPane outputPanel;
	private StatusBarPanel statusBar;
	private CardContainerPanel tabs;
	private RuleEditorPanel infoPanel;
	/**
	 * Set by layoutFrame and cleared by saveLayout; isMaximized reports it.
	 */
	private boolean infoPanelShown;

	/**
	 * Setup order matters: the splits exist before addPanel fills slots, the computed bounds are
	 * set before restoreWindowState, and the listeners are registered last, once every panel they
	 * may touch exists.
	 */
	public NdAdvisorBuilderFrame(NdAdvisorBuilderContext c)
	{
		super(c);

		// The icon resource name comes from the branding properties, so branding can swap the
		// window icon; the same image is returned by getIconImage and getFrameIcon.
		String iconName = getBuilderContext()
			.getBrandingProperties()
			.getProperty("oembranding.builderApplicationIcon");

		appIcon = NdImageLoader.loadImageSafely(NdAdvisorBuilderIconsPackage.class, iconName);
		setIconImage(appIcon);
		getContentPane().setLayout(new BorderLayout());
		getContentPane()
			.setBackground(DevColors.WORKSPACE_BACKGROUND);

		// Columns set to 0 with one row per component lets any number of toolbars stack
		// vertically.
		toolbarPanel = new JPanel(new GridLayout(0, 1));
		getContentPane().add(toolbarPanel, BorderLayout.NORTH);

		centerSplit = new NdSplitPanel();
		centerSplit.setOrientation(NdSplitPanel.ORIENT_VERTICAL);

		outerSplit = new NdSplitPanel();
		outerSplit.setOrientation(NdSplitPanel.ORIENT_HORIZONTAL);
		// centerSplit gets weight 0.85 in the outer split; the SOUTH panel later joins with weight
		// 0.25.
		outerSplit.addPane(centerSplit, 0.85f);

		getContentPane().add(outerSplit, BorderLayout.CENTER);
		// Must exist before the first addPanel call below, which reads and writes it.
		panesByPosition = new Hashtable();

		// The output pane is only created here; it appears in the window when restoreState puts it
		// in the SOUTH slot and leaves when packFrame clears that slot.
		tabs = new CardContainerPanel(getBuilderContext());
		navigationPanel = new ExplorerCardPanel(getBuilderContext());
		outputPanel = new TabbedContextPane(getBuilderContext());

		addPanel(navigationPanel, BorderLayout.WEST);
		addPanel(tabs, BorderLayout.CENTER);

		statusBar = new StatusBarPanel(getBuilderContext());
		getContentPane().add(statusBar, BorderLayout.SOUTH);

		// Default bounds are 4/5 of the screen, centred and shrunk by one pixel on each side. For
		// a 1920x1080 screen: centre (960, 540), w = 1536, h = 864, giving x = 960 - 768 - 1 =
		// 191, y = 540 - 432 - 1 = 107, width 1534, height 862.
		Dimension d = getToolkit().getScreenSize();
		int cx = d.width / 2;
		int cy = d.height / 2;
		int w = (d.width * 4) / 5;
		int h = (d.height * 4) / 5;
		Rectangle r = new Rectangle(
			(cx - (w / 2)) - (1),
			(cy - (h / 2)) - (1),
			w - (2),
			h - (2));

		// Fallback only when both sides are small: an 800x600 screen gives w = 640 and h = 480, so
		// width 638 and height 478 are both below the limits and the window becomes 799x570 at the
		// origin. If only one side is small, the computed rectangle is kept.
		if (r.width < (800) && r.height < (600))
		{
			r.x = 0;
			r.y = 0;
			r.width = 799;
			r.height = 570;
		}

		// These bounds are in place first; restoreWindowState then applies what disposeFrame
		// stored under "workspace.mainwin" and the two split keys.
		setBounds(r);
		restoreWindowState();

		// Shows the explorer card in the navigation panel and makes the default card of the tab
		// container visible, so the frame does not open with empty cards.
		navigationPanel.showCard(navigationPanel.getExplorerPanel());
		getTabs().getCardPanel().setDefaultVisible(true);

		// The frame listens for selection, project, tree and object cache events; dispose removes
		// only the selection and project listeners.
		getBuilderContext().getSelectionManager().addListener(this);
		getBuilderContext().getProjectEvents().addListener(this);

		getBuilderContext().getTreeModel().addTreeListener(this);

		getBuilderContext().getCacheManager().getObjectCache().addCacheListener(this);
	}

	/**
	 * Each panel is cleaned up only when it was created (infoPanel may never have been, since
	 * getStatusBar creates it lazily), and the listeners are removed before the AWT dispose of the
	 * superclass runs.
	 */
	@Override
	public void dispose()
	{
		if (tabs != null)
			tabs.refreshCardPanel();

		if (navigationPanel != null)
			navigationPanel.refreshExplorer();

		if (outputPanel != null)
			outputPanel.reset();

		if (infoPanel != null)
			infoPanel.unregisterListener();

		if (statusBar != null)
			statusBar.stopTimer();

		getBuilderContext().getSelectionManager().removeListener(this);
		getBuilderContext().getProjectEvents().removeListener(this);

		super.dispose();
	}

	@Override
	public CommandTargetBase getCommands()
	{
		return getBuilderContext().getCommandManager();
	}

	/**
	 * Casts the context's command manager to DevToolsAdvisorBuilder; a command manager of any
	 * other type makes this throw ClassCastException, and every menu and toolbar builder here
	 * relies on it.
	 */
	DevToolsAdvisorBuilder getCommandRegistry()
	{
		return (DevToolsAdvisorBuilder)getBuilderContext().getCommandManager();
	}

	@Override
	public Image getIconImage()
	{
		return appIcon;
	}

	@Override
	public Image getFrameIcon()
	{
		return appIcon;
	}

	/**
	 * Clears the status bar progress and status, then puts back the last title from reloadFrame,
	 * so a project closing leaves a fresh status bar and the recomputed title.
	 */
	@Override
	public void refreshFrame()
	{
		getNavigator().clearProgress();
		getNavigator().resetStatus();
		setTitle(baseTitle);
	}

	/**
	 * Only stores the text; the window title changes when reloadFrame or refreshFrame calls
	 * setTitle.
	 */
	@Override
	public void setTitleText(String text)
	{
		this.baseTitle = text;
	}

	@Override
	public String getTitleText()
	{
		return baseTitle;
	}

	@Override
	public NdDevCommandMenu getFileMenu()
	{
		return fileMenu;
	}

	@Override
	public NdDevCommandMenu getEditMenu()
	{
		return openRecentMenu;
	}

	@Override
	public NdDevCommandMenu getViewMenu()
	{
		return editMenu;
	}

	@Override
	public NdDevCommandMenu getInsertMenu()
	{
		return viewMenu;
	}

	@Override
	public NdDevCommandMenu getFormatMenu()
	{
		return projectMenu;
	}

	@Override
	public NdDevCommandMenu getDebugMenu()
	{
		return toolsMenu;
	}

	@Override
	public NdDevCommandMenu getRunMenu()
	{
		return testMenu;
	}

	@Override
	public NdDevCommandMenu getModelMenu()
	{
		return modelMenu;
	}

	@Override
	public NdDevWindowMenu getWindowMenu()
	{
		return windowMenu;
	}

	@Override
	public NdDevHelpMenu getHelpMenu()
	{
		return helpMenu;
	}

	/**
	 * Creates the rule editor panel on first use and caches it in infoPanel. The check and the
	 * assignment run under the frame's lock, so two threads calling at once get the same panel.
	 */
	@Override
	public RuleEditorPanel getStatusBar()
	{
		RuleEditorPanel result;
		synchronized (this)
		{
			result = infoPanel;
			if (result == null)
			{
				result = new RuleEditorPanel(getBuilderContext());
				infoPanel = result;
			}
		}

		return result;
	}

	/**
	 * Marks the info panel as shown. With IDE integration the callback is asked to open a view,
	 * instead of the panel being placed in this frame.
	 */
	@Override
	public void layoutFrame()
	{
		infoPanelShown = true;
		RuleEditorPanel c = getStatusBar();

		if (hasIdeIntegration())
		{
			NdIdeIntegrationContextActionsCallback cb = getIdeIntegrationContext().getActionsCallback();
			cb.openView(13);
		}
		else
		{
			// The NORTH slot is filled under the AWT tree lock, and only when the panel has no
			// parent yet, so a second call does not move or re-add it.
			synchronized (getTreeLock())
			{
				if (c.getParent() == null)
					this.addPanel(c, BorderLayout.NORTH);
			}
		}
	}

	/**
	 * Reverses layoutFrame: clears the flag and either asks the IDE callback to close the view or
	 * empties the NORTH slot.
	 */
	@Override
	public void saveLayout()
	{
		infoPanelShown = false;

		if (hasIdeIntegration())
		{
			NdIdeIntegrationContextActionsCallback cb = getIdeIntegrationContext().getActionsCallback();
			if (cb != null)
				cb.closeView(13);
		}
		else
		{
			synchronized (getTreeLock())
			{
				// The slot is cleared only when the panel was created and still has a parent;
				// otherwise there is nothing to take out.
				if ((infoPanel != null) && (infoPanel.getParent() != null))
					this.addPanel(null, BorderLayout.NORTH);
			}
		}
	}

	/**
	 * Returns whether layoutFrame has run more recently than saveLayout, that is, whether the rule
	 * editor panel is meant to be shown.
	 */
	@Override
	public boolean isMaximized()
	{
		return infoPanelShown;
	}

	/**
	 * Puts the output pane in the SOUTH slot of the outer split; packFrame removes it again.
	 */
	@Override
	public void restoreState()
	{
		synchronized (getTreeLock())
		{
			this.addPanel(outputPanel, BorderLayout.SOUTH);
		}
	}

	/**
	 * Passing null to addPanel removes whatever is in the SOUTH slot and drops its entry from
	 * panesByPosition.
	 */
	@Override
	public void packFrame()
	{
		synchronized (getTreeLock())
		{
			this.addPanel(null, BorderLayout.SOUTH);
		}
	}

	/**
	 * Replaces the component in one slot, named by a BorderLayout position string. NORTH and SOUTH
	 * go into outerSplit, WEST, CENTER and EAST into centerSplit, and null empties the slot. Any
	 * other string stores the component in the map without adding it to a split.
	 */
	@Override
	public void addPanel(Component c, String pos)
	{
		Component existingPanel = findPanel(pos);

		// Adding the component that already fills the slot does nothing, so no remove and re-add
		// happens and focus does not move.
		if (c == existingPanel)
			return;

		if (existingPanel != null)
		{
			outerSplit.remove(existingPanel);
			centerSplit.remove(existingPanel);
		}

		// Each position has its own split, insertion point and weight: NORTH goes first in
		// outerSplit with weight -1, SOUTH is appended to it with 0.25, WEST goes first in
		// centerSplit with 0.35, and CENTER and EAST are appended with 0.65 and 0.35.
		if (c != null)
		{
			if (BorderLayout.NORTH.equals(pos))
			{
				outerSplit.add(c, new Float(-1), 0);
			}

			if (BorderLayout.SOUTH.equals(pos))
			{
				outerSplit.add(c, new Float(0.25f));
			}

			if (BorderLayout.WEST.equals(pos))
			{
				centerSplit.add(c, new Float(0.35f), 0);
			}

			if (BorderLayout.CENTER.equals(pos))
			{
				centerSplit.add(c, new Float(0.65f));
			}

			if (BorderLayout.EAST.equals(pos))
			{
				centerSplit.add(c, new Float(0.35f));
			}

			// Each newly placed component asks for focus.
			c.requestFocus();
		}

		// The map is updated after the split so findPanel reports the slot's new content; null
		// removes the key, because Hashtable does not accept null values.
		if (c == null)
			panesByPosition.remove(pos);
		else
			panesByPosition.put(pos, c);

		// The splits are invalidated on a later pass of the event queue, after the current add or
		// remove has finished.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				outerSplit.invalidate();
				centerSplit.invalidate();
			}
		});
	}

	/**
	 * Returns null for a position that is empty or was never filled.
	 */
	@Override
	public Component findPanel(String pos)
	{
		return (Component)panesByPosition.get(pos);
	}

	/**
	 * The old menu bar is released before a new one is built and installed. buildMenuBar also
	 * reassigns every menu field, so the getters return menus from the newest bar afterwards.
	 */
	private void rebuildMenuBar()
	{
		JMenuBar mb = getRootPane().getJMenuBar();
		if (mb instanceof CommandMenuBar)
			((CommandMenuBar)mb).release();

		CommandMenuBar menuBar = buildMenuBar();
		getRootPane().setJMenuBar(menuBar);
		menuBar.refreshAll();
	}

	/**
	 * The first call builds the menu bar right away and creates the DeferredRefresh. Later calls
	 * go through requestToolbarRebuild, whose flag DeferredRefresh.run answers with
	 * rebuildMenuBar.
	 */
	@Override
	public void showStatus()
	{
		if (deferredRefresh == null)
		{
			rebuildMenuBar();
			deferredRefresh = new DeferredRefresh();
		}
		else
			deferredRefresh.requestToolbarRebuild();
	}

	/**
	 * Rebuilds the toolbar strip from scratch based on three workspace properties, each true by
	 * default. Main and entity commands share the first toolbar, test commands get a second one,
	 * and a toolbar is added only when it holds at least one component.
	 */
	private void rebuildToolbars()
	{
		// All old toolbars are removed first, so repeated rebuilds never stack duplicates.
		toolbarPanel.removeAll();

		boolean showMainToolbar = getBuilderContext().getProperties().getBooleanProperty(
			"workspace.showMainToolbar",
			true);

		boolean showEntitiesToolbar = getBuilderContext().getProperties().getBooleanProperty(
			"workspace.showEntitiesToolbar",
			true);

		boolean showTestToolbar = getBuilderContext().getProperties().getBooleanProperty(
			"workspace.showTestToolbar",
			true);

		boolean main = showMainToolbar;
		boolean common = showEntitiesToolbar;
		boolean test = showTestToolbar;

		CommandToolBar buttons1 = null;
		CommandToolBar buttons2 = null;

		// The first toolbar is created if either set is wanted. With main off and entities on, it
		// starts with the "MainCommands" keyed separator followed by the entity commands.
		if (main || common)
			buttons1 = new CommandToolBar("MainToolbar", getBuilderContext().getLayoutManager());

		if (main)
			buttons1 = addMainToolbarCommands(buttons1);

		if (common)
		{
			if (buttons1 != null)
				buttons1.addKeyedSeparator("MainCommands");

			buttons1 = addNewEntityToolbarCommands(buttons1);
		}

		// Plugins contribute toolbar commands only when the product is not applets-licensed, and
		// only to a toolbar that exists.
		if (!NdAdvisorBuilderEnv.isAppletsLicensed())
		{
			if (buttons1 != null)
				getBuilderContext().getPluginSupport().addPluginToolbarCommands(buttons1);
		}

		if ((buttons1 != null) && (buttons1.getComponentCount() > 0))
			toolbarPanel.add(buttons1);

		// The test toolbar is built only when its property is on; addDebugToolbarCommands returns
		// the toolbar it received, so buttons2 is not null here.
		if (test)
		{
			buttons2 = addDebugToolbarCommands(
				new CommandToolBar("TestToolbar", getBuilderContext().getLayoutManager()));

			if (!NdAdvisorBuilderEnv.isAppletsLicensed())
			{
				if (buttons2 != null)
					getBuilderContext().getPluginSupport().addPluginToolbarCommands(buttons2);
			}

			if ((buttons2 != null) && (buttons2.getComponentCount() > 0))
				toolbarPanel.add(buttons2);
		}

		// With all three properties false, the empty strip is hidden instead of leaving a blank
		// row at the top.
		if (!main && !common && !test)
			toolbarPanel.setVisible(false);
		else
			toolbarPanel.setVisible(true);

		if (tabs != null)
			tabs.requestFocus();
	}

	/**
	 * Before the first showStatus it rebuilds the toolbars directly. After that it sets the menu
	 * flag in DeferredRefresh, and run answers that flag with rebuildToolbars.
	 */
	@Override
	public void hideStatus()
	{
		if (deferredRefresh != null)
			deferredRefresh.requestMenuRebuild();
		else
			rebuildToolbars();
	}

	/**
	 * Selects and refreshes the explorer's default item, updates the outline panel position, then
	 * queues a rebuild of both the menu bar and the toolbars.
	 */
	@Override
	public void focusFrame()
	{
		getFrameModel().getExplorerPanel().selectDefault();
		getFrameModel().getExplorerPanel().refreshSelection();
		getBuilderContext().getOutlineManager().updatePanelLocation();

		showStatus();
		hideStatus();
	}

	/**
	 * Writes the window bounds and both split layouts under the same keys that restoreWindowState
	 * reads, so the next session reopens with this layout.
	 */
	@Override
	public void disposeFrame()
	{
		getProperties().setWindowBounds(this, "workspace.mainwin");
		getProperties().setSplitPanelPanes(centerSplit, "workspace.mainwin.VertSplit");
		getProperties().setSplitPanelPanes(outerSplit, "workspace.mainwin.HorzSplit");
	}

	/**
	 * Reads the bounds and split layouts that disposeFrame stored; it runs from the constructor
	 * and around the first show.
	 */
	private void restoreWindowState()
	{
		getProperties().restoreWindowBounds(this, "workspace.mainwin");
		getProperties().restoreSplitPanelPanes(centerSplit, "workspace.mainwin.VertSplit");
		getProperties().restoreSplitPanelPanes(outerSplit, "workspace.mainwin.HorzSplit");
	}

	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		// Closing the window is handed to the builder context instead of the default handling
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			this.getBuilderContext().isCancelled();
		else
			super.processWindowEvent(e);
	}

	@Override
	public DevExplorerCardPanel getFrameModel()
	{
		return navigationPanel;
	}

	@Override
	public CardContainerPanel getTabs()
	{
		return tabs;
	}

	@Override
	public TabbedContextPane getWorkspace()
	{
		return outputPanel;
	}

	@Override
	public StatusBarPanel getNavigator()
	{
		return statusBar;
	}

	/**
	 * showStatus before hideStatus makes the first call build the menu bar and create the
	 * DeferredRefresh, so the toolbar rebuild is then scheduled through it. The explorer is
	 * reloaded and the title recomputed afterwards.
	 */
	@Override
	public void openFrame()
	{
		showStatus();
		hideStatus();

		navigationPanel.reloadExplorerPanel();
		reloadFrame();
	}

	/**
	 * Builds the title as "<project>[*] - [<repository>] - <product> <version>". Example: project
	 * Loans with unsaved changes, not applets-licensed, repository Main gives "Loans* - [Main] - "
	 * followed by product name and version. With no project but a repository connection it begins
	 * "[Main] - "; with neither, it is just product and version.
	 */
	@Override
	public synchronized void reloadFrame()
	{
		StringBuffer sb = new StringBuffer();
		NdDevProjectResource item = getBuilderContext().getProjectManager().getProjectResource();
		// Temporary project resources count as no project, so their name never appears in the
		// title.
		boolean ok = ((item != null) && !ProjectManager.isTemporaryProjectResource(item));

		if (ok)
		{
			sb.append(item.getName());
			if (getBuilderContext().getProjectManager().hasUnsavedChanges())
				sb.append("*");
		}

		// When not applets-licensed, the repository name comes from the project's own connection
		// context. Without a project, the current repository connection is used if there is one.
		if (!NdAdvisorBuilderEnv.isAppletsLicensed())
		{
			if (ok)
			{
				sb.append(" - [");
				sb.append(item.getPromProject().getRomConnectionContext().getRepositoryConnection().getRepositoryName());
				sb.append("]");
			}
			else if (getBuilderContext().getRepositories().isConnected())
			{
				NdRomConnectionContext romContext = getBuilderContext().getRepositories().getConnectionContext();
				sb.append("[");
				sb.append(romContext.getRepositoryConnection().getRepositoryName());
				sb.append("]");
			}
		}
		else if (ok)
		{
			sb.append(" - [");
			sb.append(getBuilderContext().getRepositories().getConnectionContext().getRepositoryConnection().getRepositoryName());
			sb.append("]");
		}

		// The " - " separator is added only when something precedes the product name, so an empty
		// prefix does not leave a leading dash.
		if (sb.length() > 0)
			sb.append(" - ");

		sb.append(getBuilderContext().getBuilderArgs().getAdvisorProductName());
		sb.append(" ");
		sb.append(NdAdvisorBuilderEnv.version);

		if (NdAdvisorBuilderEnv.isAppletsLicensed())
			sb.append(" ").append(NdStrings.get("StandardEdition"));

		String titleText = sb.toString();
		setTitleText(titleText);
		// setTitle is called only when the text differs from the window's current title.
		if (!titleText.equals(getTitle()))
			setTitle(titleText);
	}

	/**
	 * Merges rebuild requests: each request sets a dirty flag, and only the first request since
	 * the last run schedules the runnable. Later requests just add flags, so several calls lead to
	 * one run that handles all of them. Every method is synchronized on this object.
	 */
	private class DeferredRefresh implements Runnable
	{
		private boolean refreshScheduled = false;
		/**
		 * Set by requestMenuRebuild and requestToolbarRebuild respectively; run clears each flag
		 * before doing the matching work.
		 */
		private boolean menusDirty = false, toolbarsDirty = false;

		/**
		 * Under isJavaVendorType1 the rebuild runs at once on the calling thread; otherwise it is
		 * queued on the Swing event thread with invokeLater.
		 */
		private void runOrSchedule()
		{
			if (NdAdvisorBuilderEnv.isJavaVendorType1())
				run();
			else
				SwingUtilities.invokeLater(this);
		}

		public synchronized void requestMenuRebuild()
		{
			menusDirty = true;

			if (refreshScheduled)
				return;

			// Marked scheduled before dispatch; on the immediate path run clears it again before
			// this method returns, which is possible because Java monitors are reentrant.
			refreshScheduled = true;
			runOrSchedule();
		}

		public synchronized void requestToolbarRebuild()
		{
			toolbarsDirty = true;

			if (refreshScheduled)
				return;

			refreshScheduled = true;
			runOrSchedule();
		}

		@Override
		public synchronized void run()
		{
			// Cleared first, so a request that arrives during this pass schedules a new pass
			// instead of being lost.
			refreshScheduled = false;

			if (menusDirty)
			{
				menusDirty = false;
				rebuildToolbars();
			}

			if (toolbarsDirty)
			{
				toolbarsDirty = false;
				rebuildMenuBar();
			}

			// The command states are refreshed on every pass, even one where neither flag was set.
			getCommands().refreshCommands();
		}
	}

	/**
	 * Builds a new menu bar and assigns each menu field as it goes, so the getters follow the
	 * latest bar. Entries are chosen by the applets-licensed flag, system properties, workspace
	 * properties, versioning state, headless mode and what the command sets return. Named
	 * separators mark places, by key, between groups of commands.
	 */
	private CommandMenuBar buildMenuBar()
	{
		NdAdvisorBuilderContext rsc = getBuilderContext();
		NdAdvisorBuilderArgs args = rsc.getBuilderArgs();
		// Read once, so every menu in this bar uses the same license state.
		boolean isAppletsLicensed = NdAdvisorBuilderEnv.isAppletsLicensed();

		CommandMenuBar menuBar = new CommandMenuBar();

		/* Command sets */
		DevToolsAdvisorBuilder rsr = getCommandRegistry();
		NdAdvisorBuilderCommandsBase programCommands = rsr.getBuilderCommands();
		NdDevAAICommands aaiCmds = rsr.getAAICommands();
		NdDevAdvisorProjectCommands projectCommands = rsr.getAdvisorProjectCommands();
		NdDevClassImportCommands importCommands = rsr.getClassImportCommands();
		NdDevDebugSessionCommands debugCommands = rsr.getDebugSessionCommands();
		ResourceCommandsBase resourceCommands = rsr.getResourceCommands();
		NdDevDecTableCommands decisionTableCmds = rsr.getDecTableCommands();
		NdDevScoreModelCommands scoreModelCmds = rsr.getScoreModelCommands();
		BuilderCommands searchCmds = rsr.getSearchCommands();
		RuleNavigationCommandsBase statusCmds = rsr.getStatusCommands();
		DevCommandSetBase editCmds = rsr.getRuleDesignCommands();
		NdDevFindCommands findCmds = rsr.getFindCommands();
		InnovatorCommandsBase innovatorCmds = rsr.getInnovatorCommands();
		NdDevInnovatorEntitiesCommandsBase entitiesCmds = rsr.getInnovatorEntitiesCommands();
		NdDevPrintCommands printCmds = rsr.getPrintCommands();
		NdDevProjectOptionsCommands projCmds = rsr.getProjectOptionsCommands();
		NdDevRecentProjectsCommands recentCmds = rsr.getRecentProjectsCommands();
		NdDevRepositoryAdministrationCommands romAdmin = rsr.getRepositoryAdministrationCommands();
		NdDevRepositoryConnectionCommands romCmds = rsr.getRepositoryConnectionCommands();
		NdDevRepositoryFileCommands romFileCmds = rsr.getRepositoryFileCommands();
		ResourceListCommandsBase resListCmds = rsr.getResourceListCommands();
		NamedCommandSetBase srlCmds = rsr.getImportCommands();
		NdDevRomQueryCommands searchResultsCmds = rsr.getRomQueryCommands();
		NdQDeployerCommands deployerCommands = rsr.getQDeployerCommands();
		NdDevDeployCommands deployCmds = rsr.getDeployCommands();
		NdReportCommands reportCmds = rsr.getReportCommands();
		NdWebAppGeneratorCommands webAppCmds = rsr.getWebAppGeneratorCommands();
		NdDevVersioningCommandsBase versioningCommands = rsr
			.getVersioningCommands();
		NdDevManagementPropertyCommands mpCommands = rsr.getManagementPropertyCommands();
		NdDevFilterCommands filterCommandSet = rsr.getFilterCommands();
		NdDevReleaseTrackingCommands releaseCommands = rsr.getReleaseTrackingCommands();
		NdDevHelpCommands helpCommands = rsr.getHelpCommands();

		/* Create Menu Structure */

		/* File Menu */
		menuBar.add(fileMenu = new NdDevCommandMenu("File", NdStrings.get("FileMenu")));
		// Connect and disconnect, the checkout submenu, the import commands and the
		// "RepositoryCommands" separator appear only when the product is not applets-licensed.
		if (!isAppletsLicensed)
		{
			fileMenu.addCommand(romCmds.getConnectToRepositoryCommand());
			fileMenu.addCommand(romCmds.getDisconnectFromRepositoryCommand());
			fileMenu.addSeparator();
		}
		fileMenu.addCommand(projectCommands.getNewProjectCommand());
		fileMenu.addCommand(projectCommands.getOpenProjectCommand());

		// The recent projects command set fills this submenu; it is also kept in openRecentMenu.
		fileMenu.add(
			openRecentMenu = new NdDevCommandMenu(
				"OpenRecentProjectSubMenu",
				NdStrings.get("OpenRecentProjectSubMenu")));
		recentCmds.populateMenu(openRecentMenu);

		fileMenu.addSeparator();
		fileMenu.addCommand(romCmds.getCloseProjectCommand());

		fileMenu.addSeparator();
		fileMenu.addCommand(romFileCmds.getSaveCurrentEntityCommand());
		fileMenu.addCommand(romFileCmds.getSaveCurrentEntityAsCommand());
		fileMenu.addCommand(romFileCmds.getSaveAllEntitiesCommand());
		fileMenu.addSeparator();
		fileMenu.addCommand(romFileCmds.getExportAdvisorProjectCommand());
		fileMenu.addNamedSeparator("OpenSaveCommands");
		if (!isAppletsLicensed)
		{
			NdDevCommandMenu checkout;
			fileMenu.add(checkout = new NdDevCommandMenu(versioningCommands.getCheckoutCommand()));
			checkout.addCommand(versioningCommands.getLabelCommand());
			checkout.addCommand(versioningCommands.getLockCommand());
			checkout.addCommand(versioningCommands.getUndoCheckoutCommand());
			checkout.addCommand(versioningCommands.getCheckinCommand());
			checkout.addCommand(versioningCommands.getHistoryCommand());
			checkout.addCommand(versioningCommands.getCompareCommand());
			checkout.addCommand(versioningCommands.getPropertiesCommand());
			checkout.addSeparator();
			checkout.addCommand(versioningCommands.getUnlockCommand());
			checkout.addCommand(versioningCommands.getGetLatestCommand());

			// Three cases: versioning on adds a separator, the refresh command if the
			// "repository.checkStatus.display" property allows it (true by default), and merge;
			// versioning off with the property on adds a separator and refresh; with both off
			// nothing is added.
			boolean enabled = getCommands()
				.getVersioningManager()
				.isVersioningEnabled();
			boolean showRefresh = getProperties().getBooleanProperty("repository.checkStatus.display", true);

			if (enabled)
			{
				fileMenu.addSeparator();
				if (showRefresh)
					fileMenu.addCommand(versioningCommands.getRefreshCommand());
				fileMenu.addCommand(versioningCommands.getMergeCommand());
			}
			else if (showRefresh)
			{
				fileMenu.addSeparator();
				fileMenu.addCommand(versioningCommands.getRefreshCommand());
			}

			fileMenu.addSeparator();
			// Open and new advisor project are offered here only in headless mode.
			if (rsc.isHeadless())
			{
				fileMenu.addCommand(romCmds.getOpenAdvisorProjectCommand());
				fileMenu.addCommand(romCmds.getNewAdvisorProjectCommand());
			}
			fileMenu.addCommand(romFileCmds.getImportCommand());
			fileMenu.addCommand(romFileCmds.getImportAdvisorProjectCommand());
			fileMenu.addNamedSeparator("RepositoryCommands");
		}
		fileMenu.addCommand(printCmds.getPrintCommand());
		fileMenu.addSeparator();
		if (isAppletsLicensed)
		{
			fileMenu.addCommand(helpCommands.getEnterpriseFeaturesCommand());
			fileMenu.addSeparator();
		}
		fileMenu.addCommand(programCommands.getViewMenuCommands());

		/* Edit Menu */
		menuBar.add(editMenu = new NdDevCommandMenu("Edit", NdStrings.get("EditMenu")));
		editMenu.addCommand(editCmds.getUndoCommand());
		editMenu.addCommand(editCmds.getRedoCommand());
		editMenu.addSeparator();
		editMenu.addCommand(editCmds.getRenameCommand());
		editMenu.addCommand(editCmds.getDeleteCommand());
		editMenu.addCommand(editCmds.getCopyCommand());
		editMenu.addSeparator();
		editMenu.addCommand(editCmds.getPasteCommand());
		editMenu.addCommand(editCmds.getCutCommand());
		editMenu.addSeparator();
		editMenu.addCommand(editCmds.getSelectAllCommand());
		editMenu.addCommand(editCmds.getCopyToLocalCommand());
		editMenu.addSeparator();
		editMenu.addCommand(editCmds.getMoveUpCommand());
		editMenu.addSeparator();
		editMenu.addCommand(findCmds.getFindCommand());
		editMenu.addCommand(findCmds.getFindAgainCommand());
		editMenu.addCommand(findCmds.getReplaceCommand());
		if (!isAppletsLicensed)
		{
			editMenu.addSeparator();
			editMenu.add(searchResultsCmds.getSearchSubMenu());
			editMenu.add(searchResultsCmds.getCompareSubMenu());
		}
		if (isAppletsLicensed)
		{
			editMenu.addSeparator();
			editMenu.addCommand(helpCommands.getEnterpriseFeaturesCommand());
		}

		/* View Menu */
		menuBar.add(viewMenu = new NdDevCommandMenu("View", NdStrings.get("ViewMenu")));
		viewMenu.addCommand(srlCmds.getSortByTypeCommand());
		viewMenu.addCommand(srlCmds.getUngroupCommand());
		viewMenu.addCommand(srlCmds.getShowAllCommand());
		viewMenu.addCommand(srlCmds.getFilterCommand());
		viewMenu.addCommand(srlCmds.getClearFilterCommand());
		viewMenu.addCommand(resourceCommands.getHeightCommand());
		viewMenu.addNamedSeparator("DebugCommands");
		NdDevCommandMenu hideAll;
		viewMenu.add(hideAll = new NdDevCommandMenu(srlCmds.getHideAllCommand()));
		hideAll.addCommand(srlCmds.getExpandAllCommand());
		hideAll.addCommand(srlCmds.getRefreshListCommand());
		hideAll.addCommand(srlCmds.getCollapseAllCommand());

		if (!isAppletsLicensed)
		{
			NdDevCommandMenu iconSubMenu;
			viewMenu.add(iconSubMenu = new NdDevCommandMenu(srlCmds.getIconCommand()));
			iconSubMenu.addCommand(srlCmds.getSortByNameCommand());
			iconSubMenu.addCommand(srlCmds.getGroupCommand());
			viewMenu.addNamedSeparator("ViewSubMenus");
		}

		viewMenu.addCommand(srlCmds.getFilterMenu());
		viewMenu.addCommand(srlCmds.getGroupMenu());
		viewMenu.addNamedSeparator("ViewNavigationCommands");
		viewMenu.addCommand(romCmds.getRefreshRepositoryCommand());

		/* Project Menu */
		menuBar.add(projectMenu = new NdDevCommandMenu("Project", NdStrings.get("ProjectMenu")));

		// May be null; the Test menu adds its debugger submenu only when a manager exists.
		NdAdvisorBuilderManager manager = rsc.getAdvisorManager();

		NdDevCommandMenu objectModels = new NdDevCommandMenu(importCommands.getObjectModelsCommand());
		projectMenu.add(objectModels);
		// Each plugin import command becomes an entry of the object models submenu, in the order
		// returned.
		PluginCommandItem[] cmds = importCommands.getImportCommands();
		for (int i = 0; i < cmds.length; i++)
		{
			objectModels.addCommand(cmds[i]);
		}
		if (isAppletsLicensed)
		{
			objectModels.addSeparator();
			objectModels.addCommand(helpCommands.getEnterpriseFeaturesCommand());
		}

		NdDevCommandMenu ruleEntities = new NdDevCommandMenu(resListCmds.getFirstCommand());
		projectMenu.add(ruleEntities);
		ruleEntities.addCommand(resListCmds.getFourthCommand());
		ruleEntities.addCommand(decisionTableCmds.getNewDecisionTableCommand());
		ruleEntities.addCommand(searchCmds.getNewTreeCommand());
		// The decision graph entry depends on a system property, and the entity toolbar applies
		// the same check.
		if (NdSystemProperties.isDecisionGraphsEnabled())
			ruleEntities.addCommand(statusCmds.getOpenCommand());
		ruleEntities.addCommand(scoreModelCmds.getNewScoreModelCommand());
		ruleEntities.addCommand(resListCmds.getFifthCommand());
		ruleEntities.addCommand(resListCmds.getSixthCommand());
		ruleEntities.addCommand(resListCmds.getSeventhCommand());

		NdDevCommandMenu srlEntities = new NdDevCommandMenu(resListCmds.getThirdCommand());
		projectMenu.add(srlEntities);
		srlEntities.addCommand(resListCmds.getEighthCommand());
		srlEntities.addCommand(resListCmds.getTenthCommand());
		srlEntities.addCommand(resListCmds.getEleventhCommand());
		srlEntities.addCommand(resListCmds.getNinthCommand());
		srlEntities.addCommand(resListCmds.getTwelfthCommand());
		srlEntities.addCommand(resListCmds.getThirteenthCommand());
		if (!isAppletsLicensed)
		{
			srlEntities.addCommand(aaiCmds.getQuestionSetCommand());
		}

		// The rules submenu gets a separator and the extra commands only when getAllCommands
		// returns any; otherwise it holds just its own command.
		if (!isAppletsLicensed)
		{
			NdDevCommandMenu rules = new NdDevCommandMenu(resListCmds.getSecondCommand());
			projectMenu.add(rules);
			AbstractCommandAction[] commands = resListCmds.getAllCommands();
			if (commands.length > 0)
			{
				rules.addSeparator();
				for (int i = 0; i < commands.length; i++)
				{
					rules.addCommand(commands[i]);
				}
			}
		}

		projectMenu.addNamedSeparator("NewSrlEntitiesCommands");
		// The submenu must be assigned before updateMenus runs, because updateMenus empties and
		// refills newEntitiesMenu.
		newEntitiesMenu = new NdDevCommandMenu(resListCmds.getNewEntitiesMenuCommand());
		projectMenu.add(newEntitiesMenu);
		updateMenus();

		projectMenu.addSeparator();

		if (!isAppletsLicensed)
		{
			NdDevCommandMenu innovatorImportExport = new NdDevCommandMenu(entitiesCmds
				.getImportEntityCommand());
			projectMenu.add(innovatorImportExport);
			innovatorImportExport.addCommand(entitiesCmds.getGenerateInstanceFileCommand());
			innovatorImportExport.addSeparator();
			innovatorImportExport.addCommand(entitiesCmds.getNewTemplateCommand());
			innovatorImportExport.addCommand(entitiesCmds.getDeriveTemplateCommand());
			innovatorImportExport.addCommand(entitiesCmds.getDeleteEntityCommand());

			projectMenu.addCommand(entitiesCmds.getNewProviderCommand());
			projectMenu.addNamedSeparator("NewInnovatorEntitiesCommands");
		}

		if (!isAppletsLicensed)
		{
			NdDevCommandMenu deploy = new NdDevCommandMenu(deployCmds.getDeploymentEntitiesCommand());
			projectMenu.add(deploy);

			deploy.addCommand(deployCmds.getNewRuleServiceDefinitionCommand());
			deploy.addCommand(deployCmds.getNewDeploymentDefinitionCommand());
			deploy.addCommand(deployCmds.getNewSystemDefinitionCommand());

			projectMenu.addSeparator();
			projectMenu.addCommand(webAppCmds.rmaDefinitionCommand());
			projectMenu.addCommand(reportCmds.getNewRuleServiceReportDefinitionCommand());

			projectMenu.addSeparator();
		}

		projectMenu.addCommand(innovatorCmds.getCaptionCommand());
		projectMenu.addCommand(innovatorCmds.getTextCommand());

		projectMenu.addNamedSeparator("NewStructuresCommands");
		if (!isAppletsLicensed)
		{
			projectMenu.addCommand(innovatorCmds.getDataCommand());
			projectMenu.addCommand(innovatorCmds.getLinkCommand());

			projectMenu.addSeparator();
			projectMenu.addCommand(innovatorCmds.getRefCommand());
			projectMenu.addCommand(innovatorCmds.getKeyCommand());
			projectMenu.addCommand(innovatorCmds.getTagCommand());
			projectMenu.addCommand(innovatorCmds.getIdCommand());
			projectMenu.addNamedSeparator("ProjectCommands");

			projectMenu.addCommand(releaseCommands.getOpenReleaseFilterSourceCommand());
			projectMenu.addCommand(releaseCommands.getOpenReleaseSourceCommand());

			projectMenu.addSeparator();
			projectMenu.addCommand(filterCommandSet.getNewFilterCommand());
			projectMenu.add(filterCommandSet.getApplyFilterMenu());
			projectMenu.addCommand(filterCommandSet.getClearFilterCommand());

			projectMenu.addNamedSeparator("FilterCommands");
		}

		projectMenu.addCommand(projCmds.getProjectOptionsCommand());

		if (isAppletsLicensed)
		{
			projectMenu.addSeparator();
			projectMenu.addCommand(helpCommands.getEnterpriseFeaturesCommand());
		}

		/* Test Menu */
		menuBar.add(testMenu = new NdDevCommandMenu("Test", NdStrings.get("TestMenu")));
		testMenu.addCommand(resourceCommands.getHintCommand());
		testMenu.addCommand(resourceCommands.getIconCommand());
		testMenu.addSeparator();
		testMenu.addCommand(debugCommands.getRunCommand());
		testMenu.addCommand(debugCommands.getBreakCommand());
		testMenu.addCommand(debugCommands.getRestartCommand());
		testMenu.addCommand(debugCommands.getAbortCommand());
		testMenu.addNamedSeparator("DebugRunCommands");
		testMenu.addCommand(debugCommands.getStepIntoCommand());
		testMenu.addCommand(debugCommands.getStepOverCommand());
		testMenu.addCommand(debugCommands.getStepOutCommand());
		testMenu.addCommand(debugCommands.getStepToNextRuleCommand());
		testMenu.addNamedSeparator("DebugStepCommands");
		// The color command needs both a product that is not applets-licensed and builder
		// arguments enabled by default; the owner resource entry below uses the same check.
		if (!isAppletsLicensed && args.isEnabledByDefault())
			testMenu.addCommand(resourceCommands.getColorCommand());
		NdDevCommandMenu fontSubMenu;
		testMenu.add(fontSubMenu = new NdDevCommandMenu(resourceCommands.getFontCommand()));
		fontSubMenu.addCommand(resourceCommands.getSizeCommand());
		fontSubMenu.addCommand(resourceCommands.getOrderCommand());
		fontSubMenu.addCommand(resourceCommands.getGroupCommand());
		NdDevCommandMenu testSubMenu;
		testMenu.add(testSubMenu = new NdDevCommandMenu(resourceCommands.getParentCommand()));
		testSubMenu.addCommand(resourceCommands.getChildCommand());
		testSubMenu.addCommand(resourceCommands.getDefaultCommand());
		testSubMenu.addCommand(resourceCommands.getValueCommand());
		NdDevCommandMenu propertyMenu;
		testMenu.add(propertyMenu = new NdDevCommandMenu(resourceCommands.getMinCommand()));
		propertyMenu.addCommand(resourceCommands.getUnitCommand());
		propertyMenu.addCommand(resourceCommands.getFormatCommand());
		propertyMenu.addCommand(resourceCommands.getStyleCommand());
		propertyMenu.addCommand(resourceCommands.getBorderCommand());
		if (!isAppletsLicensed && args.isEnabledByDefault())
			propertyMenu.addCommand(resourceCommands.getOwnerResource());
		propertyMenu.addCommand(resourceCommands.getEnabledCommand());
		// The debugger submenu needs a product that is not applets-licensed and a non-null
		// manager; the manager's debugger commands follow a separator only when there is at least
		// one.
		if (!isAppletsLicensed && manager != null)
		{
			NdDevCommandMenu resourcePropertyMenu;
			testMenu.add(resourcePropertyMenu = new NdDevCommandMenu(resourceCommands.getNameCommand()));
			resourcePropertyMenu.addCommand(resourceCommands.getTitleCommand());
			resourcePropertyMenu.addCommand(debugCommands.getDisconnectCommand());
			FontAwareCommand[] advisorCommands = manager.getDebuggerArray();
			if (advisorCommands.length > 0)
			{
				resourcePropertyMenu.addSeparator();
				for (int i = 0; i < advisorCommands.length; i++)
				{
					resourcePropertyMenu.addCommand(advisorCommands[i]);
				}
			}
		}
		testMenu.addSeparator();
		testMenu.addCommand(resourceCommands.getSourceCommand());
		if (!isAppletsLicensed)
		{
			testMenu.addCommand(resourceCommands.getCodeCommand());
		}

		// The local alias is projectMenu, so the innovator commands are appended to the end of the
		// Project menu, after everything added above, not to the Test menu.
		if (!isAppletsLicensed)
		{
			NdDevCommandMenu innovator = projectMenu;
			AbstractCommandAction[] commands = innovatorCmds.getAllCommands();
			if (commands.length > 0)
			{
				innovator.addSeparator();
				for (int i = 0; i < commands.length; i++)
				{
					innovator.addCommand(commands[i]);
				}
			}
		}

		// Plugin top-level menus are added here, after the Test menu and before Tools, Window and
		// Help.
		if (!isAppletsLicensed)
			rsc.getPluginSupport().addPluginTopLevelMenus(menuBar);

		if (isAppletsLicensed)
		{
			testMenu.addSeparator();
			testMenu.addCommand(helpCommands.getEnterpriseFeaturesCommand());
		}

		/* Tools Menu */
		menuBar.add(toolsMenu = new NdDevCommandMenu("Tools", NdStrings.get("ToolsMenu")));
		toolsMenu.addCommand(reportCmds.getGenerateSRLReportCommand());

		// The quick deployer submenu appears in two cases: applets-licensed without .NET support,
		// or not applets-licensed with nd.showOldQuickDeployers set. The .NET branch inside can
		// only be taken in the second case.
		if ((isAppletsLicensed && !NdDotNETLib
			.isDotNETSupportEnabled()) || (!isAppletsLicensed && showOldQuickDeployers))
		{
			NdDevCommandMenu jmenu;
			toolsMenu.add(jmenu = new NdDevCommandMenu(deployerCommands
				.getGenerateDeploymentCommand()));
			if (NdDotNETLib.isDotNETSupportEnabled())
			{
				jmenu.addCommand(deployerCommands.getGenerateDotNETDeploymentCommand());
				jmenu.addCommand(deployerCommands.getGenerateDotNETWebServiceDeploymentCommand());
				if (NdAdvisorBuilderEnv.isCobolAvailable())
					jmenu.addCommand(deployerCommands.getGenerateCobolSourceCodeCommand());
			}
			else
			{
				jmenu.addCommand(deployerCommands.getGenerateJavaDeploymentCommand());
				if (isAppletsLicensed)
				{
					jmenu.addSeparator();
					jmenu.addCommand(helpCommands.getEnterpriseFeaturesCommand());
				}
				// The EJB, MDB and web deployments go into their own submenu, while the MTS and
				// Cobol entries are added to the deployer menu itself.
				if (!isAppletsLicensed)
				{
					NdDevCommandMenu subMenu;
					jmenu.add(subMenu = new NdDevCommandMenu(
						"EJBDeployment",
						NdStrings.get("EJBDeployment")));
					subMenu.addCommand(deployerCommands.getGenerateEJBDeploymentCommand());
					subMenu.addCommand(deployerCommands.getGenerateMDBDeploymentCommand());
					subMenu.addCommand(deployerCommands.getGenerateWebDeploymentCommand());
					if (deployerCommands.getProjectOptions().isMtsEnabled())
					{
						jmenu.addCommand(deployerCommands.getGenerateMTSDeploymentCommand());
						jmenu.addCommand(deployerCommands.getGenerateMTSDOTNETDeploymentCommand());
					}
					if (NdAdvisorBuilderEnv.isCobolAvailable())
						jmenu.addCommand(deployerCommands.getGenerateCobolSourceCodeCommand());
				}
			}
			toolsMenu.addSeparator();
		}

		if (!isAppletsLicensed)
		{
			toolsMenu.addCommand(deployCmds.getGenerateRuleServiceDeploymentCommand());
			toolsMenu.addSeparator();
		}

		if (!isAppletsLicensed)
		{
			NdDevCommandMenu jmenu;
			toolsMenu.add(jmenu = new NdDevCommandMenu(webAppCmds.rmaCommand()));
			jmenu.addCommand(webAppCmds.generateWebAppCommand());
			if (NdDotNETLib.isDotNETSupportEnabled())
			{
				jmenu.add(webAppCmds.deployRmaMenuItem());
				jmenu.add(webAppCmds.undeployRmaMenu());
				jmenu.add(webAppCmds.startMultipleRmaMenu());
			}
			else
			{
				jmenu.addCommand(webAppCmds.startStopWebAppCommand());
				jmenu.addCommand(webAppCmds.startRmaCommand());
			}

			toolsMenu.addNamedSeparator("RmaCommands");
		}

		if (!isAppletsLicensed)
		{
			NdDevCommandMenu romAdminMenu;
			toolsMenu.add(romAdminMenu = new NdDevCommandMenu(romAdmin.getRepositoryAdministrationCommand()));

			// The local admin command shows only when "ShowAdvancedInnovatorCommands" is true
			// (false by default); onNdDevOptionsEvent rebuilds when that property changes.
			if (getProperties().getBooleanProperty("ShowAdvancedInnovatorCommands", false))
			{
				romAdminMenu.addCommand(romAdmin.getLocalAdminRepositoryCommand());
			}

			romAdminMenu.addSeparator();
			romAdminMenu.addCommand(romCmds.getCreateRepositoryCommand());
			romAdminMenu.addCommand(romCmds.getNewWorkspaceCommand());
			romAdminMenu.addCommand(romCmds.getNewRepositoryConnectionCommand());
			romAdminMenu.addCommand(romAdmin.getImportConnectionCommand());
			romAdminMenu.addCommand(romAdmin.getExportConnectionCommand());
			romAdminMenu.addCommand(romAdmin.getExportRsdReferenceCommand());
			romAdminMenu.addCommand(mpCommands.getOrganizeManagementPropertiesCommand());

			PluginCommandItem[] extraCmds = romAdmin.getExtensionRepositoryAdminCommands();
			if (extraCmds.length > 0)
			{
				romAdminMenu.addSeparator();
				for (int i = 0; i < extraCmds.length; i++)
				{
					romAdminMenu.addCommand(extraCmds[i]);
				}
			}

			// A separator is added just before the first extension command, so an empty list adds
			// none; the "ExtraTools" named separator is always added.
			NdExtensionsUICommand[]
				extensionToolCmds = rsr.getExtensionsToolsUICommands().getExtensionCommands();
			for (int i = 0; i < extensionToolCmds.length; i++)
			{
				if (i == 0)
					toolsMenu.addSeparator();
				toolsMenu.addCommand(extensionToolCmds[i]);
			}

			toolsMenu.addNamedSeparator("ExtraTools");
		}

		toolsMenu.addCommand(programCommands.getToolsMenuCommands());

		if (isAppletsLicensed)
		{
			toolsMenu.addSeparator();
			toolsMenu.addCommand(helpCommands.getEnterpriseFeaturesCommand());
		}

		NdDevWindowMenu.WindowMenuListener wml;
		menuBar.add(windowMenu = new NdDevWindowMenu(rsc));
		wml = windowMenu.createMenuListener();
		windowMenu.addMenuListener(wml);

		// The help menu is set up and its launcher configured before it joins the bar, so it comes
		// after the Window menu.
		helpMenu = new NdDevHelpMenu(rsc);

		String productName = getBuilderContext().getBuilderArgs().getAdvisorProductName();

		helpMenu.setProductName(productName);
		helpMenu.setVersion(NdStrings.format("Version", NdAdvisorBuilderEnv.version));

		NdAdvisorIdeHelpLauncher helpLauncher = rsc.getHelpLauncher();
		// Only a browser-based launcher gets the home and browser paths from the workspace
		// properties.
		if (helpLauncher instanceof AdvisorBrowserLauncher)
		{
			AdvisorBrowserLauncher launcher = (AdvisorBrowserLauncher)helpLauncher;
			launcher.setHomePath(getProperties().getProperty("advisor.home"));
			launcher.setBrowserPath(getProperties().getProperty("webbrowser.path"));
		}

		menuBar.add(helpMenu);

		// Plugin items are added and replaced last, when every built-in menu already exists in the
		// bar.
		if (!isAppletsLicensed)
		{
			rsc.getPluginSupport().addPluginMenuItems(menuBar);
			rsc.getPluginSupport().replacePluginMenuItems(menuBar);
		}

		return menuBar;
	}

	@Override
	public NdDevCommandMenu getToolBar()
	{
		return newEntitiesMenu;
	}

	/**
	 * Empties newEntitiesMenu and refills it with the item commands in order; a null array leaves
	 * the submenu empty. newEntitiesMenu is null until buildMenuBar creates it, so this method
	 * needs a menu bar to have been built.
	 */
	@Override
	public void updateMenus()
	{
		newEntitiesMenu.removeAll();
		CommandItem[] innovatorCmds = getCommandRegistry()
			.getResourceListCommands()
			.getItemCommands();
		if (innovatorCmds != null)
		{
			for (int i = 0; i < innovatorCmds.length; i++)
			{
				newEntitiesMenu.addCommand(innovatorCmds[i]);
			}
		}
	}

	/**
	 * Fills the given toolbar in place and returns it; rebuildToolbars calls it only when the main
	 * toolbar is wanted, so the toolbar passed in is not null. The keyed separators split the
	 * file, print, edit, undo and find groups.
	 */
	private CommandToolBar addMainToolbarCommands(CommandToolBar buttons)
	{
		DevToolsAdvisorBuilder commands = getCommandRegistry();
		NdDevAdvisorProjectCommands projectCmds = commands.getAdvisorProjectCommands();
		NdDevRepositoryFileCommands romFileCmds = commands.getRepositoryFileCommands();
		DevCommandSetBase editCmds = commands.getRuleDesignCommands();
		NdDevFindCommands findCmds = commands.getFindCommands();

		buttons.addCommandAtEnd(projectCmds.getNewProjectCommand());
		buttons.addCommandAtEnd(projectCmds.getOpenProjectCommand());
		buttons.addCommandAtEnd(romFileCmds.getSaveCurrentEntityCommand());
		buttons.addCommandAtEnd(romFileCmds.getSaveAllEntitiesCommand());
		buttons.addKeyedSeparator("FileCommands");
		buttons.addCommand(commands.getPrintCommands().getPrintCommand());
		buttons.addKeyedSeparator("PrintCommands");

		buttons.addCommand(editCmds.getRenameCommand());
		buttons.addCommand(editCmds.getDeleteCommand());
		buttons.addCommand(editCmds.getCopyCommand());
		buttons.addCommand(editCmds.getPasteCommand());
		buttons.addKeyedSeparator("EditCommands");
		buttons.addCommand(editCmds.getUndoCommand());
		buttons.addCommand(editCmds.getRedoCommand());

		buttons.addKeyedSeparator("UndoCommands");
		buttons.addCommand(findCmds.getFindCommand());
		return buttons;
	}

	/**
	 * Adds the new entity commands in the same order as the Project menu's rule entity submenu,
	 * then the filter and group menus; the caller has already created the toolbar.
	 */
	private CommandToolBar addNewEntityToolbarCommands(CommandToolBar buttons)
	{
		boolean isAppletsLicensed = NdAdvisorBuilderEnv.isAppletsLicensed();
		DevToolsAdvisorBuilder commands = getCommandRegistry();

		ResourceListCommandsBase resListCmds = commands.getResourceListCommands();
		InnovatorCommandsBase innovatorCmds = commands.getInnovatorCommands();
		NamedCommandSetBase srlCmds = commands.getImportCommands();
		NdDevDecTableCommands decisionTableCmds = commands.getDecTableCommands();
		NdDevScoreModelCommands scoreModelCmds = commands.getScoreModelCommands();
		BuilderCommands searchCmds = commands.getSearchCommands();
		RuleNavigationCommandsBase statusCmds = commands.getStatusCommands();

		buttons.addCommandAtEnd(innovatorCmds.getTextCommand());
		buttons.addCommandAtEnd(innovatorCmds.getPrimaryOwner());
		buttons.addKeyedSeparator("NewStructuresCommands");

		buttons.addCommandAtEnd(resListCmds.getFourthCommand());
		buttons.addCommandAtEnd(decisionTableCmds.getNewDecisionTableCommand());
		buttons.addCommandAtEnd(searchCmds.getNewTreeCommand());
		if (NdSystemProperties.isDecisionGraphsEnabled())
			buttons.addCommandAtEnd(statusCmds.getOpenCommand());
		buttons.addCommandAtEnd(scoreModelCmds.getNewScoreModelCommand());
		buttons.addCommandAtEnd(resListCmds.getFifthCommand());
		buttons.addCommandAtEnd(resListCmds.getSixthCommand());
		buttons.addCommandAtEnd(resListCmds.getSeventhCommand());

		// The drop-down of extra rule entity commands appears only when the product is not
		// applets-licensed and at least one such command exists.
		if (!isAppletsLicensed && resListCmds.getAllCommands().length > 0)
		{
			buttons.addKeyedSeparator("NewRuleEntitiesComands");
			buttons.addCommandAtEnd(resListCmds.getAllCommandsDropDown());
		}
		buttons.addSeparator();

		buttons.addCommandAtEnd(resListCmds.getEighthCommand());
		buttons.addCommandAtEnd(resListCmds.getTenthCommand());
		buttons.addCommandAtEnd(resListCmds.getEleventhCommand());
		buttons.addCommandAtEnd(resListCmds.getNinthCommand());
		buttons.addCommandAtEnd(resListCmds.getTwelfthCommand());
		buttons.addCommandAtEnd(resListCmds.getThirteenthCommand());
		buttons.addKeyedSeparator("NewSrlEntitiesComands");

		buttons.addCommandAtEnd(srlCmds.getFilterMenu());
		buttons.addCommandAtEnd(srlCmds.getGroupMenu());

		return buttons;
	}

	/**
	 * Mirrors the Test menu on a toolbar: icon, run controls, stepping, then the resource property
	 * commands. Entries that need a product that is not applets-licensed are skipped otherwise,
	 * and the given toolbar is returned.
	 */
	private CommandToolBar addDebugToolbarCommands(CommandToolBar buttons)
	{
		boolean isAppletsLicensed = NdAdvisorBuilderEnv.isAppletsLicensed();
		DevToolsAdvisorBuilder commands = getCommandRegistry();
		NdDevDebugSessionCommands debugCommands = commands.getDebugSessionCommands();
		ResourceCommandsBase resourceCommands = commands.getResourceCommands();
		NamedCommandSetBase srlCommands = commands.getImportCommands();

		buttons.addCommandAtEnd(resourceCommands.getIconCommand());
		buttons.addSeparator();

		buttons.addCommandAtEnd(debugCommands.getRunCommand());
		buttons.addCommandAtEnd(debugCommands.getBreakCommand());
		buttons.addCommandAtEnd(debugCommands.getRestartCommand());
		buttons.addCommandAtEnd(debugCommands.getAbortCommand());
		if (!isAppletsLicensed)
			buttons.addCommandAtEnd(debugCommands.getDisconnectCommand());
		buttons.addSeparator();

		buttons.addCommandAtEnd(debugCommands.getStepIntoCommand());
		buttons.addCommandAtEnd(debugCommands.getStepOverCommand());
		buttons.addCommandAtEnd(debugCommands.getStepOutCommand());
		buttons.addCommandAtEnd(debugCommands.getStepToNextRuleCommand());
		buttons.addSeparator();

		buttons.addCommandAtEnd(resourceCommands.getSizeCommand());
		buttons.addCommandAtEnd(resourceCommands.getOrderCommand());
		buttons.addCommandAtEnd(resourceCommands.getGroupCommand());
		if (!isAppletsLicensed)
		{
			buttons.addCommandAtEnd(resourceCommands.getColorCommand());
			buttons.addSeparator();
			buttons.addCommandAtEnd(srlCommands.getSortByNameCommand());
		}
		buttons.addCommandAtEnd(resourceCommands.getHeightCommand());

		if (!isAppletsLicensed)
			buttons.addCommandAtEnd(commands.getRomQueryCommands().getSearchCommand());

		buttons.addSeparator();

		buttons.addCommandAtEnd(srlCommands.getUngroupCommand());
		buttons.addCommandAtEnd(srlCommands.getShowAllCommand());
		buttons.addCommandAtEnd(srlCommands.getFilterCommand());
		buttons.addCommandAtEnd(srlCommands.getClearFilterCommand());
		buttons.addSeparator();

		if (!isAppletsLicensed && getBuilderContext().getBuilderArgs().isEnabledByDefault())
			buttons.addCommandAtEnd(resourceCommands.getOwnerResource());
		buttons.addCommandAtEnd(resourceCommands.getUnitCommand());
		buttons.addCommandAtEnd(resourceCommands.getFormatCommand());
		buttons.addCommandAtEnd(resourceCommands.getStyleCommand());
		buttons.addCommandAtEnd(resourceCommands.getBorderCommand());
		buttons.addCommandAtEnd(resourceCommands.getEnabledCommand());
		buttons.addSeparator();

		buttons.addCommandAtEnd(resourceCommands.getSourceCommand());
		if (!isAppletsLicensed)
			buttons.addCommandAtEnd(resourceCommands.getCodeCommand());
		return buttons;
	}

	@Override
	public void show()
	{
		// On first display the stored bounds are applied before and after showing the window
		if (defaultBounds == null)
		{
			restoreWindowState();
			super.show();
			restoreWindowState();
			// Recording the bounds here makes later calls take the plain show path without
			// restoring again.
			defaultBounds = getBounds();
		}
		else
			super.show();
	}

	/**
	 * Only "ShowAdvancedInnovatorCommands" triggers a rebuild, because buildMenuBar reads that
	 * property to decide whether the local admin command is listed.
	 */
	@Override
	public void onNdDevOptionsEvent(DevOptionsEvent nce)
	{
		if (nce.isPropertyChanged("ShowAdvancedInnovatorCommands"))
		{
			showStatus();
			hideStatus();
		}
	}

	@Override
	public void onNdDevProjectEvent(ProjectEvent nce)
	{
		// Only EVENT_OPENED and EVENT_CLOSED are handled. EVENT_CLOSED also runs refreshFrame,
		// which clears the status bar progress and reapplies the title.
		switch (nce.getId())
		{
			// Opening a project recomputes the title so its name, unsaved marker and repository
			// appear.
			case ProjectEvent.EVENT_OPENED:
				reloadFrame();
				break;
			case ProjectEvent.EVENT_CLOSED:
				reloadFrame();
				refreshFrame();
				break;
			default:
				break;
		}
	}
}
