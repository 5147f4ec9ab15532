/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base.event;

import com.objectshare.gf.base.GFDrawingManager;

import java.awt.event.KeyEvent;

/** A key event on a drawing. */
public class GFDrawingKeyEvent extends GFDrawingEvent {
    private final KeyEvent keyEvent;
    private boolean handled;

    public GFDrawingKeyEvent(GFDrawingManager manager, KeyEvent keyEvent) {
        super(manager);
        this.keyEvent = keyEvent;
    }

    public KeyEvent getKeyEvent() { return keyEvent; }
    public char getKeyChar() { return keyEvent.getKeyChar(); }
    public int getKeyCode() { return keyEvent.getKeyCode(); }
    public boolean isHandled() { return handled; }
    public void setHandled(boolean handled) { this.handled = handled; }
}
