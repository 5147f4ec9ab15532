package com.quarilix.devtools.rules;

import java.awt.Color;
import java.awt.Font;

/**
 * This class provides various utility methods used when parsing Properties for
 * file attributes.
 */
public class NdDevPropertiesUtil {

    /**
     * Parse a String representing a Color value, possibly returning a default
     * value.
     *
     * @param value
     *            The String represenation of the Color
     * @param defaultColor
     *            The default Color to return if the value cannot be parsed.
     * @return The Color value or the default value if it was not parseable
     */
    public static Color parseColor(String value, Color defaultColor) {
        // Same accepted forms as NdDevProperties.parseColorValue. Here a single value is parsed as
        // an integer only if it starts with a digit or '-'.
        String[] values = com.quarilix.ide.NdIdePropertiesUtil.parseArray(value);
        if (values == null || values.length == 0) {
            return defaultColor;
        } else if (values.length == 1) {
            String colorVal = values[0];
            char firstChar = colorVal.charAt(0);
            // A leading '-' is allowed because packed values may be negative. For example, "-1"
            // gives white, since only the low 24 bits are used.
            if (firstChar == '-' || Character.isDigit(firstChar)) {
                try {
                    int rgb = Integer.parseInt(colorVal);
                    return new Color(rgb);
                } catch (NumberFormatException exc) {
                    // look for named color below
                }
            }
            Color color = RuleResourceBase.colorByName(colorVal);
            if (color != null) {
                return color;
            } else {
                return defaultColor;
            }
        } else if (values.length == 3) {
            try {
                int red = Integer.parseInt(values[0]);
                int green = Integer.parseInt(values[1]);
                int blue = Integer.parseInt(values[2]);
                return new Color(red, green, blue);
            } catch (IllegalArgumentException exc) {
                if (!(exc instanceof NumberFormatException)) {
                    return defaultColor;
                }
                try {
                    float red = new Float(values[0]).floatValue();
                    float green = new Float(values[1]).floatValue();
                    float blue = new Float(values[2]).floatValue();
                    return new Color(red, green, blue);
                } catch (IllegalArgumentException exc2) {
                    return defaultColor;
                }
            }
        } else {
            return defaultColor;
        }
    }

    /**
     * Parse a String representing a Font value, possibly returning a default
     * value.
     *
     * @param value
     *            The String represenation of the Font
     * @param defaultFont
     *            The default Font to return if the value cannot be parsed.
     * @return The Font value or the default value if it was not parseable
     */
    public static Font parseFont(String value, Font defaultFont) {
        // The value is first looked up as the name of a system property holding a font. Only if
        // that finds nothing is the value itself decoded.
        Font font = null;
        if (value != null) {
            font = Font.getFont(value, null);
        }
        if (font == null) {
            // Font.decode accepts strings such as "Serif-bold-14". For null it returns Dialog,
            // plain, 12.
            font = Font.decode(value);
        }
        // The result is never null when defaultFont is null.
        if (defaultFont == null && font == null) {
            font = new Font("dialog", Font.PLAIN, 12);
        }
        return (font == null) ? defaultFont : font;
    }

    /**
     * Generate a font property string
     *
     * @param family
     *            The family of the font
     * @param style
     *            The font style (such as PLAIN, BOLD, ITALIC)
     * @param size
     *            The point size of the font
     * @return The String representation of the font
     */
    public static String generateFontString(String family, int style, int size) {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(family);
        buffer.append('-');
        boolean bold = (style & Font.BOLD) != 0;
        boolean italic = (style & Font.ITALIC) != 0;
        String styleStr;
        if (bold) {
            styleStr = (italic ? "bolditalic" : "bold");
        } else {
            styleStr = (italic ? "italic" : "plain");
        }
        buffer.append(styleStr);
        buffer.append('-');
        buffer.append(size);
        return buffer.toString();
    }
}
