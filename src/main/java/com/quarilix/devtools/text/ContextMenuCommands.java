package com.quarilix.devtools.text;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * The builder's context-menu commands of text components: the text-operator commands (insert,
 * edit attributes) offered where the user clicks.
 */
public class ContextMenuCommands extends TextOperatorCommands
{
	public ContextMenuCommands(NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
	}
}
