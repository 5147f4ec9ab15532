/*
 * Shows rule-engine performance events in a dockable panel with six tabs: call-stack and hot-spot
 * views (each a tree paired with a table), a tree grouped by class, and three HTML panes for the
 * static summary, dynamic summary and tracker configuration. An event comes in through
 * onScriptContextPerformanceEvent, passes the filterEvent hook and is handed to the Swing thread.
 * There it is pushed into ExecPathTree, HotSpotTable and ObjectTree, and tabs are enabled to match
 * its configuration. Selecting a tree node refills ExecTable, and selecting a table row rebuilds
 * HotSpotTree. Each view keeps its last event so that renderers and double-click listeners can
 * format timings and open sources.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.reports.NdUIReportUtility;
import com.quarilix.devtools.reports.perf.NdPerfReportDetails;
import com.quarilix.devtools.reports.perf.NdPerfReportGenerationDialog;
import com.quarilix.engines.perf.NdPerformanceDynamicSummary;
import com.quarilix.engines.perf.NdPerformanceItem;
import com.quarilix.engines.perf.NdPerformanceStaticSummary;
import com.quarilix.engines.perf.NdPerformanceTrackerConfig;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.perf.NdClassPerformanceItem;
import com.quarilix.engines.rules.perf.NdMethodPerformanceItem;
import com.quarilix.engines.rules.perf.NdNamedItemPerformanceItem;
import com.quarilix.engines.rules.perf.NdObjectPerformanceItem;
import com.quarilix.engines.rules.perf.NdPropertyPerformanceItem;
import com.quarilix.engines.rules.perf.NdRulePerformanceItem;
import com.quarilix.engines.rules.perf.NdRuleflowPerformanceItem;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceEvent;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceListener;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceTrackerConfig;
import com.quarilix.engines.rules.perf.NdStatementPerformanceItem;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.repository.reports.NdReportConfig;
import com.quarilix.template.repository.reports.NdReportDetails;
import com.quarilix.template.repository.reports.NdReportException;
import com.quarilix.util.NdArray;
import com.quarilix.util.NdComparable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Base class for the UI that displays performance reports.
 */
public class PerformanceReportPanel extends NdDevJPanel implements Dockable, NdScriptContextPerformanceListener, PopupCommandProvider {

	// Constants
	//
	interface PerfConstants {

		// table columns
		int COLUMN_COUNT = 6;
		/**
		 * Column indices are also indexes into the header arrays and the row arrays of length
		 * COLUMN_COUNT. Every row stores the same item in each column, so the index only chooses
		 * what the renderer and PerfTableValues show for that cell.
		 */
		int COLUMN_ITEM = 0;
		int COLUMN_NUM_CALLS = 1;
		int COLUMN_TOTAL_TIME = 2;
		int COLUMN_MIN_TIME = 3;
		int COLUMN_MAX_TIME = 4;
		int COLUMN_AVERAGE_TIME = 5;

		// sort direction
		int SORT_REVERSE = 1;

		// no row at a location
		int NO_VALUE = -1;

	}

	// Attributes
	private NdDevPerformanceListener	performanceListener;
	/**
	 * Assigned through setDock. initDockState and saveDockState dereference it, so setDock has to
	 * run before either of them.
	 */
	private DockManager					dock;
	private JTabbedPane					tabbedPane;
	private JPanel						callStackPanel;
	private JPanel						hotSpotPanel;
	private ExecPathTree				execPathTree;
	private ExecTable					execTable;
	private HotSpotTable				hotSpotTable;
	private HotSpotTree					hotSpotTree;
	private ObjectTree					objectTree;
	private JPanel						classPanel;
	private JLabel						headerLabel;

	private JEditorPane					staticInfoPane;
	private JEditorPane					dynamicInfoPane;
	private JEditorPane					configInfoPane;

	private JSplitPane					callStackSplit;
	private JSplitPane					hotSpotSplit;
	/**
	 * False until the first doLayout call places both split dividers. After that, layouts leave
	 * the dividers wherever the user has moved them.
	 */
	private boolean						dividersSet;
	/**
	 * Created on first request by getGenerateReportCommand and then reused for every popup menu.
	 */
	private FontAwareCommand			generateReportAction;
	
    private String 						dockId;
    private String						panelTitle;
    private JScrollPane					staticScroll;
    private JScrollPane					dynamicScroll;
    private JScrollPane					configScroll;

	/**
	 * Resolved once when the class is initialised and shared by the tree labels and the timing
	 * column headers of both tables.
	 */
	private final static String			MILLISECONDS_LABEL = NdStrings.get( "Milliseconds" ); //$NON-NLS-1$


	/**
	 * Constructor
	 */
    public PerformanceReportPanel( final NdAdvisorBuilderContext context ) {
        super( context );
        setPanelTitle( NdStrings.get( "RulesPerformanceLatest" ) ); //$NON-NLS-1$
		// Events come from this listener. The panel registers with it at the end of construction
		// and is taken off again only by dispose.
		performanceListener = context.getPerformance();
		setLayout( new BorderLayout( 1, 0 ) );

		headerLabel = new JLabel();
		headerLabel.setText( "" ); //$NON-NLS-1$
		headerLabel.setBorder( new EmptyBorder( 5, 4, 5, 1 ) );
		add( headerLabel, BorderLayout.NORTH );

		tabbedPane = new JTabbedPane();

		callStackPanel = new JPanel();
		callStackPanel.setLayout( new BorderLayout( 1, 0 ) );
		callStackSplit = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
		// ExecTable is created first because ExecPathTree keeps a reference to it and refills it
		// on every tree selection.
		execTable = new ExecTable( getContext() );
		execPathTree = new ExecPathTree( getContext(), execTable );

		JPanel panel;
		JLabel label;
		JScrollPane scroll;

		panel = new JPanel();
		panel.setLayout( new BorderLayout( 1, 0 ) );
		label = new JLabel( NdStrings.get( "PerfInfoExecPathTreeTree" ) ); //$NON-NLS-1$
		label.setBorder( new EmptyBorder( 5, 4, 1, 1 ) );
		scroll = new JScrollPane( execPathTree );
		panel.add( label, BorderLayout.NORTH );
		panel.add( scroll, BorderLayout.CENTER );
		callStackSplit.setTopComponent( panel );

		panel = new JPanel();
		panel.setLayout( new BorderLayout( 1, 0 ) );
		label = new JLabel( NdStrings.get( "PerfInfoExecPathTreeTable" ) ); //$NON-NLS-1$
		label.setBorder( new EmptyBorder( 5, 4, 1, 1 ) );
		scroll = new JScrollPane( execTable );
		panel.add( label, BorderLayout.NORTH );
		panel.add( scroll, BorderLayout.CENTER );
		callStackSplit.setBottomComponent( panel );

		callStackPanel.add( callStackSplit, BorderLayout.CENTER );
		tabbedPane.addTab( NdStrings.get( "PerformanceCallStackPane" ), callStackPanel ); //$NON-NLS-1$

		hotSpotPanel = new JPanel();
		hotSpotPanel.setLayout( new BorderLayout( 1, 0 ) );
		hotSpotSplit = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
		// HotSpotTree is created before HotSpotTable for the same reason: the table rebuilds the
		// tree whenever its row selection changes.
		hotSpotTree = new HotSpotTree( getContext() );
		hotSpotTable = new HotSpotTable( getContext(), hotSpotTree );

		panel = new JPanel();
		panel.setLayout( new BorderLayout( 1, 0 ) );
		label = new JLabel( NdStrings.get( "PerfInfoHotSpotTree" ) ); //$NON-NLS-1$
		label.setBorder( new EmptyBorder( 5, 4, 1, 1 ) );
		scroll = new JScrollPane( hotSpotTree );
		panel.add( label, BorderLayout.NORTH );
		panel.add( scroll, BorderLayout.CENTER );
		// Unlike the call-stack split, this split puts the table on top and the tree underneath.
		hotSpotSplit.setBottomComponent( panel );

		panel = new JPanel();
		panel.setLayout( new BorderLayout( 1, 0 ) );
		label = new JLabel( NdStrings.get( "PerfInfoHotSpotTable" ) ); //$NON-NLS-1$
		label.setBorder( new EmptyBorder( 5, 4, 1, 1 ) );
		scroll = new JScrollPane( hotSpotTable );
		panel.add( label, BorderLayout.NORTH );
		panel.add( scroll, BorderLayout.CENTER );
		hotSpotSplit.setTopComponent( panel );

		hotSpotPanel.add( hotSpotSplit, BorderLayout.CENTER );
		tabbedPane.addTab( NdStrings.get( "PerformanceHotSpotPane" ), hotSpotPanel ); //$NON-NLS-1$

		classPanel = new JPanel();
		classPanel.setLayout( new BorderLayout( 1, 0 ) );
		label = new JLabel( NdStrings.get( "PerfInfoObjectTree" ) ); //$NON-NLS-1$
		label.setBorder( new EmptyBorder( 5, 4, 1, 1 ) );
		objectTree = new ObjectTree( getContext() );
		scroll = new JScrollPane( objectTree );
		classPanel.add( label, BorderLayout.NORTH );
		classPanel.add( scroll, BorderLayout.CENTER );
		tabbedPane.addTab( NdStrings.get( "PerformanceClassPane" ), classPanel ); //$NON-NLS-1$

		// The three summary panes are read-only. showEvent switches each to HTML before setting
		// text, and only when the event carries that part.
		staticInfoPane = new JEditorPane();
		staticInfoPane.setEditable( false );
		staticScroll = new JScrollPane( staticInfoPane );
		tabbedPane.addTab( NdStrings.get( "PerformanceStaticPane" ), staticScroll ); //$NON-NLS-1$

		dynamicInfoPane = new JEditorPane();
		dynamicInfoPane.setEditable( false );
		dynamicScroll = new JScrollPane( dynamicInfoPane );
		tabbedPane.addTab( NdStrings.get( "PerformanceDynamicPane" ), dynamicScroll ); //$NON-NLS-1$

		configInfoPane = new JEditorPane();
		configInfoPane.setEditable( false );
		configScroll = new JScrollPane( configInfoPane );
		tabbedPane.addTab( NdStrings.get( "PerformanceConfigPane" ), configScroll ); //$NON-NLS-1$

		add( tabbedPane, BorderLayout.CENTER );

		// Registration comes only after every view exists, because the runnable queued for each
		// event touches all of them.
		performanceListener.addListener( this );

		// Passing null puts each view into its empty state. The trees show a waiting message
		// naming the project, and the hot-spot table has no rows, which in turn clears
		// HotSpotTree.
		execPathTree.setEvent( null );
		hotSpotTable.setEvent( null );
		objectTree.setEvent( null );
	}


	/**
	 * Dispose this panel.
	 */
	public void dispose() {
		// Undoes the addListener registration made in the constructor.
		performanceListener.removeListener( this );
	}


	/**
	 * Access method
	 */
	protected NdDevPerformanceListener getPerformanceListener() {
		return performanceListener;
	}


	/**
	 * Access method
	 */
	protected JLabel getHeaderLabel() {
		return headerLabel;
	}


	/**
	 * Filter an incoming performance event.
	 */
	protected NdScriptContextPerformanceEvent filterEvent( NdScriptContextPerformanceEvent event ) {
		// Hook for subclasses: whatever is returned, including null, is what gets displayed. It
		// runs on the thread that delivered the event, before the hand-off to the Swing thread. A
		// null result clears the display but leaves tab enablement as it was.
		return event;
	}


	/**
	 * Get the title to display when showing any performance summaries.
	 */
	protected String getReportTitle() {
		return NdStrings.get( "RulesPerformanceReport" ); //$NON-NLS-1$
	}


	/**
	 * Update the header text with the report title and the current date and time.
	 */
	protected void updateHeaderText() {
		DateFormat format;
		String dateStr;

		// The timestamp uses the default locale's date-time style and records the moment the event
		// is displayed.
		format = DateFormat.getDateTimeInstance();
		dateStr = format.format( new Date() );
		headerLabel.setText( NdStrings.format( "RulesPerformanceReportDataMessage", getReportTitle(), dateStr ) ); //$NON-NLS-1$

	}

	
    /**
     * Implement the method defined in the <code>NdScriptContextPerformanceListener</code> interface.
     */
	public void onScriptContextPerformanceEvent( NdScriptContextPerformanceEvent event ) {
		NdScriptContextPerformanceEvent filteredEvent;

		// Filtering happens on the delivering thread. All component updates are deferred through
		// invokeLater, so the views and panes are only changed on the Swing event thread.
		filteredEvent = filterEvent( event );
		SwingUtilities.invokeLater( new EventRunnable( filteredEvent ) );

	}


	/**
	 * Local class for a runnable which is responsible for doing most of the work to show an event.
	 */
	private class EventRunnable implements Runnable {

		/**
		 * Holds the already-filtered event. run shows it first and only then adjusts which tabs
		 * are enabled and selected.
		 */
		NdScriptContextPerformanceEvent	event;

		/**
		 * Constructor
		 */
		EventRunnable( NdScriptContextPerformanceEvent event ) {
			this.event = event;
		}


		/**
		 * Run method.
		 */
		public void run() {
			showEvent( event );
			updateTabVisibility( event );
		}

	}


	/**
	 * Show the information for the specified event.
	 */
	private void showEvent( NdScriptContextPerformanceEvent event ) {

		if ( event != null ) {

			// The header is refreshed only for a non-null event. Each summary pane is rewritten
			// only when the event carries that part, so a missing part leaves the previous event's
			// text on screen.
			updateHeaderText();
			NdPerformanceStaticSummary performanceStaticSummary = event.getPerformanceStaticSummary();
			if ( performanceStaticSummary != null ) {
				staticInfoPane.setContentType( "text/html" ); //$NON-NLS-1$
				staticInfoPane.setText( performanceStaticSummary.toString() );

			}

			NdPerformanceDynamicSummary performanceDynamicSummary = event.getPerformanceDynamicSummary();
			if ( performanceDynamicSummary != null ) {
				dynamicInfoPane.setContentType( "text/html" ); //$NON-NLS-1$
				dynamicInfoPane.setText( performanceDynamicSummary.toString() );
			}

			NdPerformanceTrackerConfig config = event.getConfig();
			if ( config != null ) {
				configInfoPane.setContentType( "text/html" ); //$NON-NLS-1$
				configInfoPane.setText( config.toString() );
			}

			// HotSpotTable.setEvent also repopulates HotSpotTree through its first-row selection.
			// Likewise, ExecPathTree.setEvent refills ExecTable through its root selection.
			execPathTree.setEvent( event );
			hotSpotTable.setEvent( event );
			objectTree.setEvent( event );
		} else {
			clearDisplay();
		}
	}


	/**
	 * Clear the display.
	 */
	private void clearDisplay() {
		// Tab enablement is not touched here, so after a null event the tabs keep the state set by
		// the last real event.
		headerLabel.setText( "" ); //$NON-NLS-1$
		staticInfoPane.setContentType( "text/html" ); //$NON-NLS-1$
		staticInfoPane.setText( "" ); //$NON-NLS-1$
		dynamicInfoPane.setContentType( "text/html" ); //$NON-NLS-1$
		dynamicInfoPane.setText( "" ); //$NON-NLS-1$
		configInfoPane.setContentType( "text/html" ); //$NON-NLS-1$
		configInfoPane.setText( "" ); //$NON-NLS-1$
		execPathTree.setEvent( null );
		hotSpotTable.setEvent( null );
		objectTree.setEvent( null );
	}


	/**
	 * Update tabs to show only those tabs which contain information based on the configuration for the specified event.
	 * Make sure that one of the tabs is selected if any are enabled.
	 */
	private void updateTabVisibility( NdScriptContextPerformanceEvent event ) {
		boolean selectedSet;

		// Tabs are enabled from the event's configuration. The first enabled tab in the order call
		// stack, class, static summary, dynamic summary is selected, and the configuration tab is
		// the fallback. A null event changes nothing. Example: a configuration that traces only
		// property events and includes only the dynamic summary disables the call-stack, hot-spot
		// and static tabs, enables the class and dynamic tabs, and selects the class tab.
		if ( event != null ) {
			NdScriptContextPerformanceTrackerConfig scriptContextConfig;
			selectedSet = false;
			NdPerformanceTrackerConfig config = event.getConfig();
			// A configuration of any other type disables the three call-graph tabs but still goes
			// through the summary checks below.
			if ( config instanceof NdScriptContextPerformanceTrackerConfig ) {
				scriptContextConfig = (NdScriptContextPerformanceTrackerConfig) config;
				// Flow, functional, rule or statement tracing feeds both the call-stack and
				// hot-spot views. They are therefore enabled or disabled together, and the
				// call-stack tab takes the selection first.
				if ( scriptContextConfig.traceFlows() || scriptContextConfig.traceFunctionals() || scriptContextConfig.traceRules()
						|| scriptContextConfig.traceStatements() ) {
					tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( callStackPanel ), true );
					tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( hotSpotPanel ), true );
					tabbedPane.setSelectedIndex( tabbedPane.indexOfComponent( callStackPanel ) );
					selectedSet = true;
				} else {
					tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( callStackPanel ), false );
					tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( hotSpotPanel ), false );
				}

				// Object, property or external-access tracing feeds the class tree. It is selected
				// only when neither call-graph tab already was.
				if ( scriptContextConfig.traceObjectEvents() || scriptContextConfig.tracePropertyEvents()
						|| scriptContextConfig.traceExternalAccessEvents() ) {
					tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( classPanel ), true );
					if ( !selectedSet ) {
						tabbedPane.setSelectedIndex( tabbedPane.indexOfComponent( classPanel ) );
						selectedSet = true;
					}
				} else {
					tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( classPanel ), false );
				}
			} else {
				tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( callStackPanel ), false );
				tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( hotSpotPanel ), false );
				tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( classPanel ), false );
			}

			// selectedSet carries over from the checks above, so a summary tab is selected only
			// when no call-graph tab claimed the selection.
			if ( config.includeStaticSummary() ) {
				tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( staticScroll ), true );
				if ( !selectedSet ) {
					tabbedPane.setSelectedIndex( tabbedPane.indexOfComponent( staticScroll ) );
					selectedSet = true;
				}
			} else {
				tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( staticScroll ), false );
			}

			if ( config.includeDynamicSummary() ) {
				tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( dynamicScroll ), true );
				if ( !selectedSet ) {
					tabbedPane.setSelectedIndex( tabbedPane.indexOfComponent( dynamicScroll ) );
					selectedSet = true;
				}
			} else {
				tabbedPane.setEnabledAt( tabbedPane.indexOfComponent( dynamicScroll ), false );
			}

			// This method never disables the configuration tab, so it is the selection of last
			// resort.
			if ( !selectedSet ) {
				tabbedPane.setSelectedIndex( tabbedPane.indexOfComponent( configScroll ) );
				selectedSet = true;
			}
		}
	}


	/**
	 * Override this so that the default divider locations can be specified.
	 */
	public void doLayout() {
		// Runs once: at the first layout each divider is placed at two thirds of the panel's
		// height. For example, a height of 600 puts both dividers at 400. Later layouts keep
		// whatever the user has set.
		if ( !dividersSet ) {
			int size;

			size = getHeight();
			callStackSplit.setDividerLocation( size * 2 / 3 );
			hotSpotSplit.setDividerLocation( size * 2 / 3 );
			dividersSet = true;
		}
		// The divider locations are set before the normal layout so that this same pass applies
		// them.
		super.doLayout();
	}


	/**
	 * Identify which actions are available through the menu.
	 */
	public boolean usingCustomEditCommands() {
		return false;
	}


	/**
	 * Implement the method from <code>PopupCommandProvider</code>.
	 */
	public void addPopupCommands( CommandPopupMenu menu, Point atPoint ) {
		// A report needs data in both the execution-path and hot-spot views. The command is
		// therefore added only when both hold an event; otherwise the menu gets nothing from this
		// panel.
		if ( ( execPathTree.getCurrentEvent() != null ) && ( hotSpotTable.getCurrentEvent() != null ) ) {
			menu.addSeparator();
			menu.addCommand( getGenerateReportCommand() );
		}
	}


	/**
	 * Access method
	 */
	public FontAwareCommand getGenerateReportCommand() {
		// Built lazily and cached, so every menu receives the same command instance.
		if ( generateReportAction == null ) {
			generateReportAction = new GenerateReportCommand();
		}
		return generateReportAction;
	}


	/**
	 * Define an action that will create a report.
	 */
	class GenerateReportCommand extends FontAwareCommand {

		/**
		 * Constructor
		 */
		GenerateReportCommand() {
			super( "GenerateReport" ); //$NON-NLS-1$
			setLabel( NdStrings.get( "GenerateReport" ) + "..." ); //$NON-NLS-1$ //$NON-NLS-2$
		}


		/**
		 * Execute method
		 */
		public void execute() {
			int result;
			PerfReportDialog dlg;
			NdPerfReportDetails details;
			StyledText messages[];
			StyledText message;

			try {

				// beginCommand is paired with endCommand in the finally block. The command manager
				// is released even if the dialog or report code throws anything other than
				// NdReportException.
				PerformanceReportPanel.this.getContext().getCommandManager().beginCommand( this );

				dlg = new PerfReportDialog( PerformanceReportPanel.this.getFrame() );
				result = dlg.showDialog2();
				// Only a dialog result of 0 produces a report. Every other result ends the command
				// without further action.
				switch ( result ) {

				case 0:
					// PerfReportDialog overrides createReportDetails to capture the current models
					// and pane texts. If no details come back, nothing is generated.
					details = (NdPerfReportDetails) dlg.getReportDetails();
					if ( details != null ) {
						try {
							// finish completes the report, and then each completion message goes
							// to the console. An NdReportException skips the messages and is shown
							// through the query manager instead.
							details.finish();
							messages = NdUIReportUtility.getReportCompletionMessages( details );
							for ( int i = 0; i < messages.length; i++ ) {
								message = messages[i];
								PerformanceReportPanel.this.getContext().getConsoleManager().showMessage( message );
							}
						} catch ( NdReportException exc ) {
							PerformanceReportPanel.this.getContext().getQueryManager().showException( exc );
						}
					}
					break;

				default:
					break;

				}
			} finally {
				PerformanceReportPanel.this.getContext().getCommandManager().endCommand();
			}
		}

	}


	/**
	 * Set the column width for the specified table and column index
	 */
	void setColumnWidth( JTable table, int col, int width ) {
		TableColumn column;

		// A minimum width of 0 lets the user shrink a column completely. The preferred widths of
		// 100 and 20 used by both tables give the item column the larger starting share.
		column = table.getColumnModel().getColumn( col );
		column.setMinWidth( 0 );
		column.setPreferredWidth( width );
	}


	/**
	 * Base class for providing data for the performance views.
	 */
	private static class PerfItemFormatter {

		/**
		 * Maximum number of source characters kept by formatSourceText before the text is cut and
		 * an ellipsis is added.
		 */
		private final static int	DEFAULT_WIDTH	= 25;

		/**
		 * PerfItemFormatter pairs one item with the event it came from. The event's counter type
		 * fixes the divisor for timing display, and the item's source fixes the resource used for
		 * labels, icons and navigation. Renderers and mouse listeners create a new formatter for
		 * each cell or click.
		 */
		private NdAdvisorBuilderContext	context;

		private NdPerformanceItem	item;

		private NdDevResource		resource;

		/**
		 * True selects the specific timings used by the hot-spot views. False selects the totals
		 * used by the execution-path views, the class tree and double-click navigation.
		 */
		private boolean				specific;

		/**
		 * Raw timings are divided by this for display. A value of 1 means the raw long is printed
		 * as is.
		 */
		private long				divisor;


		/**
		 * Constructor
		 */
		PerfItemFormatter( NdAdvisorBuilderContext context, NdScriptContextPerformanceEvent event, NdPerformanceItem item, boolean specific ) {
			Object source;

			this.item = item;
			this.context = context;
			this.specific = specific;

			// Counter type 1 divides by 1000 and type 2 by 1,000,000; any other type keeps 1. With
			// a divisor of 1000, a raw timing of 2500 displays as 2.5.
			divisor = 1;
			switch ( event.getConfig().getCounterFactory().getCounterType() ) {

			case 1:
				divisor = 1000;
				break;

			case 2:
				divisor = 1000000;
				break;

			}

			// resource stays null when the source is an NdSourcePosition. Otherwise it is the
			// workspace resource found for the source, falling back to the project resource.
			source = item.getSource();
			if ( !( source instanceof NdSourcePosition ) ) {

				// check if this item maps to a resource in the workspace.
				resource = context.getSessions().getSessionObjectManager().findResourceFor( source );
				if ( resource == null ) {

					// fall back to the project resource.
					resource = context.getResources().getProjectResource();
				}
			}
		}


		/**
		 * Access method
		 */
		protected NdAdvisorBuilderContext getContext() {
			return context;
		}


		/**
		 * Access method
		 */
		protected NdPerformanceItem getItem() {
			return item;
		}


		/**
		 * Access method
		 */
		protected NdDevResource getResource() {
			return resource;
		}


		/**
		 * Access method
		 */
		protected NdSourcePosition getSourcePosition() {
			NdSourcePosition pos;

			// Only statement items yield a position. Their source is cast directly, so a statement
			// item must carry an NdSourcePosition.
			pos = null;
			if ( item instanceof NdStatementPerformanceItem ) {
				pos = (NdSourcePosition) item.getSource();
			}

			return pos;
		}


		/**
		 * Access method
		 */
		protected boolean isSpecific() {
			return specific;
		}


		/**
		 * Access method
		 */
		protected long getDivisor() {
			return divisor;
		}


		/**
		 * Format source text.
		 */
		protected String formatSourceText( NdSourcePosition pos ) {
			String txt;
			int len;
			int n;

			// Keeps at most 25 characters and stops before the first line break, adds an ellipsis
			// if anything was cut, and always adds a leading space. For 'a = b' followed by a
			// newline and 'c', the break is at 5, len becomes 4 and the result is ' a = ...'. A
			// carriage return is looked for only when there is no newline. A null position gives '
			// <undefined>'.
			txt = ( pos != null ) ? pos.getSourceText() : "<undefined>"; //$NON-NLS-1$
			len = DEFAULT_WIDTH;
			n = txt.indexOf( "\n" ); //$NON-NLS-1$
			if ( n == -1 ) {
				n = txt.indexOf( "\r" ); //$NON-NLS-1$
			}
			if ( ( n > -1 ) && ( n < len ) ) {
				// Using n - 1 also drops the character just before the break. A break at index 0
				// or 1 makes len 0, which yields just ' ...'.
				len = Math.max( n - 1, 0 );
			}
			if ( txt.length() > len ) {
				txt = txt.substring( 0, len );
				txt = txt + "..."; //$NON-NLS-1$
			}
			txt = " " + txt; //$NON-NLS-1$

			return txt;
		}


		/**
		 * Build label from column values.
		 */
		String buildLabel( boolean defaultTiming ) {
			String label;
			Object src;
			String txt;
			long timing;
			long numCalls;
			String numCallsTxt;
			String timeTxt;
			String className;
			NdSourcePosition pos;

			// Statement items are labelled with the generic description and shortened source text,
			// class items with their specific description, and all others with the generic
			// description and the resource display. Passing false for defaultTiming limits the
			// count part to the number of calls.
			txt = ""; //$NON-NLS-1$
			src = item.getSource();
			numCalls = item.getNumInstances();
			if ( item instanceof NdStatementPerformanceItem ) {
				if ( defaultTiming ) {
					// When timing is requested, statements always show it; other items also need
					// timingIsRelevant to be true.
					timing = ( specific ) ? item.getSpecificTiming() : item.getTiming();
					timeTxt = ""; //$NON-NLS-1$
					// A divisor of 1 prints the raw long. Otherwise DecimalFormat in the default
					// locale formats the quotient, so 1234567 with a divisor of 1000 gives
					// 1,234.567 in an English locale.
					if ( divisor == 1 ) {
						timeTxt += timing;
					} else {
						timeTxt += new DecimalFormat().format( (double) timing / divisor );
					}
					numCallsTxt = NdStrings.format( "PerfInfoDefaultTreeNode", timeTxt, MILLISECONDS_LABEL, "" + numCalls ); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					numCallsTxt = NdStrings.format( "PerfInfoNoTimingTreeNode", "" + numCalls ); //$NON-NLS-1$ //$NON-NLS-2$
				}
				pos = (NdSourcePosition) src;
				txt = item.getGenericDesc();
				label = NdStrings.format( "PerfInfoTreeNode", numCallsTxt, txt, formatSourceText( pos ) ); //$NON-NLS-1$
			} else {

				// see if we should display the timing.
				numCallsTxt = ""; //$NON-NLS-1$
				if ( defaultTiming ) {
					timing = ( specific ) ? item.getSpecificTiming() : item.getTiming();
					if ( item.timingIsRelevant() ) {
						timeTxt = ""; //$NON-NLS-1$
						if ( divisor == 1 ) {
							timeTxt += timing;
						} else {
							timeTxt += new DecimalFormat().format( (double) timing / divisor );
						}
						numCallsTxt = NdStrings.format( "PerfInfoDefaultTreeNode", timeTxt, MILLISECONDS_LABEL, "" + numCalls ); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						numCallsTxt = NdStrings.format( "PerfInfoNoTimingTreeNode", "" + numCalls ); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else {
					numCallsTxt = NdStrings.format( "PerfInfoNoTimingTreeNode", "" + numCalls ); //$NON-NLS-1$ //$NON-NLS-2$
				}

				if ( item instanceof NdClassPerformanceItem ) {
					className = ( (NdClassPerformanceItem) item ).getSpecificDesc();
					label = NdStrings.format( "PerfInfoClassTreeNode", numCallsTxt, className ); //$NON-NLS-1$
				} else {
					txt = item.getGenericDesc();
					// This branch depends on the constructor having found a resource, which it
					// does only when the item's source isn't an NdSourcePosition.
					label = NdStrings.format( "PerfInfoTreeNode", numCallsTxt, txt, resource.getItemDisplay() ); //$NON-NLS-1$
				}
			}

			return label;
		}


		/**
		 * Get default label for display.
		 */
		String buildDefaultLabel() {
			return buildLabel( true );
		}


		/**
		 * Access method
		 */
		Icon getIcon() {
			Icon icon;

			icon = null;

			// only named items and ruleflows show the icon of their resource.
			if ( ( item instanceof NdNamedItemPerformanceItem ) || item instanceof NdRuleflowPerformanceItem ) {
				icon = resource.getItemIcon();
			}

			return icon;
		}

	}


	/**
	 * Provide data for the performance views.
	 */
	private static class PerfTableValues extends PerfItemFormatter implements PerfConstants {

		/**
		 * Constructor
		 */
		PerfTableValues( NdAdvisorBuilderContext context, NdScriptContextPerformanceEvent event, NdPerformanceItem item, boolean specific ) {
			// Adds per-column text, icon and alignment on top of the formatter. Table renderers
			// build one of these for each painted cell, using the column index the table passes
			// in.
			super( context, event, item, specific );
		}


		/**
		 * Get the text for the specified table cell.
		 */
		String getCellText( int col ) {
			String txt;
			long total;
			long min;
			long max;
			long calls;
			Object src;
			double average;
			boolean showValues;
			DecimalFormat fmt;

			txt = ""; //$NON-NLS-1$
			src = getItem().getSource();
			// The item column shows the generic description followed by shortened source text or
			// the resource display, depending on the source type.
			if ( col == COLUMN_ITEM ) {
				if ( src instanceof NdSourcePosition ) {
					txt = NdStrings.format( "PerfInfoTableRow", getItem().getGenericDesc(), formatSourceText( (NdSourcePosition) src ) ); //$NON-NLS-1$
				} else {
					txt = NdStrings.format( "PerfInfoTableRow", getItem().getGenericDesc(), getResource().getItemDisplay() ); //$NON-NLS-1$
				}
			} else {
				// All numeric columns read from the same item, choosing specific or total timings
				// according to the specific flag.
				total = ( isSpecific() ) ? getItem().getSpecificTiming() : getItem().getTiming();
				min = ( isSpecific() ) ? getItem().getMinSpecificTiming() : getItem().getMinTiming();
				max = ( isSpecific() ) ? getItem().getMaxSpecificTiming() : getItem().getMaxTiming();
				calls = getItem().getNumInstances();
				showValues = true;
				// Rule events 0 and 1 blank the total, minimum, maximum and average columns. The
				// call count is still shown.
				if ( getItem() instanceof NdRulePerformanceItem ) {
					switch ( ( (NdRulePerformanceItem) getItem() ).getRuleEvent() ) {

					case 0:
					case 1:
						// no timing values are shown for these rule events.
						showValues = false;
						break;

					}
				}

				fmt = new DecimalFormat();
				switch ( col ) {

				case COLUMN_NUM_CALLS:
					txt += calls;
					break;

				case COLUMN_TOTAL_TIME:
					if ( showValues ) {
						if ( getDivisor() == 1 ) {
							txt += "" + total; //$NON-NLS-1$
						} else {
							txt += fmt.format( (double) total / getDivisor() );
						}
					}
					break;

				case COLUMN_MIN_TIME:
					if ( showValues ) {
						if ( getDivisor() == 1 ) {
							txt += "" + min; //$NON-NLS-1$
						} else {
							txt += fmt.format( (double) min / getDivisor() );
						}
					}
					break;

				case COLUMN_MAX_TIME:
					if ( showValues ) {
						if ( getDivisor() == 1 ) {
							txt += "" + max; //$NON-NLS-1$
						} else {
							txt += fmt.format( (double) max / getDivisor() );
						}
					}
					break;

				case COLUMN_AVERAGE_TIME:
					if ( showValues ) {
						// Average = total / divisor / calls. For example, a total of 9000 with a
						// divisor of 1000 and 3 calls gives 3.
						average = (double) total / (double) getDivisor() / (double) calls;
						fmt = new DecimalFormat();
						txt += fmt.format( average );
					}
					break;

				}
			}

			txt = TextUtils.collapseWhitespace( txt );

			return txt;
		}


		/**
		 * Access method
		 */
		protected int getCellAlignment( int col ) {
			int alignment;

			// Numeric columns align to the trailing edge. The item column and any unknown index
			// stay leading.
			alignment = SwingConstants.LEADING;
			switch ( col ) {

			case COLUMN_NUM_CALLS:
			case COLUMN_TOTAL_TIME:
			case COLUMN_MIN_TIME:
			case COLUMN_MAX_TIME:
			case COLUMN_AVERAGE_TIME:
				alignment = SwingConstants.TRAILING;
				break;

			}

			return alignment;
		}


		/**
		 * Get the icon for the specified table cell.
		 */
		Icon getCellIcon( int col ) {
			Icon icon;

			icon = null;
			// Only the item column gets an icon, and getIcon returns one only for named items and
			// ruleflows.
			if ( col == COLUMN_ITEM ) {
				icon = getIcon();
			}

			return icon;
		}

	}


	/**
	 * Implementation of a tree cell renderer which displays the items in the Execution Path tree.
	 */
	private static class ExecPathTreeCellRenderer extends DefaultTreeCellRenderer {

		private NdAdvisorBuilderContext	context;

		/**
		 * Kept so the renderer can read the tree's current event, which each formatter needs for
		 * its divisor.
		 */
		private ExecPathTree			execPathTree;


		/**
		 * Constructor
		 */
		ExecPathTreeCellRenderer( NdAdvisorBuilderContext context, ExecPathTree execPathTree ) {
			this.context = context;
			this.execPathTree = execPathTree;

		}


		/**
		 * Access method
		 */
		protected NdAdvisorBuilderContext getContext() {
			return context;
		}


		/**
		 * Show the label and icon of the performance item of the node.
		 */
		public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus ) {
			NdPerformanceItem item;
			PerfItemFormatter formatter;
			NdDevResource resource;
			JLabel label;

			// The default renderer sets selection colours first, and the text, icon and font are
			// then replaced. A node with no item, such as the root built for a null event, shows a
			// waiting message naming the project.
			label = (JLabel) super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
			item = ( (ExecPathNode) value ).getPerformanceItem();
			if ( item != null ) {
				setEnabled( tree.isEnabled() );
				// Execution-path labels use total timings, not specific ones.
				formatter = new PerfItemFormatter( getContext(), execPathTree.getCurrentEvent(), item, false );
				label.setText( formatter.buildDefaultLabel() );
				label.setIcon( formatter.getIcon() );
				label.setFont( tree.getFont() );
			} else {
				resource = getContext().getProjectManager().getProjectResource();
				if ( resource != null ) {
					label.setText( NdStrings.format( "WaitingForPerfInfo", resource.getItemDisplay() ) ); //$NON-NLS-1$
				} else {
					label.setText( "" ); //$NON-NLS-1$
				}
				label.setIcon( null );
				label.setFont( tree.getFont() );
			}

			return label;
		}

	}


	/**
	 * Custom node being used as the tree items in the ExecPathTree. The <code>NdPerformanceItem</code> being represented
	 * by this node is just saved as the user object in the <code>DefaultMutableTreeNode</code>.
	 */
	private static class ExecPathNode extends DefaultMutableTreeNode {

		/**
		 * Constructor
		 */
		ExecPathNode( Object userObject ) {
			super( userObject );
		}


		/**
		 * Helper method to find the performance item being represented by this node.
		 */
		NdPerformanceItem getPerformanceItem() {
			Object path[];
			Object obj;

			// The last element of the user-object path is this node's own user object. The cast
			// expects a performance item or null.
			path = getUserObjectPath();
			obj = path[path.length - 1];
			return (NdPerformanceItem) obj;
		}

	}


	/**
	 * Simple mouse event handler for double-clicking the ExecPathTree.
	 */
	private static class ExecPathMouseListener extends MouseAdapter {

		private ExecPathTree	execPathTree;


		/**
		 * Constructor
		 */
		ExecPathMouseListener( ExecPathTree execPathTree ) {
			this.execPathTree = execPathTree;
		}


		/**
		 * Implement the method defined in the <code>MouseAdapter</code> class.
		 */
		public void mousePressed( MouseEvent event ) {
			int row;
			TreePath treePath;
			ExecPathNode node;
			PerfItemFormatter formatter;
			NdDevResource resource;
			NdSourcePosition pos;

			// Acts only on the second click of a double-click that lands on a row. If a resource
			// was resolved it is opened; otherwise a statement's source position is posted. An
			// item with neither does nothing.
			int x = event.getX();
			int y = event.getY();
			// getRowForLocation returns -1, which matches NO_VALUE, when no row is under the
			// point; the path check covers the same case.
			row = execPathTree.getRowForLocation( x, y );
			treePath = execPathTree.getPathForLocation( x, y );
			if ( ( row != PerfConstants.NO_VALUE ) && ( treePath != null ) ) {
				if ( event.getClickCount() == 2 ) {
					node = (ExecPathNode) treePath.getLastPathComponent();
					if ( ( node != null ) && ( node.getPerformanceItem() != null ) ) {
						formatter = new PerfItemFormatter( execPathTree.getContext(), execPathTree.getCurrentEvent(), node.getPerformanceItem(), false );

						resource = formatter.getResource();
						if ( resource != null ) {
							execPathTree.getContext().getEditEvents().postFieldEventWithFlag( execPathTree.getContext(), resource, null, null, true );
						} else {
							pos = formatter.getSourcePosition();
							if ( pos != null ) {
								execPathTree.getContext().getEditEvents().postFieldEventWithFlag( execPathTree.getContext(), null, null, pos, true );
							}
						}
					}
				}
			}
		}

	}


	/**
	 * Implementation of a <code>JTree</code> which displays the execution tree for the latest performance item.
	 */
	private static class ExecPathTree extends JTree implements TreeSelectionListener {

		private NdAdvisorBuilderContext	context;

		private ExecTable				execTable;

		/**
		 * Written by setEvent and read through the synchronized getter by the renderer and the
		 * mouse listener.
		 */
		private NdScriptContextPerformanceEvent		currentEvent;


		/**
		 * Constructor
		 */
		ExecPathTree( NdAdvisorBuilderContext context, ExecTable execTable ) {
			this.context = context;
			this.execTable = execTable;
			// The tree has no model until setEvent is called; the panel constructor calls it with
			// null straight away.
			setModel( null );
			setShowsRootHandles( true );
			setCellRenderer( new ExecPathTreeCellRenderer( context, this ));
			setFont( NdDevFont.getFonts().getDefaultFont() );
			addTreeSelectionListener( this );
			addMouseListener( new ExecPathMouseListener( this ) );
		}


		/**
		 * Access method
		 */
		protected NdAdvisorBuilderContext getContext() {
			return context;
		}


		/**
		 * Access method
		 */
		protected synchronized NdScriptContextPerformanceEvent getCurrentEvent() {
			return currentEvent;
		}


		/**
		 * Helper method which builds the tree.
		 */
		private ExecPathNode buildNode( ExecPathNode parent, NdPerformanceItem userObj, NdPerformanceItem childItem ) {
			ExecPathNode node;
			ExecPathNode treeNode;
			NdPerformanceItem item;
			NdPerformanceItem childItems[];

			// Builds the subtree recursively: the node holds userObj, and its children come from
			// childItem's children, each built with itself as both arguments. A null userObj
			// produces a bare node without children.
			node = new ExecPathNode( userObj );
			if ( userObj != null ) {
				childItems = childItem.getChildPerformanceItems();
				// Children keep the item order, each inserted at its own index.
				for ( int i = 0; i < childItems.length; i++ ) {
					item = childItems[i];
					treeNode = buildNode( node, item, item );
					node.insert( treeNode, i );
				}
			}

			return node;
		}


		/**
		 * Display the performance information for the specified event.
		 */
		void setEvent( NdScriptContextPerformanceEvent event ) {
			ExecPathNode rootNode;

			// Only the assignment is locked; building the tree happens outside the lock.
			synchronized ( this ) {
				currentEvent = event;
			}
			if ( event != null ) {
				// The root holds the event itself, but its children come from the event's first
				// child item, so that item never appears as a node of its own. The event must have
				// at least one child. ExecTable.showItem mirrors this when the root is selected.
				rootNode = buildNode( null, event, event.getChildPerformanceItems()[0] );

			} else {
				rootNode = buildNode( null, null, null );
			}

			// Selecting the root after installing the model fires valueChanged. That fills
			// ExecTable with the root and its children, or empties the table for a null event.
			setModel( new DefaultTreeModel( rootNode ) );

			// select the root of the tree
			setSelectionPath( new TreePath( rootNode ) );
		}


		/**
		 * Update the ExecTable based on the selected item.
		 */
		public void valueChanged( TreeSelectionEvent event ) {
			ExecPathNode node;
			NdPerformanceItem item;

			// Reads currentEvent directly. setEvent assigns it before the selection that triggers
			// this call.
			node = (ExecPathNode) event.getPath().getLastPathComponent();
			item = node.getPerformanceItem();
			execTable.showItem( currentEvent, item );
		}

	}


	/**
	 * Implementation of a cell renderer which displays the items in the HotSpot tree.
	 */
	private static class PerfTreeCellRenderer extends DefaultTreeCellRenderer implements PerfConstants {

		private NdAdvisorBuilderContext	context;

		private HotSpotTree				hotSpotTree;


		/**
		 * Constructor
		 */
		PerfTreeCellRenderer( NdAdvisorBuilderContext context, HotSpotTree hotSpotTree ) {
			this.context = context;
			this.hotSpotTree = hotSpotTree;

		}


		/**
		 * Access method
		 */
		protected NdAdvisorBuilderContext getContext() {
			return context;
		}


		/**
		 * Show the label and icon of the performance item of the node; timing is only shown for the top level node.
		 */
		public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus ) {
			NdPerformanceItem item;
			PerfItemFormatter formatter;
			JLabel label;
			NdDevResource resource;

			// Hot-spot labels use specific timings. Only the top-level node, which is the item
			// picked in HotSpotTable, shows timing; the other nodes show only call counts.
			label = (JLabel) super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
			item = ( (HotSpotNode) value ).getPerformanceItem();

			if ( item != null ) {
				setEnabled( tree.isEnabled() );
				formatter = new PerfItemFormatter( getContext(), hotSpotTree.getCurrentEvent(), item, true );
				label.setText( formatter.buildLabel( ( (HotSpotNode) value ).isTopLevel() ) );
				label.setIcon( formatter.getIcon() );
				label.setFont( tree.getFont() );
			} else {
				resource = getContext().getProjectManager().getProjectResource();
				if ( resource != null ) {
					label.setText( NdStrings.format( "WaitingForPerfInfo", resource.getItemDisplay() ) ); //$NON-NLS-1$
				} else {
					label.setText( "" ); //$NON-NLS-1$
				}
				label.setIcon( null );
				label.setFont( tree.getFont() );
			}

			return label;
		}

	}


	/**
	 * Implementation of a cell renderer for the ExecTable.
	 */
	private static class ExecTableCellRenderer extends DefaultTableCellRenderer implements PerfConstants {

		/**
		 * Left indent in pixels for every row after the first; those rows are the children of the
		 * selected item.
		 */
		private final static int	CELL_INDENT	= 20;

		private NdAdvisorBuilderContext	context;

		private ExecTable				execTable;

		private Border					indentBorder;


		/**
		 * Constructor
		 */
		ExecTableCellRenderer( NdAdvisorBuilderContext context, ExecTable execTable ) {
			this.context = context;
			this.execTable = execTable;
			indentBorder = BorderFactory.createEmptyBorder( 0, CELL_INDENT, 0, 0 );
		}


		/**
		 * Access method
		 */
		protected NdAdvisorBuilderContext getContext() {
			return context;
		}


		/**
		 * Implement the method from the <code>DefaultTableCellRenderer</code> class. Indent all rows after the first, and
		 * display the icon and text.
		 */
		public Component getTableCellRendererComponent( JTable table, Object value, boolean selected, boolean hasFocus, int row, int column ) {
			Component comp;
			JLabel label;
			NdPerformanceItem item;
			String txt;
			PerfTableValues values;
			Border border;

			comp = super.getTableCellRendererComponent( table, value, selected, hasFocus, row, column );
			label = (JLabel) comp;
			// Every column holds the same item, and the column index chooses the text, icon and
			// alignment.
			item = (NdPerformanceItem) value;
			if ( item != null ) {
				setEnabled( table.isEnabled() );
				values = new PerfTableValues( getContext(), execTable.getCurrentEvent(), item, false );
				txt = values.getCellText( column );
				label.setText( txt );
				label.setIcon( values.getCellIcon( column ) );
				label.setFont( table.getFont() );
				label.setHorizontalAlignment( values.getCellAlignment( column ) );

				// indent the child rows below the selected item
				if ( row > 0 ) {
					// The existing border is wrapped in a compound border rather than replaced, so
					// the focus border stays visible inside the indent.
					border = label.getBorder();
					label.setBorder( BorderFactory.createCompoundBorder( indentBorder, border ) );
				}
			} else {
				label.setText( "" ); //$NON-NLS-1$
				label.setIcon( null );
			}

			return comp;
		}

	}


	/**
	 * Simple mouse event handler for double-clicking the ExecTable.
	 */
	private static class ExecTableMouseListener extends MouseAdapter implements PerfConstants {

		private ExecTable	execTable;


		/**
		 * Constructor
		 */
		ExecTableMouseListener( ExecTable execTable ) {
			this.execTable = execTable;
		}


		/**
		 * Implement the method defined in the <code>MouseAdapter</code> class.
		 */
		public void mousePressed( MouseEvent event ) {
			int row;
			int col;
			Object item;
			NdPerformanceItem perfItem;
			PerfItemFormatter formatter;
			NdDevResource resource;
			NdSourcePosition pos;

			// rowAtPoint and columnAtPoint return -1 outside the cells, so clicks in empty space
			// are ignored. The item is read from the item column, though every column holds it.
			row = execTable.rowAtPoint( event.getPoint() );
			col = execTable.columnAtPoint( event.getPoint() );
			if ( ( row >= 0 ) && ( col >= 0 ) ) {
				if ( event.getClickCount() == 2 ) {
					item = execTable.getValueAt( row, COLUMN_ITEM );
					perfItem = (NdPerformanceItem) item;
					if ( perfItem != null ) {
						formatter = new PerfItemFormatter( execTable.getContext(), execTable.getCurrentEvent(), perfItem, false );

						resource = formatter.getResource();
						if ( resource != null ) {
							execTable.getContext().getEditEvents().postFieldEventWithFlag( execTable.getContext(), resource, null, null, true );
						} else {
							pos = formatter.getSourcePosition();
							if ( pos != null ) {
								execTable.getContext().getEditEvents().postFieldEventWithFlag( execTable.getContext(), null, null, pos, true );
							}
						}
					}
				}
			}
		}

	}


	/**
	 * Implementation of a table which displays the selected execution path data.
	 */
	private class ExecTable extends JTable implements PerfConstants {

		private NdAdvisorBuilderContext	context;

		private DefaultTableModel		tableModel;

		private NdScriptContextPerformanceEvent				currentEvent;


		/**
		 * Constructor
		 */
		ExecTable( NdAdvisorBuilderContext context ) {
			String headers[];
			DefaultTableCellRenderer renderer;

			this.context = context;

			// Headers are built once. The timing headers include the milliseconds label even when
			// a divisor other than 1 is applied.
			headers = new String[COLUMN_COUNT];
			headers[COLUMN_ITEM] = NdStrings.get( "PerfTableItemHeader" ); //$NON-NLS-1$
			headers[COLUMN_NUM_CALLS] = NdStrings.get( "PerfTableItemNumCalls" ); //$NON-NLS-1$
			headers[COLUMN_TOTAL_TIME] = NdStrings.format( "PerfTableItemTotalTime", MILLISECONDS_LABEL ); //$NON-NLS-1$
			headers[COLUMN_MIN_TIME] = NdStrings.format( "PerfTableItemMinTime", MILLISECONDS_LABEL ); //$NON-NLS-1$
			headers[COLUMN_MAX_TIME] = NdStrings.format( "PerfTableItemMaxTime", MILLISECONDS_LABEL ); //$NON-NLS-1$
			headers[COLUMN_AVERAGE_TIME] = NdStrings.format( "PerfTableItemAverageTime", MILLISECONDS_LABEL ); //$NON-NLS-1$

			tableModel = new DefaultTableModel( headers, 0 );
			getTableHeader().setReorderingAllowed( false );
			renderer = new ExecTableCellRenderer( context, this );
			setDefaultRenderer( Object.class, renderer );
			// The model is installed before the widths are set so that its columns exist.
			// Automatic column creation is then turned off, so later model changes keep these
			// columns and widths.
			setModel( tableModel );
			setColumnWidth( this, COLUMN_ITEM, 100 );
			setColumnWidth( this, COLUMN_NUM_CALLS, 20 );
			setColumnWidth( this, COLUMN_TOTAL_TIME, 20 );
			setColumnWidth( this, COLUMN_MIN_TIME, 20 );
			setColumnWidth( this, COLUMN_MAX_TIME, 20 );
			setColumnWidth( this, COLUMN_AVERAGE_TIME, 20 );
			setAutoCreateColumnsFromModel( false );
			addMouseListener( new ExecTableMouseListener( this ) );
		}


		/**
		 * No user editing of the table.
		 */
		public boolean isCellEditable( int row, int column ) {
			return false;
		}


		/**
		 * Populate the table with items from the specified event.
		 */
		void showItem( NdScriptContextPerformanceEvent event, NdPerformanceItem item ) {
			NdPerformanceItem parentItems[];
			NdPerformanceItem childItems[];

			synchronized ( this ) {
				currentEvent = event;
			}
			// Rows are the given item first and then its children, each row holding the item in
			// every column. A null item leaves the table empty.
			tableModel.setNumRows( 0 );
			if ( item != null ) {
				Object items [] = new Object[COLUMN_COUNT];
				for ( int j = 0; j < items.length; j++ ) {
					// One array is refilled and re-added for every row. DefaultTableModel.addRow
					// copies the array contents into a new row, so earlier rows keep their own
					// items.
					items[j] = item;
				}
				tableModel.addRow( items );

				// For the root, which holds the event itself, children are taken from the event's
				// first child. This matches ExecPathTree.buildNode.
				if ( item.equals( currentEvent ) ) {
					parentItems = item.getChildPerformanceItems();
					childItems = parentItems[0].getChildPerformanceItems();
				} else {
					childItems = item.getChildPerformanceItems();
				}
				for ( int i = 0; i < childItems.length; i++ ) {

					for ( int j = 0; j < items.length; j++ ) {
						items[j] = childItems[i];
					}
					tableModel.addRow( items );
				}
			}
		}


		/**
		 * Access method
		 */
		protected NdAdvisorBuilderContext getContext() {
			return context;
		}


		/**
		 * Access method
		 */
		protected synchronized NdScriptContextPerformanceEvent getCurrentEvent() {
			return currentEvent;
		}

	}


	/**
	 * Implementation of a table which lists all performance items of an event sorted by their total time.
	 */
	private class HotSpotTable extends JTable implements PerfConstants {

		private NdAdvisorBuilderContext	context;

		private DefaultTableModel		tableModel;

		private HotSpotTree				hotSpotTree;

		private NdScriptContextPerformanceEvent				currentEvent;


		/**
		 * Local class which implements a simple sorted vector.
		 */
		private class HotSpotItemList extends NdArray implements PerfConstants {

			/**
			 * Starts at 0, the item column, for which compare only ranks timing relevance and
			 * otherwise returns 0.
			 */
			private int	sortColumn;

			private int	sortDirection;


			/**
			 * Constructor
			 */
			HotSpotItemList() {
			}


			/**
			 * Access method
			 */
			void setSortColumn( int sortColumn ) {
				this.sortColumn = sortColumn;
			}


			/**
			 * Access method
			 */
			void setSortDirection( int sortDirection ) {
				this.sortDirection = sortDirection;
			}


			/**
			 * Compare method defined in the base class.
			 */
			public int compare( Object item1, Object item2 ) {
				NdPerformanceItem perfItem1;
				NdPerformanceItem perfItem2;

				// Reverse direction swaps the operands. Except for the call-count column, items
				// with relevant timing rank above those without, and two without rank equal.
				// Numeric comparisons return 1 when the first value is larger and -1 otherwise,
				// including ties. Example in reverse total-time order with A at 500 and B at 200:
				// compare(A, B) compares 200 with 500 and returns -1, so an ascending sort puts A
				// first.
				perfItem1 = ( sortDirection == SORT_REVERSE ) ? (NdPerformanceItem) item2 : (NdPerformanceItem) item1;
				perfItem2 = ( sortDirection == SORT_REVERSE ) ? (NdPerformanceItem) item1 : (NdPerformanceItem) item2;

				if ( sortColumn != COLUMN_NUM_CALLS ) {
					if ( ( perfItem1.timingIsRelevant() ) && ( !perfItem2.timingIsRelevant() ) ) {
						return 1;
					} else if ( ( !perfItem1.timingIsRelevant() ) && ( perfItem2.timingIsRelevant() ) ) {
						return -1;
					} else if ( ( !perfItem1.timingIsRelevant() ) && ( !perfItem2.timingIsRelevant() ) ) {
						return 0;
					}
				}

				switch ( sortColumn ) {

				case COLUMN_NUM_CALLS:
					return ( ( perfItem1.getNumInstances() - perfItem2.getNumInstances() ) > 0 ) ? 1 : -1;

				case COLUMN_TOTAL_TIME:
					return ( ( perfItem1.getSpecificTiming() - perfItem2.getSpecificTiming() ) > 0 ) ? 1 : -1;

				case COLUMN_MIN_TIME:
					return ( ( perfItem1.getMinSpecificTiming() - perfItem2.getMinSpecificTiming() ) > 0 ) ? 1 : -1;

				case COLUMN_MAX_TIME:
					return ( ( perfItem1.getMaxSpecificTiming() - perfItem2.getMaxSpecificTiming() ) > 0 ) ? 1 : -1;

				case COLUMN_AVERAGE_TIME:
					double avg1;
					double avg2;
					long total1;
					long total2;

					total1 = perfItem1.getSpecificTiming();
					total2 = perfItem2.getSpecificTiming();
					// Averages are specific timing divided by instance count. A zero count gives
					// an infinite or NaN quotient from double division rather than an exception.
					avg1 = (double) total1 / (double) perfItem1.getNumInstances();
					avg2 = (double) total2 / (double) perfItem2.getNumInstances();
					return ( ( avg1 - avg2 ) > 0 ) ? 1 : -1;

				}

				return 0;
			}


			/**
			 * Helper method which traverses the tree making each performance item an element of this vector.
			 */
			private void addTree( NdPerformanceItem item, NdPerformanceItem rootItem ) {
				NdPerformanceItem arr[];
				NdPerformanceItem curItem;

				// Adds item and then recurses through rootItem's children, each acting as both
				// arguments. The list ends up as item followed by every descendant of rootItem, in
				// pre-order.
				add( item );
				arr = rootItem.getChildPerformanceItems();
				for ( int i = 0; i < arr.length; i++ ) {
					curItem = arr[i];
					addTree( curItem, curItem );
				}
			}


			/**
			 * Helper method used by the builder to set the item whose call tree will be summarized and sorted.
			 */
			void setItem( NdPerformanceItem item ) {
				if ( item != null ) {
					// For an event, the list holds the event itself and everything under its first
					// child, so the event needs at least one child. A null item empties the list
					// instead.
					addTree( item, item.getChildPerformanceItems()[0] );
					sortQuick();
				} else {
					deleteAll();
				}
			}

		}


		/**
		 * Constructor
		 */
		HotSpotTable( NdAdvisorBuilderContext context, HotSpotTree hotSpotTree ) {
			String headers[];
			DefaultTableCellRenderer renderer;

			this.context = context;
			this.hotSpotTree = hotSpotTree;

			headers = new String[COLUMN_COUNT];
			headers[COLUMN_ITEM] = NdStrings.get( "PerfTableItemHeader" ); //$NON-NLS-1$
			headers[COLUMN_NUM_CALLS] = NdStrings.get( "PerfTableItemNumCalls" ); //$NON-NLS-1$
			headers[COLUMN_TOTAL_TIME] = NdStrings.format( "PerfTableItemTotalTime", MILLISECONDS_LABEL ); //$NON-NLS-1$
			headers[COLUMN_MIN_TIME] = NdStrings.format( "PerfTableItemMinTime", MILLISECONDS_LABEL ); //$NON-NLS-1$
			headers[COLUMN_MAX_TIME] = NdStrings.format( "PerfTableItemMaxTime", MILLISECONDS_LABEL ); //$NON-NLS-1$
			headers[COLUMN_AVERAGE_TIME] = NdStrings.format( "PerfTableItemAverageTime", MILLISECONDS_LABEL ); //$NON-NLS-1$

			tableModel = new DefaultTableModel( headers, 0 );
			getTableHeader().setReorderingAllowed( false );
			renderer = new HotSpotCellRenderer( context, this );
			setDefaultRenderer( Object.class, renderer );
			// Single selection means valueChanged finds at most one selected row.
			setSelectionModel( new DefaultListSelectionModel() );
			getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			setModel( tableModel );
			setColumnWidth( this, COLUMN_ITEM, 100 );
			setColumnWidth( this, COLUMN_NUM_CALLS, 20 );
			setColumnWidth( this, COLUMN_TOTAL_TIME, 20 );
			setColumnWidth( this, COLUMN_MIN_TIME, 20 );
			setColumnWidth( this, COLUMN_MAX_TIME, 20 );
			setColumnWidth( this, COLUMN_AVERAGE_TIME, 20 );
			setAutoCreateColumnsFromModel( false );
			addMouseListener( new HotSpotTableMouseListener( this ) );
		}


		/**
		 * No user editing of the table.
		 */
		public boolean isCellEditable( int row, int column ) {
			return false;
		}


		/**
		 * Refresh the enclosing scroll pane after an update when .NET support is enabled.
		 */
		public void tableChanged( TableModelEvent event ) {
			// When .NET support is enabled, every model change also asks the enclosing scroll
			// pane, the viewport's parent, to refresh its UI. Without a viewport parent nothing
			// extra happens.
			super.tableChanged( event );
			if ( NdDotNETLib.isDotNETSupportEnabled() ) {
				Container parent = getParent();
				if ( parent instanceof JViewport ) {
					JScrollPane scroller = (JScrollPane) parent.getParent();
					scroller.updateUI();
				}
			}
		}


		/**
		 * Update the table values and the current <code>HotSpotTree</code> based on the specifed event.
		 */
		void setEvent( NdScriptContextPerformanceEvent event ) {
			int rows;
			NdPerformanceItem item;
			HotSpotItemList itemList;

			synchronized ( this ) {
				currentEvent = event;
			}
			// The table is rebuilt from scratch: a fresh list sorted by specific total time in
			// reverse direction, with one row per item.
			tableModel.setNumRows( 0 );

			itemList = new HotSpotItemList();
			itemList.setSortColumn( COLUMN_TOTAL_TIME );
			itemList.setSortDirection( SORT_REVERSE );
			itemList.setItem( event );
			for ( int i = 0; i < itemList.count(); i++ ) {
				// A new array for each row, holding the same item in every column.
				Object[] rowValues = new Object[COLUMN_COUNT];

				item = (NdPerformanceItem) itemList.get( i );
				for ( int j = 0; j < rowValues.length; j++ ) {
					rowValues[j] = item;
				}
				tableModel.addRow( rowValues );
			}

			rows = itemList.count();

			// select the first row
			if ( rows > 0 ) {
				// Selecting row 0 fires valueChanged, which builds HotSpotTree for that item. With
				// no rows, the tree's model is cleared directly instead.
				setRowSelectionInterval( 0, 0 );
			} else {
				hotSpotTree.showHotSpots( null, null );
			}
		}


		/**
		 * Access method
		 */
		protected NdAdvisorBuilderContext getContext() {
			return context;
		}


		/**
		 * Access method
		 */
		protected synchronized NdScriptContextPerformanceEvent getCurrentEvent() {
			return currentEvent;
		}


		/**
		 * Update HotSpotTree based on the selected item
		 */
		public void valueChanged( ListSelectionEvent event ) {
			int cols;
			int first;
			int last;
			NdPerformanceItem perfItem;

			// Scans the changed range reported by the event and shows the first selected row; with
			// single selection that is the only one.
			super.valueChanged( event );
			cols = getColumnCount();
			if ( ( getRowCount() > 0 ) && ( cols > 0 ) ) {
				first = event.getFirstIndex();
				last = event.getLastIndex();
				for ( int i = first; i <= last; i++ ) {
					if ( getSelectionModel().isSelectedIndex( i ) ) {
						perfItem = (NdPerformanceItem) getValueAt( i, COLUMN_ITEM );
						hotSpotTree.showHotSpots( currentEvent, perfItem );
						break;
					}
				}
			}
		}

	}


	/**
	 * Implement a cell renderer for the HotSpotTable.
	 */
	private static class HotSpotCellRenderer extends DefaultTableCellRenderer implements PerfConstants {

		private NdAdvisorBuilderContext	context;

		private HotSpotTable			hotSpotTable;


		/**
		 * Constructor
		 */
		HotSpotCellRenderer( NdAdvisorBuilderContext context, HotSpotTable hotSpotTable ) {
			this.context = context;
			this.hotSpotTable = hotSpotTable;
		}


		/**
		 * Access method
		 */
		protected NdAdvisorBuilderContext getContext() {
			return context;
		}


		/**
		 * Implement the method from the <code>DefaultTableCellRenderer</code> class. Show the specific timing values of
		 * the item.
		 */
		public Component getTableCellRendererComponent( JTable table, Object value, boolean selected, boolean hasFocus, int row, int column ) {
			Component comp;
			JLabel label;
			NdPerformanceItem item;
			PerfTableValues values;

			comp = super.getTableCellRendererComponent( table, value, selected, hasFocus, row, column );
			label = (JLabel) comp;
			item = (NdPerformanceItem) value;
			if ( item != null ) {
				setEnabled( table.isEnabled() );
				// Hot-spot cells use specific timings, unlike ExecTable, which shows totals.
				values = new PerfTableValues( getContext(), hotSpotTable.getCurrentEvent(), item, true );
				label.setText( values.getCellText( column ) );
				label.setIcon( values.getCellIcon( column ) );
				label.setFont( table.getFont() );
				label.setHorizontalAlignment( values.getCellAlignment( column ) );
			} else {
				label.setText( "" ); //$NON-NLS-1$
				label.setIcon( null );
			}

			return comp;
		}

	}


	/**
	 * Simple mouse event handler for double-clicking the HotSpotTable.
	 */
	static class HotSpotTableMouseListener extends MouseAdapter implements PerfConstants {

		private HotSpotTable	hotSpotTable;


		/**
		 * Constructor
		 */
		HotSpotTableMouseListener( HotSpotTable hotSpotTable ) {
			this.hotSpotTable = hotSpotTable;
		}


		/**
		 * Implement the method defined in the <code>MouseAdapter</code> class.
		 */
		public void mousePressed( MouseEvent event ) {
			int row;
			int col;
			Object item;
			NdPerformanceItem perfItem;
			PerfItemFormatter formatter;
			NdDevResource resource;
			NdSourcePosition pos;

			row = hotSpotTable.rowAtPoint( event.getPoint() );
			col = hotSpotTable.columnAtPoint( event.getPoint() );
			if ( ( row >= 0 ) && ( col >= 0 ) ) {
				if ( event.getClickCount() == 2 ) {
					// Same double-click handling as ExecTable: the resource is opened if one was
					// found, otherwise a statement's source position.
					item = hotSpotTable.getValueAt( row, COLUMN_ITEM );
					perfItem = (NdPerformanceItem) item;
					if ( perfItem != null ) {
						formatter = new PerfItemFormatter( hotSpotTable.getContext(), hotSpotTable.getCurrentEvent(), perfItem, false );
						resource = formatter.getResource();
						if ( resource != null ) {
							hotSpotTable.getContext().getEditEvents().postFieldEventWithFlag( hotSpotTable.getContext(), resource, null, null, true );
						} else {
							pos = formatter.getSourcePosition();
							if ( pos != null ) {
								hotSpotTable.getContext().getEditEvents().postFieldEventWithFlag( hotSpotTable.getContext(), null, null, pos, true );
							}
						}
					}
				}
			}
		}

	}


	/**
	 * Implementation of a custom tree for showing the hot spot nodes in the execution tree.
	 */
	private static class HotSpotTree extends JTree implements PerfConstants {

		private NdAdvisorBuilderContext	context;

		private HotSpotTable			hotSpotTable;

		private NdScriptContextPerformanceEvent				currentEvent;


		/**
		 * Constructor
		 */
		HotSpotTree( NdAdvisorBuilderContext context ) {
			this.context = context;
			setModel( null );
			setShowsRootHandles( true );
			setCellRenderer( new PerfTreeCellRenderer( context, this ) );
			setFont( NdDevFont.getFonts().getDefaultFont() );
			addMouseListener( new HotSpotTreeMouseListener( this ) );
		}


		/**
		 * Access method
		 */
		protected NdAdvisorBuilderContext getContext() {
			return context;
		}


		/**
		 * Access method
		 */
		protected synchronized NdScriptContextPerformanceEvent getCurrentEvent() {
			return currentEvent;
		}


		/**
		 * Helper method which traverses the call tree adding nodes to this tree.
		 */
		private void addChildren( HotSpotNode node, NdPerformanceItem rootItem, NdPerformanceItem targetItem ) {
			NdPerformanceItem rootChildren[];
			HotSpotNode newNode;
			NdPerformanceItem rootItemChild;

			// Walks the whole call tree under rootItem. For each child for which
			// targetItem.isForSameEvent is true, a non-top-level node holding rootItem, that
			// child's parent, is added to node. Recursion always passes the same node, so every
			// such parent becomes a direct child of the root. Example: if the target occurs under
			// rules R1 and R2, the tree is the target with children R1 and R2.
			rootChildren = rootItem.getChildPerformanceItems();
			for ( int i = 0; i < rootChildren.length; i++ ) {
				rootItemChild = rootChildren[i];
				if ( targetItem.isForSameEvent( rootItemChild ) ) {
					newNode = new HotSpotNode( rootItem, false );
					node.add( newNode );
					addChildren( node, rootChildren[i], targetItem );
				} else {
					addChildren( node, rootChildren[i], targetItem );
				}
			}
		}


		/**
		 * Create and display a call tree for the specified target item in the specified event. This method builds up a new
		 * <code>HotSpotNode</code> tree with the <code>targetItem</code> at the root.
		 */
		void showHotSpots( NdScriptContextPerformanceEvent event, NdPerformanceItem targetItem ) {
			HotSpotNode newRoot;

			synchronized ( this ) {
				currentEvent = event;
			}
			if ( event != null ) {
				// The root is the target, marked top-level so that only it shows timing, and the
				// search starts at the event itself. A null event removes the model instead.
				newRoot = new HotSpotNode( targetItem, true );
				addChildren( newRoot, event, targetItem );
				setModel( new DefaultTreeModel( newRoot ) );
			} else {
				setModel( null );
			}
		}

	}


	/**
	 * Custom node being used as the tree items in the HotSpotTree. The <code>NdPerformanceItem</code> being represented by
	 * this node is just saved as the user object in the <code>DefaultMutableTreeNode</code>.
	 */
	private static class HotSpotNode extends DefaultMutableTreeNode {

		/**
		 * Only the root built by showHotSpots sets this to true, and PerfTreeCellRenderer shows
		 * timing for that node alone.
		 */
		private boolean	topLevel;


		/**
		 * Constructor
		 */
		HotSpotNode( Object userObject, boolean topLevel ) {
			super( userObject );
			this.topLevel = topLevel;
		}


		/**
		 * Access method
		 */
		boolean isTopLevel() {
			return topLevel;
		}


		/**
		 * Helper method to find the performance item being represented by this node.
		 */
		NdPerformanceItem getPerformanceItem() {
			Object path[];
			Object obj;

			// Returns this node's own user object, the last entry of its user-object path.
			path = getUserObjectPath();
			obj = path[path.length - 1];
			return (NdPerformanceItem) obj;
		}

	}


	/**
	 * Simple mouse event handler for double-clicking the HotSpotTree.
	 */
	private static class HotSpotTreeMouseListener extends MouseAdapter {

		private HotSpotTree	hotSpotTree;


		/**
		 * Constructor
		 */
		HotSpotTreeMouseListener( HotSpotTree hotSpotTree ) {
			this.hotSpotTree = hotSpotTree;
		}


		/**
		 * Implement the method defined in the <code>MouseAdapter</code> class.
		 */
		public void mousePressed( MouseEvent event ) {
			int row;
			TreePath treePath;
			HotSpotNode node;
			PerfItemFormatter formatter;
			NdDevResource resource;
			NdSourcePosition pos;

			// Same double-click handling as the other views. Total-timing formatting is used
			// because only the resource and source position are needed.
			row = hotSpotTree.getRowForLocation( event.getX(), event.getY() );
			treePath = hotSpotTree.getPathForLocation( event.getX(), event.getY() );
			if ( ( row != PerfConstants.NO_VALUE ) && ( treePath != null ) ) {
				if ( event.getClickCount() == 2 ) {
					node = (HotSpotNode) treePath.getLastPathComponent();
					if ( node != null ) {
						formatter = new PerfItemFormatter( hotSpotTree.getContext(), hotSpotTree.getCurrentEvent(), node.getPerformanceItem(), false );
						resource = formatter.getResource();
						if ( resource != null ) {
							hotSpotTree.getContext().getEditEvents().postFieldEventWithFlag( hotSpotTree.getContext(), resource, null, null, true );
						} else {
							pos = formatter.getSourcePosition();
							if ( pos != null ) {
								hotSpotTree.getContext().getEditEvents().postFieldEventWithFlag( hotSpotTree.getContext(), null, null, pos, true );
							}
						}
					}
				}
			}
		}

	}


	/**
	 * Implementation of a custom tree for showing the call graph by class.
	 */
	private static class ObjectTree extends JTree {

		private NdAdvisorBuilderContext	context;

		private NdScriptContextPerformanceEvent				currentEvent;


		/**
		 * Local class used to build the object tree.
		 */
		private static class ObjectGroup {

			/**
			 * Items of one class split by kind. buildTree lists them under separate headings in
			 * the order objects, properties, methods.
			 */
			private Vector	objects;
			private Vector	properties;
			private Vector	methods;


			/**
			 * Constructor
			 */
			ObjectGroup() {
				objects = new Vector();
				properties = new Vector();
				methods = new Vector();
			}


			/**
			 * Access method
			 */
			Vector getObjects() {
				return objects;
			}


			/**
			 * Access method
			 */
			Vector getProperties() {
				return properties;
			}


			/**
			 * Access method
			 */
			Vector getMethods() {
				return methods;
			}

		}


		/**
		 * Helper class used to sort the classes in the <code>ObjectTree</code>
		 */
		private static class ClassSortKey implements NdComparable {

			private NdClass	ndClass;

			/**
			 * The class name captured at construction; comparisons use its lowercase form, so the
			 * sort ignores case.
			 */
			private String	sortName;


			/**
			 * Constructor
			 */
			ClassSortKey( NdClass ndClass ) {
				this.ndClass = ndClass;
				sortName = ndClass.getName();
			}


			/**
			 * Implement the method defined in the <code>NdComparable</code> interface.
			 */
			public int compareTo( NdComparable cls ) {
				String name1;
				String name2;

				// Compares the other key's lowercased name with this one's, which reverses the
				// usual receiver-first order. Equal names, ignoring case, compare as 0.
				name1 = ( (ClassSortKey) cls ).sortName.toLowerCase();
				name2 = sortName.toLowerCase();

				return name1.compareTo( name2 );
			}


			/**
			 * Access method
			 */
			NdClass getNdClass() {
				return ndClass;
			}

		}


		/**
		 * Custom node being used as the tree items in the ObjectTree. The <code>NdPerformanceItem</code> being represented
		 * by this node is just saved as the user object in the <code>DefaultMutableTreeNode</code>.
		 */
		private static class ObjectNode extends DefaultMutableTreeNode {

			/**
			 * Constructor
			 */
			ObjectNode( Object userObject ) {
				super( userObject );
			}


			/**
			 * Helper method to find the performance item being represented by this node.
			 */
			NdPerformanceItem getPerformanceItem() {
				Object path[];
				Object obj;
				NdPerformanceItem perfObj;

				path = getUserObjectPath();
				obj = path[path.length - 1];
				// A node holds a performance item, an NdClass, a heading string, or null for the
				// empty root. Each of the three getters returns null for the other kinds, and the
				// renderer checks them in the order item, class, text.
				perfObj = ( obj instanceof NdPerformanceItem ) ? (NdPerformanceItem) obj : null;

				return perfObj;
			}


			/**
			 * Helper method to find the <code>NdClass</code> being represented by this node.
			 */
			NdClass getNdClass() {
				Object path[];
				Object obj;
				NdClass cls;

				path = getUserObjectPath();
				obj = path[path.length - 1];
				cls = ( obj instanceof NdClass ) ? (NdClass) obj : null;

				return cls;
			}


			/**
			 * Helper method to find the text being displayed for this node.
			 */
			String getText() {
				Object path[];
				Object obj;
				String txt;

				path = getUserObjectPath();
				obj = path[path.length - 1];
				txt = ( obj instanceof String ) ? (String) obj : null;

				return txt;
			}

		}


		/**
		 * Custom tree cell renderer used in the <code>ObjectTree</code>.
		 */
		private static class ObjectTreeCellRenderer extends DefaultTreeCellRenderer {

			private NdAdvisorBuilderContext	context;

			private ObjectTree		objectTree;


			/**
			 * Constructor
			 */
			ObjectTreeCellRenderer( NdAdvisorBuilderContext context, ObjectTree objectTree ) {
				this.context = context;
				this.objectTree = objectTree;

			}


			/**
			 * Access method
			 */
			protected NdAdvisorBuilderContext getContext() {
				return context;
			}


			/**
			 * Show the label and icon of the performance item, class or text of the node.
			 */
			public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus ) {
				NdPerformanceItem item;
				NdClass ndClass;
				String txt;
				PerfItemFormatter formatter;
				NdDevResource resource;
				JLabel label;

				// Items show only call counts. Class nodes show the display name, with the
				// resource icon when the class maps to a workspace resource. Headings show plain
				// text.
				label = (JLabel) super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
				item = ( (ObjectNode) value ).getPerformanceItem();
				ndClass = ( (ObjectNode) value ).getNdClass();
				txt = ( (ObjectNode) value ).getText();

				if ( item != null ) {
					setEnabled( tree.isEnabled() );
					formatter = new PerfItemFormatter( getContext(), objectTree.getCurrentEvent(), item, false );
					label.setText( formatter.buildLabel( false ) );
					label.setIcon( formatter.getIcon() );
					label.setFont( tree.getFont() );
				} else if ( ndClass != null ) {
					setEnabled( tree.isEnabled() );

					// check if the class maps to a resource in the workspace.
					resource = context.getSessions().getSessionObjectManager().findResourceFor( ndClass );

					label.setText( ndClass.getDisplayName() );
					if ( resource == null ) {
						label.setIcon( null );
					} else {
						label.setIcon( resource.getItemIcon() );
					}
					label.setFont( tree.getFont() );
				} else if ( txt != null ) {
					setEnabled( tree.isEnabled() );
					label.setText( txt );
					label.setIcon( null );
					label.setFont( tree.getFont() );
				} else {
					resource = getContext().getProjectManager().getProjectResource();
					if ( resource != null ) {
						label.setText( NdStrings.format( "WaitingForPerfInfo", resource.getItemDisplay() ) ); //$NON-NLS-1$
					} else {
						label.setText( "" ); //$NON-NLS-1$
					}
					label.setIcon( null );
					label.setFont( tree.getFont() );
				}

				return label;
			}

		}


		/**
		 * Constructor
		 */
		ObjectTree( NdAdvisorBuilderContext context ) {
			this.context = context;
			setModel( null );
			setShowsRootHandles( true );
			setCellRenderer( new ObjectTreeCellRenderer( context, this ) );
			setFont( NdDevFont.getFonts().getDefaultFont() );
		}


		/**
		 * Access method
		 */
		protected NdAdvisorBuilderContext getContext() {
			return context;
		}


		/**
		 * Access method
		 */
		protected synchronized NdScriptContextPerformanceEvent getCurrentEvent() {
			return currentEvent;
		}


		/**
		 * Build the call tree.
		 */
		private ObjectNode buildTree( ObjectNode parent, NdPerformanceItem userObj, NdPerformanceItem childItem ) {
			ObjectNode node;
			ObjectNode classNode;
			ObjectNode treeNode;
			NdPerformanceItem childItems[];
			NdPerformanceItem item;
			NdClass ndClass;
			ObjectGroup grp;
			Hashtable classes;
			Enumeration e;
			NdArray sortedClasses;
			int idx;

			// The root holds the event, and its class nodes come from the event's second child
			// item. The event therefore needs at least two children, and every child of that item
			// must be an NdClassPerformanceItem.
			node = new ObjectNode( userObj );
			if ( userObj != null ) {
				childItems = childItem.getChildPerformanceItems();

				// build up a table holding items broken up by class.
				classes = new Hashtable();
				// Grouping uses the class as the Hashtable key, so items of one class share a
				// group, and because Hashtable rejects null keys each item needs a class. A class
				// item of none of the three kinds still creates its group and becomes a class node
				// with no children.
				for ( int i = 0; i < childItems.length; i++ ) {
					ndClass = ( (NdClassPerformanceItem) childItems[i] ).getNdClass();
					grp = (ObjectGroup) classes.get( ndClass );
					if ( grp == null ) {
						grp = new ObjectGroup();
						classes.put( ndClass, grp );
					}
					if ( childItems[i] instanceof NdObjectPerformanceItem ) {
						grp.getObjects().addElement( childItems[i] );
					} else if ( childItems[i] instanceof NdPropertyPerformanceItem ) {
						grp.getProperties().addElement( childItems[i] );
					} else if ( childItems[i] instanceof NdMethodPerformanceItem ) {
						grp.getMethods().addElement( childItems[i] );
					}

				}

				// come up with the sort order for the classes in the tree
				sortedClasses = new NdArray();
				e = classes.keys();
				while ( e.hasMoreElements() ) {
					ndClass = (NdClass) e.nextElement();
					sortedClasses.add( new ClassSortKey( ndClass ) );
				}
				sortedClasses.sortQuick();

				// add items to the tree
				for ( int i = 0; i < sortedClasses.count(); i++ ) {
					ndClass = ( (ClassSortKey) sortedClasses.get( i ) ).getNdClass();
					grp = (ObjectGroup) classes.get( ndClass );
					classNode = new ObjectNode( ndClass );
					// Each class node is inserted at index 0, so the tree lists classes in the
					// reverse of sortedClasses' order; for example, a sorted order of C, B, A
					// displays as A, B, C.
					node.insert( classNode, 0 );

					// idx only advances for headings that are actually added, so headings stay
					// contiguous; a class with only methods gets its methods heading at index 0.
					idx = 0;
					if ( grp.getObjects().size() > 0 ) {
						treeNode = new ObjectNode( NdStrings.format( "PerformanceClassObjects", ndClass.getDisplayName() ) ); //$NON-NLS-1$
						classNode.insert( treeNode, idx++ );

						for ( int j = 0; j < grp.getObjects().size(); j++ ) {
							item = (NdPerformanceItem) grp.getObjects().elementAt( j );
							treeNode.insert( new ObjectNode( item ), j );
						}
					}

					if ( grp.getProperties().size() > 0 ) {
						treeNode = new ObjectNode( NdStrings.format( "PerformanceClassProperties", ndClass.getDisplayName() ) ); //$NON-NLS-1$
						classNode.insert( treeNode, idx++ );

						for ( int j = 0; j < grp.getProperties().size(); j++ ) {
							item = (NdPerformanceItem) grp.getProperties().elementAt( j );
							treeNode.insert( new ObjectNode( item ), j );
						}
					}

					if ( grp.getMethods().size() > 0 ) {
						treeNode = new ObjectNode( NdStrings.format( "PerformanceClassMethods", ndClass.getDisplayName() ) ); //$NON-NLS-1$
						classNode.insert( treeNode, idx++ );

						for ( int j = 0; j < grp.getMethods().size(); j++ ) {
							item = (NdPerformanceItem) grp.getMethods().elementAt( j );
							treeNode.insert( new ObjectNode( item ), j );
						}
					}

				}
			}

			return node;
		}


		/**
		 * Display the performance information for the specified event.
		 */
		void setEvent( NdScriptContextPerformanceEvent event ) {
			ObjectNode rootNode;

			synchronized ( this ) {
				currentEvent = event;
			}
			if ( event != null ) {
				// Class data comes from the event's second child, while ExecPathTree and
				// HotSpotItemList use the first.
				rootNode = buildTree( null, event, event.getChildPerformanceItems()[1] );

			} else {
				rootNode = buildTree( null, null, null );
			}
			setModel( new DefaultTreeModel( rootNode ) );

			// select the root of the tree
			setSelectionPath( new TreePath( rootNode ) );
		}

	}

    public void setDock(DockManager dock) {
        // Must be set before initDockState or saveDockState is called.
        this.dock = dock;
    }

    public DockManager getDock() {
        return this.dock;
    }

    public String getDockId() {
        return dockId;
    }

    public void setDockId(String dockId) {
        this.dockId = dockId;
    }

    public void setPanelTitle(String panelTitle) {
        this.panelTitle = panelTitle;
    }

    public void initDockState() {
        // Applies the title and icon, restores the saved dock state stored under dockId in the
        // context properties, and then calls notifyLatestEvent on the listener this panel
        // registered with.
        dock.setTitle(panelTitle);
        dock.setIcon(NdDevImage.getImage("ShowPerformance")); //$NON-NLS-1$

        DockManager.restoreState(getContext().getProperties(), getDock(), getDockId());

        getPerformanceListener().notifyLatestEvent();
    }

    public void saveDockState() {
        // Saves under the same dockId that initDockState restores from, so both need the same id.
        DockManager.saveState(getContext().getProperties(), getDock(), getDockId());

    }

    class PerfReportDialog extends NdPerfReportGenerationDialog {

		public PerfReportDialog(NdAdvisorBuilderFrameBase base) {
			super(base);
		}

		@Override
		protected NdReportDetails createReportDetails( NdAdvisorBuilderContext context, NdReportConfig config ) {
			NdPerfReportDetails details;

			// Snapshots the three view models and the three pane texts as they are when the
			// details are created. The hot-spots entry is the table model, not the tree's.
			details = new NdPerfReportDetails( context, config );
			details.setExecPathsModel(execPathTree.getModel());
			details.setHotSpotsModel(hotSpotTable.getModel());
			details.setObjectsModel(objectTree.getModel());
			details.setStaticInfo(staticInfoPane.getText());
			details.setDynamicInfo(dynamicInfoPane.getText());
			details.setConfigInfo(configInfoPane.getText());
			details.setReportDataMessage(PerformanceReportPanel.this.getReportTitle());
			return details;
		}
		
	}
}
