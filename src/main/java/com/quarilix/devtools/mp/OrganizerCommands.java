/*
 * Defines the string identifiers of the organizer's commands and groups them into arrays so
 * related commands can be handled together.
 */
package com.quarilix.devtools.mp;

/**
 * Constants that are used for ManagementPropertyOrganizer commands.
 */
public interface OrganizerCommands {

	/**
	 * The template commands, followed by the check-out and update group, the category group, the
	 * set group and the value-list group, each group keeping its position in ALL_COMMANDS.
	 */
	public static final String NEW_MPT_COMMAND						= "NewMPT";
	public static final String EDIT_MPT_COMMAND						= "EditMPT";
	public static final String DELETE_MPT_COMMAND					= "DeleteMPT";
	
	public static final String CHECK_OUT_COMMAND					= "CheckOut";
	public static final String CANCEL_CHECK_OUT_COMMAND				= "CancelCheckOut";
	public static final String CHECK_IN_COMMAND						= "CheckIn";
	public static final String UPDATE_COMMAND						= "Update";
	
	public static final String ADD_MP_TO_CATEGORY_COMMAND			= "AddMPToCategory";
	public static final String REMOVE_MP_FROM_CATEGORY_COMMAND		= "RemoveMPFromCategory";
	public static final String MOVE_MP_UP_IN_CATEGORY_COMMAND		= "MoveMPUpInCategory";
	public static final String MOVE_MP_DOWN_IN_CATEGORY_COMMAND		= "MoveMPDownInCategory";
	
	public static final String ADD_MP_TO_SET_COMMAND				= "AddMPToSet";
	public static final String REMOVE_MP_FROM_SET_COMMAND			= "RemoveMPFromSet";
	public static final String MOVE_MP_UP_IN_SET_COMMAND			= "MoveMPUpInSet";
	public static final String MOVE_MP_DOWN_IN_SET_COMMAND			= "MoveMPDownInSet";
	
	public static final String EDIT_VALUE_LIST_COMMAND				= "EditValueList";
	public static final String NEW_VALUE_LIST_COMMAND				= "NewValueList";
	public static final String INSERT_PLACEHOLDER_COMMAND			= "InsertPlaceholder";
	
	/**
	 * The four set-membership commands: add, remove, move up and move down.
	 */
	public static final String[] SET_MEMBERSHIP_COMMANDS = new String[] { ADD_MP_TO_SET_COMMAND, REMOVE_MP_FROM_SET_COMMAND, MOVE_MP_UP_IN_SET_COMMAND, MOVE_MP_DOWN_IN_SET_COMMAND };
	/**
	 * Combines edit with the remove, up and down commands for both categories and sets, which is
	 * seven entries, and leaves out both add commands.
	 */
	public static final String[] SET_EDIT_COMMANDS = new String[] { EDIT_MPT_COMMAND, REMOVE_MP_FROM_CATEGORY_COMMAND, MOVE_MP_UP_IN_CATEGORY_COMMAND, MOVE_MP_DOWN_IN_CATEGORY_COMMAND, REMOVE_MP_FROM_SET_COMMAND, MOVE_MP_UP_IN_SET_COMMAND, MOVE_MP_DOWN_IN_SET_COMMAND };
	/**
	 * The four category-membership commands, in the same order as the set group.
	 */
	public static final String[] CATEGORY_MEMBERSHIP_COMMANDS = new String[] { ADD_MP_TO_CATEGORY_COMMAND, REMOVE_MP_FROM_CATEGORY_COMMAND, MOVE_MP_UP_IN_CATEGORY_COMMAND, MOVE_MP_DOWN_IN_CATEGORY_COMMAND  };
	
	/**
	 * Lists all 18 constants in declaration order, so a new command constant has to be added here
	 * as well.
	 */
	public static final String[] ALL_COMMANDS = new String[] 
			{ NEW_MPT_COMMAND, EDIT_MPT_COMMAND, DELETE_MPT_COMMAND, 
			  CHECK_OUT_COMMAND, CANCEL_CHECK_OUT_COMMAND, CHECK_IN_COMMAND, UPDATE_COMMAND, 
			  ADD_MP_TO_CATEGORY_COMMAND, REMOVE_MP_FROM_CATEGORY_COMMAND, MOVE_MP_UP_IN_CATEGORY_COMMAND, MOVE_MP_DOWN_IN_CATEGORY_COMMAND,
			  ADD_MP_TO_SET_COMMAND, REMOVE_MP_FROM_SET_COMMAND, MOVE_MP_UP_IN_SET_COMMAND, MOVE_MP_DOWN_IN_SET_COMMAND,
			  EDIT_VALUE_LIST_COMMAND, NEW_VALUE_LIST_COMMAND, INSERT_PLACEHOLDER_COMMAND  
			};
	
}
