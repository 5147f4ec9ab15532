package com.quarilix.devtools.text;

import com.quarilix.ide.text.ParameterMap;

import java.awt.Component;

/**
 * May be implemented to let the user supply a set of attributes when a tag
 * is inserted into the editor.
 */
public interface TextAttributeEditor
{
    /**
     * Lets the user enter attributes for an inline tag.
     *
     *  @param position text position of the cursor in the document.
     *  @param map the parameter map receiving the attributes.
     *  @param parent the component the editing is done for.
     */
    public boolean editTextAttributesModally(int position, ParameterMap map, Component parent);
}
