/*
 * Command whose id is the decimal text of its index (index 3 gives id "3"); the constructor sets
 * the target, the label and an image looked up by prefix, and getIndex gives the raw int back to
 * the package.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.FontAwareCommand;

/**
 * Explorer command identified by an integer index
 */
public class ExplorerCommandButton extends FontAwareCommand
{
	private int index;

	public ExplorerCommandButton(NdCommandTarget target, int index, String label, String imagePrefix)
	{
		super(Integer.toString(index));
		setTarget(target);
		this.index = index;
		setLabel(label);
		setImage(NdDevImage.getImage(imagePrefix));
	}

	
	int getIndex()
	{
		return index;
	}
}
