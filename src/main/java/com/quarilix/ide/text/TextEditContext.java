package com.quarilix.ide.text;

import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.template.metaphor.util.text.TextParams;

/**
 * The kinds of text edits, by number and by name, with the default attributes of each kind, and
 * the factory that creates edits of a kind.
 */
public class TextEditContext implements AttributeKeyed {
    public static final int LOCALIZATION = 2;
    public static final int CHOICE = 3;
    public static final int BLOCK = 4;
    public static final int LINK = 5;
    public static final int VALUE = 6;
    public static final int NOTE_EDIT = 7;
    public static final int ITEM = 8;
    public static final int TAG = 9;
    public static final int BOX = 10;
    public static final int GROUP = 11;
    public static final int CONTENT = 12;
    public static final int FIELD = 13;
    public static final int JOIN = 14;

    /** Names of the kinds, indexed by number. */
    private static final String[] NAMES = {
        null, null, "localization", "choice", "block", "link", "value", "note", "item", "tag",
        "box", "group", "content", "field", "join",
    };

    /** The attribute that keeps the kind of a placeholder. */
    public static final String PLACEHOLDER_TYPE = "placeholder.type";

    private final AbstractTextProvider textProvider;

    public TextEditContext(AbstractTextProvider textProvider) {
        this.textProvider = textProvider;
    }

    public AbstractTextProvider getTextProvider() {
        return textProvider;
    }

    /** The number of the named kind, or -1. */
    public static int typeForName(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i] != null && NAMES[i].equals(name))
                return i;
        }
        return -1;
    }

    public static String nameForType(int type) {
        return type >= 0 && type < NAMES.length && NAMES[type] != null ? NAMES[type] : String.valueOf(type);
    }

    /** The kinds with an open and a close mark. */
    public static boolean isEnclosingType(int type) {
        return type == CHOICE || type == BLOCK || type == LINK || type == ITEM || type == TAG;
    }

    /** Puts the default attributes of the kind that are not set yet. */
    public static void initParameters(int type, ParameterMap parameters) {
        if (!parameters.containsKey(TEXT_ATTRIBUTE))
            parameters.put(TEXT_ATTRIBUTE, "");
        if ((type == ITEM || type == FIELD || type == CONTENT) && !parameters.containsKey("ref"))
            parameters.put("ref", "");
        if (type == ITEM && !parameters.containsKey("relative"))
            parameters.put("relative", Boolean.FALSE);
        parameters.setHidden(TEXT_ATTRIBUTE_TYPE, true);
    }

    public static void prepare(int type, ParameterMap parameters) {
        initParameters(type, parameters);
    }

    public static void prepareAttributes(int type, NdSubstitutionAttributes attributes) {
        initParameters(type, attributes);
    }

    /** Marks the parameters as those of a placeholder of the kind. */
    public static void applyPlaceholderType(int type, ParameterMap parameters) {
        parameters.put(PLACEHOLDER_TYPE, nameForType(type));
        parameters.setHidden(PLACEHOLDER_TYPE, true);
    }

    /**
     * Creates an edit of the kind with the parameters (a ParameterMap or none) placed at the
     * positions given (see NdTextEdit.setPosition), or at 0.
     */
    public NdTextEdit createEdit(int type, TextParams parameters, int[] positions) {
        ParameterMap map = parameters instanceof ParameterMap ? (ParameterMap) parameters : new ParameterMap();
        NdTextEdit edit = newEdit(type, new AttributeSetHolder(map));
        edit.setPosition(positions == null ? new int[] { 0 } : positions);
        return edit;
    }

    static NdTextEdit newEdit(int type, AttributeSetHolder attributes) {
        switch (type) {
        case LOCALIZATION:
            return new LocalizationOperator(attributes);
        case ITEM:
            return new ItemToken(attributes);
        case CONTENT:
            return new ContentToken(attributes);
        case FIELD:
            return new FieldToken(attributes);
        default:
            return new NdTextEdit(type, attributes);
        }
    }
}
