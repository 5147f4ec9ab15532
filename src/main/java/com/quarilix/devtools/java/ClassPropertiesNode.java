/*
 * Supplies the header row for a class's property list in the Java class tree table, turning a
 * selected node's cells into column-title labels. A per-node flag records whether the bound column
 * is visible. When that flag is false, getCellSpan joins columns 4 and 5, and createCellComponent
 * shifts columns 3 and 4 one step right so that the remaining titles still line up. Child
 * PropertyNode rows read the same flag through their parent, so header and rows remap columns the
 * same way.
 */
package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.ui.controls.NdControl;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;

/**
 * Represents an environment node that holds a class's properties
 * or assigned properties.
 */
abstract class ClassPropertiesNode extends JavaClassNode
{
	
    /**
     * When false, the bound column is treated as hidden, and both cell spans and column numbering
     * shift. PropertyNode children read this flag through isParentBoundShown.
     */
    private boolean boundColumnShown;

    /**
     * The span pair given to columns 4 and 5 while the bound column is hidden. PropertyNode
     * defines identical spans so that rows match the header.
     */
    private final static NdGridCellSpan leftCellSpan = new NdGridCellSpan(false, true, false, false);
    private final static NdGridCellSpan rightCellSpan = new NdGridCellSpan(false, false, false, true);;

    /**
     * The first display column that is remapped when the bound column is hidden. Columns 3 and 4
     * are shifted by one to reach logical columns 4 and 5.
     */
    final static int firstHiddenColumn = 3;
    
    boolean isBoundColumnShown()
    {
		return boundColumnShown;
	}

	void setBoundColumnShown(boolean boundColumnShown)
    {
		this.boundColumnShown = boundColumnShown;
	}
	
	/**
	 * Overrides the span only for columns 4 and 5 and only while the bound column is hidden. Every
	 * other cell, and every cell when the column is shown, uses the span from the superclass.
	 */
	NdGridCellSpan getCellSpan(AdvisorClassTreeTable source, NdGridCellPos pos)
    {   
		NdGridCellSpan result = null;
    	int col = pos.getColIndex();     

    	if (!isBoundColumnShown())
    	{
    		if (col == 4)
        	{
        		result = leftCellSpan;
        	}
        	else
        	{
        		if (col == 5)
        		{
        			result = rightCellSpan;
        		}
        	}
    	}
    
        if (result == null)
        {
        	result = super.getCellSpan(source, pos);
        }
    
        return result;
    }

	protected ClassPropertiesNode(NdAdvisorExternalJavaClass c)
    {
		super(c);
	}
	
	/**
	 * Returns a title label only when this node is selected. An unselected node, or a column
	 * outside 1 to 6 after remapping, gets the view's error label.
	 */
	public Component createCellComponent(DialogControls view, int col, NdTreeNodeInfo info)
	{
		NdControl result = view.getErrorLabel();
    	
        if (isSelected()){
        	int test = col;
        	
        	// For example, with the bound column hidden, display column 3 becomes 4 and shows
        	// "Access", and display column 4 becomes 5 and shows "JavaType".
        	if (!boundColumnShown && col >= ClassPropertiesNode.firstHiddenColumn && col <= ClassPropertiesNode.firstHiddenColumn + 1)
        	{
        		test = col + 1;
        	}

        	switch (test)
            {
	            case 1:
	            {
	                NdLabel label = view.getStatusLabel();
	                
	                label.setText(NdStrings.get("AdvisorName"));
	                
	                result = label;

	                break;
	            }
	            
	            case 2:
	            {
	            	NdLabel label = view.getStatusLabel();
	                
	                label.setText(NdStrings.get("AdvisorType"));
	                
	                result = label;

	                break;
	            }

	            case 3:
	            {
	            	NdLabel label = view.getStatusLabel();
	                
	                label.setText(NdStrings.get("Bound"));
	                
	                result = label;

	                break;
	            }
	            
	            case 4:
	            {
	            	NdLabel label = view.getStatusLabel();
	                
	                label.setText(NdStrings.get("Access"));
	                
	                result = label;

	                break;
	            }
	            
	            case 5:
	            {
	            	NdLabel label = view.getStatusLabel();
	                
	                label.setText(NdStrings.get("JavaType"));
	                
	                result = label;

	                break;
	            }

                case 6:
                {
	            	NdLabel label = view.getStatusLabel();
	                
	                label.setText(NdStrings.get("JavaName"));
	                
	                result = label;

	                break;
	            }
	            
	            default:
	            {
	            	break;
	            }
            	
            }
        }
        
        return result;
	}

}
