/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.go.event.GFGODamageListener;
import com.objectshare.gf.go.event.GFGOSelectionListener;

/** A graphic object: something a drawing shows, selects and hit-tests. */
public interface GFGO {
    GFDrawingManager getManager();
    GFGO getParentGO();
    void setParentGO(GFGO parent);
    GF2DRectangle displayBox();
    boolean containsPoint(GF2DPoint worldPt);
    GFGO graphicObjectContaining(GF2DPoint worldPt);
    void display(GFGraphics g);
    boolean isSelected();
    void select();
    void unselect();
    void doubleClicked();
    void beginDamage();
    void endDamage();
    GF2DWorldViewTransform getWorldViewTransform();
    GFGO copyForCreation();
    void addSelectionListener(GFGOSelectionListener l);
    void removeSelectionListener(GFGOSelectionListener l);
    void addDamageListener(GFGODamageListener l);
    void removeDamageListener(GFGODamageListener l);
}
