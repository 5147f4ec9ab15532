/*
 * Holds the tool's fonts, each built from a family name and size on first use and cached. Until
 * setProperties runs, families are Dialog and DialogInput at size 12. setProperties reads every
 * name and size from the property store and writes back any missing key with its default. It then
 * discards all cached fonts and pushes the new default and bold fonts into NdUtil. The print size
 * is fixed in the constructor from the toolkit type and Java vendor. getFonts returns a shared
 * instance, though the constructor is public.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

public class NdDevFont {
    /**
     * Created when the class loads, before any properties can be set, so it starts with the
     * built-in defaults.
     */
    private static final NdDevFont instance = new NdDevFont();
    public static NdDevFont getFonts() {
        return instance;
    }

    public NdDevFont() {
        // Field initializers run before this body even though they appear below it, so
        // dialogFamily and dialogInputFamily already hold "Dialog" and "DialogInput" here.
        defaultFontFamily = dialogFamily;
        codeFontFamily = dialogInputFamily;
        editorFontName = dialogFamily;
        dropdownFontName = dialogFamily;
        // Print size is 8 for toolkit type 1, and 9 for any type other than 1 or 3. Type 3 gets 9
        // on Apple's Java and 14 on any other vendor.
        switch( NdUtil.getToolkitType() ) {
            case 1:
                printSize = 8;
                break;
            case 3: {
		            if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE) {
			            printSize = 9;
                    }
                    else {
			            printSize = 14;
		            }
                    break;
                }
            default:
                printSize = 9;
                break;
        }
    }

    private String dialogFamily = "Dialog";
    private String dialogInputFamily = "DialogInput";
    private int defaultSize = 12;
    private int smallSize = 10;
    private int printSize;
    private int titleSize = 11;

    private NdDevProperties properties;

    private Font defaultFont;
    private Font italicFont;
    private Font boldFont;
    private Font boldItalicFont;
    private Font smallDefaultFont;
    private Font outputFont;
    private Font outputBoldFont;
    private Font printHeaderFont;
    private Font printSourceFont;
    private Font textFieldFont;
    private Font boldTextFieldFont;
    private Font dropdownFont;
    private Font titleFont;

    private String defaultFontFamily;
    private String codeFontFamily;
    private String editorFontName;
    private String dropdownFontName;

    /**
     * These initializers can use defaultSize because it is declared and set above them, so all
     * four sizes start at 12.
     */
    private int defaultFontSize = defaultSize;
    private int codeFontSize = defaultSize;
    private int editorFontSize = defaultSize;
    private int dropdownFontSize = defaultSize;

    public void setProperties(NdDevProperties properties) {
        this.properties = properties;
        // Each read stores its default back into the properties when the key is absent, so after
        // the first call all eight keys exist in the store.
        defaultFontFamily = getStringProperty("defaultFontFamilyName", dialogFamily);
        defaultFontSize = getIntegerProperty("defaultFontFamilySize", defaultSize);
        codeFontFamily = getStringProperty("codeFontFamilyName", dialogInputFamily);
        codeFontSize = getIntegerProperty("codeFontFamilySize", defaultSize);
        editorFontName = getStringProperty("editorFontName", dialogFamily);
        editorFontSize = getIntegerProperty("editorFontSize", defaultSize);
        dropdownFontName = getStringProperty("dropdownFontName", dialogFamily);
        dropdownFontSize = getIntegerProperty("dropdownFontSize", defaultSize);

        // Clearing every cache makes each getter rebuild its font from the new names and sizes; a
        // font left cached here would keep the old settings.
        textFieldFont = null;
        boldTextFieldFont = null;
        dropdownFont = null;
        defaultFont = null;
        italicFont = null;
        boldFont = null;
        titleFont = null;
        boldItalicFont = null;
        smallDefaultFont = null;
        outputFont = null;
        outputBoldFont = null;
        printHeaderFont = null;
        printSourceFont = null;

        // Must also set in NdUtil
        NdUtil.setDefaultFont(getDefaultFont());
        NdUtil.setDefaultBoldFont(getBoldFont());
    }

    private String getStringProperty(String key, String defaultValue) {
        // With no store set, the default is returned and nothing is recorded.
        if( properties == null )
            return defaultValue;
        String value = properties.getProperty(key);
        if( null == value ) {
            value = defaultValue;
            properties.setProperty(key, value);
        }

        return value;
    }

    private int getIntegerProperty(String key, int defaultValue) {
        if( properties == null )
            return defaultValue;
        Integer integer = new Integer(defaultValue);
        String value = properties.getProperty(key);
        if( null == value )
            properties.setProperty(key, integer.toString());
        else {
            // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal, so "0x10" gives
            // 16 and "012" gives 10. Text it cannot parse throws NumberFormatException out of
            // setProperties.
            integer = Integer.decode(value);
        }
        return integer.intValue();
    }

    public Font getTextFieldFont() {
        // Built on first call and cached until setProperties clears it; the bold text field font
        // uses the same editor name and size.
        if( textFieldFont == null )
            textFieldFont = NdUtil.getFont(
                    editorFontName == null ? dialogFamily : editorFontName,
                    Font.PLAIN, editorFontSize);
        return textFieldFont;
    }

    public Font getBoldTextFieldFont() {
        if( boldTextFieldFont == null )
            boldTextFieldFont = NdUtil.getFont(
                    editorFontName == null ? dialogFamily : editorFontName,
                    Font.BOLD, editorFontSize);
        return boldTextFieldFont;
    }

    public Font getDropdownFont() {
        if( dropdownFont == null )
            dropdownFont = NdUtil.getFont(
                    dropdownFontName == null ? dialogFamily : dropdownFontName,
                    Font.PLAIN, dropdownFontSize);
        return dropdownFont;
    }

    public Font getDefaultFont() {
        if( defaultFont == null )
            defaultFont = NdUtil.getFont(
                    defaultFontFamily == null ? dialogFamily : defaultFontFamily,
                    Font.PLAIN, defaultFontSize);
        return defaultFont;
    }

    public Font getItalicFont() {
        if( italicFont == null )
            italicFont = NdUtil.getFont(
                    defaultFontFamily == null ? dialogFamily : defaultFontFamily,
                    Font.ITALIC, defaultFontSize);
        return italicFont;
    }

    public Font getBoldFont() {
        if( boldFont == null )
            boldFont = NdUtil.getFont(
                    defaultFontFamily == null ? dialogFamily : defaultFontFamily,
                    Font.BOLD, defaultFontSize);
        return boldFont;
    }

    public Font getBoldItalicFont() {
        if( boldItalicFont == null )
            boldItalicFont = NdUtil.getFont(
                    defaultFontFamily == null ? dialogFamily : defaultFontFamily,
                    Font.BOLD | Font.ITALIC, defaultFontSize);
        return boldItalicFont;
    }

    public Font getSmallDefaultFont() {
        // Two points below the configured default size, e.g. 10 when the default size is 12.
        if( smallDefaultFont == null )
            smallDefaultFont = NdUtil.getFont(
                    defaultFontFamily == null ? dialogFamily : defaultFontFamily,
                    Font.PLAIN, defaultFontSize - 2);
        return smallDefaultFont;
    }


    public Font getOutputFont() {
        // Output fonts use the code family and size, DialogInput at 12 unless configured
        // otherwise.
        if( outputFont == null )
            outputFont = NdUtil.getFont(
                    codeFontFamily == null ? dialogInputFamily : codeFontFamily,
                    Font.PLAIN, codeFontSize);
        return outputFont;
    }

    public Font getOutputBold() {
        if( outputBoldFont == null )
            outputBoldFont = NdUtil.getFont(
                    codeFontFamily == null ? dialogInputFamily : codeFontFamily,
                    Font.BOLD, codeFontSize);
        return outputBoldFont;
    }

    public Font getPrintHeaderFont() {
        // Both print fonts use printSize from the constructor, whatever sizes are configured; the
        // header uses the default family and the source uses the code family.
        if( printHeaderFont == null )
            printHeaderFont = NdUtil.getFont(
                    defaultFontFamily == null ? dialogFamily : defaultFontFamily,
                    Font.PLAIN, printSize);
        return printHeaderFont;
    }

    public Font getPrintSourceFont() {
        if( printSourceFont == null )
            printSourceFont = NdUtil.getFont(
                    codeFontFamily == null ? dialogInputFamily : codeFontFamily,
                    Font.PLAIN, printSize);
        return printSourceFont;
    }

    public Font getTitleFont() {
        if( titleFont == null )
            titleFont = NdUtil.getFont(
                    defaultFontFamily == null ? dialogFamily : defaultFontFamily,
                    Font.BOLD, titleSize);
        return titleFont;
    }


    /**
     * @param font The Font attributes used to obtain the necessary metrics
     * @return A FontMetrics object carrying the data requested
     */
    public FontMetrics getFontMetrics(Font font) {
        // Measures through the default toolkit, so no component is needed to get metrics.
        Toolkit tk = Toolkit.getDefaultToolkit();
        return tk.getFontMetrics(font);
    }


    public int getTabSize() {
        // Requires setProperties to have been called first, because properties is used here
        // without a null check; the tab size is 4 when the key is absent.
        return properties.getIntProperty("tabSize", 4);
    }
}
