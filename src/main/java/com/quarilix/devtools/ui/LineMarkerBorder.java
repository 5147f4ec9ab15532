package com.quarilix.devtools.ui;

import java.util.Hashtable;

/**
 * Border beside a text area that shows a marker image at each marked line (lines count from
 * zero).
 */
public class LineMarkerBorder extends MarkerBorder {

  public LineMarkerBorder() {
    super();
  }

  public LineMarkerBorder(Hashtable markers) {
    super(markers);
  }
}
