package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ComboItemArray;

/**
 *	Template combo box which lists code template resources.
 */
class NdDevEditorResourcePaneFactory$CellGroupResourcePane$_CellTemplateReferencePane$1 extends NdDevEditorInnovatorTemplateComboBox
{

	NdDevEditorResourcePaneFactory$CellGroupResourcePane$_CellTemplateReferencePane$1( NdDevEditorResourcePaneFactory.CellGroupResourcePane._CellTemplateReferencePane referencePane, NdAdvisorBuilderContext ctx, Class[] resourceClasses, Class[] excludedClasses, NdDevEditorResourcePaneFactory.CellGroupResourcePane cellGroupResourcePane )
	{
		// referencePane and cellGroupResourcePane are not kept. Only ctx and the class arrays
		// reach the superclass.
		super( ctx, resourceClasses, excludedClasses );
	}

	/**
	 * Adds no extra items to the list.
	 */
	@Override
	protected void addExtraItems( ComboItemArray items )
	{
	}


	@Override
	protected Object getInitialValue()
	{
		// Every instance starts on the same static selectTemplateItem of CellGroupResourcePane.
		return NdDevEditorResourcePaneFactory.CellGroupResourcePane.selectTemplateItem;
	}


	@Override
	protected void addBrowseItem( ComboItemArray items )
	{
		super.addBrowseItem( items );
	}

	@Override
	protected Class[] getResourceClasses()
	{
		// Always code template resources only, whatever resourceClasses was passed. A new array is
		// returned on each call.
		return new Class[]{ NdDevCodeTemplateResource.class };
	}

	@Override
	protected boolean isExcludedResource( NdDevResource resource )
	{
		return super.isExcludedResource( resource );
	}

}
