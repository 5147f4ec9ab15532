/*
 * Declares a single no-argument refresh callback for implementers.
 */
package com.quarilix.devtools.scoremodel;

public interface
Refreshable
{
    public void
    refresh();
}
