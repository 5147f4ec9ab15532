package com.quarilix.rmad;

import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;

public class NdRMADFontAndBackgroundOptions extends NdRMAConfigDefinition {

    public String getBackgroundColor() {
        return getString("backgroundColor");
    }

    public Object getBold() {
        return (Object) getProperty("bold");
    }

    public Object getColor() {
        return (Object) getProperty("color");
    }

    public Object getFont() {
        return (Object) getProperty("font");
    }

    public Object getItalic() {
        return (Object) getProperty("italic");
    }

    public String getPrefix() {
        return getString("prefix");
    }

    public int getSize() {
        return getInt("size");
    }
}
