package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GFGO;

/**
 * For canvas components that can display tool tips.
 */
public interface GFTippedGO extends GFGO {
  /**
   * Text shown as this object's tool tip.
   */
  public String getTipText();
}
