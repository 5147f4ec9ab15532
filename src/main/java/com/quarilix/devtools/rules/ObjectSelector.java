/*
 * Answer panel that offers the existing objects of a class in a non-editable combo box, next to
 * the inherited option check. loadObjects fills the combo and keeps the object array in the same
 * order, so the selected index maps straight back to an object. reset empties both, and checking
 * the option disables the combo. Pressing Enter in the combo is consumed and passed to the session
 * manager.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdObject;
import com.quarilix.engines.rules.NdType;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;

/**
 * An <code>AnswerPanel</code> for selecting an existing execution object.
 */
public class ObjectSelector extends AnswerPanel {

	private JComboBox comboBox;
	private NdObject[] objects;

	public void loadObjects(NdType type) {
		// The type must be an NdClass, or the cast throws.
		objects = ((NdClass) type).getAllObjects(type.getRuleAgent().getExecutionScriptContext());
		// Items are added in array order, so combo index i always names objects[i].
		for (int i = 0; i < objects.length; i++)
			comboBox.addItem(objects[i].toString());

		revalidate();
		comboBox.setFont(NdDevFont.getFonts().getDropdownFont());
	}

	private void setComboEnabled(boolean state) {
		comboBox.setEnabled(state);
	}

	@Override
	public void reset() {
		super.reset();
		if (comboBox.getItemCount() > 0) {
			comboBox.removeAllItems();
		}
		setComboEnabled(true);
		objects = null;
		revalidate();
	}

	@Override
	public boolean isSelectionValid() {
		// An index of -1 means nothing is selected, which is valid only while the option is
		// checked.
		return isOptionChecked() || comboBox.getSelectedIndex() >= 0;
	}

	@Override
	public Object getSelectedValue() {
		if (isOptionChecked()) {
			return super.getSelectedValue();
		} else {
			// With no selection the index is -1 and this access throws, so callers should check
			// isSelectionValid first.
			return objects[comboBox.getSelectedIndex()];
		}
	}

	@Override
	protected void onOptionToggled(boolean checked) {
		setComboEnabled(!checked);
	}

	@Override
	public void requestFocus() {
		comboBox.requestFocus();
	}

	public ObjectSelector(NdAdvisorBuilderContext context) {
		super(context);
		add(comboBox = new JComboBox());
		// A heavyweight popup can show above heavyweight components that a lightweight one would
		// be hidden behind.
		comboBox.setLightWeightPopupEnabled(false);
		comboBox.setEditable(false);
		addControls();
		comboBox.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Consumed so other key listeners do not also act on this Enter.
					e.consume();
					getContext().getSessions().handleBreakpointLater(null);
				}
			}
		});
	}
}
