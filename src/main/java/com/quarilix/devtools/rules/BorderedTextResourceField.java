package com.quarilix.devtools.rules;

import javax.swing.BorderFactory;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * An editor text field for one text field of a resource, drawn with a thin line border around its
 * margins; the name fields of the resource editors use it.
 */
public class BorderedTextResourceField extends NdDevEditorTextField {

    public BorderedTextResourceField(NdAdvisorBuilderContext builderContext, NdDevTextResourceField resourceField) {
        super(builderContext, resourceField);
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(DevColors.neutralGray),
                BorderFactory.createEmptyBorder(0, 4, 0, 4)));
    }
}
