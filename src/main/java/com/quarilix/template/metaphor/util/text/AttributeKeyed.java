/*
 * Gathers, as interface constants, the string keys under which text operators and contents store
 * their attributes, so implementing classes can use the names unqualified.
 */
package com.quarilix.template.metaphor.util.text;

/**
 * The keys under which text operators and text contents keep their attributes.
 */
public interface AttributeKeyed {
    /**
     * All the values differ from one another, so no two keys share an entry; a new key has to keep
     * them distinct.
     */
    String VALUE = "value";
    String ARGUMENTS_KEY = "arguments.key";
    String TEXT_KEY = "text.key";
    String openBracketAttribute = "open.bracket";
    String closeBracketAttribute = "close.bracket";
    String connectorAttribute = "connector";

    String LINK_ATTRIBUTE = "link.attribute";

    String TEXT_ATTRIBUTE = "text.attribute";

    String TEXT_ATTRIBUTE_TYPE = "text.attribute.type";

    String TEXT_START = "text.start";

    String TEXT_END = "text.end";

    String ARGUMENTS = "arguments";

    String PARAMETERS = "parameters";

    String STRING_NAME = "string.name";

    String CONTENT_KEY = "content.key";

    String DEFAULT_TAG = "default.tag";

    String REF_TYPE_TAG = "ref.type.tag";

    String EXTRA_KEY = "extra.key";

    String TITLE = "title";

    String NOTE = "note";

    String TAG_NAME = "tag.name";

    String TAG_VALUE = "tag.value";

    String KEY_LIST = "key.list";

    String TAG_PLAIN = "tag.plain";
}
