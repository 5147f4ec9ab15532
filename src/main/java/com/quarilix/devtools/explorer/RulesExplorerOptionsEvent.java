package com.quarilix.devtools.explorer;

import com.quarilix.devtools.rules.DevIdEvent;

/**
 * Event class used when modifying animation/graphics or node options
 */
public class RulesExplorerOptionsEvent extends DevIdEvent
{
	/**
	 * These ids must stay in step with the cases in eventId().
	 */
	public static final int	GENERAL_OPTIONS   				= 0;
	public static final int	NODES_OPTIONS     			    = 1;
	public static final int	DYNAMIC_FOLDER_OPTION     		= 2;


	/**
	 * @param source the event source
	 * @param id the event id
	 */
	public RulesExplorerOptionsEvent(Object source, int id)
	{
		super(source, id);
	}

	/**
	 * Returns null for any id other than the three constants, so toString() then shows "id=null".
	 */
	private String eventId()
	{
		switch(getId())
		{
			case GENERAL_OPTIONS					: return "GENERAL_OPTIONS_MODIFIED";
			case NODES_OPTIONS						: return "NODES_OPTIONS_MODIFIED";
			case DYNAMIC_FOLDER_OPTION				: return "SHOW_DYNAMIC_OBJECTS_FOLDER_OPTION_MODIFIED";
			
			default									: return null;
		}
	}

	/**
	 * @return String - toString() for this class instance
	 */
	@Override
	public String toString()
	{
		return "NdDevRulesExplorerOptionsEvent[id=" + eventId() + "]";
	}
}
