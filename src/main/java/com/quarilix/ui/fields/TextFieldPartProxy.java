package com.quarilix.ui.fields;

import java.awt.Dimension;

/**
 *
 * A TextFieldPartProxy is a field part proxy whose UI implementation
 * is an NdTextFieldPart.
 *
 **/

public class TextFieldPartProxy
  extends NdFieldPartProxy {

  public static final String RCS_REVISION =
    "$Revision$";

  // package methods
  
  void notifySizeChanged(){
    // The UI implementation is invalidated even without a parent field. The layout refresh happens
    // only when the part belongs to a field.
    this.getUIImplementation().invalidate();
    NdField parent = this.getField();
    if (parent != null) {
      parent.fieldPartSizeChanged(this.getFieldPart());
      ((NdTextFieldPart)this.getUIImplementation()).refreshLayout();
    }
  }
  
    // constructors

  public TextFieldPartProxy(NdTextFieldPart aUIImplementation,
                             NdFieldPart aFieldPart) {
    super(aUIImplementation,
          aFieldPart);
  }
  
  // event handling
  
  public void handleTextEvent(NdTextEvent event) {
    NdField parent;
    
    parent = getField();
    
    if (parent != null) {
      // Only TEXT_VALUE_CHANGED is forwarded as a value change; every other ID is ignored.
      switch (event.getID()) {
        case NdTextEvent.TEXT_VALUE_CHANGED:
          parent.fieldPartValueChanged(getFieldPart());
          break;
      }
    }
  }
  
  // computations
  
  public Dimension computePreferredSize() {
    return getUIImplementation().getPreferredSize();
  }
  
  /**
   * The minimum size equals the preferred size, so the part never lays out smaller than its text
   * needs.
   */
  public Dimension computeMinimumSize() {
    return getUIImplementation().getPreferredSize();
  }
  
  // parsing and formatting
  
  public String formatFieldPartValue(NdFieldPartValue partValue) {
    String formattedValue;
    NdTextFieldPart uiImplementation;
    
    uiImplementation = (NdTextFieldPart) getUIImplementation();
    formattedValue = null;
    
    // Locking the text part serializes truncation with other code that synchronizes on the same
    // part.
    synchronized (uiImplementation) {
      formattedValue =
        uiImplementation.truncateToLimits(partValue.toString());
    }
    
    return formattedValue;
  }

}
