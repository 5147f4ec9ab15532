package com.quarilix.ui.util;

import java.awt.Container;
import java.awt.Rectangle;

/**
 * Interface for providers of the screen bounds of a container.
 */
public interface BoundsProvider {
    /**
     * This function must return the screen bounds of the given target component.
     * @param target the target component in question.
     * @return the screen bounds of the target component
     */
    Rectangle getScreenBounds(Container target);
}
