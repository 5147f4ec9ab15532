/*
 * Options page whose settings are read by string key as a font, color, text, boolean or integer
 * value.
 */
package com.quarilix.devtools.rules;

import java.awt.Color;
import java.awt.Font;

public interface NdDevSimpleOptionsItem extends RuleOptionsPage {

    public Font    getFontOption(String key);
    public Color   getColorOption(String key);
    public String  getTextOption(String key);
    public boolean getBooleanOption(String key);
    public int     getIntegerOption(String key);
}
