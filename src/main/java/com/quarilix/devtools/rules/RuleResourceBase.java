package com.quarilix.devtools.rules;

import com.quarilix.ui.base.ColorPalette;

/**
 * Declares no members; colors such as blueColor are inherited from ColorPalette.
 */
public abstract class RuleResourceBase extends ColorPalette {
}
