package com.quarilix.devtools.base;

import com.quarilix.ide.NdIdeSrlTypeConstants;

/**
 * Declares nothing of its own. Implementers get the NdIdeSrlTypeConstants constants through this
 * name.
 */
public interface NdDevEditorTypeComboBoxConstants extends NdIdeSrlTypeConstants
{
}
