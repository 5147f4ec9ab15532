/*
 * Lets the user set a deployed service's recycle policy, maximum invocation count, threading and
 * event enablers, and writes the choices back into an NdQDeployerDetails. initComponents builds
 * every panel once, and initPage then picks which panels are visible from the deployment code's
 * server superclass and copies the service's current values into the widgets. validatePage reads
 * the widgets back into the same details, but only for panels that are visible, so initPage must
 * run first for the panel visibility to be meaningful. Event enablers appear as table rows in
 * ENABLER_NAMES order: an enabler object that is present shows as a checked box, and checking an
 * empty row creates an instance by reflection.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.rules.NdDevSimpleComboBox;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploy.NdDeployServiceSessionConfig;
import com.quarilix.server.deploy.NdEventsEnabler;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.Constructor;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Page based on NdQDeployerWizardPage to capture advanced configuration for
 * the service entry point.
 */
public class NdQDeployerAdvancedConfigPage extends NdQDeployerWizardPage {

    private JPanel mainPanel;
    private EditableComboBox recyclePolicyCombo;
    /**
     * Its visibility, set in initPage, decides whether validatePage writes the threaded flag.
     */
    private JPanel threadedPanel;
    private JCheckBox nonThreadedCheckBox;
    /**
     * Visible only for stateless servers, where it edits the client context factory's maximum
     * invocation count.
     */
    private JPanel maxIterationsPanel;
    private JTextField maxIterationsField;
    /**
     * Visible only for asynchronous stateful servers; when hidden, validatePage leaves the session
     * config's enablers untouched.
     */
    private JPanel eventEnablersPanel;
    private JTable eventEnablersTable;
    
    /**
     * Localized labels that also serve as combo values, so validatePage compares the selection
     * against these same strings.
     */
    private static final String REINITIALIZE_OPTION = NdStrings.getString ("Reinitialize");
    private static final String NONE_OPTION = NdStrings.getString ("None");

    /**
     * Each name is both a row label in the table and the class-name suffix that
     * createEventsEnabler instantiates.
     */
    private static final String SERVICE_QUESTIONS_EVENTS_ENABLER = "ServiceQuestionsEventsEnabler";
    private static final String SERVICE_PRINT_EVENTS_ENABLER = "ServicePrintEventsEnabler";
    private static final String SERVICE_SESSION_EXCEPTION_EVENTS_ENABLER = "ServiceSessionExceptionEventsEnabler";
    private static final String SERVICE_AGENT_EVENTS_ENABLER = "ServiceAgentEventsEnabler";
    private static final String SERVER_EXCEPTION_EVENTS_ENABLER = "ServerExceptionEventsEnabler";
    private static final String SERVICE_EXCEPTION_EVENTS_ENABLER = "ServiceExceptionEventsEnabler";
    private static final String SYSTEM_ERR_STREAM_EVENTS_ENABLER = "SystemErrStreamEventsEnabler";
    private static final String SYSTEM_OUT_STREAM_EVENTS_ENABLER = "SystemOutStreamEventsEnabler";
    private static final String SERVICE_EVENTS_ENABLER = "ServiceEventsEnabler";
    private static final String SERVICE_SESSION_EVENTS_ENABLER = "ServiceSessionEventsEnabler";
    private static final String SERVICE_MANAGER_EVENTS_ENABLER = "ServiceManagerEventsEnabler";
    
    /**
     * The array index is the table row index. initPage and validatePage hard-code the same order,
     * so reordering or inserting here misaligns rows with config getters and setters.
     */
    private static final String[] ENABLER_NAMES = new String[] {
        SERVICE_QUESTIONS_EVENTS_ENABLER,
        SERVICE_PRINT_EVENTS_ENABLER,
        SERVICE_SESSION_EXCEPTION_EVENTS_ENABLER,
        SERVICE_AGENT_EVENTS_ENABLER,
        SERVER_EXCEPTION_EVENTS_ENABLER,
        SERVICE_EXCEPTION_EVENTS_ENABLER,
        SYSTEM_ERR_STREAM_EVENTS_ENABLER,
        SYSTEM_OUT_STREAM_EVENTS_ENABLER,
        SERVICE_EVENTS_ENABLER,
        SERVICE_SESSION_EVENTS_ENABLER,
        SERVICE_MANAGER_EVENTS_ENABLER
    };
    
    /**
     * Construction
     */
    public NdQDeployerAdvancedConfigPage (NdQDeployerWizard wizard) {
        super (wizard);
        initComponents();
    }
    
    /**
     * Internal routine to initialize all the components used on this page.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        mainPanel.setLayout (new BoxLayout (mainPanel, BoxLayout.Y_AXIS));
        
        JLabel recyclePolicyLabel = new JLabel (NdStrings.getString ("RecyclePolicy") + 
                                                NdLocalizedConstants.getColon());
        
        // Non-editable, so the selection is always one of the two options; Reinitialize is shown
        // until initPage sees a service.
        recyclePolicyCombo = new NdDevSimpleComboBox (getWizard().getBuilderContext());
        recyclePolicyCombo.addItem (REINITIALIZE_OPTION);
        recyclePolicyCombo.addItem (NONE_OPTION);
        recyclePolicyCombo.setEditable (false);
        recyclePolicyCombo.setItemValue(REINITIALIZE_OPTION);
        
        JLabel maxIterationsLabel = new JLabel (NdStrings.getString ("MaximumIterations") + NdLocalizedConstants.getColon());
        maxIterationsField = new JTextField();
        // createFieldPanel pairs the label and field in one row; the panel is kept so its
        // visibility can be switched per server type.
        maxIterationsPanel = createFieldPanel (maxIterationsLabel, maxIterationsField);

        nonThreadedCheckBox = new JCheckBox (NdStrings.getString ("NonThreaded"));
        // The checkbox carries its own text, so it uses the single-component panel form.
        threadedPanel = createFieldPanel (nonThreadedCheckBox);
        
        JLabel eventsEnablersLabel = new JLabel (NdStrings.getString ("EventEnablers") + NdLocalizedConstants.getColon());
        eventEnablersTable = new JTable();
        eventEnablersPanel = createFieldPanel (eventsEnablersLabel, eventEnablersTable);
        // Builds 11 rows from ENABLER_NAMES, and only the service questions row starts checked.
        EventEnablerTableModel eetm = new EventEnablerTableModel (ENABLER_NAMES);
        eventEnablersTable.setModel (eetm);
        eventEnablersTable.setPreferredScrollableViewportSize (new Dimension (500, 150));
        // Column 0 holds only the checkbox, so it is pinned to 15 pixels; column 1 gets at least
        // 230 for the enabler name.
        eventEnablersTable.getColumnModel().getColumn(0).setMinWidth (15);
        eventEnablersTable.getColumnModel().getColumn(0).setMaxWidth (15);
        eventEnablersTable.getColumnModel().getColumn(1).setMinWidth (230);
        eventEnablersTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        
        mainPanel.add (createFieldPanel (recyclePolicyLabel, recyclePolicyCombo));
        mainPanel.add (Box.createVerticalStrut (10));
        mainPanel.add (maxIterationsPanel);
        mainPanel.add (Box.createVerticalStrut (10));
        mainPanel.add (threadedPanel);
        mainPanel.add (Box.createVerticalStrut (10));
        mainPanel.add (eventEnablersPanel);
        
        // Gives the three labels one width so their fields line up in a column.
        makeComponentsSameWidth (new Component[] {
            recyclePolicyLabel, maxIterationsLabel, eventsEnablersLabel
        });
        
        getContentPane().add (mainPanel, BorderLayout.NORTH);
    }
    
    /**
     * Internal routine to create all event enablers based purely on name.
     * @param eventsEnablerName the simple name of the events enabler
     * @return a fully formed events enabler  of the name specified.
     * @throws NdServerException if anything goes wrong.
     */
    private NdEventsEnabler createEventsEnabler (String eventsEnablerName)
                                    throws NdServerException {
        // Stays null only if an exception is thrown, and in that case it is never returned.
        NdEventsEnabler result = null;
        // Names are simple class names. For example, "ServicePrintEventsEnabler" becomes
        // "com.quarilix.server.deploy.NdServicePrintEventsEnabler". The class needs a public
        // no-argument constructor and must implement NdEventsEnabler.
        String prefix = "com.quarilix.server.deploy.Nd";
        try {
            // The name is reassigned before the lookup so that the error message below reports the
            // fully qualified class name that failed.
            eventsEnablerName = prefix + eventsEnablerName;
            // getConstructor() finds only a public no-argument constructor; a missing class, a
            // missing constructor, a failure inside the constructor or a class that is not an
            // NdEventsEnabler all end in the catch below.
            Constructor constructor = Class.forName (eventsEnablerName).getConstructor();
            result = (NdEventsEnabler)constructor.newInstance();
        }
        catch (Exception e) {
             throw new NdServerException (NdStrings.formatOne ("ErrorGeneratingEventEnabler",
                                                                        eventsEnablerName),
                                         e);
        }
        return result;
    }
    
    /**
     * Convenience method to resolve events enabler given whether it should be 
     * enabled, the current enabler, and what class it should be.
     * @param enable true if it should be enabled false otherwise
     * @param currentEnabler the current enabler, or null if there is none
     * @param eventsEnablerName the simple name of the events enabler
     */
    private NdEventsEnabler resolveEventsEnabler (boolean enable,
                                                  NdEventsEnabler currentEnabler,
                                                  String eventsEnablerName)
                                                                    throws NdServerException {
        // Three outcomes: unchecked gives null, which clears the enabler; checked with an existing
        // enabler keeps that same instance and its settings; checked with none creates a new one.
        // For example, checking the print row when no print enabler exists instantiates a fresh
        // one.
        NdEventsEnabler result = null;
        if (enable) {
            if (currentEnabler == null) {
                result = createEventsEnabler (eventsEnablerName);
            }
            else {
                result = currentEnabler;
            }
        }
        return result;
    }
    
    /**
     * Keeps the threaded panel hidden; being protected, it can be overridden by a subclass to show
     * the panel.
     */
    protected boolean isThreadedVisible() {
        return false;
    }
    
    /**
     * Initialize fields on this page.
     * @param param An NdQDeployerDetails object
     */
    public void initPage (Object param) {
        // Finish stays disabled while this page is shown.
        getWizard().getFinishButton().setEnabled (false);
        NdQDeployerDetails details = (NdQDeployerDetails)param;
        setPageMessage (NdStrings.formatOne ("AdvancedConfigMessage", 
                                                      getDeployerDetails().getServerConfig().getName()));
        // An asynchronous stateful server, matched by superclass or by its "asyncstateful"
        // directory, shows only event enablers. A stateless server shows only maximum iterations,
        // and any other server shows neither panel.
        if (details.getDeploymentCode().getServerSuperClass().equals("com.quarilix.server.deploy.NdAsynchronousStatefulServer") ||
            details.getDeploymentCode().getDirFromServerClass().equals("asyncstateful"))
        {
            maxIterationsPanel.setVisible (false);
            eventEnablersPanel.setVisible (true);
        }
        else if (details.getDeploymentCode().getServerSuperClass().equals("com.quarilix.server.deploy.NdStatelessServer"))
        {
            maxIterationsPanel.setVisible (true);
            eventEnablersPanel.setVisible (false);
        }
        else {
            maxIterationsPanel.setVisible (false);
            eventEnablersPanel.setVisible (false);
        }
        threadedPanel.setVisible (isThreadedVisible());
        
        // Without both a server config and a service, the widgets keep their previous or default
        // values.
        if (details.getServerConfig() != null &&
            details.getService() != null) {
            
            // 0 is the reinitialize recycle policy
            if (details.getService().getRecyclePolicy() == 0) {
                // A recycle policy of 0 selects Reinitialize; every other value, including 1,
                // shows None.
                recyclePolicyCombo.setItemValue (REINITIALIZE_OPTION);
            }
            else {
                recyclePolicyCombo.setItemValue (NONE_OPTION);
            }
            if (maxIterationsPanel.isVisible()) {
                // The count is shown as decimal text, so 25 becomes "25", and validatePage parses
                // it back.
                String value = new Integer (details.getService().getDeployRulesServiceClientContextFactory().getMaxServiceInvocationCount()).toString ();
                maxIterationsField.setText (value);
            }
            if (eventEnablersPanel.isVisible()) {
                NdDeployServiceSessionConfig config = details.getService().getDeployServiceSessionConfig();
                // Creating and storing a default config here means validatePage, which runs only
                // while this panel is visible, can rely on a non-null config.
                if (config == null) { // set up defaults
                    config = new NdDeployServiceSessionConfig();
                    details.getService().setDeployServiceSessionConfig (config);
                }
                // Rows 0 to 10 follow ENABLER_NAMES order; a non-null enabler shows as checked.
                eventEnablersTable.setValueAt (new Boolean (config.getServiceQuestionsEventsEnabler() != null),
                                               0, 0);
                eventEnablersTable.setValueAt (new Boolean (config.getServicePrintEventsEnabler() != null),
                                               1, 0);
                eventEnablersTable.setValueAt (new Boolean (config.getServiceSessionExceptionEventsEnabler() != null),
                                               2, 0);
                eventEnablersTable.setValueAt (new Boolean (config.getServiceAgentEventsEnabler() != null),
                                               3, 0);
                eventEnablersTable.setValueAt (new Boolean (config.getServerExceptionEventsEnabler() != null),
                                               4, 0);
                eventEnablersTable.setValueAt (new Boolean (config.getServiceExceptionEventsEnabler() != null),
                                               5, 0);
                eventEnablersTable.setValueAt (new Boolean (config.getSystemErrStreamEventsEnabler() != null),
                                               6, 0);
                eventEnablersTable.setValueAt (new Boolean (config.getSystemOutStreamEventsEnabler() != null),
                                               7, 0);
                eventEnablersTable.setValueAt (new Boolean (config.getServiceEventsEnabler() != null),
                                               8, 0);
                eventEnablersTable.setValueAt (new Boolean (config.getServiceSessionEventsEnabler() != null),
                                               9, 0);
                eventEnablersTable.setValueAt (new Boolean (config.getServiceManagerEventsEnabler() != null),
                                               10, 0);
            }
            if (threadedPanel.isVisible()) {
                // The checkbox means non-threaded, so the stored flag is inverted both here and in
                // validatePage.
                nonThreadedCheckBox.setSelected (!details.isThreaded());
            }
        }
    }
    
    /**
     * Validate the page setting the recycle policy, threaded, and events enablers.
     * @param param An NdQDeployerDetails instance
     * @return false if current value of maximum iterations is invalid or an events enabler cannot be created, otherwise true
     */
    public boolean validatePage (Object param) {
        // Every part below runs even after an earlier part fails, so valid reports whether
        // anything went wrong.
        boolean valid = true;
        NdQDeployerDetails details = (NdQDeployerDetails)param;
        // Reinitialize stores 0 and None stores 2, so a service that started with policy 1 is
        // saved as 2 once this page validates.
        if (recyclePolicyCombo.getItemValue2().equals(REINITIALIZE_OPTION)) {
            details.getService().setRecyclePolicy (0);
        }
        else {
            details.getService().setRecyclePolicy (2);
        }
        if (threadedPanel.isVisible()) {
            details.setThreaded (!nonThreadedCheckBox.isSelected());
        }
        if (eventEnablersPanel.isVisible()) {
            // Expected to be non-null because initPage stores a default config whenever this panel
            // is visible.
            NdDeployServiceSessionConfig config = details.getService().getDeployServiceSessionConfig();
            // Java evaluates arguments left to right, so getValueAt(i,0) reads row i before
            // ENABLER_NAMES[i++] advances it; each call therefore uses one matching row and name,
            // from 0 to 10.
            int i = 0;
            try {
                config.setServiceQuestionsEventsEnabler (resolveEventsEnabler ((Boolean)eventEnablersTable.getValueAt (i,0),
                                                                               config.getServiceQuestionsEventsEnabler(),
                                                                               ENABLER_NAMES[i++]));
                config.setServicePrintEventsEnabler (resolveEventsEnabler ((Boolean)eventEnablersTable.getValueAt (i,0),
                                                                           config.getServicePrintEventsEnabler(),
                                                                           ENABLER_NAMES[i++]));
                config.setServiceSessionExceptionEventsEnabler (resolveEventsEnabler ((Boolean)eventEnablersTable.getValueAt (i,0),
                                                                                      config.getServiceSessionExceptionEventsEnabler(),
                                                                                      ENABLER_NAMES[i++]));
                config.setServiceAgentEventsEnabler (resolveEventsEnabler ((Boolean)eventEnablersTable.getValueAt (i,0),
                                                                           config.getServiceAgentEventsEnabler(),
                                                                           ENABLER_NAMES[i++]));
                config.setServerExceptionEventsEnabler (resolveEventsEnabler ((Boolean)eventEnablersTable.getValueAt (i,0),
                                                                              config.getServerExceptionEventsEnabler(),
                                                                              ENABLER_NAMES[i++]));
                config.setServiceExceptionEventsEnabler (resolveEventsEnabler ((Boolean)eventEnablersTable.getValueAt (i,0),
                                                                               config.getServiceExceptionEventsEnabler(),
                                                                               ENABLER_NAMES[i++]));
                config.setSystemErrStreamEventsEnabler (resolveEventsEnabler ((Boolean)eventEnablersTable.getValueAt (i,0),
                                                                              config.getSystemErrStreamEventsEnabler(),
                                                                              ENABLER_NAMES[i++]));
                config.setSystemOutStreamEventsEnabler (resolveEventsEnabler ((Boolean)eventEnablersTable.getValueAt (i,0),
                                                                              config.getSystemOutStreamEventsEnabler(),
                                                                              ENABLER_NAMES[i++]));
                config.setServiceEventsEnabler (resolveEventsEnabler ((Boolean)eventEnablersTable.getValueAt (i,0),
                                                                       config.getServiceEventsEnabler(),
                                                                       ENABLER_NAMES[i++]));
                config.setServiceSessionEventsEnabler (resolveEventsEnabler ((Boolean)eventEnablersTable.getValueAt (i,0),
                                                                             config.getServiceSessionEventsEnabler(),
                                                                             ENABLER_NAMES[i++]));
                config.setServiceManagerEventsEnabler (resolveEventsEnabler ((Boolean)eventEnablersTable.getValueAt (i,0),
                                                                             config.getServiceManagerEventsEnabler(),
                                                                             ENABLER_NAMES[i++]));
            }
            catch (NdServerException e) {
                // The error is reported and the page is marked invalid. Setters before the failing one have
                // already been applied, and the ones after it are skipped.
                getWizard().getBuilderContext().getExceptionHandler().showErrorInFrame (e, getFrame());
                // Later fields on the page are still processed after this failure.
                valid = false;
            }
        }
        if (maxIterationsPanel.isVisible()) {
            try {
                // Text such as "12" stores 12; empty or non-numeric text throws, which makes the
                // page invalid while the recycle policy and enablers set above stay applied.
                details.getService().getDeployRulesServiceClientContextFactory().setMaxServiceInvocationCount (Integer.parseInt (maxIterationsField.getText()));
            }
            catch (NumberFormatException nfe) {
                valid = false;
            }
        }
        return valid;
    }
    
    /**
     * Invoke help.
     */
    public void showHelp() {
         // Opens the help topic for this page through the builder context's help system.
         getWizard().getBuilderContext().getHelpSystem().showTopic ("qd.java.advancedConfigPage");
    }
    
    /**
     * EventEnablerTableModel encapsulates the model for the table of events
     * enablers.
     */
    class EventEnablerTableModel extends AbstractTableModel {
        
        /**
         * Column 0 has an empty header because it holds only the checkbox.
         */
        final String[] columnNames = 
        {
            "",
            NdStrings.getString ("EventEnablerName")
        };
        /**
         * Each row is {Boolean checked, String enabler name}, and the table edits these arrays in
         * place.
         */
        Object[][] rows;
        
        /**
         * Construction 
         * @param acceptedEnablers the list of accepted enablers
         */
        public EventEnablerTableModel (String[] acceptedEnablers) {
            populateRows (acceptedEnablers);
        }
        
        /**
         * Construction
         */
        public EventEnablerTableModel() {
            // Produces a model with no rows.
            this (new String[]{});
        }
        
        /**
         * Internal method to populate rows
         */
        private void populateRows (String[] enablerNames) {
            rows = new Object[enablerNames.length][];
            for (int i = 0; i < enablerNames.length; i++) {
                String enablerName = enablerNames[i];
                // The service questions row starts checked, and isCellEditable keeps it that way.
                if (enablerName.equals (SERVICE_QUESTIONS_EVENTS_ENABLER)) {
                    // this is by default enabled.
                    rows[i] = new Object[] {new Boolean (true), enablerName};
                }
                else {
                    rows[i] = new Object[] {new Boolean (false), enablerName};
                }
            }
        }
        
        public int getColumnCount() {
            return columnNames.length;
        }
        
        public int getRowCount() {
            return rows.length;
        }
        public String getColumnName (int column) {
            return columnNames[column];
        }
        /**
         * A null cell yields null rather than throwing.
         */
        public Object getValueAt (int row, int column) {
            Object result = null;
            if (rows != null && rows[row][column] != null) {
                result = rows[row][column];
            }
            return result;
        }
        
        /**
         * Returns the stored cell directly, with no null check on rows.
         */
        public Object getCellValue (int row, int column) {
            return rows[row][column];
        }
        
        /**
         * The class is taken from row 0, giving Boolean for column 0, which JTable renders as a
         * checkbox, and String for column 1.
         */
        public Class getColumnClass (int column) {
            return getValueAt (0, column).getClass();
        }
        
        /**
         * Only the checkbox column is editable, and never on the service questions row.
         */
        public boolean isCellEditable (int row, int column) {
            if (column > 0) {
                return false;
            }
            // cannot turn off the service questions enabler
            if (rows[row][1].equals(SERVICE_QUESTIONS_EVENTS_ENABLER)) {
                return false;
            }
            return true;
        }
        
        /**
         * Firing the update makes the table repaint the changed cell, whether the change came from
         * the user or from initPage.
         */
        public void setValueAt (Object value, int row, int column) {
            rows[row][column] = value;
            fireTableCellUpdated (row, column);
        }
        
        /**
         * Internal method for logging value at row and column when debugging.
         */
        private void logSetValue (Object value, int row, int column) {
            // Prints the row, column, value and its runtime class to standard output.
            System.out.println ("Setting value at "+row+","+column+" to " + value + " (an instance of " + value.getClass() + ")");
        }
        
        /**
         * Internal method for printing rows when debugging
         */
        private void printRows() {
            // Prints every row's cells to standard output, followed by a separator line.
            int nRows = getRowCount();
            int nCols = getColumnCount();
            for (int i = 0; i < nRows; i++) {
                System.out.print ("    row " + i + NdLocalizedConstants.getColon());
                for (int j = 0; j < nCols; j++) {
                    System.out.print ("  " + rows[i][j]);
                }
                System.out.println();
            }
            System.out.println ("--------------------------");
        }
    }
}
