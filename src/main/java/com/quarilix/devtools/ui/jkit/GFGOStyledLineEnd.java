package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GF2DGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DPolygon;
import com.objectshare.gf.go.GFPolylineGO;
import com.objectshare.gf.go.lineend.GFGOLineEnd;
import com.objectshare.gf.go.lineend.GFGOLineEndPolicy;
import com.objectshare.gf.go.lineend.GFLineEnd;

import java.awt.Color;

/**
 * Is a lineEnd with a unified gesture to bestow and retract upon an edge. A good example
 * is shown in the static newArrow method.<P>
 *
  */

public class GFGOStyledLineEnd extends GFGOLineEnd{


	/**
		a sample use on how to create a LineEnd of a certain shape
		quickly without having to build it yourself. Basically you just
		provide a style and we'll do the rest.
	**/
	public static GFLineEnd newArrow(float lWidth, float width, float length, Color bg, Color fg){
		// The points form a closed shape that is width wide at x = 0 and lWidth wide at x =
		// length, symmetric about the x axis. lWidth 2, width 10 and length 12 give (0, 5), (0,
		// -5), (12, -1) and (12, 1).
		GF2DPoint[] points = new GF2DPoint[4];
		points[0] = new GF2DPoint(0f, width/2f);
		points[1] = new GF2DPoint(0f, -width/2f);
		points[2] = new GF2DPoint(length, -lWidth/2f);
		points[3] = new GF2DPoint(length, lWidth/2f);
		GFPolylineGO newGO = new GFPolylineGO(new GF2DPolygon(points));
		newGO.makeClosed();
		return GFGOLineEnd.newRotatableLineEnd(newGO, bg, fg);
	}


    //--------Constructors--------

    public GFGOStyledLineEnd(GF2DGO anyGO) {
        super(anyGO);
    }

    public GFGOStyledLineEnd(GF2DGO anyGO, GFGOLineEndPolicy pol) {
        super(anyGO, pol);
    }

}
