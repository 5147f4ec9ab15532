package com.quarilix.devtools.iwag;

import com.quarilix.devtools.rules.StyledText;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.ui.LabeledPanel;
import com.quarilix.devtools.ui.NdAttentionPanel;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.server.deploy.dmp.NdFACConnectionException;
import com.quarilix.server.deploy.dmp.NdFACConnectionManager;
import com.quarilix.server.deploy.dmp.NdFACVersionException;
import com.quarilix.util.NdHashMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Wizard page that prompts the user for a target FAC connection.
 */
public class NdExportToFACConnectionPage extends WizardPage {
	private NdExportUploadRulesComponentWizard uploadWizard;
	private NdAdvisorBuilderContext builderContext;
	
	private JTable locationTable;
	private JLabel supportLabel;
	
	private Map<String, Boolean> connectionResults;
	
	protected String[][] locations;
	

	/**
	 * Constructor.
	 * 
	 * @param builderContext Builder context.
	 * @param uploadWizard Upload wizard.
	 */
	public NdExportToFACConnectionPage(NdAdvisorBuilderContext builderContext, NdExportUploadRulesComponentWizard uploadWizard) {
		this.builderContext = builderContext;
		this.uploadWizard = uploadWizard;
		
		/* Initialize the cache of connection results per URL. */
		this.connectionResults = new HashMap<String, Boolean>();
		
		/* Build the page UI. */
		getBody().setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));
		
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		getBody().add(content, BorderLayout.NORTH);
		
		content.add(createLocationPanel(), BorderLayout.NORTH);
	}
	
	
	/**
	 * Creates the page panel.
	 * 
	 * @return JPanel Page panel.
	 */
	private JPanel createLocationPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		
		// The wizard's edited object must be an NdExportToFACContext, or this cast throws.
		LocationStore store = new LocationStore(builderContext, ((NdExportToFACContext) uploadWizard.getEditedObject()).getDeployToFAC());
		LocationTableModel model = new LocationTableModel(store.resolveLocations());
		locationTable = new LocationTable(model);
		// No header is shown, so the table shows only the name and URL rows.
		locationTable.setTableHeader(null);
		locationTable.setShowGrid(false);
        locationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The viewport width of 400 matches the two column widths below, 133 plus 267.
        locationTable.setPreferredScrollableViewportSize(new Dimension(400, 80));
        
        // Name column takes one third of the width, URL column two thirds
        locationTable.getColumnModel().getColumn(0).setPreferredWidth(133);
        locationTable.getColumnModel().getColumn(1).setPreferredWidth(267);
		
		supportLabel = new JLabel();
		supportLabel.setText(NdStrings.formatWithOne("ContactSupportMessage", "http://www.vendor-support.example/en/product-support"));
        supportLabel.addMouseListener(new LinkClickListener(builderContext, supportLabel, "http://www.vendor-support.example/en/product-support"));		

		listPanel.add(new NdAttentionPanel(builderContext,
				NdStrings.formatWithOne("FreeTrialMessage", "https://www.trial-signup.example/decision-modeler?CID=CAMPAIGN_ID"),
				"https://www.trial-signup.example/decision-modeler?CID=CAMPAIGN_ID"));
		
		JScrollPane scrollPane = new JScrollPane(locationTable);
		// The table stretches to the full viewport height even when it has few rows.
		locationTable.setFillsViewportHeight(true);
		listPanel.add(new LabeledPanel(NdStrings.getString("Location"), scrollPane));
		
		JPanel supportPanel = new JPanel();
		supportPanel.setLayout(new BorderLayout());
		supportPanel.setBorder(new EmptyBorder(10, 0, 10, 0));
		supportPanel.add(supportLabel, BorderLayout.CENTER);
		listPanel.add(supportPanel);
		
		panel.add(listPanel);
		
		return panel;
	}
	
	
	/**
	 * Brings the wizard window to front.
	 */
	private void bringWindowToFront() {
		Component parent = uploadWizard.getParent();
		// Walks up the component tree to the nearest enclosing Window. If there is none, nothing
		// is brought to front.
		while (parent != null && !(parent instanceof Window)) {
			parent = parent.getParent();
		}
		
		if (parent instanceof Window) {
			((Window) parent).toFront();
		}
	}
	
	
	/**
	 * Determines if a connection to the selected repository is already open.
	 * 
	 * @return boolean True if the connection is open, otherwise false.
	 */
	protected boolean connectionIsOpen(NdExportToFACContext context, String selectedUrl) {
		boolean isOpen = false;
		
		// If the check itself fails, the error is reported and the connection counts as closed, so
		// validatePage then tries to reconnect.
		try {
			isOpen = context.getDeployToFAC().isConnectionOpen(selectedUrl);
		} catch (NdFACConnectionException e) {
			builderContext.getConsoleManager().showMessage(new StyledText( NdStrings.getString( "ErrorConfirmingFACConnection" )));
			builderContext.getQueryManager().reportException(e);
		}
		
		return isOpen;
	}
	
	
	/**
	 * Gets the selected rule repository URL.
	 * 
	 * @return String Selected URL. 
	 */
	protected String getSelectedUrl() {
		String selectedUrl = null;
		
		// Returns null when no row is selected.
		int selectedRow = locationTable.getSelectedRow();
		
		if (selectedRow != -1) {
			selectedUrl = ((LocationTableModel) locationTable.getModel()).getUrlAt(selectedRow);
		}
		
		return selectedUrl;
	}
	
	
	/**
	 * Connects to the host URL
	 * 
	 * @param url The host url
	 * @return connected - status 
	 */
	protected boolean connectToFAC (String url){
		boolean connected = false;
		// A null URL returns false without touching the connection manager or showing any dialog.
		if (url != null) {
			NdFACConnectionManager connectionManager = builderContext.getBuilderIntegration().getActionsCallback().getFACConnectionManager(url);
			NdDeployToFAC deployToFAC = ((NdExportToFACContext) uploadWizard.getEditedObject()).getDeployToFAC();
			
			try {
				deployToFAC.connect(connectionManager);
				// The result comes from asking the connection again rather than assuming that a
				// connect without an exception succeeded.
				connected = deployToFAC.isConnectionOpen(url); 
			} catch (NdFACConnectionException conEx) {				        				
                builderContext.getDialogs().showErrorDialog(getParent(), NdStrings.formatWithOne("UnableToConnectToFACAtURL", url));
				builderContext.getQueryManager().reportException(conEx);
				connected = false;
			} catch (NdFACVersionException versEx) {
				builderContext.getDialogs().showErrorDialog(getParent(), versEx.getLocalizedMessage());
				builderContext.getConsoleManager().showMessage(new StyledText(versEx.getLocalizedMessage()));
				connected = false;
			}
		}
		return connected;
	}

	
	/**
	 * Handles connecting to the FAC host URL
	 * 
	 * @param url The host url
	 * @return connected - status 
	 */
	protected boolean handleConnectionToFAC(String url) {
		boolean connected = connectToFAC(url);
		// The outcome is cached per URL whether it succeeded or not, so a later validation knows
		// whether to re-check or retry. A null URL is cached as false under the null key.
		connectionResults.put(url, connected);
		// This runs after every attempt, including after any error dialog that the attempt showed.
		bringWindowToFront();
		return connected;
	}
	
	
	/**
	 * Called before displaying the page for the first time.
	 * 
	 * @param context Not used.
	 */
	@Override
	public void initPage(Object context) {
		// Preselects the first row so that a URL is chosen by default.
		locationTable.changeSelection(0, 0, false, false);
	}
	
	
	/**
	 * Validates all the information on the page, prompting user for corrections as needed.
	 * 
	 * @param context The export context.
	 * @return boolean True if the page is valid
	 */
	@Override
	public boolean validatePage(Object context) {
		boolean succeeded = false;
		String url = getSelectedUrl();
		
		/* Remember the selected URL in the properties. */
		builderContext.getProperties().setProperty( "iwag.selectedFacUrl", url);

		/* Check to see if this is known to be good connection. */
		Boolean isConnectionOpen = connectionResults.get(url);
		// A URL with no cached result, including a null URL when no row is selected, counts as not
		// connected.
		if (isConnectionOpen == null) {
			isConnectionOpen = Boolean.FALSE;
		}
		
		/*
		 * Identify if a connection to this URL was already established.
		 * If so, do a fresh check.
		 */
		if (isConnectionOpen ) {
			// The page context must be an NdExportToFACContext, or this cast throws.
			isConnectionOpen =  connectionIsOpen((NdExportToFACContext) context, url);
			if (!isConnectionOpen ) {
				/* Attempt to connect to it. */
				succeeded = handleConnectionToFAC(url);				
			} else {
				/* Connection good. */
                succeeded = true;
			}
		} else {
			/* connection not open  then attempt to connect to it. */
			succeeded = handleConnectionToFAC(url);			
		}

		return succeeded;
	}

	
	/**
	 * Shows some help for this page.
	 */
	@Override
	public void showHelp() {
		builderContext.getHelpLauncher().openHelp("ExportFACConnect");
	}
	
	
	/**
	 * Listens for mouse activity over the link label.
	 */
	private static final class LinkClickListener extends MouseAdapter {
		private NdAdvisorBuilderContext linkContext;
		private JLabel linkLabel;
		private String linkUrl;
		
		
		public LinkClickListener(NdAdvisorBuilderContext context, JLabel label, String url) {
			linkContext = context;
			linkLabel = label;
			linkUrl = url;
		}
		
		
		@Override
		public void mouseEntered(MouseEvent e) {
            // A hand cursor while hovering marks the label as a clickable link.
            linkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		
		
		@Override
		public void mouseExited(MouseEvent e) {
			linkLabel.setCursor(Cursor.getDefaultCursor());
		}
		
		
		@Override
		public void mouseClicked(MouseEvent e) {
			// A click opens the link URL through the builder's navigator.
			linkContext.getNavigator().showPage(linkUrl);
		}
	}
	
	
	/**
	 * JTable derivative that displays tooltips for table cells.
	 */
	private static class LocationTable extends JTable {
		public LocationTable(TableModel dataModel) {
			super(dataModel);
		}
		
		
		@Override
		public String getToolTipText(MouseEvent e) {
			int row = rowAtPoint(e.getPoint());
            int col = columnAtPoint(e.getPoint());
            
            // If the row or col is -1, then the cursor has gone outside of the table and there's no point
            // in trying to get a value out of the table.  
            Object objValue = null;
            if(row != -1 && col != -1){
            	objValue = getModel().getValueAt(row, col);
            }
			// A null value gives a null tooltip, so no tooltip is shown.
			return objValue == null ? null : objValue.toString();
		}
	}
	
	
	/**
	 * Table model implementation for the location table.
	 */
	private static class LocationTableModel extends AbstractTableModel {
		// Column indices
		private static final int NAME_COLUMN = 0;
		private static final int URL_COLUMN = 1;
		
		private String[][] rows;
		
		
		public LocationTableModel(String[][] rows) {
			this.rows = rows;
		}
		
		
		@Override
		public Class getColumnClass(int columnIndex) {
			return String.class;
		}
		
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
		
		@Override
		public int getRowCount() {
			return (rows != null) ? rows.length : 0;
		}
		
		
		@Override
		public int getColumnCount() {
			return 2;
		}
		
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value = null;
			
			// Any column other than name or URL yields null.
			if (columnIndex == NAME_COLUMN || columnIndex == URL_COLUMN) {
				Object[] row = rows[rowIndex];
				value = row[columnIndex];
			}
			
			return value;
		}
		
		
		public String getUrlAt(int rowIndex) {
			String url = null;
			
			int rowCount = (rows != null) ? rows.length : 0;
			// An index past the last row gives null. The caller must pass a non-negative index,
			// which getSelectedUrl ensures by checking for -1.
			if (rowIndex < rowCount) {
				url = rows[rowIndex][URL_COLUMN];
			}
			
			return url;
		}
	}
	
	
	/**
	 * Helper class that loads, saves and merges FAC locations.
	 */
	private static class LocationStore {
		private static final String LOCATION_KEY_PREFIX = "iwag.facLocation";
		private static final String LOCATION_COUNT_KEY = LOCATION_KEY_PREFIX + "Count";
		
		private static final String NAME_KEY = "name";
		private static final String URL_KEY = "url";
		
		private NdDevProperties properties;
		private NdHashMap defaultLocations;
		
		
		/**
		 * Construct a new LocationStore.
		 * 
		 * @param builderContext Builder context providing the properties.
		 * @param deployToFAC Source of the default locations.
		 */
		public LocationStore(NdAdvisorBuilderContext builderContext, NdDeployToFAC deployToFAC) {
			// The default locations are read once, when the store is created.
			properties = builderContext.getProperties();
			defaultLocations = deployToFAC.getDefaultFACLocations();
		}
		
		
		/**
		 * Loads any user-defined locations from the properties.
		 * 
		 * @param properties The properties.
		 * @param locationCount The number of persisted locations.
		 * @return NdHashMap Loaded locations.
		 */
		private NdHashMap loadLocations(NdDevProperties properties, int locationCount) {
			NdHashMap locations = new NdHashMap();
			
			// Only indexes below the stored count are read, so entries stored above it are
			// ignored. Names that repeat are made unique as they are read.
			for (int i = 0; i < locationCount; i++) {
				String prefix = LOCATION_KEY_PREFIX + "." + i + ".";
				String nameKey = prefix + NAME_KEY;
				String urlKey = prefix + URL_KEY;
				
				String locationName = properties.getProperty(nameKey);
				String locationUrl = properties.getProperty(urlKey);
				
				locations.put(uniqueLocationName(locations, locationName), locationUrl);
			}
			
			return locations;
		}
		
		
		/**
		 * Determines which of the default locations are missing from the
		 * set of loaded locations.
		 * 
		 * @param locations Loaded locations.
		 * @param defaults Default locations.
		 * @return NdHashMap Set of missing defaults.
		 */
		private NdHashMap findMissingLocations(NdHashMap locations, NdHashMap defaults) {
			// A default counts as missing only when its URL appears nowhere among the loaded
			// locations, whatever its name.
			NdHashMap missing = new NdHashMap();
			
			for (Enumeration keys = defaults.keys(); keys.hasMoreElements();) {
				String defaultLocationName = (String) keys.nextElement();
				String defaultLocationUrl = (String) defaults.get(defaultLocationName);
				
				if (!locations.containsValue(defaultLocationUrl)) {
					missing.put(defaultLocationName, defaultLocationUrl);
				}
			}
			
			return missing;
		}
		
		
		/**
		 * Determines if a table contains a particular value.
		 * 
		 * @param table Value container.
		 * @param url Value of interest.
		 * @return boolean True if the value occurs in the table.
		 */
		private boolean containsUrl(String[][] table, String url) {
			boolean found = false;
			
			int rowCount = (table != null) ? table.length : 0;
			for (int i = 0; i < rowCount; i++) {
				if (url.equals(table[i][LocationTableModel.URL_COLUMN])) {
					found = true;
					break;
				}
			}
			
			return found;
		}
		
		
		/**
		 * Merges user defined and default locations into a single location set.
		 * 
		 * @param user User-specified locations.
		 * @param defaults Default locations.
		 * @return NdHashMap Merged locations.
		 */
		private NdHashMap mergeLocations(NdHashMap user, NdHashMap defaults) {
			// Defaults go in first so they keep their names, and a user location with the same
			// name gets a suffix. For example, user "Test" beside default "Test" becomes "Test 1".
			NdHashMap merged = new NdHashMap();
			
			// Copy defaults first
			copyLocations(defaults, merged);
			copyLocations(user, merged);
			
			return merged;
		}
		
		
		/**
		 * Copies locations contained in a source table into a destination table,
		 * ensuring that no locations are given the same name in the destination table.
		 * 
		 * @param source Source table.
		 * @param destination Destination table.
		 */
		private void copyLocations(NdHashMap source, NdHashMap destination) {
			for (Enumeration keys = source.keys(); keys.hasMoreElements();) {
				String locationName = (String) keys.nextElement();
				String locationUrl = (String) source.get(locationName);
				
				destination.put(uniqueLocationName(destination, locationName), locationUrl);
			}
		}
		
		
		/**
		 * Creates a unique name for the location by checking for existing names in the
		 * destination table.  If the name exists, then we will append a digit to the end
		 * until a unique name is found.
		 */
		private String uniqueLocationName(NdHashMap destination, String locationName) {
			// The suffix is always added to the original name, not to the last candidate. If
			// "Local" and "Local 1" are taken, the result is "Local 2" rather than "Local 1 1".
			String uniqueName = locationName;
			int appendedDigit = 1;
			
			while (destination.get(uniqueName) != null) {
				uniqueName = locationName + " " + appendedDigit;
				appendedDigit++;
			}
			
			return uniqueName;
		}
		
		
		/**
		 * Persists the set of merged locations to the properties.
		 * 
		 * @param properties Properties.
		 * @param locations Locations.
		 */
		private void saveLocations(NdDevProperties properties, NdHashMap locations) {
			// Every location is rewritten under indexes 0 to n-1 in the map's enumeration order,
			// so stored indexes are not stable between saves. The count is written after the
			// entries. An empty map writes nothing and leaves any stored count unchanged.
			int locationCount = (locations != null) ? locations.size() : 0;
			
			if (locationCount > 0) {
				int locationIndex = 0;
				
				for (Enumeration keys = locations.keys(); keys.hasMoreElements();) {
					String locationName = (String) keys.nextElement();
					String locationUrl = (String) locations.get(locationName);
					
					String prefix = LOCATION_KEY_PREFIX + "." + locationIndex + ".";
					String nameKey = prefix + NAME_KEY;
					String urlKey = prefix + URL_KEY;
					
					properties.setProperty(nameKey, locationName);
					properties.setProperty(urlKey, locationUrl);
					
					locationIndex++;
				}
				
				properties.setIntProperty(LOCATION_COUNT_KEY, locationCount);
			}
		}
		
		
		/**
		 * Converts the set of merged locations into a format for
		 * display within the location table.
		 * 
		 * @param locations Locations.
		 * @return String[][] Table rows as name,url.
		 */
		private String[][] toTableRows(NdHashMap locations) {
			int rowCount = (locations != null) ? locations.size() : 0;
			// Row order follows the map's key enumeration, not the order in which locations were
			// stored.
			String[][] rows = new String[rowCount][];
			
			int index = 0;
			for (Enumeration keys = locations.keys(); keys.hasMoreElements();) {
				String locationName = (String) keys.nextElement();
				String locationUrl = (String) locations.get(locationName);
				
				rows[index] = new String[2];
				rows[index][0] = locationName;
				rows[index][1] = locationUrl;
				
				index++;
			}
			
			return rows;
		}
		
		
		/**
		 * Merges user defined and default locations into a single set of locations,
		 * and returns a String[][] that can be displayed in the location table.
		 * 
		 * @return String[][] Merged locations.
		 */
		public String[][] resolveLocations() {
			// Returns the merged locations as table rows. Defaults are compared by URL, so a
			// default whose URL is already stored under any name is not added again. Locations are
			// persisted only when at least one default is missing.
			int locationCount = properties.getIntProperty(LOCATION_COUNT_KEY, 0);
			NdHashMap loadedLocations = loadLocations(properties, locationCount);
			NdHashMap missingLocations = findMissingLocations(loadedLocations, defaultLocations);
			
			if (missingLocations.size() > 0) {
				// Merge all locations and persist the result, to save the default locations
				loadedLocations = mergeLocations(loadedLocations, missingLocations);				
				saveLocations(properties, loadedLocations);
			}
			
			return toTableRows(loadedLocations);
		}
	}
}
