/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.connect;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;

/** A point at a fraction of the target's display box, plus an offset. */
public class GFDisplayBoxLocator extends GFLocator {
    private final GFGO target;
    private final float fractionX, fractionY, offsetX, offsetY;
    private final GFTargetWatcher watcher;

    public GFDisplayBoxLocator(GFGO target, float fx, float fy, float ox, float oy) {
        this.target = target;
        fractionX = fx;
        fractionY = fy;
        offsetX = ox;
        offsetY = oy;
        watcher = new GFTargetWatcher(this, target);
    }
    public GFDisplayBoxLocator(GFGO target, float fx, float fy) { this(target, fx, fy, 0f, 0f); }

    public static GFDisplayBoxLocator centerOf(GFGO go) { return new GFDisplayBoxLocator(go, 0.5f, 0.5f); }
    public static GFDisplayBoxLocator leftTopOf(GFGO go) { return new GFDisplayBoxLocator(go, 0f, 0f); }
    public static GFDisplayBoxLocator rightTopOf(GFGO go) { return new GFDisplayBoxLocator(go, 1f, 0f); }
    public static GFDisplayBoxLocator leftBottomOf(GFGO go) { return new GFDisplayBoxLocator(go, 0f, 1f); }
    public static GFDisplayBoxLocator rightBottomOf(GFGO go) { return new GFDisplayBoxLocator(go, 1f, 1f); }
    public static GFDisplayBoxLocator topCenterOf(GFGO go) { return new GFDisplayBoxLocator(go, 0.5f, 0f); }
    public static GFDisplayBoxLocator bottomCenterOf(GFGO go) { return new GFDisplayBoxLocator(go, 0.5f, 1f); }
    public static GFDisplayBoxLocator leftCenterOf(GFGO go) { return new GFDisplayBoxLocator(go, 0f, 0.5f); }
    public static GFDisplayBoxLocator rightCenterOf(GFGO go) { return new GFDisplayBoxLocator(go, 1f, 0.5f); }

    public GFGO getTarget() { return target; }
    public GF2DPoint toPoint() {
        GF2DRectangle box = target.displayBox();
        return new GF2DPoint(box.x + fractionX * box.width + offsetX, box.y + fractionY * box.height + offsetY);
    }
    public GFLocator copyForTarget(GFGO newTarget) {
        return new GFDisplayBoxLocator(newTarget, fractionX, fractionY, offsetX, offsetY);
    }
    protected void listenToTarget() { watcher.start(); }
    protected void unlistenToTarget() { watcher.stop(); }
}
