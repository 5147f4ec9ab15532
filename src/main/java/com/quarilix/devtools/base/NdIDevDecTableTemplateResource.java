package com.quarilix.devtools.base;

/**
 * A decision table template resource, as seen from the panes that listen to it.
 */
public interface NdIDevDecTableTemplateResource 
{  
	boolean isDependentCells();
}
