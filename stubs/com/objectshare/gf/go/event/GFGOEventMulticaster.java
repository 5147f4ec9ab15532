/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.event;

/**
 * Chains two listeners into one, so a graphic object keeps one field a kind of listener and
 * subclasses can forward to it.
 */
public class GFGOEventMulticaster implements GFGOSelectionListener, GF2DGOLocationListener,
        GFGODamageListener {
    private final Object a;
    private final Object b;

    private GFGOEventMulticaster(Object a, Object b) { this.a = a; this.b = b; }

    private static Object addInternal(Object a, Object b) {
        if (a == null) return b;
        if (b == null) return a;
        return new GFGOEventMulticaster(a, b);
    }

    private static Object removeInternal(Object l, Object old) {
        if (l == old || l == null) return null;
        if (l instanceof GFGOEventMulticaster) {
            GFGOEventMulticaster m = (GFGOEventMulticaster) l;
            Object a2 = removeInternal(m.a, old);
            Object b2 = removeInternal(m.b, old);
            if (a2 == m.a && b2 == m.b) return m;
            return addInternal(a2, b2);
        }
        return l;
    }

    public static GFGOSelectionListener add(GFGOSelectionListener a, GFGOSelectionListener b) {
        return (GFGOSelectionListener) addInternal(a, b);
    }
    public static GFGOSelectionListener remove(GFGOSelectionListener l, GFGOSelectionListener old) {
        return (GFGOSelectionListener) removeInternal(l, old);
    }
    public static GF2DGOLocationListener add(GF2DGOLocationListener a, GF2DGOLocationListener b) {
        return (GF2DGOLocationListener) addInternal(a, b);
    }
    public static GF2DGOLocationListener remove(GF2DGOLocationListener l, GF2DGOLocationListener old) {
        return (GF2DGOLocationListener) removeInternal(l, old);
    }
    public static GFGODamageListener add(GFGODamageListener a, GFGODamageListener b) {
        return (GFGODamageListener) addInternal(a, b);
    }
    public static GFGODamageListener remove(GFGODamageListener l, GFGODamageListener old) {
        return (GFGODamageListener) removeInternal(l, old);
    }

    public void aboutToSelectGO(GFGOSelectingEvent e) { ((GFGOSelectionListener) a).aboutToSelectGO(e); ((GFGOSelectionListener) b).aboutToSelectGO(e); }
    public void goSelected(GFGOEvent e) { ((GFGOSelectionListener) a).goSelected(e); ((GFGOSelectionListener) b).goSelected(e); }
    public void aboutToUnselectGO(GFGOSelectingEvent e) { ((GFGOSelectionListener) a).aboutToUnselectGO(e); ((GFGOSelectionListener) b).aboutToUnselectGO(e); }
    public void goUnselected(GFGOEvent e) { ((GFGOSelectionListener) a).goUnselected(e); ((GFGOSelectionListener) b).goUnselected(e); }
    public void goDoubleClicked(GFGOEvent e) { ((GFGOSelectionListener) a).goDoubleClicked(e); ((GFGOSelectionListener) b).goDoubleClicked(e); }
    public void goNeedsMenu(GFGOMenuEvent e) { ((GFGOSelectionListener) a).goNeedsMenu(e); ((GFGOSelectionListener) b).goNeedsMenu(e); }
    public void aboutToTranslateGO(GF2DGOTranslatingEvent e) { ((GF2DGOLocationListener) a).aboutToTranslateGO(e); ((GF2DGOLocationListener) b).aboutToTranslateGO(e); }
    public void goTranslated(GF2DGOEvent e) { ((GF2DGOLocationListener) a).goTranslated(e); ((GF2DGOLocationListener) b).goTranslated(e); }
    public void aboutToReshapeGO(GF2DGOReshapingEvent e) { ((GF2DGOLocationListener) a).aboutToReshapeGO(e); ((GF2DGOLocationListener) b).aboutToReshapeGO(e); }
    public void goReshaped(GF2DGOEvent e) { ((GF2DGOLocationListener) a).goReshaped(e); ((GF2DGOLocationListener) b).goReshaped(e); }
    public void aboutToRotateGO(GF2DGORotatingEvent e) { ((GF2DGOLocationListener) a).aboutToRotateGO(e); ((GF2DGOLocationListener) b).aboutToRotateGO(e); }
    public void goRotated(GF2DGOEvent e) { ((GF2DGOLocationListener) a).goRotated(e); ((GF2DGOLocationListener) b).goRotated(e); }
    public void goDamaged(GFGOEvent e) { ((GFGODamageListener) a).goDamaged(e); ((GFGODamageListener) b).goDamaged(e); }
}
