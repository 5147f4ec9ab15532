package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaProperty;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;

/**
 * A node grouping an external class's value properties.
 */
class ExternalPropertyGroupNode extends ClassPropertiesNode
{
	

/**
 * A property group node for a class.
 * @param advisorClass The external advisor class.
 */
public ExternalPropertyGroupNode( NdAdvisorExternalJavaClass advisorClass )
{
	super( advisorClass );
}

/**
 * Return the sort key.
 * @return ValueProperty.
 */
@Override
public String getSortKey()
{
	String result = null;

	// The key is localized, so sibling order can vary by locale.
	result = NdStrings.get("ValueProperty");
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

	// Uses the external properties, not the Java properties that ExternalClassPropertiesNode
	// lists. An empty array gives false.
	NdAdvisorExternalJavaProperty[] properties = getAdvisorClass().getExternalProperties();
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
	NdAdvisorExternalJavaProperty[] properties = getAdvisorClass().getExternalProperties();
	boolean boundColumn = false;
	for( int i = 0; i < properties.length; ++i )
	{
		if( !properties[i].isHidden() )
		{
			// Each visible external property becomes a JavaPropertyNode. Hidden ones get no node.
			addChild( new EditablePropertyNode( properties[i] ) );
			// The bound column is shown only if some visible property is bindable.
			if( properties[i].isBindable() )
				boundColumn = true;
		}
	}
	// Sorted once after loading, so the source order of the properties does not matter.
	sortAllChildren();

	setBoundColumnShown( boundColumn );
}

@Override
public Component createCellComponent( DialogControls ctls, int colIndex, NdTreeNodeInfo nodeInfo )
{
	Component result = null;
		
	// Column 1 of this group shows the error label from the dialog controls. Other columns use the
	// inherited cell.
	if( colIndex == 1 )
		result = ctls.getErrorLabel();
	else
		result = super.createCellComponent( ctls, colIndex, nodeInfo );
	
	return result;
}
}
