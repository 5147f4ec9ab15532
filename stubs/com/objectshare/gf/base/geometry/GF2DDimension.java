/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Real float geometry.
 */
package com.objectshare.gf.base.geometry;

import java.awt.Dimension;

/** A width and height in world coordinates. */
public class GF2DDimension implements Cloneable, java.io.Serializable {
    public float width;
    public float height;

    public GF2DDimension() {}
    public GF2DDimension(float width, float height) { this.width = width; this.height = height; }
    public GF2DDimension(Dimension d) { this(d.width, d.height); }

    public GF2DDimension multiply(float f) { return new GF2DDimension(width * f, height * f); }
    public GF2DDimension divide(float f) { return new GF2DDimension(width / f, height / f); }
    public GF2DDimension add(float dw, float dh) { return new GF2DDimension(width + dw, height + dh); }
    public Dimension toDimension() { return new Dimension(Math.round(width), Math.round(height)); }

    public boolean equals(Object o) {
        return o instanceof GF2DDimension && ((GF2DDimension) o).width == width
                && ((GF2DDimension) o).height == height;
    }
    public int hashCode() { return Float.floatToIntBits(width) * 31 + Float.floatToIntBits(height); }
    public Object clone() { return new GF2DDimension(width, height); }
    public String toString() { return width + "x" + height; }
}
