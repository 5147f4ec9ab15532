package com.quarilix.ide.text;

import com.quarilix.template.engine.NdProviderArg;

/**
 * A text edit (type 2) whose text is a localized string: its arguments name the resource bundle
 * and the string.
 */
public class LocalizationOperator extends NdTextEdit {
    public static final String BUNDLE_ARGUMENT = "resource-bundle";
    public static final String STRING_ARGUMENT = "string-name";
    /** The bundle of items that name none. */
    public static final String DEFAULT_BUNDLE_SUFFIX = "Strings";

    public LocalizationOperator(AttributeSetHolder attributes) {
        super(TextEditContext.LOCALIZATION, attributes);
    }

    public String getBundleName() {
        return getBundleName(getParameters());
    }

    public String getStringName() {
        return getStringName(getParameters());
    }

    public static String getBundleName(ParameterMap parameters) {
        return getArgument(parameters, BUNDLE_ARGUMENT);
    }

    public static String getStringName(ParameterMap parameters) {
        return getArgument(parameters, STRING_ARGUMENT);
    }

    /** "bundle.string", or the part that is set. */
    public static String getDescription(ParameterMap parameters) {
        String bundle = getBundleName(parameters);
        String string = getStringName(parameters);
        if (bundle == null || bundle.length() == 0)
            return string == null ? "" : string;
        return string == null || string.length() == 0 ? bundle : bundle + "." + string;
    }

    /** The bundle an item uses when it names none: the item's name followed by "Strings". */
    public static String getDefaultBundleName(Object item) {
        String name = item == null ? "" : item.toString().trim();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isJavaIdentifierPart(c))
                result.append(c);
        }
        return result.append(DEFAULT_BUNDLE_SUFFIX).toString();
    }

    /** The text of a link to the string the holder names. */
    public static String toLinkText(AttributeSetHolder holder) {
        return holder == null ? null : getDescription(holder.getAttributeMap());
    }

    private static String getArgument(ParameterMap parameters, String name) {
        if (parameters == null)
            return null;
        Object arguments = parameters.get(ARGUMENTS);
        if (arguments instanceof NdProviderArg[]) {
            NdProviderArg[] args = (NdProviderArg[]) arguments;
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null && name.equals(args[i].getName()))
                    return args[i].getValue();
            }
        }
        return parameters.getString(name);
    }
}
