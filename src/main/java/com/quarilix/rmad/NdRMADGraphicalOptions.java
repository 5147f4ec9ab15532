package com.quarilix.rmad;

/**
 * How an RMA shows its texts: for each set of display attributes (see
 * com.quarilix.rma.NdRMAOptionNames.ATTB_SETS) the font and background options, kept as the
 * nested definition "&lt;set&gt;DisplayOptions".
 */
public class NdRMADGraphicalOptions extends NdRMAConfigDefinition {

    private static final String SUFFIX = "DisplayOptions";

    /** The display options of a set of attributes, made empty the first time they are asked for. */
    public NdRMADFontAndBackgroundOptions getDisplayOptions(String attributeSet) {
        return getChild(Character.toLowerCase(attributeSet.charAt(0)) + attributeSet.substring(1) + SUFFIX,
                NdRMADFontAndBackgroundOptions.class);
    }

    protected Class<?> getElementType(String name) {
        return name.endsWith(SUFFIX) ? NdRMADFontAndBackgroundOptions.class : super.getElementType(name);
    }
}
