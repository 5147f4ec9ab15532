/*
 * Maps the repeat types offered by the parameter editors to parameter classes and bounds.
 * getUpdatedRepeatType picks a structured argument, an allowed-values parameter, a plain template
 * parameter or a parameter list for the new repeat type. It reuses the given parameter when that
 * already has the needed class, and otherwise builds a replacement through copyNames. The repeat
 * type constants are compared with ==, so callers must pass these very objects: an equal content
 * made elsewhere falls through to the list branch. The instantiation source mark is kept as
 * attributes, and the last one named instantiationSource decides it.
 */
package com.quarilix.ide.util;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdAllowedValuesParameter;
import com.quarilix.template.engine.NdAttribute;
import com.quarilix.template.engine.NdStructuredTemplateArgument;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdTemplateParameterList;
import com.quarilix.template.engine.NdValuedTemplate;

/**
 * The repeat types of template parameters, as the parameter editors show them, and how a
 * parameter changes when its repeat type does. The repeat types are shared contents, compared by
 * identity.
 */
public final class NdParameterUIUtil {
    /**
     * Marks the labels of the three no-duplicates types; isNoDuplicates decides by identity, not
     * by this suffix.
     */
    public static final String NO_DUPLICATES_SUFFIX = " (no duplicates)";

    public static final NdTextContent REPEAT_TYPE_EXACTLY_ONE = constant("Exactly one");
    public static final NdTextContent REPEAT_TYPE_ZERO_OR_ONE = constant("Zero or one");
    public static final NdTextContent REPEAT_TYPE_ONE_OR_MORE = constant("One or more");
    public static final NdTextContent REPEAT_TYPE_ONE_OR_MORE_NO_DUPLICATES = constant("One or more" + NO_DUPLICATES_SUFFIX);
    public static final NdTextContent REPEAT_TYPE_ZERO_OR_MORE = constant("Zero or more");
    public static final NdTextContent REPEAT_TYPE_ZERO_OR_MORE_NO_DUPLICATES = constant("Zero or more" + NO_DUPLICATES_SUFFIX);
    public static final NdTextContent REPEAT_TYPE_USER_DEFINED = constant("User defined");
    public static final NdTextContent REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES = constant("User defined" + NO_DUPLICATES_SUFFIX);
    public static final NdTextContent REPEAT_TYPE_SINGLE_ARGUMENT = constant("Single argument");
    public static final NdTextContent REPEAT_TYPE_MULTIPLE_ARGUMENT = constant("Multiple arguments");
    public static final NdTextContent REPEAT_TYPE_PROVIDES_VALUES_ONLY = constant("Provides values only");

    /** The attribute that marks a parameter whose values come from an instantiation source. */
    public static final String INSTANTIATION_SOURCE_ATTRIBUTE = "instantiationSource";

    private NdParameterUIUtil() {
    }

    /**
     * Each call makes a new content, so every constant is a distinct object that the identity
     * checks below can tell apart.
     */
    private static NdTextContent constant(String name) {
        return new NdTextContent(name, false);
    }

    public static boolean isUserDefinedRepeatType(NdTextContent repeatType) {
        return repeatType == REPEAT_TYPE_USER_DEFINED || repeatType == REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES;
    }

    /**
     * A no-duplicates repeat type turns list selection on in getUpdatedRepeatType.
     */
    private static boolean isNoDuplicates(NdTextContent repeatType) {
        return repeatType == REPEAT_TYPE_ONE_OR_MORE_NO_DUPLICATES || repeatType == REPEAT_TYPE_ZERO_OR_MORE_NO_DUPLICATES
                || repeatType == REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES;
    }

    /** The most values the parameter takes: -1 for no limit, 1 for a parameter that is no list. */
    public static int getMaximum(NdAbstractParameter parameter) {
        // For example, a list with an unlimited maximum gives -1, a list bounded 0..1 gives 1, and
        // a plain or structured parameter gives 1.
        if (parameter instanceof NdTemplateParameterList) {
            NdTemplateParameterList list = (NdTemplateParameterList) parameter;
            return list.hasUnlimitedMaximum() ? -1 : list.getMaximum();
        }
        return 1;
    }

    /** True for the provider of template lists (whose values are templates to choose from). */
    public static boolean isTemplateListProvider(NdTemplate providerTemplate) {
        // String.valueOf turns a null provider name into "null", so such a template is not taken
        // for a template list provider and no exception is thrown.
        return providerTemplate instanceof NdValuedTemplate
                && String.valueOf(((NdValuedTemplate) providerTemplate).getProviderName()).endsWith("NdTemplateListProvider");
    }

    public static boolean hasInstantiationSource(NdAbstractParameter parameter) {
        NdAttribute[] attributes = parameter.getAttributes();
        boolean result = false;
        // Every attribute is read, not just the first match: a later instantiationSource attribute
        // overrides earlier ones, and any value other than "true" clears the mark. A null
        // attribute array means no mark.
        for (int i = 0; attributes != null && i < attributes.length; i++) {
            if (INSTANTIATION_SOURCE_ATTRIBUTE.equals(attributes[i].getName()))
                result = "true".equals(attributes[i].getValue());
        }
        return result;
    }

    /** Sets the mark; the last one set counts. */
    public static void setParameterHasInstantiationSource(NdAbstractParameter parameter, boolean enable) {
        // Adds an attribute only when the mark changes. Because hasInstantiationSource lets the
        // last attribute win, appending "false" after an earlier "true" turns the mark off.
        if (hasInstantiationSource(parameter) != enable)
            parameter.addAttribute(new NdAttribute(INSTANTIATION_SOURCE_ATTRIBUTE, String.valueOf(enable)));
    }

    public static NdAbstractParameter updateRepeatTypeToExactlyOne(NdAbstractParameter parameter,
            boolean isTemplateListProvider) {
        // Passes no old value. A list of a parameter that is no template list provider comes back
        // as a new plain template parameter.
        return getUpdatedRepeatType(parameter, null, REPEAT_TYPE_EXACTLY_ONE, isTemplateListProvider);
    }

    /**
     * Gives the parameter the new repeat type. A list that stays a list (and a structured
     * argument) is changed in place and null is returned; otherwise the parameter of the other
     * class that replaces it is returned, with the same name, label and template.
     */
    public static NdAbstractParameter getUpdatedRepeatType(NdAbstractParameter parameter, NdTextContent oldValue,
            NdTextContent newValue, boolean isTemplateListProvider) {
        // For example, a plain template parameter switched to Multiple arguments becomes a new
        // structured argument with repeatable set, and that new argument is returned. A structured
        // argument switched this way is only updated, and the method returns null.
        if (newValue == REPEAT_TYPE_SINGLE_ARGUMENT || newValue == REPEAT_TYPE_MULTIPLE_ARGUMENT) {
            NdStructuredTemplateArgument argument = parameter instanceof NdStructuredTemplateArgument
                    ? (NdStructuredTemplateArgument) parameter
                    : (NdStructuredTemplateArgument) copyNames(parameter,
                            new NdStructuredTemplateArgument(parameter.getIdeName(), parameter.getTemplateReference()));
            argument.setRepeatable(newValue == REPEAT_TYPE_MULTIPLE_ARGUMENT);
            return argument == parameter ? null : argument;
        }
        // An allowed-values parameter is left untouched and null is returned; any other parameter
        // is replaced.
        if (newValue == REPEAT_TYPE_PROVIDES_VALUES_ONLY) {
            return parameter instanceof NdAllowedValuesParameter ? null
                    : copyNames(parameter, new NdAllowedValuesParameter(parameter.getIdeName(), parameter.getTemplateReference()));
        }
        if (newValue == REPEAT_TYPE_EXACTLY_ONE && !isTemplateListProvider) {
            // This is an exact class test, so any subclass of NdTemplateParameter is replaced by a
            // plain one.
            if (parameter.getClass() == NdTemplateParameter.class)
                return null;
            return copyNames(parameter, new NdTemplateParameter(parameter.getIdeName(), parameter.getTemplateReference()));
        }
        // All remaining cases need a list: Zero or one, the more types, user defined, and Exactly
        // one for a template list provider.
        NdTemplateParameterList list = parameter instanceof NdTemplateParameterList ? (NdTemplateParameterList) parameter
                : (NdTemplateParameterList) copyNames(parameter,
                        new NdTemplateParameterList(parameter.getIdeName(), parameter.getTemplateReference()));
        // For example, Zero or more (no duplicates) gives selection on, minimum 0 and no maximum;
        // Exactly one on a template list provider gives selection on and bounds 1..1.
        list.setSelection(isNoDuplicates(newValue) || (newValue == REPEAT_TYPE_EXACTLY_ONE && isTemplateListProvider));
        // Any other type, such as user defined, leaves the bounds of an existing list as they
        // were, so only its selection changes.
        if (newValue == REPEAT_TYPE_EXACTLY_ONE) {
            list.setMinimum(1);
            list.setMaximum(1);
        } else if (newValue == REPEAT_TYPE_ZERO_OR_ONE) {
            list.setMinimum(0);
            list.setMaximum(1);
        } else if (newValue == REPEAT_TYPE_ONE_OR_MORE || newValue == REPEAT_TYPE_ONE_OR_MORE_NO_DUPLICATES) {
            list.setMinimum(1);
            list.setUnlimitedMaximum();
        } else if (newValue == REPEAT_TYPE_ZERO_OR_MORE || newValue == REPEAT_TYPE_ZERO_OR_MORE_NO_DUPLICATES) {
            list.setMinimum(0);
            list.setUnlimitedMaximum();
        } else if (list != parameter) {
            // a user defined list starts as one or more, to be bounded by the user
            list.setMinimum(1);
            list.setUnlimitedMaximum();
        }
        // Null tells the caller that the parameter was changed in place; a non-null result must
        // replace it.
        return list == parameter ? null : list;
    }

    /**
     * Copies display label, display name, comment and override arguments; the callers pass the ide
     * name and template reference to the new parameter's constructor. Returns the target so that
     * callers can cast it inline.
     */
    private static NdAbstractParameter copyNames(NdAbstractParameter from, NdAbstractParameter to) {
        to.setDisplayLabel(from.getDisplayLabel());
        to.setDisplayName(from.getDisplayName());
        to.setComment(from.getComment());
        to.setOverrideArguments(from.getOverrideArguments());
        return to;
    }
}
