/*
 * A resource combo box whose item list is ordered as one whole.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ComboItemArray;

/**
 *  Resource combo box which sorts all of its items.
 */

public class NdDevEditorResourceSortAllComboBox extends NdDevEditorResourceComboBox
{

	public NdDevEditorResourceSortAllComboBox( NdAdvisorBuilderContext ctx, Class[] resourceClasses )
	{
		super( ctx, resourceClasses );
	}

	@Override
	public ComboItemArray getComboItemArray()
	{
		ComboItemArray items = super.getComboItemArray();
		// The inherited method sorts each selected class's block of items separately; this call
		// sorts the whole array in a single pass.
		items.sortAll();
		return items;
	}

}
