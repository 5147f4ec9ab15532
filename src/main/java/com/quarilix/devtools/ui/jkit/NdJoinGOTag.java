package com.quarilix.devtools.ui.jkit;

/**
 * Interface that identifies GraphicObjects that can be
 * considered as Nd Join objects.
 * 
 */
public interface NdJoinGOTag {

}
