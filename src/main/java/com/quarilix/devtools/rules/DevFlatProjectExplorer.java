package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.iwb.NdDevProjectExplorer;

import java.awt.Point;

/**
 * An NdDevProjectExplorer for rules projects that also acts as a command target.
 * 
 */
public class DevFlatProjectExplorer extends NdDevProjectExplorer implements PopupCommandProvider
{
	/**
	 * Constructor.
	 * 
	 * @param	context	The NdAdvisorBuilderContext for this explorer.
	 */
	public DevFlatProjectExplorer(NdAdvisorBuilderContext context)
	{
		super(context);		
		
		// Runs after super(context), so it overrides whatever single-root setting the superclass
		// constructor left.
		setSingleRoot(false);
	}
	
	// interface PopupCommandProvider
	
	@Override
	public void addPopupCommands(CommandPopupMenu popupMenu, Point point) 
	{
		
	}

	@Override
	public boolean usingCustomEditCommands()
	{
		// Always true; this explorer supplies its own edit commands for every target.
		return true;
	}
	
	@Override
	public void refill() 
	{
		// Refilling only signals a model change; nothing is reloaded here.
		modelChanged();
	}
}
