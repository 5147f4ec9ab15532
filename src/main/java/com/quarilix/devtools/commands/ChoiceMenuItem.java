/*
 * Shows a ChoiceCommand as a drop-down button and keeps the two in step. While the button is in a
 * displayed hierarchy it listens to its own actions and to the command's property changes:
 * addNotify registers both listeners and removeNotify drops them. A chosen entry is passed to the
 * command as its selected index before the command runs. Command changes refresh the enablement
 * and tooltip, and a "choices" change also reloads the item list.
 */
package com.quarilix.devtools.commands;

import com.quarilix.devtools.ui.ButtonHolder;
import com.quarilix.devtools.ui.CommandContext;
import com.quarilix.devtools.ui.DropDownButton;
import com.quarilix.ui.controls.NdTooltip;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ChoiceMenuItem
	extends DropDownButton
	implements ActionListener, PropertyChangeListener, CommandContext
{
	private ChoiceCommand choiceCommand;
	private NdTooltip tooltip;


	public ChoiceMenuItem(ButtonHolder buttonFactory, ChoiceCommand choiceCommand, CommandButton commandButton)
	{
		super(buttonFactory, commandButton);
		setItems(choiceCommand.getChoices());
		this.choiceCommand = choiceCommand;
		tooltip = new NdTooltip(this, choiceCommand.getLabel());
	}

	public void addNotify()
	{
		super.addNotify();
		addActionListener(this);
		choiceCommand.addPropertyChangeListener(this);
		// Brings enablement and tooltip up to date right away, since changes made while detached
		// were not heard.
		updateState();
	}

	public void removeNotify()
	{
		super.removeNotify();
		removeActionListener(this);
		choiceCommand.removePropertyChangeListener(this);
	}

	protected CommandItem getCommand()
	{
		return choiceCommand;
	}

	public void actionPerformed(ActionEvent e)
	{
		//ignore events without an action command
		if(e.getActionCommand()==null || e.getActionCommand().length() <= 0)
			return;
		// The index must be stored before execute so the command acts on the entry just chosen.
		choiceCommand.setSelectedItemIndex(getSelectedIndex());
		// set the firing component as the execution context
		choiceCommand.setExecutionContext(e.getSource());
		choiceCommand.execute();
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		//the toolbar deactivation state is queried but not acted on
		Container cont = getParent();
		if(cont instanceof CommandToolBar && ((CommandToolBar)cont).isDeactivated()) {
		}

		// Only events coming from the bound command trigger a refresh.
		if (choiceCommand != null &&
			choiceCommand == e.getSource())
		{
			updateState();
			if (e.getPropertyName().equals("choices")) {
				setItems(choiceCommand.getChoices());
			}
		}
	}

	public void refresh()
	{
		updateState();
	}

	private synchronized void updateState()
	{
		setEnabled(choiceCommand.isEnabled());
		tooltip.setEnabled(choiceCommand.isEnabled());
		tooltip.setText(choiceCommand.getLabel());
	}

	public String toString()
	{
		return getClass().getName() + "[" + getCommand() + "]";
	}

	public void updateItemEnabled() {
		// Popup item i takes the enablement of group command i, so the popup must hold at least as
		// many items as the group has commands.
		if(choiceCommand instanceof CommandGroup){
		    NdCommand[] arCommands = ((CommandGroup)choiceCommand).getCommands();
			for (int i = 0; i < arCommands.length; ++i) {
				getPopupMenu().getItem(i).setEnabled(arCommands[i].isEnabled());
			}
		}

		super.updateItemEnabled();
	}

	/**
	 * As the execution context of its command, the index of the chosen entry; valid while the
	 * command runs.
	 */
	public int getContextIndex()
	{
		return getSelectedIndex();
	}
}
