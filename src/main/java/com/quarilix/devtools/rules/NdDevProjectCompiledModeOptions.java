/*
 * Builds and runs the compiled-mode page of the project options. The page has three pattern-cache
 * radio buttons, two trace radio buttons and five numeric fields. layoutPanel must run first,
 * because it creates every control that loadFromResource and saveToResource use. loadFromResource
 * copies the project attributes into the controls. saveToResource checks the five fields and
 * writes every setting back only if each field parses to a non-negative int. saveToProperties
 * copies the stored attributes, not the controls, into string properties. An edit to any numeric
 * field calls setValidated(true) through the DocumentListener methods.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.text.NumericCharFilter;
import com.quarilix.devtools.ui.LabelRowPanel;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ui.util.NdUtil;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NdDevProjectCompiledModeOptions extends NdDevProjectOptions implements DocumentListener {
	
	/**
	 * Numeric input fields, one for each int limit in the project attributes; each has this object
	 * as its document listener, and saveToResource parses each one with Integer.parseInt.
	 */
	private NumericCharFilter	maxInlineStatementsPerBlockField;
	private NumericCharFilter	maxInlineStatementsPerPremiseField;
	private NumericCharFilter	maxInlineDepthField;
	private NumericCharFilter	maxStatementsPerClassField;
	private NumericCharFilter	maxNativeCodeMBPerClassField;

	/**
	 * The trace choice maps to bit 0 of the native imperative options: traceOnButton sets the bit
	 * and traceAutoButton clears it.
	 */
	private JRadioButton		traceAutoButton;
	private JRadioButton		traceOnButton;

	/**
	 * The pattern-cache choice maps to the stored values 0, 1 and 2, in the order these buttons
	 * are declared.
	 */
	private JRadioButton		patternNoneButton;
	private JRadioButton		patternCacheButton;
	private JRadioButton		patternCacheConstraintsButton;

	/**
	 * Kept from layoutPanel so it can serve as the parent of the warning dialogs that
	 * saveToResource shows.
	 */
	private JPanel		optionsPanel;
	

	NdDevProjectCompiledModeOptions( NdAdvisorBuilderContext builderContext ) {
		super( builderContext );
	}

	@Override
	void layoutPanel( JPanel optionsPanel ) {
		this.optionsPanel = optionsPanel;
		
		optionsPanel.setLayout( new BoxLayout( optionsPanel, BoxLayout.Y_AXIS ) );

		// Pattern cache options
		JPanel patternOptionsPanel = new JPanel();
		patternOptionsPanel.setLayout( new BoxLayout( patternOptionsPanel, BoxLayout.Y_AXIS ) );
		patternOptionsPanel.setBorder( BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NdStrings.get( "CompiledModePatternCacheOptions" ) ) );
		ButtonGroup patternButtonGroup = new ButtonGroup();
		patternNoneButton = new JRadioButton( NdStrings.get( "CompiledModeCachePatternsNoneCaption" ), false );
		patternCacheButton = new JRadioButton( NdStrings.get( "CompiledModeCachePatternsCaption" ), false );
		// The constraints option here and the auto option in the trace group start selected, so
		// each group has a selection even before loadFromResource runs.
		patternCacheConstraintsButton = new JRadioButton( NdStrings.get( "CompiledModeCachePatternsAndConstraintsCaption" ), true );
		
		// Spacing unit of half the button font's line height, so a 16-pixel line height gives
		// 8-pixel struts; it is used between buttons and between the stacked groups.
		int strutHeight = patternNoneButton.getFontMetrics( patternNoneButton.getFont() ).getHeight() / 2;
		
		// split multiline captions into separate lines
		patternOptionsPanel.add( NdUtil.splitMultilineButton( patternNoneButton ) );
		patternOptionsPanel.add( Box.createVerticalStrut( strutHeight ) );
		patternOptionsPanel.add( NdUtil.splitMultilineButton( patternCacheButton ) );
		patternOptionsPanel.add( Box.createVerticalStrut( strutHeight ) );
		patternOptionsPanel.add( NdUtil.splitMultilineButton( patternCacheConstraintsButton ) );
		
		// Grouping makes the buttons mutually exclusive, so a setSelected(true) in
		// loadFromResource deselects the other buttons in the same group.
		patternButtonGroup.add( patternNoneButton );
		patternButtonGroup.add( patternCacheButton );
		patternButtonGroup.add( patternCacheConstraintsButton );
		optionsPanel.add( patternOptionsPanel );
		
		optionsPanel.add( Box.createVerticalStrut( strutHeight ) );

		// Trace options
		JPanel traceOptionsPanel = new JPanel();
		traceOptionsPanel.setLayout( new BoxLayout( traceOptionsPanel, BoxLayout.Y_AXIS ) );
		traceOptionsPanel.setBorder( BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NdStrings.get( "CompiledModeTraceOptions" ) ) );
		ButtonGroup buttonGroup = new ButtonGroup();
		traceAutoButton = new JRadioButton( NdStrings.get( "CompiledModeTraceAutoCaption" ), true );
		traceOnButton = new JRadioButton( NdStrings.get("CompiledModeTraceOnCaption"), false );
		
		// split multiline captions into separate lines
		traceOptionsPanel.add( NdUtil.splitMultilineButton( traceAutoButton ) );
		traceOptionsPanel.add( Box.createVerticalStrut( strutHeight ) );
		traceOptionsPanel.add( NdUtil.splitMultilineButton( traceOnButton ) );

		buttonGroup.add( traceAutoButton );
		buttonGroup.add( traceOnButton );
		optionsPanel.add( traceOptionsPanel );
		
		optionsPanel.add( Box.createVerticalStrut( strutHeight ) );

		LabelRowPanel labelRows = new LabelRowPanel();
		maxInlineStatementsPerBlockField = new NumericCharFilter();
		// Any insert, removal or attribute change in this field's document reaches the three
		// DocumentListener methods at the end of the class.
		maxInlineStatementsPerBlockField.getDocument().addDocumentListener( this );
		labelRows.addLabelRow( new JLabel( NdStrings.get( "CompiledModeMaxInlineStatementsPerBlock" ), SwingConstants.TRAILING ), maxInlineStatementsPerBlockField );
		maxInlineStatementsPerPremiseField = new NumericCharFilter();
		maxInlineStatementsPerPremiseField.getDocument().addDocumentListener( this );
		labelRows.addLabelRow( new JLabel( NdStrings.get( "CompiledModeMaxInlineStatementsPerPremiseEvaluator" ), SwingConstants.TRAILING ), maxInlineStatementsPerPremiseField );
		maxInlineDepthField = new NumericCharFilter();
		maxInlineDepthField.getDocument().addDocumentListener( this );
		labelRows.addLabelRow( new JLabel( NdStrings.get( "CompiledModeMaxInlineDepth" ), SwingConstants.TRAILING ), maxInlineDepthField );
		maxStatementsPerClassField = new NumericCharFilter();
		maxStatementsPerClassField.getDocument().addDocumentListener( this );
		labelRows.addLabelRow( new JLabel( NdStrings.get( "CompiledModeMaxStatementsPerClass" ), SwingConstants.TRAILING ), maxStatementsPerClassField );
		maxNativeCodeMBPerClassField = new NumericCharFilter();
		maxNativeCodeMBPerClassField.getDocument().addDocumentListener( this );
		labelRows.addLabelRow( new JLabel( NdStrings.get( "CompiledModeMaxNativeCodeMBPerEvaluatorClass" ), SwingConstants.TRAILING ), maxNativeCodeMBPerClassField );
		optionsPanel.add( labelRows );
		
		// This class declares only DocumentListener, so passing this object as an ActionListener
		// relies on its superclass providing that interface.
		traceAutoButton.addActionListener( this );
		traceOnButton.addActionListener( this );
		patternNoneButton.addActionListener( this );
		patternCacheButton.addActionListener( this );
		patternCacheConstraintsButton.addActionListener( this );
	}

	@Override
	void loadFromResource( NdDevProjectResource project ) {
		// Reads the same attributes object that saveToResource later writes to.
		NdProjectAttributes attrs = project.getProjectAttributes2();
		
		// Values 0 and 1 select the first two buttons. Any other value, for example 5, selects the
		// cache-with-constraints button, and saveToResource then stores it back as 2.
		long nativePatternCacheOption = attrs.getNativePatternCacheOption();
		if ( nativePatternCacheOption == 0L )
			patternNoneButton.setSelected( true );
		else if ( nativePatternCacheOption == 1L )
			patternCacheButton.setSelected( true );
		else
			patternCacheConstraintsButton.setSelected( true );

		// Only bit 0 is read here; saveToResource keeps the other bits of the stored options.
		if ( (attrs.getNativeImperativeOptions() & 1L) != 0L )
			traceOnButton.setSelected( true );
		else
			traceAutoButton.setSelected( true );

		// Each int limit goes into its field as plain decimal text through setContent;
		// saveToResource later reads that text back with getText2 and parses it.
		int maxInlineNativeStatementsPerBlock = attrs.getMaxInlineNativeStatementsPerBlock();
		maxInlineStatementsPerBlockField.setContent( new NdTextContent( Integer.toString( maxInlineNativeStatementsPerBlock ) ) );
		int maxInlineNativeStatementsPerPremiseEvaluator = attrs.getMaxInlineNativeStatementsPerPremiseEvaluator();
		maxInlineStatementsPerPremiseField.setContent( new NdTextContent( Integer.toString( maxInlineNativeStatementsPerPremiseEvaluator ) ) );
		int maxInlineDepth = attrs.getMaxInlineDepth();
		maxInlineDepthField.setContent( new NdTextContent( Integer.toString( maxInlineDepth ) ) );
		int maxNativeStatementsPerClass = attrs.getMaxNativeStatementsPerClass();
		maxStatementsPerClassField.setContent( new NdTextContent( Integer.toString( maxNativeStatementsPerClass ) ) );
		int maxNativeCodeMBPerEvaluatorClass = attrs.getMaxNativeCodeMBPerEvaluatorClass();
		maxNativeCodeMBPerClassField.setContent( new NdTextContent( Integer.toString( maxNativeCodeMBPerEvaluatorClass ) ) );

		// This call comes after every field has been filled, so it sets the final value even if
		// the field listeners called setValidated(true) while the contents were replaced.
		setValidated( false );
	}
	
	@Override
	boolean saveToResource( NdDevProjectResource project ) {
		// The locals start at 0 only to satisfy definite assignment. They reach the attributes
		// only when ok is still true, which means every field parsed and was non-negative.
		boolean ok = true;
		int maxInlineNativeStatementsPerBlock = 0;
		int maxInlineNativeStatementsPerPremiseEvaluator = 0;
		int maxInlineDepth = 0;
		int maxNativeStatementsPerClass = 0;
		int maxNativeCodeMBPerEvaluatorClass = 0;
		
		NdProjectAttributes attrs = project.getProjectAttributes2();
		
		// Starts from the stored options, so every bit other than bit 0 keeps its value.
		long imperativeOptions = attrs.getNativeImperativeOptions();
		int nativePatternCacheOption;
		if ( patternNoneButton.isSelected() )
			nativePatternCacheOption = 0;
		else if ( patternCacheButton.isSelected() )
			nativePatternCacheOption = 1;
		else
			nativePatternCacheOption = 2;
		
		// Clears bit 0 (the XOR runs only when the bit is set), then sets it again if tracing is
		// on. For example, stored 6 with trace on gives 7, and stored 7 with auto gives 6.
		if ( (imperativeOptions & 1L) != 0L )
			imperativeOptions ^= 1L;
		if ( traceOnButton.isSelected() )
			imperativeOptions |= 1L;

		// Each of the five fields is checked on its own, so every bad field shows its own warning
		// dialog, in field order. Empty text, or a number outside int range, throws
		// NumberFormatException. A negative value parses but is rejected, and zero is accepted.
		try {
			maxInlineNativeStatementsPerBlock = Integer.parseInt( maxInlineStatementsPerBlockField.getText2() );
			if ( maxInlineNativeStatementsPerBlock < 0 ) {
				ok = false;
				getBuilderContext().getDialogs().showWarningDialog(
						optionsPanel,
						NdStrings.format( "IsNotValid", maxInlineStatementsPerBlockField.getText2() ));
			}
		} catch ( NumberFormatException ex ) {
			ok = false;
			getBuilderContext().getDialogs().showWarningDialog(
					optionsPanel,
					NdStrings.format( "IsNotValid", maxInlineStatementsPerBlockField.getText2() ));
		}
		
		try {
			maxInlineNativeStatementsPerPremiseEvaluator = Integer.parseInt( maxInlineStatementsPerPremiseField.getText2() );
			if ( maxInlineNativeStatementsPerPremiseEvaluator < 0 ) {
				ok = false;
				getBuilderContext().getDialogs().showWarningDialog(
						optionsPanel,
						NdStrings.format( "IsNotValid", maxInlineStatementsPerPremiseField.getText2() ));
			}
		} catch ( NumberFormatException ex ) {
			ok = false;
			getBuilderContext().getDialogs().showWarningDialog(
					optionsPanel,
					NdStrings.format( "IsNotValid", maxInlineStatementsPerPremiseField.getText2() ));
		}		
		
		try {
			maxInlineDepth = Integer.parseInt( maxInlineDepthField.getText2() );
			if ( maxInlineDepth < 0 ) {
				ok = false;
				getBuilderContext().getDialogs().showWarningDialog(
						optionsPanel,
						NdStrings.format( "IsNotValid", maxInlineDepthField.getText2() ));
			}
		} catch ( NumberFormatException ex ) {
			ok = false;
			getBuilderContext().getDialogs().showWarningDialog(
					optionsPanel,
					NdStrings.format( "IsNotValid", maxInlineDepthField.getText2() ));
		}
		
		try {
			maxNativeStatementsPerClass = Integer.parseInt( maxStatementsPerClassField.getText2() );
			if ( maxNativeStatementsPerClass < 0 ) {
				ok = false;
				getBuilderContext().getDialogs().showWarningDialog(
						optionsPanel,
						NdStrings.format( "IsNotValid", maxStatementsPerClassField.getText2() ));
			}
		} catch ( NumberFormatException ex ) {
			ok = false;
			getBuilderContext().getDialogs().showWarningDialog(
					optionsPanel,
					NdStrings.format( "IsNotValid", maxStatementsPerClassField.getText2() ));
		}		
		
		try {
			maxNativeCodeMBPerEvaluatorClass = Integer.parseInt( maxNativeCodeMBPerClassField.getText2() );
			if (  maxNativeCodeMBPerEvaluatorClass < 0 ) {
				ok = false;
				getBuilderContext().getDialogs().showWarningDialog(
						optionsPanel,
						NdStrings.format( "IsNotValid", maxNativeCodeMBPerClassField.getText2() ));
			}
		} catch ( NumberFormatException ex ) {
			ok = false;
			getBuilderContext().getDialogs().showWarningDialog(
					optionsPanel,
					NdStrings.format( "IsNotValid", maxNativeCodeMBPerClassField.getText2() ));
		}		
		
		// All or nothing: a single bad field also leaves the radio-button choices unsaved, and the
		// method returns false.
		if ( ok ) {
			attrs.setNativePatternCacheOption( nativePatternCacheOption );
			attrs.setNativeImperativeOptions( imperativeOptions );
			attrs.setMaxInlineNativeStatementsPerBlock( maxInlineNativeStatementsPerBlock );
			attrs.setMaxInlineNativeStatementsPerPremiseEvaluator( maxInlineNativeStatementsPerPremiseEvaluator );
			attrs.setMaxInlineDepth( maxInlineDepth );
			attrs.setMaxNativeStatementsPerClass( maxNativeStatementsPerClass );
			attrs.setMaxNativeCodeMBPerEvaluatorClass( maxNativeCodeMBPerEvaluatorClass );
		}

		return ok;
	}

	@Override
	void saveToProperties( NdDevProjectResource project, NdDevProperties props ) {
		// Reads the attributes rather than the controls, so edits on the page that have not been
		// saved do not appear here. The imperative options are written as the full decimal long,
		// with all their bits.
		NdProjectAttributes attrs = project.getProjectAttributes2();
		props.setProperty( "compiledModePatternCacheOption", Integer.toString( attrs.getNativePatternCacheOption() ) );
		props.setProperty( "compiledModeOptions", Long.toString( attrs.getNativeImperativeOptions() ) );
		props.setProperty( "compiledModeMaxInlineStatementsPerBlock", Integer.toString( attrs.getMaxInlineNativeStatementsPerBlock() ) );
		props.setProperty( "compiledModeMaxInlineStatementsPerPremiseEvaluator", Integer.toString( attrs.getMaxInlineNativeStatementsPerPremiseEvaluator() ) );
		props.setProperty( "compiledModeMaxInlineDepth", Integer.toString( attrs.getMaxInlineDepth() ) );
		props.setProperty( "compiledModeMaxStatementsPerClass", Integer.toString( attrs.getMaxNativeStatementsPerClass() ) );
		props.setProperty( "compiledModeMaxNativeCodeMBPerEvaluatorClass", Integer.toString( attrs.getMaxNativeCodeMBPerEvaluatorClass() ) );
	}
	
	@Override
	public String getPresentationName() { return NdStrings.get( "ProjectCompiledModeOptionsNode" ); }
	@Override
	public String getDescription() { return NdStrings.get( "ProjectCompiledModeOptionsDesc" ); }
	@Override
	public String getHelpBaseName() { return "ProjectCompiledExecutionModeOptions";	}

	/**
	 * All three document callbacks make the same setValidated(true) call, so typing, deleting or a
	 * style change in any of the five fields has the same effect.
	 */
	@Override
	public void changedUpdate( DocumentEvent e ) {
		setValidated( true );
	}
	@Override
	public void insertUpdate( DocumentEvent e ) {
		setValidated( true );
	}
	@Override
	public void removeUpdate( DocumentEvent e ) {
		setValidated( true );
	}
}
