/*
 * Describes the decision graph options for a resource editor. Each static field pairs a
 * configuration key with a localized label, and the fields are grouped into two arrays that the
 * ResourceFieldProvider methods hand out. getFields returns the boolean display switches.
 * getFields2 returns the text and choice fields, and drops the initial view field when .NET
 * support is enabled.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rmad.ResourceFieldProvider;
import com.quarilix.devtools.rmad.SelectableComboField;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.rmad.NdRMADDecGraphOptions;
import com.quarilix.template.metaphor.decgraph.DecGraphChoices;

public class NdDevRMADDecGraphOptionsResource extends NdDevDefaultConfigDefinitionResource implements ResourceFieldProvider {

	/** Identify the fields */
	private static final NdDevResourceField showNameField			= new DependentBooleanField("decgraph.show.name.field",		NdStrings.lookup("AllowNameToBeEdited"));
	private static final NdDevResourceField showLabelsOnTop			= new DependentBooleanField("decgraph.show.labelsontop",	NdStrings.lookup("ShowLabelsOnTopInHorizontalView"));
	private static final NdDevResourceField variableRepetition		= new DependentBooleanField("decgraph.variablerepetition",	NdStrings.lookup("AllowVariablesToBeRepeated"));
	private static final NdDevResourceField preserveLevels			= new DependentBooleanField("decgraph.preservelevelsbetweenviews",
																																	NdStrings.lookup("PreserveLevelsBetweenViews"));
	private static final NdDevResourceField showCounts				= new DependentBooleanField("decgraph.show.counts",			NdStrings.lookup("ShowCounts"));
	private static final NdDevResourceField showSegmentIds			= new DependentBooleanField("decgraph.show.segmentids",		NdStrings.lookup("ShowSegmentIds"));
	private static final NdDevResourceField showArrowHeads			= new DependentBooleanField("decgraph.show.arrowheads",		NdStrings.lookup("ShowArrowHeads"));
	private static final NdDevResourceField useCurves				= new DependentBooleanField("decgraph.use.curves",			NdStrings.lookup("UseCurvesByDefault"));
	/**
	 * Text fields take a key, a label looked up through NdStrings and a numeric argument that is
	 * passed straight to ConfigTextField.
	 */
	private static final NdDevResourceField linkWidth				= new ConfigTextField("decgraph.link.width",			NdStrings.lookup("LinkWidth"), 3);
	private static final NdDevResourceField linkColor				= new ConfigTextField("decgraph.color.link",			NdStrings.lookup("LinkColor"), 1);
	private static final NdDevResourceField backgroundColor			= new ConfigTextField("decgraph.color.background",		NdStrings.lookup("BackgroundColor"), 1);
	private static final NdDevResourceField conditionNodeColor		= new ConfigTextField("decgraph.color.condition.node",	NdStrings.lookup("ConditionNodeColor"), 1);
	private static final NdDevResourceField conditionNodeTextColor	= new ConfigTextField("decgraph.color.condition.node.text",
																																	NdStrings.lookup("ConditionNodeTextColor"), 1);
	private static final NdDevResourceField conditionNodeBoundaryColor		= new ConfigTextField("decgraph.color.condition.node.boundary",
																																	NdStrings.lookup("ConditionNodeBoundaryColor"), 1);
	/**
	 * Combo fields take their choice list and default value from DecGraphChoices, so the options
	 * offered are defined there rather than here.
	 */
	private static final NdDevResourceField conditionNodeLabelStyle	= new SelectableComboField("decgraph.condition.node.label.style",
																												NdStrings.lookup("NodeDescTypes"),
																												DecGraphChoices.labelStyleChoices,
																												DecGraphChoices.labelStyleDefault);
	private static final NdDevResourceField highlightMode			= new SelectableComboField("decgraph.highlight.mode",		NdStrings.lookup("HighlightWhat"),
																												DecGraphChoices.highlightModeChoices,
																												DecGraphChoices.highlightModeDefault);
	private static final NdDevResourceField highlightType			= new SelectableComboField("decgraph.highlight.type",		NdStrings.lookup("HighlightHow"),
																												DecGraphChoices.highlightTypeChoices,
																												DecGraphChoices.highlightTypeDefault);
	private static final NdDevResourceField viewClass				= new SelectableComboField("decgraph.view.class",			NdStrings.lookup("GraphInitialView"),
																												DecGraphChoices.viewClassChoices,
																												DecGraphChoices.viewClassDefault);
	
	/**
	 * This array is public and static, and getFields returns the array itself rather than a copy,
	 * so any write into it is seen by every later caller.
	 */
	public static final NdDevResourceField displayFields[] = {
		showNameField,
		showLabelsOnTop,
		variableRepetition,
		preserveLevels,
		showCounts,
		showSegmentIds,
		showArrowHeads,
		useCurves
	};
	
	/**
	 * These are the fields returned by getFields2. viewClass appears exactly once here, which
	 * getFields2 relies on when it makes its filtered array one element shorter.
	 */
	private static final NdDevResourceField allFields[] = {
		linkWidth,
		linkColor,
		conditionNodeColor,
		conditionNodeTextColor,
		conditionNodeBoundaryColor,
		conditionNodeLabelStyle,
		highlightType,
		highlightMode,
		viewClass
	};
	
	public NdDevRMADDecGraphOptionsResource(NdDevResourceManager resourceManager, NdRMADDecGraphOptions options) {
		super(resourceManager, options);
	}

	/**
	 * Casts getWrappedObject to NdRMADDecGraphOptions, so it expects the object wrapped by the
	 * superclass to be the options passed to the constructor.
	 */
	protected NdRMADDecGraphOptions getWrappedOptions() {
		return (NdRMADDecGraphOptions) getWrappedObject();
	}

	@Override
	public NdDevResourceField[] getFields() {
		return displayFields;
	}

	@Override
	public NdDevResourceField[] getFields2() {
		// Without .NET support, the shared array is returned as it is, with all nine fields.
		if(!NdDotNETLib.isDotNETSupportEnabledForceInitialization()){
			return allFields;
		}
		//Select only subfield that do not have the "viewClass" field
		NdDevResourceField[] fieldsLess = new NdDevResourceField[allFields.length-1];
		// counter tracks the next free slot in fieldsLess. With nine fields and viewClass skipped
		// once, counter ends at 8 and the eight-slot array is exactly filled.
		int counter = 0;
		for(int i=0;i<allFields.length;i++){
			// Skips the viewClass entry and keeps the other fields in their original order.
			if(!viewClass.equals(allFields[i])){
				fieldsLess[counter++] = allFields[i];
			}
		}
		return fieldsLess;
	}

	@Override
	public String getId() {
		return "DecisionGraphOptions";
	}

	@Override
	public String getHelpBaseName() {
		return "WorkspaceDecisionGraphOptions";
	}
}
