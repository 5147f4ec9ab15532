/*
 * Declares the string names of the flow editor's tools and commands, adding to the names inherited
 * from NdMetaphorCommandNames. Each value is the constant's name in camel case.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.metaphor.NdMetaphorCommandNames;

/**
 * This interface contain list of command.
 *
 */
public interface NdFlowEditorCommandNames extends NdMetaphorCommandNames {	

	/**
	 * These are compile-time constants, so Java copies their values into the classes that use
	 * them; changing a value means recompiling those classes.
	 */
	public static final String SELECTION_TOOL = "SelectionTool";
	public static final String SELECTION_RECTANGLE_TOOL = "SelectionRectangleTool";

	public static final String GROUP_SELECTION_TOOL = "GroupSelectionTool";
	public static final String GROUP_SELECTION_RECTANGLE_TOOL = "GroupSelectionRectangleTool";


	//additioal commands
	
	public static final String INSERT_TASK = "InsertTask";
	public static final String INSERT_SUBFLOW = "InsertSubflow";
	
	public static final String INSERT_LOOP = "InsertLoop";
	public static final String INSERT_DECISION_BLOCK = "InsertDecisionBlock";		
	
	public static final String INSERT_EVENT_WAIT = "InsertEventWait";
	
	public static final String INSERT_PLACEHOLDER = "InsertPlaceholder";
	
	public static final String JUMP_TO_VALUE_HOLDER = "JumpToValueHolder";
	public static final String JUMP_TO_TEMPLATE_EDITOR = "JumpToTemplateEditor";	
		


	//line style options
	public static final String SET_LINE_STYLE_STRAIGHT = "SetLineStyleStraight";
	public static final String SET_LINE_STYLE_STEP = "SetLineStyleStep";
	
	//graph orientation
	public static final String SET_ORIENTATION_LEFT_TO_RIGHT = "SetOrientationLeftToRight";	
	public static final String SET_ORIENTATION_RIGHT_TO_LEFT = "SetOrientationRightToLeft";	
	public static final String SET_ORIENTATION_TOP_DOWN = "SetOrientationTopDown";	
	public static final String SET_ORIENTATION_BOTTOM_UP = "SetOrientationBottomUp";	

	//zoom options
	public static final String ZOOM_IN = "ZoomIn";
	public static final String ZOOM_OUT = "ZoomOut";
	public static final String SET_SCALE = "SetScale";
	
}
