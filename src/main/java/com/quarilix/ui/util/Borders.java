/*
 * Supplies four shared borders, each a CompoundBorder whose outer part is a plain or painted edge
 * and whose inner part is one common MarginBorder. The thin, thick and button edges pass a
 * thickness and the component's background colour to NdUtil.drawBorder. For the button edge, that
 * thickness follows the button model's state at each repaint. Each getter hands back the same
 * static instance every time, so one border object is shared by every component that uses it.
 */
package com.quarilix.ui.util;

import com.quarilix.ui.base.NdGfxConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Class for producing different borders.
 *
 */
public class Borders implements NdGfxConstants {
    public static Border getPaddedBorder() {
        return paddedBorder;
    }

    public static Border getThinBorder() {
        return thinBorder;
    }

    public static Border getThickBorder() {
        return thickBorder;
    }

    public static Border getButtonBorder() {
        return buttonBorder;
    }

    private static class ThicknessBorder implements Border {
        ThicknessBorder(int thickness) {
            this.thickness = thickness;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // Saved here and restored after drawing, so the caller's Graphics keeps its colour
            // whatever drawBorder sets.
            Color oldColor = g.getColor();

            // use thickness as the width of the border
            // paint the border that way
            NdUtil.drawBorder(g, x, y, width, height, thickness, 1, c.getBackground());

            g.setColor(oldColor);
        }


        public Insets getBorderInsets(Component c) {
            return new Insets(1, 1, 1, 1);
        }


        public boolean isBorderOpaque() {
            return true;
        }

        private int thickness;
    }

    private static class ButtonStateBorder implements Border {
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Color oldColor = g.getColor();

            // Precondition: the component must be an AbstractButton, otherwise this cast throws
            // ClassCastException.
            AbstractButton b = (AbstractButton) c;
            ButtonModel model = b.getModel();

            // Both flags must hold for thickness 2, e.g. while the mouse is held down over the
            // button; pressed but dragged off (not armed) stays 1.
            boolean armed = model.isArmed();
            boolean pressed = model.isPressed();

            // a pressed and armed button gets the thicker border
            int thickness = (armed && pressed) ? 2 : 1;

            NdUtil.drawBorder(g, x, y, width, height, thickness, 1, c.getBackground());

            g.setColor(oldColor);
        }

        public Insets getBorderInsets(Component c) {
            return new Insets(1, 1, 1, 1);
        }

        public boolean isBorderOpaque() {
            return true;
        }
    }

    /**
     * Shared inner part of all four compounds; it takes its insets from the component's own margin
     * where the component has one.
     */
    static Border marginBorder = new BasicBorders.MarginBorder();
    static Border paddedBorder = new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1),
                                                    marginBorder);
    static Border thinBorder = new CompoundBorder(new ThicknessBorder(1), marginBorder);
    static Border thickBorder = new CompoundBorder(new ThicknessBorder(2), marginBorder);
    /**
     * Must only be set on AbstractButton components, because of the cast in paintBorder.
     */
    static Border buttonBorder = new CompoundBorder(new ButtonStateBorder(), marginBorder);
}
