package com.quarilix.devtools.scoremodel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box UI that sizes the arrow button like a vertical scroll bar.
 *
 */
public class ScoreModelComboBoxUI extends BasicComboBoxUI
{

    /**
     * Creates the layout manager of this UI.
     *
     * @see javax.swing.plaf.basic.BasicComboBoxUI
     *
     * @return <code>LayoutManager</code> Returns a new _ComboBoxLayoutManager.
     */
    @Override
    protected LayoutManager createLayoutManager()
    {
        // This replaces the basic layout so that layoutContainer below sizes the arrow button.
        return new _ComboBoxLayoutManager();
    }

    /**
     * @return <code>JButton</code> The "arrow" button.
     */
    protected JButton getArrowButton()
    {
        // These accessors give the inner layout manager the protected arrowButton and editor
        // fields.
        return arrowButton;
    }

    /**
     * @return <code>Component</code> The editor component.
     */
    protected Component getEditorComponent()
    {
        return editor;
    }

    /**
     * Convenience method that calls the super class rectangleForCurrentValue
     * method.
     *
     * @see javax.swing.plaf.basic.BasicComboBoxUI
     *
     * @return Returns a Rectangle that defines the area in which the current
     * value is displayed.
     */
    @Override
    protected Rectangle rectangleForCurrentValue()
    {
        return super.rectangleForCurrentValue();
    }

    /**
     * Layout manager that places the arrow button and the editor of the
     * combobox.
     */
    public class _ComboBoxLayoutManager implements LayoutManager
    {

        /**
         * Nullifies the component addition operation. Simply required by the
         * <code>LayoutManager</code> interface.
         *
         * @param p_name Name of the component to be added.
         * @param p_component Component to be added.
         */
        @Override
        public void addLayoutComponent(String p_name, Component p_component)
        {
            // Nothing to do.
        }

        /**
         * Nullifies the component remove operation. Simply required by the
         * <code>LayoutManager</code> interface.
         *
         * @param p_component Component to be removed.
         */
        @Override
        public void removeLayoutComponent(Component p_component)
        {
            // Nothing to do.
        }

        /**
         * Calculates the preferred layout size for the specified container.
         *
         * @param p_container Container to calculate layout for.
         * @return Returns the preferred size.
         */
        @Override
        public Dimension preferredLayoutSize(Container p_container)
        {

            // This returns the container's own sizes instead of computing them from its children.
            return p_container.getPreferredSize();
        }

        /**
         * Calculates the minimum layout size for the specified container.
         *
         * @param p_container Container to calculate layout for.
         * @return Returns the minimum size.
         */
        @Override
        public Dimension minimumLayoutSize(Container p_container)
        {

            return p_container.getMinimumSize();
        }

        /**
         * Lays out the arrow button and the combobox.
         *
         * @param p_container Container to layout.
         */
        @Override
        public void layoutContainer(Container p_container)
        {
            JComboBox cb = (JComboBox)p_container;
            int width = cb.getWidth();
            int height = cb.getHeight();
            Insets insets = cb.getInsets();
            // The button fills the height inside the insets. Example: height 24 with top and
            // bottom insets of 2 each gives a 20 pixel tall button.
            int buttonHeight = height - (insets.top + insets.bottom);

            // A new vertical scroll bar is created on every layout, only to read the look and
            // feel's scroll bar width.
            JScrollBar sb = new JScrollBar(JScrollBar.VERTICAL);
            int buttonWidth = sb.getPreferredSize().width;

            // Arrow button and editor are each skipped when null. The basic UI creates an editor
            // only for editable combo boxes.
            if (ScoreModelComboBoxUI.this.getArrowButton() != null)
            {
                // The button is right-aligned inside the right inset. Example: width 120, right
                // inset 2 and button width 17 put it at x = 101.
                ScoreModelComboBoxUI.this.getArrowButton().setBounds(width - (insets.right + buttonWidth), insets.top, buttonWidth,
                        buttonHeight);
            }

            if (ScoreModelComboBoxUI.this.getEditorComponent() != null)
            {
                // The button must be placed first, because the base rectangleForCurrentValue takes
                // its reserved width from the arrow button.
                Rectangle cvb = ScoreModelComboBoxUI.this.rectangleForCurrentValue();
                ScoreModelComboBoxUI.this.getEditorComponent().setBounds(cvb);
            }
        }
    }

}
