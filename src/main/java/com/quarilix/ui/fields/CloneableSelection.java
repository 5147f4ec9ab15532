package com.quarilix.ui.fields;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

// A replacement for java.awt.datatransfer.StringSelection that automatically
// offers support for cloneable FieldValue objects, before all other types.

public class CloneableSelection extends StringSelection
{
	/**
	 * The only extra flavor offered. It is listed ahead of the string flavors inherited from
	 * StringSelection.
	 */
	private static final DataFlavor[] FLAVORS = { FieldValue.DATA_FLAVOR };

	// The FieldValue that this selection contains.
	private FieldValue value;

	// Creates a CloneableSelection that transfers the specified FieldValue.
	// the object is cloned during the construction of the transfer object,
	// so that future changes to the source do not affect the contents of
	// the transfer object.
	public CloneableSelection(FieldValue v)
	{
		super(v.toString());
		// Cloned so that later edits to v do not reach the transfer. The string form passed to
		// super is also fixed at this point.
		value = (FieldValue) v.clone();
	}

	/**
	 * Puts FLAVORS first and the inherited flavors after them, so a receiver taking the first
	 * supported flavor gets the FieldValue. With n inherited flavors the result has n + 1 entries.
	 */
	public synchronized DataFlavor[] getTransferDataFlavors()
	{
		DataFlavor[] defaultFlavors = super.getTransferDataFlavors();

		int nDefault = defaultFlavors.length;
		int nFlavor = FLAVORS.length;
		int nTotal = nDefault + nFlavor;

		DataFlavor[] all = new DataFlavor[nTotal];

		int i;

		for (i=0; i<nFlavor; ++i)
			all[i] = FLAVORS[i];

		for (i=nFlavor; i<nTotal; ++i)
			all[i] = defaultFlavors[i - nFlavor];

		return all;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		boolean isSupported = false;
		int i;
		int nFlavor = FLAVORS.length;

		for (i=0; i<nFlavor; ++i) {
			if (flavor.equals(FLAVORS[i])) {
				isSupported = true;
				break;
			}
		}

		if (!isSupported)
			isSupported = super.isDataFlavorSupported(flavor);

		return isSupported;
	}

	public synchronized Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException
	{
		Object result = null;

		// Every request gets a fresh clone, so no receiver can alter the stored value or another
		// receiver's copy.
		if (flavor.equals(FieldValue.DATA_FLAVOR))
			result = value.clone();
		else
			result = super.getTransferData(flavor);
		
		return result;
	}
}
