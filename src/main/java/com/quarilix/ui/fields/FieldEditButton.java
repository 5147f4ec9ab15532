/*
 * Shows a field's editor control in a popup under an anchor component when this arrow button is
 * clicked. A click reaches showPopup, which, under the button's lock, saves the field's deepest
 * focused component, creates the popup on first use, sizes it from the editor's preferred size and
 * places it below the anchor, then shows it after releasing the lock. hidePopup hides it, drops
 * the editor control and gives focus back to the saved component. The popupShowing flag ties these
 * together: while it is set, repeat clicks, mouse input and enable changes are ignored.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.base.NdPopupWindow;
import com.quarilix.ui.controls.NdArrowButton;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 *
 * An arrow button that shows a field's editor control in a popup.
 *
 **/

public class FieldEditButton
    extends NdArrowButton
    implements NdFieldControlChild {

  // package fields

  NdField field;

  // class constants

  private static final int POPUP_ALIGN_H = 0;
  private static final int POPUP_ALIGN_V = 1;

  // inner classes

  class ButtonClickListener
      implements ActionListener, Serializable {

    /**
     * Runs on every action event; a click while the popup is already up ends at the guard in
     * showPopup.
     */
    public void actionPerformed(ActionEvent event) {
      showPopup();
    }

  }

  class FieldPopup
      extends NdPopupWindow {

    public FieldPopup() {
      super();
    }

    public FieldPopup(int horizontalAlignment,
                      int verticalAlignment) {
      super(horizontalAlignment,
            verticalAlignment);
    }

    // from NdPopupWindow

    protected void deactivate() {

      // Acts only while the button still records the popup as showing, so once hidePopup has
      // cleared the flag the editor control is left alone.
      if (popupShowing) {
        field.deactivateFieldEditorControl();
      }
    }

  }

  // private class methods

  private static Component findFocusComponent(NdField aField) {
    // Descends through nested fields: if the focus part is an NdField, or its UI implementation is
    // one, the search recurses into that field so the deepest focused component wins. If that
    // finds nothing, the focus part's own UI implementation is used. Null comes back only when the
    // field has no focus part.
    Component component = null;
    NdField focusField;
    NdFieldPart focusPart;

    // See if we contain the focus component.

    component = null;
    focusPart = aField.getFocusFieldPart();
    if (focusPart != null) {
      focusField = null;
      if (focusPart instanceof NdField) {
        focusField = (NdField) focusPart;
      } else {
        component = focusPart.getUIImplementation();
        if (component instanceof NdField) {
          focusField = (NdField) component;
        }
      }

      if (focusField != null) {
        component = findFocusComponent(focusField);
      }

      if (component == null) {
        component = focusPart.getUIImplementation();
      }
    }

    return component;
  }

  // input events are not preprocessed

  protected void preProcessInputEvent(InputEvent event) {
  }

  // constructors

  public FieldEditButton(NdField aField,
                         Component aComponent) {
    super();

    this.field = aField;
    this.component = aComponent;
    this.addActionListener(new ButtonClickListener());

    // Focus events are enabled for this component only when the runtime vendor type equals
    // JAVA_VENDOR_APPLE; otherwise the default event mask is kept.
    if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE) {
      enableEvents(AWTEvent.FOCUS_EVENT_MASK);
    }

  }

  public synchronized void setControlParent(NdFieldControlParent controlParent) {

    this.controlParent = controlParent;
  }

  public synchronized Dimension getPreferredSize() {
    // The button is square: a control parent whose preferred control height is 18 gives 18 by 18.
    // Without a parent the inherited arrow button size is used.
    Dimension preferredSize = null;
    int preferredHeight;

    if (controlParent != null) {
      preferredHeight =
          controlParent.getPreferredControlHeight();
      preferredSize =
          new Dimension(preferredHeight,
                        preferredHeight);
    } else {
      preferredSize = super.getPreferredSize();
    }

    return preferredSize;
  }

  public Dimension getMinimumSize() {
    // Minimum and maximum both return the preferred size, so a layout cannot stretch or shrink the
    // button.
    return getPreferredSize();
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public boolean isFocusTraversable() {
    // Returning false keeps keyboard focus traversal from stopping on the button.
    return false;
  }

  public synchronized void setEnabled(boolean enabled) {

    // While the popup is showing the call is dropped, not deferred, so it has no effect after the
    // popup closes.
    if (! popupShowing) {
      super.setEnabled(enabled);
    }
  }

  public void processMouseEvent(MouseEvent event) {
    boolean localPopupShowing;

    synchronized (this) {
      // The flag is read under the lock but the event is dispatched after the lock is released, so
      // listener code never runs while holding this button's monitor.
      localPopupShowing = popupShowing;
    }

    if (! localPopupShowing) {
      super.processMouseEvent(event);
    }
  }

  public void processMouseMotionEvent(MouseEvent event) {
    boolean localPopupShowing;

    synchronized (this) {
      localPopupShowing = popupShowing;
    }

    if (! localPopupShowing) {
      super.processMouseMotionEvent(event);
    }
  }

  // private methods

  private void showPopup() {
    Component anchorComponent;
    Component componentToLayout;
    Component parentComponent;
    Dimension popupSize;
    Point parentLocation;
    Point componentLocation;
    Rectangle popupRectangle;
    Rectangle componentRectangle;

    // All popup state is read and written inside this block, and popupShowing is set before it
    // ends, so a second concurrent call returns at the guard.
    synchronized (this) {
      // popup guard

      if (popupShowing) {
        return;
      }

      // retrieve anchoring component

      anchorComponent = component;

      // save the focus component

      savedFocusComponent = findFocusComponent(field);

      // make sure we have a popup

      if (popup == null) {
        popup = new FieldPopup(POPUP_ALIGN_H,
                               POPUP_ALIGN_V);
      }

      // retrieve the editor control and its UI implementation

      editorControl = field.getFieldEditorControl();
      // The field must supply a non-null editor control; its UI implementation is what the popup
      // shows, and its preferred size sets the popup size.
      componentToLayout = editorControl.getUIImplementation();

      // compute placement of the popup

      popupSize = componentToLayout.getPreferredSize();
      popupRectangle = new Rectangle(0,
                                     0,
                                     popupSize.width,
                                     popupSize.height);
      // The rectangle goes through NdUtil.getOuterBorderRectangle with 0 and 1 before placement;
      // the result's width and height become the popup size.
      popupRectangle = NdUtil.getOuterBorderRectangle(popupRectangle,
                                                      0,
                                                      1);
      parentComponent = editorControl.getParentComponent();
      if (parentComponent == null) {
        popupRectangle.x = 0;
      }
      else {
        parentLocation =parentComponent.getLocationOnScreen();
        componentLocation = component.getLocationOnScreen();
        // x is measured from the anchor: with the editor's parent at screen x 120 and the anchor
        // at screen x 100, x is 20. getLocationOnScreen needs both components showing, or AWT
        // throws IllegalComponentStateException.
        popupRectangle.x = parentLocation.x - componentLocation.x;
      }

      componentRectangle = this.component.getBounds();
      // y is the anchor's bottom edge in its parent's coordinates, so bounds y 4 and height 20
      // give y 24.
      popupRectangle.y = componentRectangle.y + componentRectangle.height;

      popupShowing = true;
    }

    // display the popup

    popup.show(anchorComponent,
               componentToLayout,
               popupRectangle.x,
               popupRectangle.y,
               popupRectangle.width,
               popupRectangle.height);
  }

  // public methods

  public void hidePopup() {
    Component componentToRestore;

    componentToRestore = null;

    // deactivate popup

    synchronized (this) {
      // popup guard

      if (! popupShowing) {
        return;
      }

      if (popup != null) {

        // hide the popup

        popup.hide();

        // release the editor control

        editorControl = null;

        // reset the popup status

        popupShowing = false;

        // restore focus

        if (savedFocusComponent != null) {
          // The saved component is taken and cleared under the lock, and requestFocus is called
          // only after the lock is released.
          componentToRestore = savedFocusComponent;
          savedFocusComponent = null;
        }
      }
    }

    // reset focus outside synchronized block

    if (componentToRestore != null) {
      componentToRestore.requestFocus();
    }
  }

  // private instance fields

  private Component             component;
  private NdFieldControlParent controlParent;
  /**
   * Transient, so after deserialization it is null and the next showPopup builds a new FieldPopup.
   */
  private transient FieldPopup  popup;
  private NdFieldEditorControl  editorControl;
  /**
   * Set by showPopup; hidePopup hands it to requestFocus and clears it.
   */
  private Component             savedFocusComponent;

  // package instance fields

  boolean                      popupShowing;

}
