/*
 * Hosts a Switcher-based decision graph display inside a layered Swing panel and connects it to
 * the editor's view model. The constructor creates the application and a switchers manager.
 * setViewModel stores the workspace, decision keys and inequality mode from the model, and
 * setOptionsItem turns editor options into display preferences on the manager. getViewName then
 * builds a new Switcher from this state, places it in the layered pane and chooses the view name
 * to show. Most other methods pass zoom, selection-mode, listener and clipboard requests to the
 * application's active switcher or view panel, so they rely on getViewName having built one.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.fairisaac.ruleviz.demo.Application;
import com.fairisaac.ruleviz.demo.customprefuse.LevelHeaderRenderer;
import com.fairisaac.ruleviz.demo.ui.Switcher;
import com.fairisaac.ruleviz.demo.ui.SwitchersManager;
import com.fairisaac.ruleviz.demo.ui.UIPreferences;
import com.fairisaac.ruleviz.demo.ui.menu.MainMenu;
import com.fairisaac.ruleviz.demo.ui.menu.action.CopyAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.CutAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.DeleteAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.DeleteTreeBranchAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.PasteAction;
import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.api.exception.GraphNotFoundException;
import com.fairisaac.strategy.api.exception.UnknownKeyException;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionGraphProperties;
import com.fairisaac.strategy.api.graph.DecisionGraphState;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionKeyOrdering;
import com.fairisaac.strategy.api.graph.DecisionResult;
import com.fairisaac.strategy.api.graph.Representation;
import com.fairisaac.strategy.api.utils.Preferences;
import com.fairisaac.strategy.api.utils.StringConstants;
import com.fairisaac.utils.event.EventListener;
import com.fairisaac.visualization.api.DisplayConstants;
import com.fairisaac.visualization.customprefuse.GraphControls;
import com.fairisaac.visualization.graph.ConditionStyle;
import com.fairisaac.visualization.impl.NodeSelectionChangedListener;
import com.fairisaac.visualization.impl.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

import prefuse.data.Graph;
import prefuse.visual.NodeItem;

/**
 * Prefuse based analyzer view
 *
 */
public class NdPrefuseAnalyzerView extends JPanel implements NdDecGraphView {
	private NdEditorContext editorContext;

	private JLayeredPane layeredPane;

	/**
	 * Wraps the switcher and is the one child that ViewLayout sizes; it stays null until
	 * getViewName runs.
	 */
	private JPanel contentPanel;

	private MainMenu mainMenu;
	
	/**
	 * Holds the action graph name chosen by getViewName; getSelectedName returns it and
	 * getSelectedKey compares the active view's name against it.
	 */
	private String graphName;

	private String selectedView;

	private SwitchersManager switchersManager;

	/**
	 * The switcher currently shown; getViewName disposes it and replaces it on every call after
	 * the first.
	 */
	private Switcher switcher;

	private boolean skipRefresh = false;

	private Application application;

	/**
	 * Read only when getViewName builds a switcher, as mode 1 when true and 0 when false, so a
	 * change takes effect on the next rebuild.
	 */
	private boolean editable;

	private DecisionKey[] decisionKeys;
 
	/**
	 * Derived from the model's read-only flag in setViewModel; isWritable reports it only once a
	 * view model has been set.
	 */
	private boolean writable;

	private DecisionGraphWorkspace workspace;

	/**
	 * Written by setFilePath and read by getLabel; getViewName uses it as the start view only
	 * while no switcher exists yet.
	 */
	private String defaultView = "Tree";

	/**
	 * Written by setLabel and read by getTooltip; getViewName treats a value of "Tree", "OODG" or
	 * "EDAG" as a view type and any other value as the name of a graph to open in OODG.
	 */
	private String pendingView = null;
	
	private Color fillColor;
	
	private Color textColor;

	private Color boundaryColor;
	
	private String quickEditHighlight;
	
	private NdDecGraphViewModel viewModel;

    /**
     * Taken from the view model's getState2 in setViewModel; setOptionsItem turns it into the
     * greater-inclusive preference.
     */
    private OpenSide inequalityMode = OpenSide.OPEN_RIGHT; 

	static {
		// Runs once per class load, before any instance exists: it sets the log4j config looked up
		// here to ERROR, sets the "prefuse" java.util.logging logger to SEVERE and initialises the
		// constant lists and preferences of the graph libraries.
		LoggerContext ctx = (LoggerContext)LogManager.getContext(false);
		ctx.getConfiguration().getLoggerConfig("").setLevel(Level.ERROR);
		ctx.updateLoggers();
		Logger.getLogger("prefuse").setLevel(java.util.logging.Level.SEVERE);
		StringConstants.initiateLists();
		Preferences.initiate();
		DisplayConstants.initiateLists();
	}

	/**
	 * Only builds the containers, the application and the switchers manager; no switcher or view
	 * exists until getViewName is called.
	 */
	public NdPrefuseAnalyzerView(NdEditorContext editorContext) {
		this.editorContext = editorContext;

		setLayout(new BorderLayout());

		layeredPane = new JLayeredPane();
		layeredPane.setLayout(new ViewLayout());

		add(layeredPane, BorderLayout.CENTER);

		// The application has to exist before initSwitchers, because the new manager is built
		// around it.
		this.application = new NdDecGraphApplication(this.editorContext); 
		initSwitchers();
	}

	private void initSwitchers() {
		switchersManager = new SwitchersManager(application);
		switchersManager.setUseInternalToolBar(false);
		switchersManager.setShowDialogs(true);
		switchersManager.setUseSelector(true);
	}

	@Override
	public void setEditorContext(NdEditorContext context) {
		// The application is cast back to the NdDecGraphApplication that the constructor created,
		// so that it receives the same context.
		editorContext = context;
		((NdDecGraphApplication)application).setEditorContext(context);
	}

	@Override
	public boolean isEditMode() {
		return editable;
	}

	@Override
	public void setEditMode(boolean editable) {
		this.editable = editable;
	}

	private JLayeredPane getLayeredPane() {
		return layeredPane;
	}

	/**
	 * Rebuilds the switcher, shows the initial view and returns the name of the view to display.
	 */
	@Override
	public String getViewName() {
		// Starts as "Tree" and changes only when the chosen view differs from "Tree" and the
		// switcher accepts the link. Example: pendingView "Loan" gives view "OODG" and graphName
		// "Loan"; if the link is allowed, the result becomes "ActionGraph" and the graphName field
		// is set to "Loan".
		String newDefaultView = "Tree";

		String startView = getLabel();
		String graphName = null;
		// On a rebuild, the active view's key and name are read before the old switcher is
		// disposed, and a fresh manager replaces the old one.
		if (switcher != null) {
			startView = this.getSelectedKey();
			graphName = this.getFilePath();
			switcher.dispose();
			initSwitchers();
		}

		String view = startView != null ? startView : "Tree";

		// The complete-graph name stands for the whole graph when no named graph is open.
		graphName = graphName != null ? graphName : "@_COMPLETE_GRAPH_@";
		switchersManager.setInitialDisplayView(view);

		try {
			layeredPane.removeAll();

			// The workspace and decision keys come from setViewModel, so setViewModel has to run
			// first.
			switchersManager.setWorkspace(workspace);
			switcher = new Switcher(application, switchersManager, isEditMode() ? 1 : 0, decisionKeys);
			application.setActiveSwitcher(switcher);
			application.setEditEnabled(isWritable()); 
			application.setLayeredPane(layeredPane);

			contentPanel = new JPanel();
			// The initial bounds are only a starting size; ViewLayout resizes the panel to fill
			// the layered pane on every layout pass.
			contentPanel.setBounds(0, 0, getPreferredSize().width, getPreferredSize().height);
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(switcher, BorderLayout.CENTER);
			mainMenu = application.getMenu();
			mainMenu.setViewEnabled(true);
			mainMenu.enableMenus(true);
			layeredPane.add(contentPanel, JLayeredPane.FRAME_CONTENT_LAYER);
			application.createComponents();
			if (getTooltip() != null) {
				String strat = getTooltip();

				if (!strat.equals("Tree")&&!strat.equals("OODG")&&!strat.equals("EDAG")) {
					view = "OODG";
					graphName = strat;
				} else {
					view = strat;
				}
			}
			
			// An invalid graph overrides any requested view and forces "Tree" with validation
			// switched on; because that equals the starting default, the method then returns
			// "Tree".
			if (switcher.getAdvisorValidator().isGraphInvalid()) {
				view = "Tree";
				switcher.setShouldDoValidation(true);
			}
				
			if (! newDefaultView.equals(view) && isLinkAllowed(graphName, view)) {
				 newDefaultView = view;
				
				if (! "@_COMPLETE_GRAPH_@".equals(graphName)) {
					newDefaultView = "ActionGraph";
					this.graphName = graphName;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		application.setReadOnly(! isWritable());

		return newDefaultView;
	}

	@Override
	public NdDecGraphViewModel getViewModel() {
		return viewModel;
	}

	@Override
	public void setViewModel(NdDecGraphViewModel viewModel) {
		this.viewModel = viewModel;

		// The flag is set before updateEditState so that isWritable already reflects the new
		// model.
		writable = ! viewModel.getModel().isReadOnly();
	
		updateEditState(isWritable());

		// The cast accepts only NdDevDecGraphViewModel, the type that createViewModel builds.
		NdDevDecGraphViewModel model = (NdDevDecGraphViewModel)this.viewModel;
		workspace = model.getWorkspace();
		inequalityMode = model.getState2();
		decisionKeys = model.getKeys();
	}
	
	@Override
	public void setLabel(String text) {
		pendingView = text;
	}

	@Override
	public String getTooltip() {
		return pendingView;
	}

	@Override
	public void setFilePath(String text) {
		defaultView = text;
	}

	@Override
	public String getLabel() {
		return defaultView;
	}

	@Override
	public NdDecGraphViewModel createViewModel(NdDecGraphModel modelClient) {
		return new NdDevDecGraphViewModel(modelClient);
	}
	
	@Override
	public OpenSide getViewState() {
		return inequalityMode;
	}

	@Override
	public void setViewState(OpenSide inequalityMode) {
		this.inequalityMode = inequalityMode;
	}

	@Override
	public void setOptionsItem(NdDevSimpleOptionsItem item) {
		// Builds a new preferences object from the option item each time and hands it to the
		// current switchers manager.
		UIPreferences uiPreferences = new UIPreferences();

		uiPreferences.setHorizLabelTop(item.getBooleanOption("decgraph.show.labelsontop"));
		// Turns the variable-repetition option round: when repetition is on, read-once is off.
		uiPreferences.setReadOnce(!item.getBooleanOption("decgraph.variablerepetition"));
		uiPreferences.setPreserveOrderBetweenViews(item.getBooleanOption("decgraph.preservelevelsbetweenviews"));

		uiPreferences.setUseArrowheads(item.getBooleanOption("decgraph.show.arrowheads"));

		uiPreferences.setUseSplines(item.getBooleanOption("decgraph.use.curves"));
		uiPreferences.setEdgeWidth(item.getIntegerOption("decgraph.link.width"));
		uiPreferences.setShowSegmentIDs(item.getBooleanOption("decgraph.show.segmentids"));
		uiPreferences.setShowCounts(item.getBooleanOption("decgraph.show.counts"));

		uiPreferences.setLevelHeaderStyle(LevelHeaderRenderer.TriadLevelHeaderOptions.LONG_NAME);

		String nodeTextStyle = item.getTextOption("decgraph.condition.node.label.style");
		// "Compact" and any unrecognised label style both end up as REGULAR.
		ConditionStyle labelStyle = ConditionStyle.REGULAR;
		if (nodeTextStyle.equals("Brief")) labelStyle = ConditionStyle.BRIEF;
		else if (nodeTextStyle.equals("Compact")) labelStyle = ConditionStyle.REGULAR;
		else if (nodeTextStyle.equals("Ranges")) labelStyle = ConditionStyle.RANGES;
		else if (nodeTextStyle.equals("Full")) labelStyle = ConditionStyle.FULL;

		
		uiPreferences.setConditionLabelStyle(labelStyle);

		uiPreferences.setVariableNodeFillColor(item.getColorOption("decgraph.color.condition.node"));
		uiPreferences.setVariableNodeTextColor(item.getColorOption("decgraph.color.condition.node.text"));
		uiPreferences.setVariableNodeBoundaryColor(item.getColorOption("decgraph.color.condition.node.boundary"));
		
		uiPreferences.setEdgeColor(item.getColorOption("decgraph.color.link"));
		
		// Action nodes are always filled orange; no option controls this colour.
		uiPreferences.setActionNodeFillColor(Color.ORANGE);
		uiPreferences.setHighlightHow(item.getTextOption("decgraph.highlight.type"));
		uiPreferences.setHighlightWhat(item.getTextOption("decgraph.highlight.mode"));
		// OPEN_LEFT makes the greater-than bound exclusive, and every other mode makes it
		// inclusive; the default OPEN_RIGHT gives true.
		uiPreferences.setGreaterInclusive(inequalityMode == OpenSide.OPEN_LEFT ? false : true);


		switchersManager.setPreferences(uiPreferences);
	}
	
	@Override
	public void refresh() {
	}

	@Override
	public void selectNode(NdDecGraphViewNode pvn) {
	}

	@Override
	public Dimension getPreferredSize() {
		// Keeps the height at 100 or more: a preferred height of 40 is raised to 100, while 250 is
		// left as it is.
		Dimension res = super.getPreferredSize();

		if (res.height < 100) {
			res.height = 100;
		}

		return res;
	}

	private int getPreferredWidth() {
		double width = getPreferredSize().getWidth();

		return new Double(width).intValue();
	}

	private int getPreferredHeight() {
		double height = getPreferredSize().getHeight();

		return new Double(height).intValue();
	}

	@Override
	public void clearSelection() {
		// Reloads the view model from the parent editor, which refreshes the workspace, keys,
		// inequality mode and writable flag; a panel with no parent is left alone.
		NdDecGraphInstanceEditorView editor = ((NdDecGraphInstanceEditorView)getParent()); 

		if (editor == null) {
			return;
		}

		setViewModel(editor.getViewModel());
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		this.skipRefresh =  readOnly;
	}

	
	public boolean isWritable() {
		// Stays false until setViewModel has supplied a model.
		return viewModel != null ? writable : false;
	}

	@Override
	public void addDataListener(EventListener listener) {
		// Registers with the workspace that the active switcher's manager holds, so it needs a
		// switcher built by getViewName.
		application.getActiveSwitcher().getManager().getWorkspace().addWorkspaceListener(listener);
	}

	@Override
	public void removeDataListener(EventListener listener) {
		// Any exception during the lookup or the removal is dropped, so removing a listener before
		// or after the switcher exists returns without error.
		try {
			application.getActiveSwitcher().getManager().getWorkspace().removeWorkspaceListener(listener);
		} catch (Exception e) {

		}
	}

	@Override
	public void addEventListener(EventListener listener) {
		// Event listeners become view listeners on the active switcher, through addChangeListener.
		addChangeListener(listener);
	}

	/**
	 * The graph is built from the view model in getViewName, so the populating state changes
	 * nothing here.
	 */
	@Override
	public void setPopulating(boolean populating) {
	}

	/**
	 * Runs once the view has been set up and shown: the graph is laid out again to the size the
	 * panel got.
	 */
	public void deferredStartup() {
		fitToScreen();
	}

	@Override
	public void addChangeListener(EventListener listener) {
		application.getActiveSwitcher().addViewListener(listener);
	}

	@Override
	public void removeChangeListener(EventListener listener) {
		try {
			application.getActiveSwitcher().removeViewListener(listener);
		} catch (Exception e) {

		}
	}

	@Override
	public void addKeyListener(KeyListener listener) {
		// key listeners are ignored by this view
	}

	@Override
	public void layoutGraph() {
		switchersManager.dispose();
	}


	public void updateEditState(boolean editable) {
	}

	@Override
	public void setLabelsVisible(boolean value) {
		
		// Each of the following view commands does nothing while no active view panel exists.
		if (application.getActiveViewPanel() != null) {
			// The value is passed as the first argument of setLayoutOrientation, with both
			// remaining flags set to true.
			application.getActiveViewPanel().setLayoutOrientation(value,true,true);
		}
		
	}
	
	@Override
	public void setSnapToGrid(boolean value) {
		if (application.getActiveViewPanel() != null) {
			// Passes the value to the panel's spline setting, which isEditable reports back.
			application.getActiveViewPanel().setSplineOn(value,true);
		}
	}

	@Override
	public boolean isEditable() {
		return application.getActiveViewPanel() != null && application.getActiveViewPanel().isSplineOn();
	}

	@Override
	public void zoomIn() {
		if (application.getActiveViewPanel() != null) {
			// Fits the graph to the display rather than zooming by a fixed step.
			application.getActiveViewPanel().zoomToFit();
		}
	}

	@Override
	public void setZoom(double amount) {
		if (application.getActiveViewPanel() != null) {
			application.getActiveViewPanel().zoom(amount);
		}
	}

	@Override
	public void setSelection(String from, String to) {
		// Has no null guard, so it needs an active view panel. Leaving a mode turns its controls
		// off, and entering the next mode turns its controls on; any name that is not recognised
		// counts as Selection. Example: going from "QuickEdit" to "Highlight" restores the saved
		// highlight style, disables the quick-edit controls and enables the highlight controls
		// with selection off.
		application.getActiveViewPanel().setSelectionPreference(false);
		application.getActiveViewPanel().clearHighlighting();
		if ("QuickEdit".equals(from)) {
			application.getActiveViewPanel().setControlsEnabled(false, GraphControls.MODE.QUICKEDIT);
			// Restores the highlight style that was saved when QuickEdit was entered.
			application.getActiveViewPanel().getControlSettings().getHighlightHow().setValue(quickEditHighlight);
		} else if ("HandTool".equals(from)) {
			application.getActiveViewPanel().setControlsEnabled(false, GraphControls.MODE.PANNING);	
		} else if ("Highlight".equals(from)) {
			application.getActiveViewPanel().setSelectionPreference(false);
			application.getActiveViewPanel().setControlsEnabled(false, GraphControls.MODE.HIGHLIGHT); 
		} else {
			application.getActiveViewPanel().setControlsEnabled(false, GraphControls.MODE.SELECTION);
		}
		if ("QuickEdit".equals(to)) {
			// Entering QuickEdit keeps the highlight style in quickEditHighlight, turns highlighting
			// off and sets its style to "None" before enabling the controls.
			quickEditHighlight = application.getActiveViewPanel().getControlSettings().getHighlightHow().getValue();
			application.getActiveViewPanel().setHighlightOn(false,true);
			application.getActiveViewPanel().getControlSettings().getHighlightHow().setValue("None");
			application.getActiveViewPanel().clearHighlighting();
			application.getActiveViewPanel().setSelectionPreference(true);
			application.getActiveViewPanel().setControlsEnabled(true, GraphControls.MODE.QUICKEDIT);
		} else if ("HandTool".equals(to)) {
			// HandTool keeps the selection preference false that the first line set.
			application.getActiveViewPanel().setControlsEnabled(true, GraphControls.MODE.PANNING);	
		} else if ("Highlight".equals(to)) {
			application.getActiveViewPanel().setSelectionPreference(false);
			application.getActiveViewPanel().setControlsEnabled(true, GraphControls.MODE.HIGHLIGHT); 
		} else {
			application.getActiveViewPanel().setSelectionPreference(true);
			application.getActiveViewPanel().setControlsEnabled(true, GraphControls.MODE.SELECTION);
		}
		application.getActiveViewPanel().requestFocus();
	}

	@Override
	public void fitToScreen() {
		if (application.getActiveViewPanel() != null) {
			// The graph is laid out again before the display is repainted, so the repaint shows
			// the new positions.
			application.getActiveViewPanel().reLayout();
			application.getActiveViewPanel().repaintDisplay();
		}
	}

	@Override
	public void resetZoom() {
		if (application.getActiveViewPanel() != null) {
			application.getActiveViewPanel().synchronizeGraph();
		}	
	}

	@Override
	public boolean saveTo(NdEditorContext context, boolean writable) {
		// Reports success without writing anything to the context.
		return true;
	}

	/**
	 * Fills the layered pane with contentPanel alone; getInsets here belongs to the enclosing
	 * view, not to the target container.
	 */
	protected class ViewLayout implements LayoutManager2, Serializable {
		
		@Override
		public void addLayoutComponent(String svName, Component locComp) {
		}

		@Override
		public void removeLayoutComponent(Component locComp) {
		}

		@Override
		public float getLayoutAlignmentX(Container obj) {
			return 0.0f;
		}

		@Override
		public float getLayoutAlignmentY(Container obj) {
			return 0.0f;
		}

		@Override
		public void addLayoutComponent(Component locComp, Object obj) {
		}

		@Override
		public Dimension preferredLayoutSize(Container target) {
			Insets ins = getInsets();
			Dimension dp;

			if (contentPanel != null) {
				dp = contentPanel.getPreferredSize();
			} else {
				// Before getViewName has created contentPanel, the container's current size is
				// used, plus the insets.
				dp = target.getSize();
			}

			return new Dimension(dp.width + ins.left + ins.right
					, dp.height + (ins.top + ins.bottom));
		}

		@Override
		public Dimension minimumLayoutSize(Container target) {
			Insets ins = getInsets();
			Dimension dp;
			if (contentPanel != null) {
				dp = contentPanel.getMinimumSize();
			} else {
				dp = target.getSize();
			}

			return new Dimension(dp.width + ins.left + ins.right
					, dp.height + (ins.top + ins.bottom));
		}

		@Override
		public Dimension maximumLayoutSize(Container target) {
			Insets ins = getInsets();
			Dimension dp;
			if (contentPanel != null) {
				dp = contentPanel.getMaximumSize();
			} else {
				// The height leaves room for the insets added back below, so the sum stays under
				// Integer.MAX_VALUE.
				dp = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE - ins.top - ins.bottom - 1);
			}

			return new Dimension(dp.width + ins.left + ins.right
					, dp.height + (ins.top + ins.bottom));
		}

		@Override
		public void invalidateLayout(Container target) {
		}

		@Override
		public void layoutContainer(Container target) {
			Rectangle bounds = target.getBounds();
			Insets ins = getInsets();
			int xPos = 0;
			int yPos = 0;
			// The panel is reduced by the insets but placed at the origin: for an 800 by 600
			// target with insets of 5 on each side, it gets 790 by 590 at (0, 0).
			int width = bounds.width - ins.right - ins.left;
			int height = bounds.height - ins.top - ins.bottom;
			if ( contentPanel != null ) {
				contentPanel.setBounds(xPos, yPos, width, height);
			}

		}
	}

	
	/**
	 * Returns true when no switcher exists; otherwise it runs the validator with level 3 and
	 * reports whether no empty conditions remain.
	 */
	public boolean validateStrategy2(String strategy, boolean valid) {
		boolean valid2 = true;
		if (switcher != null) {
			switcher.getAdvisorValidator().validateStrategy(3, strategy, valid);
			valid2 = ! switcher.getAdvisorValidator().hasEmptyConditions();
		}

		return valid2;
	}

	
	/**
	 * Resets the validator before reading the invalid flag, so the result reflects the current
	 * graph; it is false when there is no switcher.
	 */
	public boolean resetAndCheckInvalid() {
		boolean hasEmptyConditions = false;
		if (switcher != null) {
			Switcher.AdvisorValidator av = switcher.getAdvisorValidator();
			av.reset();
			hasEmptyConditions = av.isGraphInvalid();
		}	
		return hasEmptyConditions;
	}

	@Override
	public DecisionGraph getDecisionGraph2() {
		if (application.getActiveViewPanel() != null) {
			// The graph comes from the active view panel and is null when no panel is shown.
			return application.getActiveViewPanel().getDecisionGraph();
		} else {
			return null;
		}
	}

	@Override
	public DecisionGraph getOriginalGraph() {

			// Needs an active view panel, because the displayed graph supplies the representation
			// and ordering.
			DecisionGraphState requestState = 
					getDecisionGraph2().getState();

             // When an OODG view shows a named action graph, the actions are first stitched into
             // the complete graph, using an OODG state with heuristic ordering and default
             // properties.
             if (("OODG".equals(getDisplayName())) && !(getFilePath().equals("@_COMPLETE_GRAPH_@"))) {
                DecisionGraphState displayedState = new DecisionGraphState(
            		  Representation.OODG, DecisionKeyOrdering.HMC_HEURISTIC_ORDERING, DecisionGraphProperties.DEFAULT);
                 switchersManager.getWorkspace().stitchActionsToCompleteGraph(displayedState);
                }
			// The properties are copied so that turning off OR-node merging for the lookup leaves
			// the displayed graph's properties unchanged.
			DecisionGraphProperties props = requestState.getDecisionGraphProperties().copy();
			props.setOrNodeMerging(false);
			DecisionGraphState currentState = 
			new DecisionGraphState(requestState.getRepresentation(),
					requestState.getOrdering(), props);

			DecisionGraph graph = null;
			
			try {
				graph = switchersManager.getWorkspace().findGraph(
						"@_COMPLETE_GRAPH_@", 
						currentState, null);
			} catch (GraphNotFoundException e) {
				// A missing complete graph is rethrown unchecked.
				throw new RuntimeException(e);
			}

			
		return graph;
	}

    @Override
    public Application getApplication() {
        return application;
    }

	@Override
	public String getSelectedName() {
		return graphName;
	}

	@Override
	public boolean isLinkAllowed(String graphName, String view) {
		return switcher.displayView(graphName, view);
	}

	@Override
	public String getSelectedKey() {
		 // Example: if graphName is "Loan" and the active view is named "Loan", the key is
		 // "Loan:OODG"; otherwise it is the active view's type.
		 if (getFilePath().equals(graphName)) {
			 return getFilePath() + ":OODG";
		 }
		 return getDisplayName();
	}

	
	Color getFillColor() {
		return this.fillColor;
	}

	
	Color getTextColor() {
		return textColor;
	}

	
	Color getBoundaryColor() {
		return boundaryColor;
	}
	
	@Override
	public String getFilePath() {
		  return 
		  application.getActiveSwitcher().getActiveViewName();
	}

	@Override
	public String getDisplayName() {
		  return application.getActiveSwitcher().getActiveViewType();
	}

	
	public boolean isSelectionAllowed() {
		return true;
	}

	
	public boolean isHighlightAllowed() {
		return true;
	}

	

	/**
	 * Scans the keys in order and stops at the first exact name match; an empty collection gives
	 * false.
	 */
	private boolean hasKeyNamed(String string, Collection<DecisionKey> keys) {
		Iterator<DecisionKey> dk = keys.iterator();
		while (dk.hasNext()) {
			DecisionKey key = dk.next();
			if (key.getName().equals(string)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List getNodes() {
		return switcher.getUsedActions();
	}

	@Override
	public boolean isModified() {
		// Tries to show an action graph in OODG and returns whether the switcher could do so. It
		// picks the last action graph when that name is among the used actions; otherwise it picks
		// the first used action. Example: with used actions [A, B] and last graph "B", B is shown;
		// with last graph "C", A is shown.
		boolean displayed = false;
		boolean fullGraph = false;
		String lastActionGraphName = this.switcher.getLastActionGraphName();

		try {
			List<DecisionResult> actions = switcher.getManager().getWorkspace().getDataDefinition().getUsedActions();
			Iterator<DecisionResult> i = actions.iterator();
			while (i.hasNext()) {
				DecisionResult result = i.next();
				if (result.getName().equals(lastActionGraphName)) {
					fullGraph = true;
					displayed = switcher.displayView(switcher.getLastActionGraphName(), "OODG");
				}
			}

			if (!fullGraph&&actions.size() > 0) {
				displayed = switcher.displayView(actions.get(0).getName(), "OODG");
				fullGraph = true;
			}
		} catch (UnknownKeyException e) {
		}

		// When no used action was chosen, including when UnknownKeyException ends the lookup
		// early, the first unique category of the action key's true condition is shown instead.
		if (!fullGraph) {
		CategoricalDecisionKey resultKey = switcher.getManager().getWorkspace().getDataDefinition().getActionKey();
		displayed = switcher.displayView(resultKey.getUniqueCategories(resultKey.getTrueCondition()).get(0), "OODG");
		}
		return displayed;
	}

	@Override
	public void addNodeSelectionListener(NodeSelectionChangedListener listener) {
			// Has no guard, so an active view panel must exist; removal below drops any exception.
			application.getActiveViewPanel().addNodeSelectionChangedListener(listener);
		
	}

	@Override
	public void removeNodeSelectionListener(NodeSelectionChangedListener listener) {
		
		try {
			
			application.getActiveViewPanel().removeNodeSelectionChangedListener(listener);
		} catch (Exception e) {
			
		}
		
	}
	
	
	public List<NodeItem> getSelectedNodes() {
		return application.getActiveSwitcher().getContextMenuHandler().getSelection();
	}

	
	
	public boolean isTreeRepresentation() {
		Representation rep = application.getRepresentation();
		return rep != null && rep.equals(Representation.TREE);
	}
	
	/**
	 * True only for exactly one selected node that has children. Example: one node with three
	 * children gives true, while two nodes or a single leaf give false.
	 */
	private boolean hasSingleSelectedBranch() {
		boolean enabled = false;
		List list = getSelectedNodes();
		if (list.size() == 1) {
			if (((NodeItem) list.get(0)).getChildCount() != 0) {
				enabled = true;
			}
		}
		return enabled;
	}

	@Override
	public boolean isInitialized() {
		boolean res = false;

		// Outside a tree representation the result is always false.
		if (isTreeRepresentation()) {
		res = hasSingleSelectedBranch();
		}
		return res;
	}

	@Override
	public boolean isCopyEnabled() {
		boolean res = false;
				
		// A tree needs a single selected branch; any other known representation needs at least one
		// selected node; with no representation the result is false.
		if (isTreeRepresentation()) {
		res = hasSingleSelectedBranch();
		} else if (application.getRepresentation() != null) {
			res = getSelectedNodes().size() > 0;
			
		}
		return res;
	}

	@Override
	public boolean isDirty() {
		boolean enabled = false;
		
		// Nothing can be enabled without a graph on the clipboard.
		Graph graph = application.getClipboardContents();
		if (graph != null) {
			List list = getSelectedNodes();
				
			if (isTreeRepresentation()) {
					// In a tree, a paste needs exactly one target node, a clipboard copied from a
					// tree, and the panel's approval for that node.
					if (list.size() == 1) {
						enabled = application.getClipboardRepresentation() == Representation.TREE
								&& application.getActiveViewPanel().canPaste((NodeItem) list.get(0), graph); 
					}
			} else if (application.getRepresentation() != null) {
				// Outside a tree, no target node is passed, and the panel decides for the whole
				// graph.
				enabled = application.getActiveViewPanel().canPaste(null, graph); 
			}
	}
				
		return enabled;
	}

	@Override
	public boolean isDeleteEnabled() {
		boolean enabled = false;
		ViewPanel viewPanel = application.getActiveViewPanel();
		if (viewPanel != null) {
			viewPanel.canReplaceLevels();
			if (isTreeRepresentation()) {
				// A tree deletes recursively, whole branches, while the other representations use
				// plain delete.
				enabled = viewPanel.canDeleteRecursively();  
			} else if (application.getRepresentation() != null) {
				enabled = viewPanel.canDelete();   
			}
	}
		return enabled;
	}

	@Override
	public void undo() {
		// Runs CutAction on the application with no event, as the following three methods do with
		// their own actions.
		new CutAction(application).actionPerformed(null);
	}

	@Override
	public void redo() {
		new CopyAction(application).actionPerformed(null);
	}

	@Override
	public void cut() {
		new PasteAction(application).actionPerformed(null);
	}
	
	@Override
	public void paste() {
		Action action;
		// The delete action follows the representation, as it does in isDeleteEnabled: a branch
		// delete for a tree and a plain delete otherwise.
		if (isTreeRepresentation()) {
			action = new DeleteTreeBranchAction(application);
		} else {
			action = new DeleteAction(application);
		}
		action.actionPerformed(null);
	}

	public void clearCachedState() {
	}
	
 
}
