package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A panel for editing Boolean values with a list of choices.
  */
public class ComboBoxPanel extends AnswerPanel implements DevTypeIcons
{
	/** The control. */
	private NdDevSimpleComboBox  comboBox   = new NdDevSimpleComboBox(getContext());

	/** Enables or disables the combo box.
	  *
	  * @param enabled <code>true</code> to enable the combo box, <code>false</code> to disable it.
	  */
	private void setComboEnabled(boolean enabled)
	{	comboBox.setEnabled(enabled);
	}

	/** Resets the panel.
	  */
	@Override
	public void reset()
	{	super.reset();
		// After reset the panel answers TRUE unless the option is checked.
		comboBox.setItemValue(booleanTrueLabel);
		setComboEnabled(true);
	}

	/** Indicates whether or not the selection is valid.
	  *
	  * @return whether or not the selection is valid.
	  */
	@Override
	public boolean isSelectionValid()
	{	// The answer is always valid.
		return true;
	}

	/** Returns the value that the user has selected.
	  */
	@Override
	public Object getValue()
	{
		Object result;

		// While the option is checked the combo box is ignored and the base value is used.
		if (isOptionChecked())
			result = super.getValue();
		else
			result = (comboBox.getSelectedItemValue().toString().equals(booleanTrueLabel) ? Boolean.TRUE : Boolean.FALSE);
		return result;
	}

	@Override
	protected void onOptionToggled(boolean value)
	{	setComboEnabled(!value);
	}

	@Override
	public void requestFocus()
	{	comboBox.requestFocus();
	}

	/** Constructs a new <code>ComboBoxPanel</code> with the specified context.
	  *
	  * @param context the context to use when showing the panel.
	  */
	public ComboBoxPanel(NdAdvisorBuilderContext context)
	{	super(context);
		// The false label is added first, so it comes before the true label in the list.
		comboBox.addItem(booleanFalseLabel);
		comboBox.addItem(booleanTrueLabel);
		comboBox.setEditable(false);
		comboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
		{	@Override
			public void keyPressed(KeyEvent e)
			{	if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{	e.consume();
					getContext().getSessions().onEnter(null);
				}
			}
		});
		add(comboBox);
		addControls();
	}
}
