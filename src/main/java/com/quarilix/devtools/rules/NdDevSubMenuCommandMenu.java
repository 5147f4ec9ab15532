/*
 * Keeps a sub-menu's command items in a Vector beside the menu itself and registers each one with
 * the advisor context's command manager as a state listener. Because of that, clearSubMenuCommands
 * is the way to undo both the listener registrations and the menu entries together.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandStateListener;

import java.util.Vector;

public class NdDevSubMenuCommandMenu extends NdDevCommandMenu
{
	private Vector subMenuCommands;
	private NdAdvisorBuilderContext advisorContext;

	public NdDevSubMenuCommandMenu(NdAdvisorBuilderContext advisorContext, String name, String label, int start)
	{
		super(name, label);
		this.advisorContext = advisorContext;
        this.setFont(NdDevFont.getFonts().getDefaultFont());
		// Both the initial capacity and the growth step are start. A negative start makes Vector
		// throw IllegalArgumentException, and zero makes it double in size as it grows.
		subMenuCommands = new Vector(start, start);
		updateState();
	}

	protected NdAdvisorBuilderContext getAdvisorContext()
	{
		return this.advisorContext;
	}

	@Override
	public void addCommand(CommandItem cmd)
	{
		if (cmd == null)
			return;

		// cmd must implement CommandStateListener, or this cast throws ClassCastException before
		// the command is stored or added to the menu.
		getAdvisorContext().getCommandManager().registerCommandListener((CommandStateListener) cmd);

		subMenuCommands.addElement(cmd);
		super.addCommand(cmd);
	}

	public void clearSubMenuCommands()
	{
		int n = subMenuCommands.size();
		for (int i = 0; i < n; i++)
		{
			CommandStateListener command = (CommandStateListener) subMenuCommands.elementAt(i);
			getAdvisorContext().getCommandManager().unregisterCommandListener(command);
		}

		subMenuCommands.removeAllElements();
		removeAll();
	}

	public void updateState()
	{
	}

	public void updateSubMenuCommands()
	{
	}

	public CommandItem[] getSubMenuCommands()
	{
		CommandItem[] result = new CommandItem[subMenuCommands.size()];
		subMenuCommands.copyInto(result);
		return result;
	}
}
