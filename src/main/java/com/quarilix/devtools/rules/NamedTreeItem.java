/*
 * StyledText item built from a name string, adding no behaviour.
 */
package com.quarilix.devtools.rules;

class NamedTreeItem extends StyledText
{
	NamedTreeItem (String name)
	{
		super (name);
	}
}
