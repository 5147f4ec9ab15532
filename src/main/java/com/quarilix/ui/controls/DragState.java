package com.quarilix.ui.controls;

import java.awt.Point;
import java.io.Serializable;

class DragState extends ComponentStyle implements Serializable
{
    int mode;
    int count;
    Point startPoint;
    Point currentPoint;
    float scale;

    DragState()
    {
        mode = 1;
        // Scale starts at 1. The start and current points stay null until set.
        scale = 1.f;
    }
}
