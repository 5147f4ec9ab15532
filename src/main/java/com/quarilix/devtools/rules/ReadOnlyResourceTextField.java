/*
 * A resource text area whose border and read-only state follow the edited resource. A text field
 * that holds a value for the resource gets a cyan line inside a zero-inset copy of the normal
 * border. For compile-only fields the read-only state comes from the field's lock, and a locked
 * resource turns read-only on when it is set for editing.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ui.base.ColorPalette;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

public class ReadOnlyResourceTextField extends ResourceTextArea {

    public ReadOnlyResourceTextField(NdAdvisorBuilderContext context, NdDevTextResourceField resourceField) {
        super(context, resourceField);
    }

    @Override
    public Border getBorder() {
        // Paints the original border without reserving any insets for it.
        final Border originalBorder = super.getBorder();
        // Paints the original border but reports zero insets, so it takes no space; a null
        // original border paints nothing.
        AbstractBorder wrapper = new AbstractBorder() {
            @Override
            public Insets getBorderInsets(Component c, Insets insets) {
                return new Insets(0,0,0,0);
            }

            @Override
            public Insets getBorderInsets(Component c) {
                return new Insets(0,0,0,0);
            }

            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
                if (originalBorder != null) {
                    originalBorder.paintBorder(c,g,x,y,w,h);
                }
            }
        };
        NdDevResourceField field = getResourceField2();
        NdDevResource res = getEditedResource2();
        // When this condition holds, the cyan line is the inner border and supplies the only
        // insets; otherwise the original border is returned with its own insets. A new border is
        // built on each call.
        if(field != null && res != null && field instanceof NdDevTextResourceField && ((NdDevTextResourceField)field).hasValue(res) ) {
            LineBorder cyanBorder = new LineBorder(ColorPalette.cyanColor);
            return new CompoundBorder( wrapper, cyanBorder );
        }
        return originalBorder;
    }

    @Override
    public void setEditedResource(NdDevResource res) {
        super.setEditedResource(res);
		// Only ever turns read-only on; an unlocked resource keeps the previous read-only setting.
		if ( res != null ) {
			// If the resource is locked, then apply the readonly policy...
			if(getResourceField2().isLocked(res)) {
				setReadOnly(true);
			}
		}
    }

    @Override
    public boolean isReadOnly() {
        NdDevResourceField field = getResourceField2();
        NdDevResource res = getEditedResource2();
        // For compile-only text fields the lock alone decides, overriding whatever setReadOnly
        // stored; any other field falls back to the superclass.
        if(field != null && res != null && field instanceof NdDevTextResourceField && ((NdDevTextResourceField)field).isCompileOnly(res)) {
            return field.isLocked(res);
        }
        else {
            return super.isReadOnly();
        }
    }
}
