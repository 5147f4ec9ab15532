package com.quarilix.devtools.java;

import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.engines.rules.java.JavaProperty;

/**
 * A node grouping an external class's properties.
 */
class ExternalClassPropertiesNode extends ClassPropertiesNode
{

/**
 * A property group node for a class.
 * @param advisorClass The external advisor class.
 */
public ExternalClassPropertiesNode( NdAdvisorExternalJavaClass advisorClass )
{
	super( advisorClass );
}

/**
 * Return the sort key.
 * @return Properties.
 */
@Override
public String getSortKey()
{
	String result = null;

	// The key is the localized text, so this node's place among its sibling nodes can vary by
	// locale.
	result = NdStrings.get("Properties");
	return result;
}

/**
 * Set the advisor class for this properties node.
 * @param advisorClass The external Java class this node represents.
 */
@Override
public synchronized void setAdvisorClass( NdAdvisorExternalJavaClass advisorClass )
{
	super.setAdvisorClass( advisorClass );
}

/**
 * Tell whether this node has properties to show.
 * @return True, if there are non-hidden properties.
 */
@Override
boolean hasVisibleChildren()
{
	boolean result = false;

	// Stops at the first non-hidden property. An empty array or all-hidden properties give false.
	JavaProperty[] properties = getAdvisorClass().getJavaProperties();
	for( int i = 0; i < properties.length; ++i )
	{
		if( !properties[i].isHidden() )
		{
			result = true;
			break;
		}
	}

	return result;
}

/**
 * Load the non-hidden properties as child nodes.
 */
@Override
void loadChildren()
{
	JavaProperty[] properties = getAdvisorClass().getJavaProperties();
	boolean boundColumn = false;
	for( int i = 0; i < properties.length; ++i )
	{
		if( !properties[i].isHidden() )
		{
			addChild( new EditablePropertyNode( properties[i] ) );
			// The bound column is shown only if some visible property is bindable. Hidden bindable
			// properties do not count.
			if( properties[i].isBindable() )
				boundColumn = true;
		}
	}
	// Sorted once after all children are added, so the source order of the properties does not
	// matter.
	sortAllChildren();

	setBoundColumnShown( boundColumn );
}

}
