/*
 * Lets a source add its commands to a popup menu at a point.
 */
package com.quarilix.devtools.commands;

import java.awt.Point;

public interface PopupCommandProvider {
    void addPopupCommands(CommandPopupMenu vMenu, Point vAt);
    boolean usingCustomEditCommands();
}
