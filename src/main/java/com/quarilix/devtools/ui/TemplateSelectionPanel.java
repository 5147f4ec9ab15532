/*
 * Pairs a read-only combo box of named items with a card panel that holds one card per item, and
 * keeps the visible card in step with the combo's choice. addItem registers each item twice: as a
 * card keyed by its string value, and in an item list that the panel hands to the combo as its
 * item source. The panel listens to its own combo, so every combo event calls refreshCard, which
 * shows the card named by the combo's current value. Outside listeners are attached straight to
 * the combo.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevFont;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class TemplateSelectionPanel extends JPanel implements ComboItemProvider, ComboBoxListener {
	private EditableComboBox providerCombo;
	private ComboItemArray itemList;
	private ItemCardPanel cardPanel;
	private int savedIndex = -1;
	private int pendingIndex = -1;
	private int lastIndex = -1;

	/**
	 * When onlyOne is not null, its text sits above the combo as an intro; null leaves the north
	 * slot empty.
	 */
	public TemplateSelectionPanel(String onlyOne) {
		itemList = new ComboItemArray ();
		setLayout (new BorderLayout (0, 10));

		JPanel upperPanel = new JPanel (new BorderLayout (0, 10));
		providerCombo = new EditableComboBox ();
		providerCombo.setEditable (false);
		providerCombo.setName ("SelectTemplateOrProviderCombo");
		// The combo draws its choices from this panel's item list, so only items added through
		// addItem can appear in it.
		providerCombo.setComboItemSource (this);
		providerCombo.addComboListener (this);
		cardPanel = new ItemCardPanel ();
		upperPanel.add (providerCombo, BorderLayout.NORTH);
		upperPanel.add (cardPanel, BorderLayout.CENTER);

		if (onlyOne != null) {
			ParentColorTextArea introLabel = new ParentColorTextArea(onlyOne);
			add (introLabel, BorderLayout.NORTH);
		}

		add (upperPanel, BorderLayout.CENTER);
	}
	public TemplateSelectionPanel() {
		this (null);
	}

	public void setPendingIndex (int pendingIndex) {
		this.pendingIndex = pendingIndex;
	}

	public void addItem (ValueListItem item) {
		// The item's string value is the card name, the same key that selectItem, selectItemByName
		// and refreshCard pass to show.
		cardPanel.addCard2 (item.getStringValue(), item.getValue());
		itemList.add (item);
	}

	public void selectItem (ValueListItem item) {
		providerCombo.setSelectedItem (item);
		cardPanel.show (item.getStringValue());
	}

	public void selectItemByName (String name) {
		providerCombo.setItemValue (name);
		cardPanel.show (name);
	}

	/**
	 * The combo may hold either the item itself or only its text; in the second case the item list
	 * is scanned for the first matching string value, and null comes back if none matches.
	 */
	public ValueListItem getSelectedItem() {
		Object obj = providerCombo.getSelectedItem();
		if (obj == null) return null;
		if (obj instanceof ValueListItem) return (ValueListItem)obj;
		String str = obj.toString();
		int size = itemList.count();
		for (int i=0; i<size; i++) {
			ValueListItem item = (ValueListItem)itemList.get (i);
			if (item.getStringValue().equals (str)) {
				return item;
			}
		}
		return null;
	}

	public String getSelectedName() {
		return (String)providerCombo.getItemValue2();
	}

	public ComboItemArray getComboItemArray () {
		return itemList;
	}

	public void setReadOnly (boolean readOnly) {
		providerCombo.setReadOnly (readOnly);
	}

	public void onNdComboBoxEvent (ComboBoxEvent event) {
		refreshCard ();
	}

	synchronized public void addComboListener (ComboBoxListener listener) {
		providerCombo.addComboListener (listener);
	}
	synchronized public void removeComboListener (ComboBoxListener listener) {
		providerCombo.removeComboListener (listener);
	}

	private void refreshCard() {
		// The combo's item value is taken as the card name.
		cardPanel.show ((String)providerCombo.getItemValue2());
	}

	private class DescriptionArea extends JTextArea {
		DescriptionArea (String text) {
			super (text);
			setFont (NdDevFont.getFonts().getDefaultFont());
			setBorder (BorderFactory.createEmptyBorder());
			setEditable (false);
			setLineWrap (true);
			setWrapStyleWord (true);
		}
		public Color getBackground () {
			// Follows the enclosing panel's current background, not a fixed color.
			return TemplateSelectionPanel.this != null ? TemplateSelectionPanel.this.getBackground() : null;
		}
	}

	private class ItemCardPanel extends NdCardPanel {
		private int cardCount;
		private Vector cards = new Vector<>();

		ItemCardPanel () {
			cardCount = 0;
		}

		/**
		 * A Component value becomes the card itself; any other value is turned into text and shown
		 * in a borderless text area with the default font.
		 */
		void addCard2 (String name, Object panelOrString) {
			if (panelOrString instanceof Component) {
				super.add ((Component)panelOrString, name);
			}
			else {
				String str = panelOrString.toString();
				ParentColorTextArea tta = new ParentColorTextArea(str);
				tta.setFont(NdDevFont.getFonts().getDefaultFont());
				tta.setBorder(BorderFactory.createEmptyBorder());
				super.add((Component)tta, name);
			}
		}
	}

} //TemplateSelectionPanel
