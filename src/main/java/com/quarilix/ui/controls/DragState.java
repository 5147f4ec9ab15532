package com.quarilix.ui.controls;

import java.awt.Point;
import java.io.Serializable;

class DragState extends ComponentStyle implements Serializable
{
    int mode;
    int count;
    Point startAnchor;
    Point endAnchor;
    float thicknessScale;

    DragState()
    {
        mode = 1;
        // Scale starts at 1. The start and end anchors stay null until set.
        thicknessScale = 1.f;
    }
}
