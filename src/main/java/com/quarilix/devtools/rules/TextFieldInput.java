/*
 * Answer panel whose value is the text typed into a 30-column field, unless the inherited option
 * is checked. In that case the field becomes read-only and the inherited value is returned.
 * Pressing Enter proceeds the session.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class TextFieldInput extends AnswerPanel
{
	private JTextField textField = new JTextField();
	public JTextField getTextField() {
		return textField;
	}
	/**
	 * Switches the colours together with editability, so a read-only field takes the control
	 * colours.
	 */
	private void setEditMode(boolean editMode)
	{
		textField.setBackground(editMode ? RuleResourceBase.textBackground : RuleResourceBase.controlColor);
		textField.setForeground(editMode ? RuleResourceBase.textForeground : RuleResourceBase.controlTextColor);
		textField.setEditable(editMode);
	}
	public void reset()
	{
		// A reset always returns to empty, editable input.
		super.reset();
		textField.setText("");
    	setEditMode(true);
	}
	public boolean isSelectionValid()
	{
		return true;
	}
	public Object getValue()
	{
		if (isOptionChecked())
			return super.getValue();
		
		return textField.getText();
	}
	protected void onOptionToggled(boolean checked)
	{
    	setEditMode(!checked);
	}
	public void requestFocus()
	{
		textField.requestFocus();
	}
	public TextFieldInput(NdAdvisorBuilderContext context)
	{
		super(context);
        textField.setColumns(30);
        textField.addKeyListener(new KeyAdapter()
            { 
                public void keyPressed(KeyEvent event)
                {   
                    // Proceeds with null; the typed text is not passed here.
                    if (event.getKeyCode() == KeyEvent.VK_ENTER)
                        getContext().getSessions().proceed(null);
                }
            });
        add(textField);
        addControls();
	}
}
