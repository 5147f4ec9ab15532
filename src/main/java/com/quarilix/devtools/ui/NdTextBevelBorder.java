/*
 * Lowered bevel border in the editor colour scheme that also reserves room for a text component's
 * margin.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.text.EditorColors;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.BevelBorder;
import javax.swing.text.JTextComponent;

public class NdTextBevelBorder extends BevelBorder
{
    //=================================================================================================================
    // Constructor
    public NdTextBevelBorder()
    {
        super(LOWERED, EditorColors.brightFrame, EditorColors.accentColor, EditorColors.systemSelection, EditorColors.darkFrame);
    }

    //=================================================================================================================
    // Public API
    public Insets getBorderInsets(Component c)
    {
        Insets insets = super.getBorderInsets(c);
        if (c instanceof JTextComponent)
        {
            Insets margin = ((JTextComponent)c).getMargin();
            // When a custom border replaces the default one, Swing leaves it to the border to make
            // room for the margin, so the margin is added here. For example, bevel insets of 2 and
            // a margin of 0, 4, 0, 4 give 2, 6, 2, 6.
            return new Insets(insets.top + margin.top, insets.left + margin.left, insets.bottom + margin.bottom, insets.right + margin.right);
        }
        return insets;
    }
}
