/*
 * Declares the operations for setting, reversing and querying a component's right-to-left
 * orientation, and for querying whether the default locale reads right to left.
 */
package com.quarilix.ui.util;

import java.awt.Component;

/**
   Defines the interface to the NdComponentOrientationManager plug-in.
 */
public interface NdComponentOrientationManager {
    
    /**
     * Fully qualified class name of an implementation, held as a string rather than a class
     * reference.
     */
    public final static String JAVA2_ORIENTATION_MANAGER =
	"com.quarilix.ui.util.NdJava2ComponentOrientationManager";
    
    void setComponentOrientation(Component component);
    
    
    void reverseComponentOrientation(Component component);
    
    
    boolean isRightToLeft(Component component);
    
    
    boolean isDefaultLocaleRightToLeft();
    
}
