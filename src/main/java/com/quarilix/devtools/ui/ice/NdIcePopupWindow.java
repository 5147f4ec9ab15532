package com.quarilix.devtools.ui.ice;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Interface implemented by the ICE popup window.
 */
public interface NdIcePopupWindow {
    /**
     * Default background color (FLORALWHITE).
     */
    final Color BACKGROUND_COLOR = new Color(255, 250, 240);
    /**
     * Adjust size of the popup window.
     * @param cs contents size.
     */
    void layoutPopup(Dimension cs);
    /**
     * Sets content panel which content will be layed out in the popup.
     * @param p content panel.
     */
    void setContentPanel(JPanel p);
    void hide();
}
