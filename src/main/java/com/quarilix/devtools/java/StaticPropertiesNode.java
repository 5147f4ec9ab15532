package com.quarilix.devtools.java;

import com.quarilix.engines.rules.java.FieldProperty;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;

/**
 * A node grouping an external class's static properties (its static fields).
 */
class StaticPropertiesNode extends ClassPropertiesNode
{

/**
 * A static property group node for a class.
 * @param advisorClass The external advisor class.
 */
public StaticPropertiesNode( NdAdvisorExternalJavaClass advisorClass )
{
	super( advisorClass );
}

@Override
public String getSortKey()
{
	return NdStrings.get("StaticProperties");
}

/**
 * @return True, if there are non-hidden static properties.
 */
@Override
boolean hasVisibleChildren()
{
	FieldProperty[] properties = getAdvisorClass().getStaticProperties();
	for( int i = 0; i < properties.length; ++i )
	{
		if( !properties[i].isHidden() )
			return true;
	}
	return false;
}

/**
 * Load the non-hidden static properties as child nodes.
 */
@Override
void loadChildren()
{
	FieldProperty[] properties = getAdvisorClass().getStaticProperties();
	boolean boundColumn = false;
	for( int i = 0; i < properties.length; ++i )
	{
		if( !properties[i].isHidden() )
		{
			addChild( new StaticPropertyNode( properties[i] ) );
			if( properties[i].isBindable() )
				boundColumn = true;
		}
	}
	sortAllChildren();

	setBoundColumnShown( boundColumn );
}
}
