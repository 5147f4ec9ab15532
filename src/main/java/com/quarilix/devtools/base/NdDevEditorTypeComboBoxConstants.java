package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DevTypeIcons;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.ide.NdIdeSrlTypeConstants;

/**
 * Implementers get the NdIdeSrlTypeConstants constants through this name, and the entries the type
 * combo box offers under its type flags.
 */
public interface NdDevEditorTypeComboBoxConstants extends NdIdeSrlTypeConstants
{
	/** The entry for no type: the empty text. */
	DisplayItem emptyTypeMapping = new DisplayItem(DevTypeIcons.EMPTY_CONTENT);

	/** The score model types, under the flags 0x400, 0x800 and 0x2000 (0x1000 is the scored characteristic). */
	DisplayItem unionMapping = DevTypeIcons.scoreModelReturnInfoMapping;

	DisplayItem structureMapping = DevTypeIcons.scoreModelReasonCalculationOptionsMapping;

	DisplayItem documentMapping = DevTypeIcons.reasonCodeMapping;
}
