/*
 * Shows a list of objects, each with its own check mark, and two icon buttons at the left that
 * check or clear every entry. addItem wraps each object in a CheckItem whose flag is kept apart
 * from the list's own selection. Clicks and the buttons change those flags and then repaint, and
 * CheckItemRenderer draws each flag as a check box. selectItems matches entries by their toString
 * text, while getSelectedItems hands back the wrapped objects in list order.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * This uses an advanced checkbox based list control to render a simple set
 * of check boxes. 
 */
public class CheckListPanel extends JPanel {

	/** icons */
	private ImageIcon selectAllIcon = new ImageIcon(NdDevImage.getImage("selectAll", getClass()));
	private ImageIcon deselectAllIcon = new ImageIcon(NdDevImage.getImage("deselectAll", getClass()));

	JList list;
	private DefaultListModel itemModel;
	private JButton selectAllButton;
	private JButton deselectAllButton;

	/** enabled */
	private boolean enabled = true;

	public CheckListPanel() {
		super();
		buildUi();
	}

	private void buildUi() {
		setLayout(new BorderLayout());

		setBorder(new LineBorder(Color.lightGray));
		list = new JList();
		list.setBackground(Color.white);
		// The renderer shows each CheckItem's own flag; the list's single selection only picks
		// which row gets the highlight color.
		list.setCellRenderer(new CheckItemRenderer());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		list.setBorder(new EmptyBorder(0,2,0,0));
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Clicks on a disabled list are ignored, so checks cannot change while
				// setEnabled(false) is in force.
				if( !list.isEnabled() ) return;

				// locationToIndex gives -1 only when the list is empty; a click below the last row
				// maps to the nearest row, so it toggles the last entry.
				int index = list.locationToIndex(e.getPoint());
				if( index >=0 ) 
					toggleItem(index);
			}
		});
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setBorder(null);

		// setup initial model
		itemModel = new DefaultListModel();
		list.setModel(itemModel);

		selectAllButton = new JButton(selectAllIcon);
        selectAllButton.setRolloverEnabled(true);
		// reizing hack
		selectAllButton.setMaximumSize(new Dimension( selectAllButton.getIcon().getIconWidth()+4, selectAllButton.getIcon().getIconHeight()+4));		
		// With the maximum set just above, the preferred and minimum sizes are also the icon size
		// plus 4, so a 16 by 16 icon gives a fixed 20 by 20 button that BoxLayout does not
		// stretch.
		selectAllButton.setPreferredSize( new Dimension( selectAllButton.getIcon().getIconWidth()+4, selectAllButton.getIcon().getIconHeight()+4));
		selectAllButton.setMinimumSize(new Dimension( selectAllButton.getIcon().getIconWidth()+4, selectAllButton.getIcon().getIconHeight()+4));
		selectAllButton.setToolTipText(NdStrings.get("SelectAll"));
		selectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAll();
			}
		});

		deselectAllButton = new JButton(deselectAllIcon);
		// reizing hack
		deselectAllButton.setMaximumSize(new Dimension( deselectAllButton.getIcon().getIconWidth()+4, deselectAllButton.getIcon().getIconHeight()+4));		
		deselectAllButton.setPreferredSize( new Dimension( deselectAllButton.getIcon().getIconWidth()+4, deselectAllButton.getIcon().getIconHeight()+4));
		deselectAllButton.setMinimumSize(new Dimension( deselectAllButton.getIcon().getIconWidth()+4, deselectAllButton.getIcon().getIconHeight()+4));
		deselectAllButton.setToolTipText(NdStrings.get("DeselectAll"));
		deselectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deselectAll();
			}
		});

		// layout
		JPanel buttonPanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(buttonPanel, BoxLayout.Y_AXIS);
		buttonPanel.setBorder(new EmptyBorder(0, 2, 0, 2));
		buttonPanel.setLayout(boxLayout);
		buttonPanel.add(Box.createVerticalStrut(5));
		buttonPanel.add(selectAllButton);
		buttonPanel.add(Box.createVerticalStrut(10));
		buttonPanel.add(deselectAllButton);

		// add the list and buttons to the container
		add(listScroller, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.WEST);

	}
	/**
	 * Provide a hint for the number of visible items
	 * @param hint number of visible rows
	 */
	public void setVisibleRows(int hint) {
		list.setVisibleRowCount(hint);
	}


	public void setEnabled(boolean bool) {
		enabled = bool;
		// The renderer copies list.isEnabled() into every check box, so the queued repaint redraws
		// the entries as greyed or active.
		list.setEnabled(bool);
		selectAllButton.setEnabled(bool);
		deselectAllButton.setEnabled(bool);

		// force repaint
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				list.repaint();
			}
		});

	}

	
	public void addItem(Object item) {
		// New entries start unchecked; the model fires its own change event, so no repaint call is
		// needed here.
		itemModel.addElement(new CheckItem(item));
	}

	protected void toggleItem(int index) {
		// The cast holds because, in this class, addItem is the only way entries enter the model.
		CheckItem item = (CheckItem)list.getModel().getElementAt(index);
		item.setSelected(!item.isSelected());
		list.repaint();
	}

	public void selectAll() {
		for (int i=0;i<itemModel.size();++i) {
			((CheckItem)itemModel.get(i)).setSelected(true);
		}
		list.repaint();
	}

	public void deselectAll() {
		for (int i=0;i<itemModel.size();++i) {
			((CheckItem)itemModel.get(i)).setSelected(false);
		}
		list.repaint();
	}

	public void clearItems() {
		itemModel.clear();
	}

	public void selectItems( Object[] items ) {
		// Every entry is cleared first, so entries not named in items end up unchecked; each given
		// object is then compared by toString with every entry, and every match is checked,
		// duplicates included.
		deselectAll();
		for (int j=0; j<items.length; ++j) {
			for (int i=0;i<itemModel.size();++i) {
				CheckItem item = (CheckItem)itemModel.get(i);
				// A null element in items, or a null wrapped value, throws a NullPointerException
				// here.
				if( item.toString().equals(items[j].toString())) 
					item.setSelected(true);
			}
		}
		list.repaint();
	}


	public Object[] getSelectedItems() {
		Vector selection = new Vector();
		for (int i=0; i<itemModel.size(); ++i) {
			CheckItem item = (CheckItem)itemModel.get(i);
			if( item.isSelected() )
				selection.addElement(item.getValue());
		}
		// The result holds the original objects, not CheckItems, in model order; with nothing
		// checked it is an empty array.
		Object[] res = new Object[selection.size()];
		selection.copyInto(res);
		return res;
	}

	/**
	 * CheckItem
	 */
	class CheckItem {
		private Object value;
		private boolean selected;

		public CheckItem(Object item) {
			value = item;
			selected = false;
		}

		public void setSelected(boolean item) {
			selected = item;
		}

		public boolean isSelected() {
			return selected;
		}

		public Object getValue() {
			return value;
		}

		/**
		 * This text is both the visible label and the key that selectItems matches on.
		 */
		public String toString() {
			return value.toString();
		}
	}

	/** 
	 * CheckItemRenderer
	 */
	class CheckItemRenderer extends JCheckBox implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
		int index, boolean isSelected, boolean cellHasFocus) {
			CheckItem item = (CheckItem)value;
			setSelected(item.isSelected());
			setFont(list.getFont());
			setText(item.toString());
			// Only the list's selected row, which is the last one clicked, gets the selection
			// color; all others stay white whatever their check state.
			if( isSelected )
				setBackground(list.getSelectionBackground());
			else
                setBackground(Color.white);
			setEnabled(list.isEnabled());
			return this;
		}
	}


}
