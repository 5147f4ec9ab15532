/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.util.Vector;

/**
 * A group of graphic objects drawn in order, the last on top. In group mode it is hit and
 * selected as one object; otherwise hits reach its children.
 */
public class GFCompositeGO extends GF2DGraphicObject {
    protected Vector components = new Vector();
    private boolean groupMode;

    public GFCompositeGO() {}

    public void add(GFGO go) {
        if (go.getParentGO() instanceof GFCompositeGO)
            ((GFCompositeGO) go.getParentGO()).remove(go);
        components.addElement(go);
        go.setParentGO(this);
        damage(go);
    }
    public void addFirst(GFGO go) {
        if (go.getParentGO() instanceof GFCompositeGO)
            ((GFCompositeGO) go.getParentGO()).remove(go);
        components.insertElementAt(go, 0);
        go.setParentGO(this);
        damage(go);
    }
    public void remove(GFGO go) {
        if (components.removeElement(go)) {
            damage(go);
            if (go.isSelected())
                go.unselect();
            go.setParentGO(null);
        }
    }
    void damage(GFGO go) {
        GFDrawingManager manager = getManager();
        if (manager != null)
            manager.damage(go.displayBox());
    }
    public Vector getComponents() { return components; }
    public int getComponentCount() { return components.size(); }

    /** Whether the object is this group or lies inside it, at any depth. */
    public boolean includes(GFGO go) {
        for (GFGO p = go; p != null; p = p.getParentGO())
            if (p == this)
                return true;
        return false;
    }

    public boolean getGroupMode() { return groupMode; }
    public void setGroupMode(boolean groupMode) { this.groupMode = groupMode; }

    public GF2DRectangle displayBox() {
        GF2DRectangle box = null;
        for (int i = 0; i < components.size(); i++) {
            GF2DRectangle b = ((GFGO) components.elementAt(i)).displayBox();
            box = box == null ? b : box.union(b);
        }
        return box == null ? new GF2DRectangle() : box;
    }

    public void display(GFGraphics g) {
        for (int i = 0; i < components.size(); i++)
            ((GFGO) components.elementAt(i)).display(g);
    }

    public boolean containsPoint(GF2DPoint worldPt) {
        for (int i = 0; i < components.size(); i++)
            if (((GFGO) components.elementAt(i)).containsPoint(worldPt))
                return true;
        return false;
    }

    public GFGO graphicObjectContaining(GF2DPoint worldPt) {
        for (int i = components.size() - 1; i >= 0; i--) {
            GFGO hit = ((GFGO) components.elementAt(i)).graphicObjectContaining(worldPt);
            if (hit != null)
                return groupMode ? this : hit;
        }
        return null;
    }

    public boolean basicTranslate(float dx, float dy) {
        boolean moved = false;
        for (int i = 0; i < components.size(); i++) {
            Object go = components.elementAt(i);
            if (go instanceof GF2DGO) {
                ((GF2DGO) go).translate(dx, dy);
                moved = true;
            }
        }
        return moved;
    }

    protected GFGO copyForCreationInto(GFGO copy) {
        GFCompositeGO c = (GFCompositeGO) super.copyForCreationInto(copy);
        c.components = new Vector();
        for (int i = 0; i < components.size(); i++)
            c.add(((GFGO) components.elementAt(i)).copyForCreation());
        return c;
    }
}
