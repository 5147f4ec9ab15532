/*
 * Supplies the general graphics page of the rule flow options: getOptions() describes colors,
 * separations, sizes and the default orientation, each keyed by a property name under
 * GENERAL_PROPERTY_PREFIX. When the options dialog is validated, the superclass check runs first;
 * a changed page then has its two node separations checked against a minimum of 25, with a low
 * value reset to its default and a warning shown. Only when both separations pass is each property
 * under the prefix copied to a second key starting with "iwag.".
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractOptionsPanel;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.template.metaphor.ruleflow.NdFlowEditorOptionNames;
import com.quarilix.util.NdSystemProperties;

/**
 * Common graphic options.
 *
 */
public class NdFlowEditorGeneralGraphicOptions 
	extends AbstractOptionsPanel 
	implements NdFlowEditorOptionNames {
	
	/**
	 * Builds a new array on each call and keeps it in options. The orientation combo pairs
	 * orientationValues and orientationLabels by index, so left-to-right stores "0", right-to-left
	 * "2", top-down "1" and bottom-up "3".
	 */
	public AbstractOptionsPanel.Option[] getOptions() {

		// option kinds: 1 = color, 8 = real number, 5 = combo of values
		options = new AbstractOptionsPanel.Option[] {
			
			new Option(1, "ruleflow.graphics.general.color.background", NdStrings.lookup("BackgroundColor")),
			new Option(1, "ruleflow.graphics.general.line.color", NdStrings.lookup("LineColor")),
			new Option(1, "ruleflow.graphics.general.line.arrow.color", NdStrings.lookup("ArrowColor")),
			new Option(1, "ruleflow.graphics.general.color.highlight", NdStrings.lookup("HighlightColor")),
			new Option(8, "ruleflow.graphics.general.graph.horsep", NdStrings.lookup("HorizontalNodeSeparation")),
			new Option(8, "ruleflow.graphics.general.graph.vertsep",  NdStrings.lookup("VerticalNodeSeparation")),
			new Option(8, "ruleflow.graphics.general.line.absolminstep", NdStrings.lookup("MinimalLineStep")),
			new Option(1, "ruleflow.graphics.general.insert.color.node", NdStrings.lookup("InsertionNodeColor")),
			new Option(1, "ruleflow.graphics.general.insert.color.line", NdStrings.lookup("InsertionLineColor")),
			new Option(8, "ruleflow.graphics.general.insert.size.width", NdStrings.lookup("InsertionNodeWidth")),
			new Option(8, "ruleflow.graphics.general.insert.size.height", NdStrings.lookup("InsertionNodeHeight")),
			new Option(1, "ruleflow.graphics.general.color.shadow", NdStrings.lookup("ShadowColor")),
			new Option(8, "ruleflow.graphics.general.color.shadowdepth", NdStrings.lookup("ShadowDepth")),			
			new Option(5, "ruleflow.graphics.general.drawing.orientation", 
						NdStrings.lookup("DefaultOrientation"), orientationValues, orientationLabels)
		};
		
		return options;
	}
	
	public String getPropertyPrefix() {			
		return GENERAL_PROPERTY_PREFIX;
	}
	
	/**
	 * Resets separations below the minimum to their defaults, warning the user.
	 * 
	 * @param properties the properties to update
	 * @return false if a separation was below the minimum
	 */
	protected boolean validateSeparations(NdDevProperties properties) {

		// Each failing separation clears valid and shows its own warning, so one validation can
		// show two dialogs.
		boolean valid = true;
		
		float horsep = getFloatOption("ruleflow.graphics.general.graph.horsep");
		if ( horsep < MIN_HOR_SEPARATION ) {

			// Example: a horizontal separation of 10 is below 25, so the trimmed default property
			// is parsed in its place and the message shows "25.0", since a float concatenated to a
			// string prints with a decimal.
			horsep = new Float(properties.getDefaultProperty("ruleflow.graphics.general.graph.horsep").trim()).floatValue();			
			String message = NdStrings.formatOne("MinHorSeparationLimit", "" + MIN_HOR_SEPARATION);
			
			valid = false;
			getBuilderContext().getDialogs().showWarningDialog(getBuilderContext().getMainFrame(), message);			
		}	

		// The value is written back in both cases, so a valid one is also reformatted through
		// formatFloat().
		properties.setProperty("ruleflow.graphics.general.graph.horsep", formatFloat(horsep));
		
		float vertsep = getFloatOption("ruleflow.graphics.general.graph.vertsep");

		if ( vertsep < MIN_HOR_SEPARATION ) {

			vertsep = new Float(properties.getDefaultProperty("ruleflow.graphics.general.graph.vertsep").trim()).floatValue();			
			
			String message = NdStrings.formatOne("MinVertSeparationLimit", "" + MIN_VERT_SEPARATION);
			valid = false;
			
			getBuilderContext().getDialogs().showWarningDialog(getBuilderContext().getMainFrame(), message);			
		}

		properties.setProperty("ruleflow.graphics.general.graph.vertsep", formatFloat(vertsep));

		// On false the properties already hold the replacement defaults.
		return valid;
	}

	public String getPresentationName() {

		return  NdStrings.lookup("FlowEditorGeneralGraphicOptionsNode");

	}

 	public String getDescription() {

		// Inside Eclipse the node name is returned in place of the longer description.
		if ( NdSystemProperties.isRunningInEclipse() ) {

			return NdStrings.lookup("FlowEditorGeneralGraphicOptionsNode");
		}

 		return  NdStrings.lookup("FlowEditorGeneralGraphicOptionsDesc");
 	}

 	public String getHelpBaseName() {
 		return "WorkspaceFlowGeneralGraphicOptions";
 	}	

	public NdFlowEditorGeneralGraphicOptions(NdAdvisorBuilderContext builderContext) {

		super(builderContext);		

	}	

	/** Changed pages are the validated ones (see NdDevOptions). */
	private boolean isModified() { return isValidated(); }
	
	public boolean onOptionsDialogValidated() {

		// The superclass handler always runs first. An unmodified panel is accepted when the superclass accepts it.
		if ( !super.onOptionsDialogValidated() ) {
			return false;
		}

		if ( isModified() ) {

			// Separations are checked and rewritten in getProperties2(), while the copy step reads
			// the builder context's properties.
			boolean valid = validateSeparations(getProperties2());
			
			if ( valid ) {  
				copyPrefixedProperties(GENERAL_PROPERTY_PREFIX);				
			}

			return valid;
		}

		return true;
	}

	/**
	 * Copy prefixed properties.
	 *
	 */
	private void copyPrefixedProperties(String tp) {
		
		// For each property name under the prefix the value is copied unchanged, e.g.
		// "ruleflow.graphics.general.graph.horsep" to
		// "iwag.ruleflow.graphics.general.graph.horsep".
		NdDevProperties ppp = getBuilderContext().getProperties();
		String[] sep = ppp.getPropertyNames(tp);
		
		for ( int i = 0; i < sep.length; i++ ) {
			
			String prKey = sep[i];
			String prValue = ppp.getProperty(prKey);
			
			/*both property shold be set*/
			ppp.setProperty("iwag." + prKey, prValue);
		}
		
	}
	
	private AbstractOptionsPanel.Option[] options;
	/** The orientation values. */
	public static final String[] orientationValues = new String[] {
			new Integer(0).toString(),
			new Integer(2).toString(),
			new Integer(1).toString(),
			new Integer(3).toString()
	};
	
	/** The Constant LABEL_LEFT_TO_RIGHT. */
	private final static String LABEL_LEFT_TO_RIGHT = NdStrings.lookup("OrientLeftToRight");	
	
	/** The Constant LABEL_RIGHT_TO_LEFT. */
	private final static String LABEL_RIGHT_TO_LEFT = NdStrings.lookup("OrientRightToLeft");	
	
	/** The Constant LABEL_TOP_DOWN. */
	private final static String LABEL_TOP_DOWN = NdStrings.lookup("OrientTopDown");	
	
	/** The Constant LABEL_BOTTOM_UP. */
	private final static String LABEL_BOTTOM_UP = NdStrings.lookup("OrientBottomUp");		

	/** The orientation labels. */
	public static final String[] orientationLabels = new String[] {
			LABEL_LEFT_TO_RIGHT,
			LABEL_RIGHT_TO_LEFT,
			LABEL_TOP_DOWN,
			LABEL_BOTTOM_UP
	};

	/**
	 * Every option key built in getOptions() starts with this prefix, and copyPrefixedProperties()
	 * selects properties by it.
	 */
	public static final String GENERAL_PROPERTY_PREFIX = "ruleflow.graphics.general";
	/**
	 * Separations below these values are replaced by their defaults in validateSeparations().
	 */
	public static final float MIN_HOR_SEPARATION = 25;
	public static final float MIN_VERT_SEPARATION = 25;

}
