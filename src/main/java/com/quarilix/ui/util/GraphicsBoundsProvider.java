package com.quarilix.ui.util;

import com.quarilix.util.NdSystemProperties;

import java.awt.Container;
import java.awt.Rectangle;

/**
 * Calls target's graphics configuration, before Java 1.3 an empty rectangle is returned.
 */
public class GraphicsBoundsProvider implements BoundsProvider {
    /**
     * @return  the screen bounds of the target component's graphics configuration, before Java 1.3
     *          an empty rectangle is returned.
     */
    public Rectangle getScreenBounds(Container target) {
        // Before Java 1.3 there is no graphics configuration, so an empty 0x0 rectangle at 0,0 is
        // returned; callers must accept zero size.
        if (NdSystemProperties.isJavaVersionLessThan(NdSystemProperties.JAVA_VERSION_13)) {
            return new Rectangle();
        }

        // The target must be in a component hierarchy; otherwise getGraphicsConfiguration returns
        // null.
        return target.getGraphicsConfiguration().getBounds();
    }
}
