/*
 * Answer panel that offers a fixed, sorted list of text choices in a non-editable combo box, with
 * the inherited option control as an alternative. When the option is checked, the combo is
 * disabled and the value comes from the base panel; otherwise it is the selected item's text.
 * Pressing Enter in the combo's editor accepts the answer through the sessions. The combo reads
 * its items through a provider, so replacing the list in setItems or reset takes effect without
 * registering the provider again.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.ide.text.NdTextContent;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class TextComboPanel extends AnswerPanel {

	private NdDevComboBox comboBox;
	private ComboItemArray itemList;

	/**
	 * Each call replaces the list, sorts it, refreshes the popup and selects the first item when
	 * there is one; a null array throws NullPointerException.
	 */
	public void setItems(String[] items) {
		itemList = new ComboItemArray();
		for (int idx = 0; idx < items.length; ++idx) {
			itemList.add(new NdTextContent(items[idx]));
		}
		itemList.sortAll();
		comboBox.refreshPopup();
		if (items.length > 0) {
			comboBox.setSelectedIndex(0);
		}
		revalidate();
	}

	private void setComboEnabled(boolean enable) {
		comboBox.setEnabled(enable);
	}

	@Override
	public void reset() {
		super.reset();
		// Reset installs an empty list and enables the combo again.
		itemList = new ComboItemArray();
		setComboEnabled(true);
		revalidate();
	}

	@Override
	public boolean isSelectionValid() {
		// Valid when the option is checked or the combo has a selection (index 0 or above).
		return isOptionChecked() || comboBox.getSelectedIndex() >= 0;
	}

	@Override
	public Object getValue() {
		if (isOptionChecked()) {
			return super.getValue();
		}
		// Uses the selected content's toString.
		return comboBox.getSelectedContent().toString();
	}

	@Override
	protected void onOptionToggled(boolean used) {
		// The combo is disabled while the option is in use.
		setComboEnabled(!used);
	}

	@Override
	public void requestFocus() {
		comboBox.requestFocus();
	}

	public TextComboPanel(NdAdvisorBuilderContext ctx) {
		super(ctx);
		add(comboBox = new NdDevComboBox(getContext()));
		// The provider reads the itemList field on every call, so it always sees the current list.
		comboBox.setComboItemSource(new ComboItemProvider() {
			@Override
			public ComboItemArray getComboItemArray() {
				return itemList;
			}
		});
		comboBox.setEditable(false);
		comboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter is consumed and accepts the answer with a null argument.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
					getContext().getSessions().accept(null);
				}
			}
		});
		// The combo box is added before the inherited controls.
		addControls();
	}
}
