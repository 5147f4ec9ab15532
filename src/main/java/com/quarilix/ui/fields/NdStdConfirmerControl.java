package com.quarilix.ui.fields;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

/**
 * Provides a confirmer control with two buttons (Confirm and Cancel).
 */
public class NdStdConfirmerControl extends NdConfirmerControlImpl {
    public static final String VERSION_ID =
            "$Revision$";
    
  /**
   * Created in the constructor and never replaced. Every getter and setter here delegates to it.
   */
  private FieldButtonPanel     panel;

// Constants +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  /**
   * Puts the buttons at the top of the field.
   */
  public static final int ALIGN_CONFIRM_TOP = 0;
  /**
   * Puts the buttons at the bottom of the field.
   */
  public static final int ALIGN_CONFIRM_BOTTOM = 1;
  /**
   * Puts the buttons at the left of the field.
   */
  public static final int ALIGN_CONFIRM_LEFT = 2;
  /**
   * Puts the buttons at the right of the field.
   */
  public static final int ALIGN_CONFIRM_RIGHT = 3;

  /**
   * Uses non-colored versions of the buttons.
   */
  public static final int COLOR_STYLE_DEFAULT = 0;
  /**
   * Uses green and red buttons.
   */
  public static final int COLOR_STYLE_GREEN_RED = 1;

// Internal classes +++++++++++++++++++++++++++++++++++++++++++++++++++++++
  class ConfirmAction
     implements ActionListener, Serializable {

    /**
     * Each button gets its own listener instance. The primary button confirms and the secondary
     * button cancels.
     */
    public ConfirmAction() {
    }
    public void actionPerformed(ActionEvent event) {
      notifyTryConfirmEntry();
    }
  }

  class CancelAction
     implements ActionListener, Serializable {

    public CancelAction() {
    }
    public void actionPerformed(ActionEvent event) {
      notifyCancelEntry();
    }
  }

// Public constructors +++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Constructs a confirmer control with a Confirm and a Cancel button.
   */
  public NdStdConfirmerControl() {

      // The panel becomes the UI implementation before its buttons get their listeners, so the
      // listeners are attached to the same panel that is shown.
      panel = new FieldButtonPanel();
      setUIImplementation(panel);
      panel.getPrimaryButton().addActionListener(new ConfirmAction());
      panel.getSecondaryButton().addActionListener(new CancelAction());
  }

// Public methods ++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Sets the parent of the view.
   * @param nfcp the field control parent
   */
  public synchronized void setControlParent(NdFieldControlParent nfcp) {
      panel.setControlParent(nfcp);
  }

  /**
   * Sets the alignment style of the buttons.
   * <p>The buttons can vertically aligned on the
   * top or bottom of the field or horizontally
   * aligned on the left or right of the field.</p>
   * @param alignmentStyle must be one of {@code ALIGN_CONFIRM_TOP},
   * {@code ALIGN_CONFIRM_BOTTOM},
   * {@code ALIGN_CONFIRM_LEFT} or
   * {@code ALIGN_CONFIRM_RIGHT}
   */
  public synchronized void setButtonAlignment(int alignmentStyle) {
      // The value is handed to the panel unchecked. Callers must pass one of the ALIGN_CONFIRM_*
      // constants (0 to 3).
      panel.setOrientation(alignmentStyle);
  }

  /**
   * Returns the alignment style of the buttons.
   * <p>The buttons can be vertically aligned on the
   * top or bottom of the field or horizontally
   * aligned on the left or right of the field.</p>
   * @return one of {@code ALIGN_CONFIRM_TOP},
   * {@code ALIGN_CONFIRM_BOTTOM},
   * {@code ALIGN_CONFIRM_LEFT} or
   * {@code ALIGN_CONFIRM_RIGHT}
   */
  public int getButtonAlignment() {
      return panel.getOrientation();
  }

  /**
   * Sets the color style used by the buttons.
   * @param colorStyle must be one of {@code COLOR_STYLE_DEFAULT} or
   * {@code COLOR_STYLE_GREEN_RED}
   */
  public synchronized void setButtonColorStyle(int colorStyle) {
      // Passed through unchecked. Use COLOR_STYLE_DEFAULT (0) or COLOR_STYLE_GREEN_RED (1).
      panel.setColorMode(colorStyle);
  }

  /**
   * Returns the color style used by the buttons.
   * @return one of {@code COLOR_STYLE_DEFAULT} or
   * {@code COLOR_STYLE_GREEN_RED}
   */
  public int getButtonColorStyle() {
      return panel.getColorMode();
  }


}
