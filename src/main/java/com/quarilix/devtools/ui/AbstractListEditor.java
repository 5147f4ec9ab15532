/*
 * Builds an AWT list editor from a label and entry field, an Add button, a Remove button and a
 * pair of arrow buttons, and keeps the entries in a Vector that subclasses display. Pressing Add
 * or confirming the field runs EntryCommitter. It reads the field text, hands it to parseEntry and
 * passes the result to addParsedItem; subclasses supply both, along with the move, remove and
 * rejection hooks. addItem and insertItem filter out duplicates and rejected values before
 * insertElement stores the item. Every successful change to the Vector is followed by
 * onItemsChanged, and Remove and the arrows start disabled.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.controls.NdArrowButton;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdConfirmableEvent;
import com.quarilix.ui.fields.NdConfirmableListener;
import com.quarilix.ui.fields.NdFieldImpl;
import com.quarilix.ui.fields.NdTextField;
import com.quarilix.ui.fields.NdUnconfirmedValueException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Vector;

public abstract class AbstractListEditor extends NdComponent
{
	/**
	 * Holds the entries in list order; setItems replaces this Vector rather than refilling it.
	 */
	private Vector items;
	private NdFieldImpl entryField;
	private NdLabel label;
	private NdButton removeButton, addButton;
	private ArrowButtonPanel arrowPanel;
	private Panel listPanel;
	private Panel removePanel;
	private Panel entryPanel;
	private boolean allowDuplicates;
	private boolean ignoreValidation;

	public AbstractListEditor()
	{
		super();
		setLayout(new BorderLayout());
		Panel centerPanel = new Panel();
		centerPanel.setLayout(new BorderLayout(0, 10));
		add(centerPanel, BorderLayout.CENTER);
		items = new Vector();

		// create "List" section
		listPanel = new Panel();
		listPanel.setLayout(new BorderLayout());
		arrowPanel = new ArrowButtonPanel();
		Panel arrowPanelsContainer = new Panel(new FlowLayout());
		arrowPanelsContainer.add(arrowPanel);
		removePanel = new Panel(new BorderLayout());
		removePanel.add(arrowPanelsContainer, BorderLayout.NORTH);
		removeButton = new NdButton(NdStrings.get("Remove"));
		// Remove starts disabled; setRemoveEnabled and removeElement change it later.
		removeButton.setEnabled(false);
		removeButton.addActionListener(new RemoveAction());
		removePanel.add(removeButton, BorderLayout.SOUTH);
		listPanel.add(removePanel, BorderLayout.SOUTH);
		Panel buttonPanelsContainer = new Panel(new BorderLayout(0, 5));
		buttonPanelsContainer.add(listPanel, BorderLayout.CENTER);
		addButton = new NdButton(NdStrings.get("Add"));
		// One EntryCommitter serves both the Add button and the field's confirmation events, so
		// its committing flag covers both paths.
		EntryCommitter committer = new EntryCommitter();
		addButton.addActionListener(committer);
		buttonPanelsContainer.add(addButton, BorderLayout.SOUTH);

		// create "Entry" section
		Panel labelentryField = new Panel();
		labelentryField.setLayout(new BorderLayout(5, 0));
		label = new NdLabel();
		labelentryField.add(label, BorderLayout.WEST);
		// createEntryField is overridable and runs here inside the base constructor, so an
		// override executes before the subclass's own field initializers.
		entryField = createEntryField();
		entryField.setConfirmerControl(null);
		entryField.addNdConfirmableListener(committer);
		labelentryField.add(entryField, BorderLayout.CENTER);
		entryPanel = new Panel(new BorderLayout(0, 5));
		entryPanel.add(labelentryField, BorderLayout.SOUTH);

		// add sections
		Panel topPanel = new Panel(new BorderLayout(5, 0));
		topPanel.add(buttonPanelsContainer, BorderLayout.EAST);
		topPanel.add(entryPanel, BorderLayout.CENTER);
		centerPanel.add(topPanel, BorderLayout.CENTER);
	}

	/**
	 * Called after each insert, each successful removal and each wholesale replacement of the
	 * items.
	 */
	public abstract void onItemsChanged();

	public abstract Object parseEntry(String entryString);

	public abstract boolean isRejected(Object parsedText);

	public abstract void moveUp();

	public abstract void moveDown();

	public abstract void removeSelectedItem();

	public abstract void addParsedItem(Object parsedValue);

	private class EntryCommitter implements ActionListener, Serializable, NdConfirmableListener
	{
		/**
		 * True while commit runs. confirmableConfirmed checks it so that a confirmation raised
		 * during a commit on the same thread does not start a second one, which the reentrant
		 * method lock alone would not stop.
		 */
		private boolean committing;

		private synchronized void commit()
		{
			committing = true;
			// An NdUnconfirmedValueException from any of these three calls ends the commit with
			// nothing more done, and the exception is dropped.
			try
			{
				String entryString = entryField.getStringValue();
				Object parsedText = parseEntry(entryString);
				addParsedItem(parsedText);
			} catch (NdUnconfirmedValueException e)
			{
				// unable to confirm entry
			} finally
			{
				// Reset in finally so any other exception cannot leave the flag at true and block
				// later confirmations.
				committing = false;
			}
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			commit();
		}

		@Override
		public void confirmableConfirmed(NdConfirmableEvent e)
		{
			if (!committing)
			{
				commit();
			}
		}

		@Override
		public void confirmableCanceled(NdConfirmableEvent e)
		{
			// do nothing
		}
	}

	private class RemoveAction extends Object implements ActionListener, Serializable
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			removeSelectedItem();
		}
	}

	private class MoveUpAction extends Object implements ActionListener, Serializable
	{
		@Override
		public void actionPerformed(ActionEvent e1)
		{
			moveUp();
		}
	}

	private class MoveDownAction extends Object implements ActionListener, Serializable
	{
		@Override
		public void actionPerformed(ActionEvent e1)
		{
			moveDown();
		}
	}

	private class ArrowButtonPanel extends Panel
	{
		private NdArrowButton upButton;
		private NdArrowButton downButton;

		public ArrowButtonPanel()
		{
			super();
			// Two rows, one column: the button wired to moveUp sits above the one wired to
			// moveDown.
			setLayout(new GridLayout(2, 1));
			this.upButton = new NdArrowButton(2);
			upButton.addActionListener(new MoveUpAction());
			add(upButton);
			this.downButton = new NdArrowButton(0);
			downButton.addActionListener(new MoveDownAction());
			add(downButton);
			// Called only after both buttons exist, because the override below touches them; the
			// arrows start disabled.
			setEnabled(false);
		}

		@Override
		public void setEnabled(boolean enable)
		{
			super.setEnabled(enable);
			upButton.setEnabled(enable);
			downButton.setEnabled(enable);
		}

		@Override
		public Dimension getPreferredSize()
		{
			// Fixed at 25 by 50 pixels, and getMaximumSize returns the same, so the FlowLayout
			// container around it uses this size.
			return new Dimension(25, 50);
		}

		@Override
		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}
	}

	// BEGIN PROPERTIES
	public NdFieldImpl createEntryField()
	{
		return new NdTextField();
	}

	public NdFieldImpl getEntryField()
	{
		return entryField;
	}

	public void setLabelText(String text)
	{
		label.setText(text);
	}

	public boolean hasArrowPanel()
	{
		return (arrowPanel != null);
	}

	public void setArrowPanelEnabled(boolean enable)
	{
		arrowPanel.setEnabled(enable);
	}

	public void setRemoveEnabled(boolean enable)
	{
		removeButton.setEnabled(enable);
	}

	public void setAddEnabled(boolean enable)
	{
		addButton.setEnabled(enable);
	}

	public void addEntryComponent(NdComponent entryComponent)
	{
		// BorderLayout holds one component per region, so this takes CENTER of entryPanel while
		// the label-and-field row stays at SOUTH.
		entryPanel.add(entryComponent, BorderLayout.CENTER);
	}

	public Vector getItems()
	{
		// Vector.clone is shallow: callers get their own list to change freely, but the item
		// objects are shared.
		return (Vector) items.clone();
	}

	public int getItemCount()
	{
		int rval = 0;
		if (items != null) rval = items.size();
		return rval;
	}

	public synchronized boolean insertElement(Object p, int position)
	{
		boolean rval;
		rval = true;
		// Vector.insertElementAt accepts positions 0 through size; any other position throws
		// ArrayIndexOutOfBoundsException before onItemsChanged runs, so the method never returns
		// false.
		items.insertElementAt(p, position);
		onItemsChanged();
		return rval;
	}

	public synchronized boolean removeElement(Object p)
	{
		boolean rval;
		// Drops the first element equal to p and reports whether one was found; nothing is
		// notified when p is absent.
		rval = items.removeElement(p);
		if (rval)
		{
			onItemsChanged();
			// Once the last item is gone there is nothing to remove or move, so Remove and the
			// arrows are disabled.
			if (items.size() < 1)
			{
				removeButton.setEnabled(false);
				if (arrowPanel != null)
				{
					arrowPanel.setEnabled(false);
				}
			}
		}
		return rval;
	}

	public synchronized void setItems(Object[] parms)
	{
		int length = parms.length;
		// Unlike addItem, no duplicate or rejection check is applied here, and onItemsChanged
		// fires once for the whole batch.
		items = new Vector(length);
		for (int x = 0; x < length; x++)
		{
			items.addElement(parms[x]);
		}
		onItemsChanged();
	}

	public synchronized Object[] toArray()
	{
		Object[] rval = new Object[items.size()];
		items.copyInto(rval);
		return rval;
	}

	public synchronized void addItem(Object p)
	{
		boolean doIt;
		doIt = true;
		// Duplicates are found with equals through Vector.contains.
		if (!allowDuplicates && items.contains(p))
		{
			doIt = false;
		}
		// isRejected still runs for a value already refused as a duplicate, and both checks must
		// pass. For example, with duplicates disallowed and items ["a"], adding "a" is dropped
		// whatever isRejected returns.
		if (!ignoreValidation)
		{
			if (isRejected(p))
			{
				doIt = false;
			}
		}
		if (doIt)
		{
			insertElement(p, items.size());
		}
	}

	public Object getItemAt(int x)
	{
		// An index outside 0 to size - 1 throws ArrayIndexOutOfBoundsException.
		return items.elementAt(x);
	}

	public synchronized void insertItem(Object p, int x)
	{
		boolean doIt;
		doIt = true;
		if (!allowDuplicates && items.contains(p))
		{
			doIt = false;
		}
		if (!ignoreValidation)
		{
			if (isRejected(p))
			{
				doIt = false;
			}
		}
		// Same filters as addItem; x must lie in 0 through the current size.
		if (doIt)
		{
			insertElement(p, x);
		}
	}

	public synchronized boolean removeItem(Object p)
	{
		return removeElement(p);
	}

	public synchronized boolean removeItemAt(int x)
	{
		return removeElement(getItemAt(x));
	}

	public synchronized void setAllowDuplicates(boolean val)
	{
		allowDuplicates = val;
	}

	public boolean isAllowDuplicates()
	{
		return allowDuplicates;
	}

	public synchronized void setIgnoreValidation(boolean val)
	{
		ignoreValidation = val;
	}

	public boolean isIgnoreValidation()
	{
		return ignoreValidation;
	}

	public void setArrowPanelVisible(boolean val)
	{
		boolean visible;
		// Acts only when the requested visibility differs from the current one, so repeat calls do
		// nothing.
		visible = (val != arrowPanel.isVisible());
		if (visible)
		{
			arrowPanel.setVisible(val);
			// Removing and re-adding removePanel invalidates listPanel, so its layout is
			// recomputed around the shown or hidden arrows.
			listPanel.remove(removePanel);
			listPanel.add(removePanel, BorderLayout.SOUTH);
		}
	}

	public boolean isArrowPanelVisible()
	{
		return arrowPanel.isVisible();
	}

	// END PROPERTIES

	public boolean confirmEntry()
	{
		return entryField.tryConfirmEntry();
	}

	public void cancelEntry()
	{
		entryField.cancelEntry();
	}
}
