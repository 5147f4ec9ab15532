package com.quarilix.ui.base;

import java.io.Serializable;
import java.util.EventListener;

/**
 * A javacomponent.
 * <p>
 * A listener that is interested in the changes in the state of another
 * component.
 */
public interface NdScrollListener 
        extends EventListener
        ,Serializable
{
	/**
 	 * Generated when the contents of the scroller is scrolled.
 	 * @param evt Info on scroll
 	 */
	void onScrollEvent( NdScrollEvent evt );
}
