/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GF2DConnector;
import com.objectshare.gf.go.GFRectangleGO;
import com.objectshare.gf.go.event.GF2DGOEvent;
import com.objectshare.gf.go.event.GF2DGOLocationListener;
import com.objectshare.gf.go.event.GF2DGOReshapingEvent;
import com.objectshare.gf.go.event.GF2DGOTranslatingEvent;
import com.objectshare.gf.go.event.GFGODamageListener;
import com.objectshare.gf.go.event.GFGOEvent;
import com.objectshare.gf.go.event.GFGOEventMulticaster;
import com.objectshare.gf.go.event.GFGOSelectingEvent;
import com.objectshare.gf.go.event.GFGOSelectionListener;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

/**
 * Base of the placed graphic objects: selection, moves and reshapes with their vetoable events,
 * damage brackets that repaint the changed area, and the connectors that move its points.
 */
public abstract class GF2DGraphicObject implements GF2DGO, Cloneable {
    protected GF2DGOLocationListener locationListener;
    protected GFGOSelectionListener selectionListener;
    protected GFGODamageListener damageListener;

    private GFGO parent;
    private boolean selected;
    private int damageDepth;
    private GF2DRectangle damagedBox;
    private Vector connectors = new Vector();

    public abstract GF2DRectangle displayBox();

    public GFDrawingManager getManager() { return parent == null ? null : parent.getManager(); }
    public GFGO getParentGO() { return parent; }
    public void setParentGO(GFGO parent) { this.parent = parent; }

    public GF2DWorldViewTransform getWorldViewTransform() {
        GFDrawingManager manager = getManager();
        return manager == null ? new GF2DWorldViewTransform() : manager.getWorldViewTransform();
    }

    // ---- place among siblings
    /** Puts this object behind its siblings. */
    public void sendToBack() {
        GFGO p = getParentGO();
        if (p instanceof GFCompositeGO) {
            GFCompositeGO c = (GFCompositeGO) p;
            c.components.removeElement(this);
            c.components.insertElementAt(this, 0);
            c.damage(this);
        }
    }
    /** Puts this object in front of its siblings. */
    public void bringToFront() {
        GFGO p = getParentGO();
        if (p instanceof GFCompositeGO) {
            GFCompositeGO c = (GFCompositeGO) p;
            c.components.removeElement(this);
            c.components.addElement(this);
            c.damage(this);
        }
    }

    /** Takes this object out of the group or drawing that holds it. */
    public boolean remove() {
        if (!(parent instanceof GFCompositeGO))
            return false;
        ((GFCompositeGO) parent).remove(this);
        return true;
    }

    /** The view point where a world point is shown. */
    public Point worldToView(GF2DPoint p) { return getWorldViewTransform().world2View(p); }

    // ---- display and hit tests
    public void display(GFGraphics g) { displayShape(g); }
    public void displayShape(GFGraphics g) {}
    public boolean containsPoint(GF2DPoint worldPt) { return displayBox().contains(worldPt); }
    public GFGO graphicObjectContaining(GF2DPoint worldPt) { return containsPoint(worldPt) ? this : null; }

    /** The handles shown while this object is selected: small squares on its corners. */
    public GFGOArray defaultReshapeHandles() {
        GFGOArray handles = new GFUnsortedGOArray();
        GF2DRectangle box = displayBox();
        GF2DPoint[] corners = {box.leftTop(), box.rightTop(), box.leftBottom(), box.rightBottom()};
        for (GF2DPoint c : corners) {
            GFRectangleGO square = new GFRectangleGO(c.x - 2, c.y - 2, 4, 4);
            square.setFillColor(Color.black);
            square.setBorderColor(Color.black);
            handles.add(square);
        }
        return handles;
    }

    // ---- geometry
    public GF2DPoint displayCenter() { return displayBox().center(); }
    public GF2DPoint displayLeftCenter() { return displayBox().leftCenter(); }
    public GF2DPoint displayRightCenter() { return displayBox().rightCenter(); }
    public GF2DPoint displayLeftTop() { return displayBox().leftTop(); }
    public GF2DPoint displayLeftBottom() { return displayBox().leftBottom(); }
    public GF2DDimension displayExtent() { return displayBox().extent(); }

    /** Moves the object's geometry; returns whether anything moved. */
    public boolean basicTranslate(float dx, float dy) { return false; }

    /** Gives the object a new box; by default it only moves to the new origin. */
    public boolean basicReshape(float x, float y, float width, float height) {
        GF2DRectangle box = displayBox();
        return basicTranslate(x - box.x, y - box.y);
    }

    public void translate(float dx, float dy) {
        GF2DGOTranslatingEvent about = new GF2DGOTranslatingEvent(this, dx, dy);
        if (locationListener != null)
            locationListener.aboutToTranslateGO(about);
        if (about.isVetoed())
            return;
        beginDamage();
        boolean moved = basicTranslate(about.getDx(), about.getDy());
        endDamage();
        if (moved && locationListener != null)
            locationListener.goTranslated(new GF2DGOEvent(this));
    }
    public void translate(GF2DPoint vector) { translate(vector.x, vector.y); }
    public void translateCenter(float x, float y) {
        GF2DPoint c = displayCenter();
        translate(x - c.x, y - c.y);
    }
    public void translateCenter(GF2DPoint center) { translateCenter(center.x, center.y); }

    public void reshape(float x, float y, float width, float height) {
        GF2DGOReshapingEvent about = new GF2DGOReshapingEvent(this);
        if (locationListener != null)
            locationListener.aboutToReshapeGO(about);
        if (about.isVetoed())
            return;
        beginDamage();
        boolean changed = basicReshape(x, y, width, height);
        endDamage();
        if (changed && locationListener != null)
            locationListener.goReshaped(new GF2DGOEvent(this));
    }

    /** Tells the location listeners that the shape changed, as after a reshape. */
    protected void triggerReshapedEvent() {
        if (locationListener != null)
            locationListener.goReshaped(new GF2DGOEvent(this));
    }

    // ---- damage
    public void beginDamage() {
        if (damageDepth++ == 0)
            damagedBox = displayBox();
    }
    public void endDamage() {
        if (damageDepth == 0 || --damageDepth > 0)
            return;
        GF2DRectangle box = damagedBox == null ? displayBox() : damagedBox.union(displayBox());
        damagedBox = null;
        GFDrawingManager manager = getManager();
        if (manager != null)
            manager.damage(box);
        if (damageListener != null)
            damageListener.goDamaged(new GFGOEvent(this));
    }

    // ---- selection
    public boolean isSelected() { return selected; }
    public void select() {
        if (selected) return;
        GFGOSelectingEvent about = new GFGOSelectingEvent(this);
        if (selectionListener != null)
            selectionListener.aboutToSelectGO(about);
        if (about.isVetoed()) return;
        beginDamage();
        selected = true;
        GFDrawingManager manager = getManager();
        if (manager != null)
            manager.selectionChanged(this, true);
        endDamage();
        if (selectionListener != null)
            selectionListener.goSelected(new GFGOEvent(this));
    }
    public void unselect() {
        if (!selected) return;
        GFGOSelectingEvent about = new GFGOSelectingEvent(this);
        if (selectionListener != null)
            selectionListener.aboutToUnselectGO(about);
        if (about.isVetoed()) return;
        beginDamage();
        selected = false;
        GFDrawingManager manager = getManager();
        if (manager != null)
            manager.selectionChanged(this, false);
        endDamage();
        if (selectionListener != null)
            selectionListener.goUnselected(new GFGOEvent(this));
    }
    public void doubleClicked() {
        if (selectionListener != null)
            selectionListener.goDoubleClicked(new GFGOEvent(this));
    }

    // ---- listeners
    public void addSelectionListener(GFGOSelectionListener l) { selectionListener = GFGOEventMulticaster.add(selectionListener, l); }
    public void removeSelectionListener(GFGOSelectionListener l) { selectionListener = GFGOEventMulticaster.remove(selectionListener, l); }
    public void addLocationListener(GF2DGOLocationListener l) { locationListener = GFGOEventMulticaster.add(locationListener, l); }
    public void removeLocationListener(GF2DGOLocationListener l) { locationListener = GFGOEventMulticaster.remove(locationListener, l); }
    public void addDamageListener(GFGODamageListener l) { damageListener = GFGOEventMulticaster.add(damageListener, l); }
    public void removeDamageListener(GFGODamageListener l) { damageListener = GFGOEventMulticaster.remove(damageListener, l); }

    // ---- connectors that drive this object's points
    public Vector getConnectors() { return connectors; }
    public void addConnector(GF2DConnector c) { if (!connectors.contains(c)) connectors.addElement(c); }
    public void removeConnector(GF2DConnector c) { connectors.removeElement(c); }
    public void disconnectAllConnectors() {
        Vector all = (Vector) connectors.clone();
        for (int i = 0; i < all.size(); i++)
            ((GF2DConnector) all.elementAt(i)).disconnect();
        connectors.removeAllElements();
    }

    // ---- copies
    /** A copy of this object, outside any drawing and without listeners or connectors. */
    public GFGO copyForCreation() {
        try {
            GF2DGraphicObject copy = (GF2DGraphicObject) clone();
            copy.parent = null;
            copy.selected = false;
            copy.locationListener = null;
            copy.selectionListener = null;
            copy.damageListener = null;
            copy.connectors = new Vector();
            return copyForCreationInto(copy);
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
    protected GFGO copyForCreationInto(GFGO copy) { return copy; }
}
