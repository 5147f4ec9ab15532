/*
 * Builds and runs an options page for performance tracing: nine check boxes, a combo box of
 * counter factory names and a sample size text field, laid out one per row. loadSettings copies
 * the stored properties, with their defaults, into the controls, and onOptionsDialogValidated
 * copies the controls back, saves the properties and accepts. getOptionsComponent clears the
 * validated flag and reloads the stored values each time the page is shown, and an action from any
 * control sets the flag again through actionPerformed. Reading and writing use the same property
 * keys, so a key renamed on one side must be renamed on the other.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceTrackerConfigBase;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * 
 * NdDevPerformancePanelOptions.java
 * Implementation of the RuleOptionsPage interface for the Performance Panel
 * options in the Workspace.
 *
 */
public class NdDevPerformancePanelOptions extends NdDevOptions
	implements RuleOptionsPage, ActionListener
{
    private JPanel panel;
    private JCheckBox traceFlowsBox;
    private JCheckBox traceFunctionalsBox;
    private JCheckBox traceRulesBox;
    private JCheckBox traceStatementsBox;
    private JCheckBox traceObjectEventsBox;
    private JCheckBox tracePropertyEventsBox;
    private JCheckBox traceExternalAccessBox;
    private JCheckBox includeStaticSummaryBox;
    private JCheckBox includeDynamicSummaryBox;
    private JComboBox counterFactoryCombo;
    private JTextField sampleSizeField;

    /**
     * Object constructor.
     * 
     * @param ctx the context.
     */
    NdDevPerformancePanelOptions( NdAdvisorBuilderContext ctx ) {
	// Order matters here: the controls must exist before loadSettings fills them, and the page
	// registers itself as a listener only after that first load.
	super( ctx );
	buildComponents();
	loadSettings();
	traceFlowsBox.addActionListener( this );
	traceFunctionalsBox.addActionListener( this );
	traceRulesBox.addActionListener( this );
	traceStatementsBox.addActionListener( this );
	traceObjectEventsBox.addActionListener( this );
	tracePropertyEventsBox.addActionListener( this );
	traceExternalAccessBox.addActionListener( this );
	includeStaticSummaryBox.addActionListener( this );
	includeDynamicSummaryBox.addActionListener( this );
	counterFactoryCombo.addActionListener( this );
	// A text field fires an action only when Enter is pressed in it, so typing a sample size alone
	// does not reach actionPerformed.
	sampleSizeField.addActionListener( this );
    }

    /**
     * Lays the controls out in a single column of a GridBagLayout, with one row for each gridy
     * value from 0 to 12. One constraints object is reused throughout, and its insets change
     * between groups of rows.
     */
    private void buildComponents() {
	var root = new JPanel();
	root.setLayout( new GridBagLayout() );

	var constraints = new GridBagConstraints();
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.weightx = 1.0;
	constraints.weighty = 0;
	constraints.gridwidth = 1;
	constraints.gridx = 0;
	constraints.gridy = 0;
	// Row 0, the explanatory label, gets the plain border inset on all four sides.
	constraints.insets = new Insets( getBorderInset(), getBorderInset(),
		getBorderInset(), getBorderInset() );

	traceFlowsBox = new JCheckBox( NdStrings.get( "PerformanceOptionsTraceFlow" ) );
	traceFunctionalsBox = new JCheckBox( NdStrings
		.get( "PerformanceOptionsTraceFunctionals" ) );
	traceRulesBox = new JCheckBox( NdStrings
		.get( "PerformanceOptionsTraceRules" ) );
	traceStatementsBox = new JCheckBox( NdStrings
		.get( "PerformanceOptionsTraceStatements" ) );
	traceObjectEventsBox = new JCheckBox( NdStrings
		.get( "PerformanceOptionsTraceObjectEvents" ) );
	tracePropertyEventsBox = new JCheckBox( NdStrings
		.get( "PerformanceOptionsTracePropertyEvents" ) );
	traceExternalAccessBox = new JCheckBox( NdStrings
		.get( "PerformanceOptionsTraceExternalAccessEvents" ) );
	includeStaticSummaryBox = new JCheckBox( NdStrings
		.get( "PerformanceOptionsIncludeStaticSummary" ) );
	includeDynamicSummaryBox = new JCheckBox( NdStrings
		.get( "PerformanceOptionsIncludeDynamicSummary" ) );
	// The combo box lists the names the tracker configuration reports as available; loadSettings
	// chooses which one is selected.
	var counterFactoryItems = NdScriptContextPerformanceTrackerConfigBase
		.getAvailableCounterFactoryNames();
	counterFactoryCombo = new JComboBox( counterFactoryItems );
	var counterFactoryPanel = new JPanel();
	counterFactoryPanel.setLayout( new BorderLayout( 1, 0 ) );
	var counterFactoryLabel = new JLabel( NdStrings
		.get( "PerformanceOptionsCounterFactory" ) );
	counterFactoryLabel.setBorder( new EmptyBorder( 1, 1, 1, 5 ) );
	counterFactoryPanel.add( counterFactoryLabel, BorderLayout.WEST );
	counterFactoryPanel.add( counterFactoryCombo, BorderLayout.CENTER );

	var label = new JLabel( NdStrings
		.get( "PerformanceOptionsExplain" ) );
	var control = new LabeledControl( label );
	root.add( control, constraints );

	// From row 1 on, the left and right insets double and the top and bottom insets shrink to 2.
	// This indents the nine check boxes (rows 1 to 9) and the counter factory row (row 10) and
	// keeps them close together.
	constraints.insets = new Insets( 2, 2 * getBorderInset(),
		2, 2 * getBorderInset() );
	constraints.gridy = 1;
	control = new LabeledControl( traceFlowsBox );
	root.add( control, constraints );
	constraints.gridy = 2;
	control = new LabeledControl( traceFunctionalsBox );
	root.add( control, constraints );
	constraints.gridy = 3;
	control = new LabeledControl( traceRulesBox );
	root.add( control, constraints );
	constraints.gridy = 4;
	control = new LabeledControl( traceStatementsBox );
	root.add( control, constraints );
	constraints.gridy = 5;
	control = new LabeledControl( traceObjectEventsBox );
	root.add( control, constraints );
	constraints.gridy = 6;
	control = new LabeledControl( tracePropertyEventsBox );
	root.add( control, constraints );
	constraints.gridy = 7;
	control = new LabeledControl( traceExternalAccessBox );
	root.add( control, constraints );
	constraints.gridy = 8;
	control = new LabeledControl( includeStaticSummaryBox );
	root.add( control, constraints );
	constraints.gridy = 9;
	control = new LabeledControl( includeDynamicSummaryBox );
	root.add( control, constraints );
	constraints.gridy = 10;
	root.add( counterFactoryPanel, constraints );

	label = new JLabel( NdStrings
		.get( "PersistentPerformanceOptionsExplain" ) );
	constraints.gridy = 11;
	// Row 11 gets twice the border inset above it, which separates the persistent sample-size
	// setting from the trace options above it.
	constraints.insets = new Insets( 2 * getBorderInset(), getBorderInset(),
		getBorderInset(), 2 * getBorderInset() );
	control = new LabeledControl( label );
	root.add( control, constraints );

	// Five columns wide. It holds the sample size as text, which is parsed only when the dialog is
	// validated.
	sampleSizeField = new JTextField( 5 );
	var textPanel = new JPanel();
	textPanel.setLayout( new BorderLayout( 1, 0 ) );
	label = new JLabel( NdStrings.get( "MovingSummarySampleSize" )
		+ NdLocalizedConstants.getColon() );
	textPanel.setBorder( new EmptyBorder( 1, 1, 1, 5 ) );
	textPanel.add( label, BorderLayout.WEST );
	textPanel.add( sampleSizeField, BorderLayout.CENTER );
	constraints.gridy = 12;
	constraints.insets = new Insets( 2, 2 * getBorderInset(),
		getBorderInset(), 2 * getBorderInset() );
	root.add( textPanel, constraints );

	panel = new JPanel( new BorderLayout( 0, 0 ) );
	panel.setBackground( RuleResourceBase.controlColor );
	panel.setFont( NdDevFont.getFonts().getDefaultFont() );
	// Placing the grid in the NORTH of a BorderLayout keeps the rows at their preferred height at
	// the top of the page instead of stretching them.
	panel.add( BorderLayout.NORTH, root );
    }

    /**
     * Reads each property with a default. Flows, functionals, rules and the static summary default
     * to on, the other five check boxes default to off, and the sample size defaults to 5.
     */
    private void loadSettings() {
	traceFlowsBox.setSelected( getProperties2().getBooleanProperty(
		"performanceTraceFlows", true ) );
	traceFunctionalsBox.setSelected( getProperties2().getBooleanProperty(
		"performanceTraceFunctionals", true ) );
	traceRulesBox.setSelected( getProperties2().getBooleanProperty(
		"performanceTraceRules", true ) );
	traceStatementsBox.setSelected( getProperties2().getBooleanProperty(
		"performanceTraceStatements", false ) );
	traceObjectEventsBox
		.setSelected( getProperties2().getBooleanProperty(
			"performanceTraceObjectEvents", false ) );
	tracePropertyEventsBox.setSelected( getProperties2().getBooleanProperty(
		"performanceTracePropertyEvents", false ) );
	traceExternalAccessBox.setSelected( getProperties2().getBooleanProperty(
		"performanceTraceExternalAccessEvents", false ) );
	includeStaticSummaryBox.setSelected( getProperties2().getBooleanProperty(
		"performanceIncludeStaticSummary", true ) );
	includeDynamicSummaryBox.setSelected( getProperties2().getBooleanProperty(
		"performanceIncludeDynamicSummary", false ) );
	// The stored name becomes the selection, or the elapsed time factory constant when nothing is
	// stored. For a non-editable combo box, a name that is not in the list leaves the selection
	// unchanged.
	counterFactoryCombo
		.setSelectedItem( getProperties2().getProperty(
			"performanceCounterFactory",
			NdScriptContextPerformanceTrackerConfigBase.ELAPSED_TIME_COUNTER_FACTORY_NAME ) );
	// Concatenating an empty string turns the int into text, so 5 becomes "5".
	sampleSizeField.setText( getProperties2().getIntProperty(
		"performanceSampleSize", 5 )
		+ "" );
	panel.revalidate();
    }

    @Override
    public void setOptionsDialog( JDialog dlg ) {
    }

    @Override
    public String getPresentationName() {
	return NdStrings.get( "PerformancePanelOptionsNode" );
    }

    @Override
    public String getDescription() {
	return NdStrings.get( "PerformancePanelOptionsDesc" );
    }

    @Override
    public String getHelpBaseName() {
	return "WorkspacePerformancePanelOptions";
    }

    @Override
    public Component getOptionsComponent() {
	// The flag is cleared before the stored values are loaded back into the controls, which
	// discards any unsaved edits from an earlier showing.
	setValidated( false );
	loadSettings();
	return panel;
    }

    @Override
    public boolean onOptionsDialogValidated() {
	// Writes each check box state under the same key that loadSettings reads it from, then writes
	// the counter factory and the sample size, and saves at the end. The method returns true in
	// every case.
	getProperties2().setBooleanProperty( "performanceTraceFlows",
		traceFlowsBox.isSelected() );
	getProperties2().setBooleanProperty( "performanceTraceFunctionals",
		traceFunctionalsBox.isSelected() );
	getProperties2().setBooleanProperty( "performanceTraceRules",
		traceRulesBox.isSelected() );
	getProperties2().setBooleanProperty( "performanceTraceStatements",
		traceStatementsBox.isSelected() );
	getProperties2().setBooleanProperty( "performanceTraceObjectEvents",
		traceObjectEventsBox.isSelected() );
	getProperties2().setBooleanProperty( "performanceTracePropertyEvents",
		tracePropertyEventsBox.isSelected() );
	getProperties2().setBooleanProperty(
		"performanceTraceExternalAccessEvents",
		traceExternalAccessBox.isSelected() );
	getProperties2().setBooleanProperty( "performanceIncludeStaticSummary",
		includeStaticSummaryBox.isSelected() );
	getProperties2().setBooleanProperty( "performanceIncludeDynamicSummary",
		includeDynamicSummaryBox.isSelected() );
	if ( counterFactoryCombo.getSelectedItem() != null ) {
	    getProperties2().setProperty( "performanceCounterFactory",
		    counterFactoryCombo.getSelectedItem().toString() );
	} else {
	    // When nothing is selected, a fixed factory class name is stored in place of a combo box
	    // value.
	    getProperties2().setProperty( "performanceCounterFactory",
		    "com.quarilix.util.NdElapsedTimeCounterFactory" );
	}
	try {

	    // Integer parsing does not trim, so a field holding " 12" or "abc" throws
	    // NumberFormatException and the catch below stores 5. A field holding "12" stores 12.
	    getProperties2().setIntProperty( "performanceSampleSize",
		    new Integer( sampleSizeField.getText() ).intValue() );
	} catch ( NumberFormatException e ) {
	    getProperties2().setIntProperty( "performanceSampleSize", 5 );
	}
	// The save happens only after every value above has been set.
	getProperties2().save();
	return true;
    }

    @Override
    public void actionPerformed( ActionEvent ev ) {
	ev.getSource();
	// An action from any registered control marks the page as changed.
	setValidated( true );
    }
}
