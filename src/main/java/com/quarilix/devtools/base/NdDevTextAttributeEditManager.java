/*
 * Declares one call that edits a ParameterMap of text attributes against a parent Component and
 * reports the outcome as a boolean.
 */
package com.quarilix.devtools.base;

import com.quarilix.ide.text.ParameterMap;

import java.awt.Component;

public interface NdDevTextAttributeEditManager 
{
  boolean editTextAttributesModally(
    int editItem, 
    ParameterMap textAttribs, 
    Component parentWindow 
  );
}
