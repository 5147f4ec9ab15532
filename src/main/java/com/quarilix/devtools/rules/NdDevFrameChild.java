package com.quarilix.devtools.rules;

import java.awt.Frame;

/** Receives the frame that acts as its parent.
 */
public interface NdDevFrameChild {
    /**
     * Implementors receive the frame to use as their parent.
     */
    public void setParentFrame(Frame frame);
}
