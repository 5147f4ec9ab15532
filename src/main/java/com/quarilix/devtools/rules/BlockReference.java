package com.quarilix.devtools.rules;

/**
 * Refers to a flow block by its name; the editor manager opens the block it names.
 */
public class BlockReference
{
	private final String blockName;

	public BlockReference(String blockName)
	{
		this.blockName = blockName;
	}

	public String getBlockName()
	{
		return blockName;
	}
}
