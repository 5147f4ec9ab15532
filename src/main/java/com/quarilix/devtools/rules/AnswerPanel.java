/*
 * Builds an "Answer" row whose checkbox enables a three-choice combo, and turns the chosen entry
 * into the ValueSource value. Subclasses must call addControls after construction. Until then the
 * checkbox is null, so reset, isOptionChecked and getValue treat the panel as unchecked.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ui.containers.NdRowColumnLayout;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdValueException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public abstract class AnswerPanel
  extends NdDevJPanel
  implements ValueSource, DevTypeIcons
{
	JCheckBox checkBox;
	NdDevSimpleComboBox valueCombo;

	public AnswerPanel(NdAdvisorBuilderContext context)
	{
		super(context);
		setLayout(new NdRowColumnLayout(0, 1, 2));
		setBackground(Color.white);
		JLabel label = new JLabel(NdStrings.get("Answer") + NdLocalizedConstants.getColon());
		label.setFont(NdDevFont.getFonts().getDefaultFont());
		add(label);
	}

	public void reset()
	{
		// Guarding on the checkbox also covers the combo, because addControls creates both
		// together. Unchecking a checked box fires the item listener, so onOptionToggled(false)
		// runs too.
		if (this.checkBox != null)
		{
			this.checkBox.setSelected(false);
			this.valueCombo.setEnabled(false);
		}
	}

	public boolean isOptionChecked()
	{
		return (this.checkBox != null) && (this.checkBox.isSelected());
	}

	@Override
	public boolean isSelectionValid()
	{
		return isOptionChecked();
	}

	@Override
	public Object getValue()
	{
		// Unchecked gives null. When checked, unknownLabel maps to UNKNOWN, nullLabel to null, and
		// anything else (unavailableLabel or no selection) to UNAVAILABLE. Callers tell an
		// unchecked null from a chosen null with isSelectionValid.
		if (isOptionChecked())
		{
			Object value = this.valueCombo.getSelectedValue();
			if (value != null)
			{
				if (value.equals(unknownLabel))
					return NdValueException.UNKNOWN;
				if (value.equals(nullLabel))
					return null;
			}

			return NdValueException.UNAVAILABLE;
		}

		return null;
	}

	protected abstract void onOptionToggled(boolean checked);

	public void addControls()
	{
		add(new JLabel("   "));

		this.checkBox = new JCheckBox("", false)
		{
			@Override
			public Dimension getPreferredSize()
			{
				return new Dimension(18, 18);
			}

		};
		this.checkBox.setBackground(Color.white);
		this.checkBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				boolean checked = AnswerPanel.this.checkBox.isSelected();
				// The subclass hook runs before the combo's enabled state is updated to match the
				// box.
				AnswerPanel.this.onOptionToggled(checked);
				AnswerPanel.this.valueCombo.setEnabled(checked);
			}
		});
		add(this.checkBox);

		this.valueCombo = new NdDevSimpleComboBox(getContext());
		this.valueCombo.addItem(unavailableLabel);
		this.valueCombo.addItem(unknownLabel);
		this.valueCombo.addItem(nullLabel);
		this.valueCombo.setEditable(false);
		this.valueCombo.setEnabled(false);
		add(this.valueCombo);
	}
}
