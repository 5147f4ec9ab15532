package com.quarilix.devtools.ui;

import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdComparable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/** An Action class designed to be usable as a drop-down list entry.  Simply subclass this protocol,
  * define an actionPerformed method so this object can be added to a non-editable drop-down list, and
  * override the fetchItemValue method if you want a side-effect.  (By default, the actionPerformed method
  * gets invoked by fetchItemValue.)  If you turn off this property by setting the property notifyOnGet
  * to false, then you should set the value yourself, like this, for example:
	<pre>
		public Object fetchItemValue() {
			setItemValue(someNewValue);
			return super.fetchItemValue();
		}
	</pre>
  */
public class ComboItemAction extends AbstractAction implements ListItem {
	public static final Object UNSET_VALUE = new Object();
	private Object itemValue;
	/**
	 * When true, fetchItemValue runs actionPerformed first, so the value it returns is whatever
	 * that call stored.
	 */
	private boolean notifyOnGet = true;


	/** Create a ComboItemAction object with the given display name and icon. */
	public ComboItemAction(String name, Icon icon) {
		super(name, icon);
		itemValue = null;
	}

	public ComboItemAction(String name) {
		this(name, null);
	}

	/** The protocol is to override this method for subclasses.  After this method gets called, your
	  * new item value will automatically be returned.
	  */
	public void actionPerformed(ActionEvent e) {}

	public void setNotifyOnGet(boolean flag) { notifyOnGet = flag; }
	protected void setItemValue(Object value) { itemValue = value; }


	/** If property notifyOnGet is false, item values must be set directly. */
	public Object fetchItemValue() {
		// The call is synchronous, with id 0 and a fixed command string. Anything it passes to
		// setItemValue is returned on the next line.
		if (notifyOnGet)
			actionPerformed(new ActionEvent(this, 0, "NdComboAction"));
		return itemValue;
	}


	// Item protocol
	public Object getItemValue() { return itemValue; }
	/**
	 * The display text is the Action NAME that the constructor set.
	 */
	public Object getItemDisplay() { return getValue(Action.NAME); }
	/**
	 * This cast throws ClassCastException if SMALL_ICON was later set to something other than an
	 * Icon.
	 */
	public Icon getItemIcon() { return (Icon)getValue(Action.SMALL_ICON); }

	/**
	 * Orders by name, ignoring case. NAME must be a String or the cast throws.
	 */
	public int compareTo(NdComparable object) {
		if (object instanceof ComboItemAction)
			return NdBaseObject.compareStringsIgnoreCase(
								(String)getValue(Action.NAME),
								(String)((ComboItemAction)object).getValue(Action.NAME));
		return -1;	// other kinds of objects sort after this one, arbitrarily defined
	}

	public boolean equals(Object object) {
		if (! super.equals(object))
			return false;
		if (object instanceof ComboItemAction) {
			Object value = ((ComboItemAction)object).getItemValue();
			return (value == null) ? itemValue == null : value.equals(itemValue);
		}
		return false;
	}
}
