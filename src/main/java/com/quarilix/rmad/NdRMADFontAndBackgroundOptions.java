/*
 * Holds the display settings of one attribute set, which NdRMADGraphicalOptions keeps under a key
 * such as "titleDisplayOptions" for the set "Title". Colors, font, size and prefix are read as
 * text.
 */
package com.quarilix.rmad;

import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;

public class NdRMADFontAndBackgroundOptions extends NdRMAConfigDefinition {

    public String getBackgroundColor() {
        return getString("backgroundColor");
    }

    /**
     * Bold and italic come back as Boolean objects, not as the primitives NdRMADCodeEditorOptions
     * returns.
     */
    public Boolean getBold() {
        return getBooleanObject("bold");
    }

    public String getColor() {
        return getString("color");
    }

    public String getFont() {
        return getString("font");
    }

    public Boolean getItalic() {
        return getBooleanObject("italic");
    }

    public String getPrefix() {
        return getString("prefix");
    }

    public String getSize() {
        return getString("size");
    }
}
