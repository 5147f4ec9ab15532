/*
 * Wraps an NdRMADFontAndBackgroundOptions object as a config definition resource and supplies six
 * field descriptors for font, size, bold, italic, text color and background color through
 * ResourceFieldProvider. getFields and getFields2 both return one shared static array. The id
 * comes from the wrapped options' prefix.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rmad.ResourceFieldProvider;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADFontAndBackgroundOptions;

public class NdDevRMADFontAndBackgroundOptionsResource extends NdDevDefaultConfigDefinitionResource
                                                       implements ResourceFieldProvider {

    private static final NdDevResourceField textFontField = new ConfigTextField("textFont", NdStrings.getString("TextFont"));
    private static final NdDevResourceField textSizeField = new ConfigTextField("textSize", NdStrings.getString("TextSize"));
    /**
     * Bold and italic are on/off flags, so they use DependentBooleanField rather than a text
     * field.
     */
    private static final NdDevResourceField textBoldField = new DependentBooleanField("textBold", NdStrings.getString("FontStyleBold"));
    private static final NdDevResourceField textItalicField = new DependentBooleanField("textItalic", NdStrings.getString("FontStyleItalic"));
    /**
     * Only the two color fields pass the extra constructor argument 9.
     */
    private static final NdDevResourceField textColorField = new ConfigTextField("textColor", NdStrings.getString("TextColor"), 9);
    private static final NdDevResourceField bgColorField = new ConfigTextField("bgColor", NdStrings.getString("BackgroundColor"), 9);

    /**
     * The array order is the order callers receive the fields in. The array is static and returned
     * directly, so it is shared by all instances, and a change made to it through one caller is
     * seen by every other.
     */
    private static final NdDevResourceField allFields[] = { textFontField,
                                                            textSizeField,
                                                            textBoldField,
                                                            textItalicField,
                                                            textColorField,
                                                            bgColorField };

    public NdDevRMADFontAndBackgroundOptionsResource(NdDevResourceManager z_resourceManager, NdRMADFontAndBackgroundOptions z_wrappedObject) {

        super(z_resourceManager, z_wrappedObject);
    }

    public NdRMADFontAndBackgroundOptions getOptions() {

        return ((NdRMADFontAndBackgroundOptions)getWrappedObject());
    }

    public NdDevResourceField[] getFields() { return (allFields); }

    /**
     * Delegates to getFields, so both methods return the very same array.
     */
    @Override
    public NdDevResourceField[] getFields2() { return (getFields()); }

    /**
     * Returns null when there are no wrapped options. Otherwise it returns their prefix unchanged,
     * so two resources whose options share a prefix report the same id.
     */
    public String getId() {

        String prefix = null;
        NdRMADFontAndBackgroundOptions options = getOptions();

        if (options != null) { prefix = options.getPrefix(); }

        return (prefix);
    }

    /**
     * No help base name is given; callers always receive null.
     */
    public String getHelpBaseName() { return (null); }
}
