package com.quarilix.devtools.rules;

import com.quarilix.devtools.commands.ChoiceCommand;

/**
 * A builder command that is switched on or off by its state and also offers a list of choices,
 * such as the edits that undo and redo can go back to. A drop-down button shows the choices and
 * sets the selected index before the command runs.
 */
public abstract class OnOffCommand extends AbstractCommandAction implements ChoiceCommand {

	private Object[] choices;
	private int selectedItemIndex;

	public OnOffCommand(String name) {
		super(name);
	}

	/**
	 * Sets the choices, firing a property change when the array is another one.
	 */
	@Override
	public void setChoices(Object[] choices) {
		Object[] oldChoices = this.choices;
		if (choices != oldChoices) {
			this.choices = choices;
			firePropertyChange("choices", oldChoices, choices);
		}
	}

	@Override
	public Object[] getChoices() {
		return choices;
	}

	@Override
	public void setSelectedItemIndex(int selectedItemIndex) {
		this.selectedItemIndex = selectedItemIndex;
	}

	@Override
	public int getSelectedItemIndex() {
		return selectedItemIndex;
	}
}
