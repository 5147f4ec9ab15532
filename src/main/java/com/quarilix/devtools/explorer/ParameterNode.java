/*
 * Command entry built from the decimal text of its index (index 3 passes "3" to the base class),
 * which records its target, its label, its owning selection node and its position.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.rules.FontAwareCommand;

public class ParameterNode extends FontAwareCommand
{
	public ParameterNode(NdCommandTarget target, ResourceSelectionNode owner, int index, String label)
	{
		super(Integer.toString(index));
		setTarget(target);
		this.owner = owner;
		this.index = index;
		setLabel(label);
	}

	ResourceSelectionNode getOwner()
	{
		return owner;
	}

	int getIndex()
	{
		return index;
	}

	private ResourceSelectionNode owner;
	private int index;
}
