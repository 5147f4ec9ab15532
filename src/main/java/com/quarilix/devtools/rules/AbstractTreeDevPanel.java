package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.ui.base.NdGfxConstants;
import com.quarilix.ui.containers.NdBorderPanel;
import com.quarilix.ui.containers.NdSplitPanel;
import com.quarilix.ui.graphs.NdTreeGraphOverview;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Panel;

import javax.swing.JPanel;

/**
 * Abstract implementation of a panel, which displays a tree of objects.
 */
public abstract class AbstractTreeDevPanel
		extends NdDevPanel
		implements NdGfxConstants, ProjectEventListener,
		ResourceEventListener, Dockable {

	public static final int ViewModeOne = 1;

	public static final int ViewModeTwo = 2;

	public static final int ViewModeThree = 3;

	public static final int ViewModeFour = 4;

	public static final int ViewModeFive = 5;

	public static final int ViewModeSix = 6;

	public static final int ViewModeSeven = 7;

	public static final int ViewModeEight = 8;

	public static final int ViewModeNine = 9;

	public static final int ViewModeTen = 10;

	private static final int DefaultWidth = 550;

	private static final int DefaultHeight = 400;

	private static final int ToolbarHeight = 25;

	/**
	 * With the default height of 400 this is 400 * 3 / 8 = 150 pixels.
	 */
	private static final int TopBarPosition = DefaultHeight * 3 / 8;

	/**
	 * Tree model.
	 */
	protected DevTreeGraphView treeModel;
	
	private Panel bottomPanel;
	
	private NdSplitPanel topSplit;
	
	private NdSplitPanel mainSplit;

	private DockManager dock;

	public NdDevTreeContentProvider getTreeContentProvider() {
		return treeModel.getContentProvider();
	}

	/**
	 * Overriding classes may perform initialization in this method.
	 */
	public void onInit() {
	}

	private NdBorderPanel createBorderPanel() {
		NdBorderPanel panel = new NdBorderPanel(0);
		panel.setInnerMargin(new Insets(1, 1, 1, 1));
		panel.setLayout(new BorderLayout());
		panel.setBorderThickness(0);
		return panel;
	}

	/**
	 * Factory method for creating the tree view.
	 * 
	 * @param viewMode
	 *            representing tree view model.
	 */
	protected DevTreeGraphView createTreeModel(int viewMode) {
		return new DevTreeGraphView(getContext(), viewMode);
	}

	/**
	 * Creates the overview panel for this view.
	 * Overriding this method allows it to be customized.
	 * 
	 * @param model
	 *            the graph containing tree data.
	 */
	protected NdTreeGraphOverview createOverview(DevTreeGraphView model) {
		return new NdTreeGraphOverview(model);
	}

	/**
	 * Creates the bottom panel.
	 * 
	 * @return the bottom component, or null if there is none.
	 */
	protected Component createBottomComponent() {
		return null;
	}

	protected CommandToolBar createToolbar() {
		return null;
	}
	
	private Component wrapInPanel(Component component) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Builds the layout.
	 */
	protected void buildLayout(int viewMode) {
		setBackground( RuleResourceBase.controlColor );
		
		// Create tree panel
		NdBorderPanel gvBorder = createBorderPanel();
		// treeModel is assigned here, so it stays null until buildLayout runs; the overview on the
		// next step is built from it, so this assignment must come first.
		gvBorder.add(treeModel = createTreeModel(viewMode), BorderLayout.CENTER);
                
		// Create overview panel
		NdBorderPanel overviewBorder = createBorderPanel();
		overviewBorder.add(createOverview(treeModel), BorderLayout.CENTER);
		
		// Tool bar may be null.
		CommandToolBar toolbar = createToolbar();

		// Bottom component may be null.
		Component bottomCmp = createBottomComponent();

		topSplit = new NdSplitPanel();
		topSplit.setOrientation(NdSplitPanel.ORIENT_VERTICAL);
		topSplit.addPane(overviewBorder);
		topSplit.addPane(gvBorder);
		
		// With a bottom component, topSplit is nested inside mainSplit and bottomPanel stays null;
		// without one, mainSplit stays null and bottomPanel holds topSplit.
		if (bottomCmp != null) {
		
			topSplit.setSize(DefaultWidth, 375);
			
			mainSplit = new NdSplitPanel();
			mainSplit.setOrientation(NdSplitPanel.ORIENT_HORIZONTAL);
			mainSplit.addPane(topSplit);
			mainSplit.addPane(bottomCmp);
			
			add(mainSplit, BorderLayout.CENTER );

			if (toolbar != null) {
				add(wrapInPanel(toolbar), BorderLayout.NORTH);
			}
			
			mainSplit.setSize(DefaultWidth, DefaultHeight);
			
			topSplit.setBarPosition( 0, TopBarPosition );
			// 375 is the height given to topSplit above, so the main bar sits at the bottom edge
			// of the top split.
			mainSplit.setBarPosition(0, 375);
			
		} else {
			
			bottomPanel = new Panel(new BorderLayout());
			
			// The bottomPanel allows a toolbar to be added later.
			topSplit.setSize(DefaultWidth, DefaultHeight);
			bottomPanel.add(topSplit, BorderLayout.CENTER );
			
			add(this.bottomPanel, BorderLayout.CENTER);
				
			if (toolbar != null) {
				add(wrapInPanel(toolbar), BorderLayout.NORTH);
			}
			
			topSplit.setBarPosition( 0, TopBarPosition );
		}		
	}

	public NdSplitPanel getTopSplit() {
		return topSplit;
	}
	
	public NdSplitPanel getMainSplit() {
		return mainSplit;
	}
	
	/**
	 * Adds a toolbar at the top of the bottomPanel.
	 * 
	 * @param toolbar
	 *            the toolbar to add.
	 */
	protected final void addBottomToolbar(CommandToolBar toolbar) {
		// Only valid when createBottomComponent returned null, since bottomPanel is created only
		// on that path.
		this.bottomPanel.add(toolbar, BorderLayout.NORTH);
	}
	
	/**
	 * Refresh the view.
	 */
	protected abstract void refreshView();

	/**
	 * Process a project event.
	 * 
	 * @param event
	 *            the project event.
	 */
	@Override
	public void onNdDevProjectEvent(ProjectEvent event) {
		// EVENT_CLOSED resets the tree and EVENT_COMPILED refreshes it; every other id is ignored.
		switch (event.getId()) {
		case ProjectEvent.EVENT_CLOSED:
			treeModel.treeReset();
			break;
		case ProjectEvent.EVENT_COMPILED:
			refreshView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNdDevResourceEvent(ResourceEvent event) {
		refreshView();
	}

	/**
	 * Get the dock manager.
	 * 
	 * @return the dock manager.
	 */
	@Override
	public DockManager getDock() {
		return this.dock;
	}

	/**
	 * Allows this component to get a reference to the DockManager.
	 * 
	 * @param dock
	 *            the dock manager.
	 */
	@Override
	public void setDock(DockManager dock) {
		this.dock = dock;
	}

	/**
	 * The name of this dockable for the purpose of saving its settings.
	 * 
	 * @return name of docked content.
	 */
	public abstract String getSettingsKey();

	/**
	 * Initializes the layout, sizes, position, etc of the dockable content.
	 */
	@Override
	public void initDockState() {
		NdDevProperties props = getContext().getProperties();
		String key = getSettingsKey();
		DockManager.restoreState(props, getDock(), key);
		// getMainSplit returns null when there is no bottom component, and that null is passed on
		// as it is.
		props.restoreSplitPanelPanes(getTopSplit(), key + ".VertSplit");
		props.restoreSplitPanelPanes(getMainSplit(), key + ".HorzSplit");
	}

	/**
	 * Writes the layout, sizes, position, etc of the dockable content.
	 */
	@Override
	public void saveDockState() {
		NdDevProperties props = getContext().getProperties();
		String key = getSettingsKey();
		DockManager.saveState(props, getDock(), key);
		props.setSplitPanelPanes(getTopSplit(), key + ".VertSplit");
		props.setSplitPanelPanes(getMainSplit(), key + ".HorzSplit");
	}

	public DevTreeGraphView getTreeModel() {
		return treeModel;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            NdAdvisorBuilderContext
	 */
	protected AbstractTreeDevPanel(NdAdvisorBuilderContext context) {
		super(context);
		setLayout(new BorderLayout());
		// These registrations are undone in dispose, so a panel that is never disposed stays
		// registered with both event sources.
		getContext().getProjectEvents().addListener(this);
		getContext().getResourceEvents().addListener(this);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	@Override
	public void dispose() {
		getContext().getProjectEvents().removeListener(this);
		getContext().getResourceEvents().removeListener(this);
		// treeModel is null if buildLayout never ran.
		if (treeModel != null) {
			treeModel.removeListeners();
		}
	}
}
