/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.java.util;

/** The framework's set type; the JDK's sets do the work. */
public interface Set extends java.util.Set {
    Iterator iterator();
}
