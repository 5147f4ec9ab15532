package com.quarilix.devtools.ui.jkit;

/**
 * Interface that identifies GraphicObjects that can be
 * considered as Nd Split objects.
 * 
 */
public interface NdSplitGOTag {

}
