/*
 * Stores fonts, colors and booleans as string properties, with NdDevPropertiesUtil turning fonts
 * and colors into strings and back.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.NdIdeProperties;

import java.awt.Color;
import java.awt.Font;

public abstract class NdDevEnvironmentProperties extends NdIdeProperties {

    
    public Font getFontProperty(String s, Font font) {
	String s1 = getProperty(s);
	return NdDevPropertiesUtil.parseFont(s1, font);
    }

    
    public void setFontProperty(String s, Font font) {
	// Name, style and size are taken from the font and written as one string.
	setFontProperty(s, font.getName(), font.getStyle(), font.getSize());
    }

    
    public void setFontProperty(String s, String s1, int i) {
	// Passes style 0, which is Font.PLAIN.
	setFontProperty(s, s1, 0, i);
    }

    
    public void setFontProperty(String s, String s1, int i, int j) {
	String s2 = NdDevPropertiesUtil.generateFontString(s1, i, j);
	setProperty(s, s2);
    }

    
    public void setColorProperty(String s, Color color) {

	// Saved as the signed decimal of getRGB, alpha included; opaque red is stored as -65536.
	setProperty(s, "" + color.getRGB());
    }

    
    public Color getColorProperty(String s, Color color) {
	String s1 = getProperty(s);
	return NdDevPropertiesUtil.parseColor(s1, color);
    }

    public void setBooleanProperty(String key, boolean value) {
        setProperty(key, String.valueOf(value));
    }
}
