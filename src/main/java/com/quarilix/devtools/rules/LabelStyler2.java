package com.quarilix.devtools.rules;

import com.quarilix.ui.controls.NdLabel;

/**
 * Applies styles to the labels of resource nodes.
 */
public interface LabelStyler2
{
  /**
   * Tells whether this styler handles the label of the given node.
   */
  boolean isStyleApplicable(DevResourceNode drn);
  
  void applyStyle(DevResourceNode drn, NdLabel label);
}
