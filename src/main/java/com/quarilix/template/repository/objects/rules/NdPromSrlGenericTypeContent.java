package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The text of a type, as written in the rule language ("array of 3 Customer", ...). */
public class NdPromSrlGenericTypeContent extends NdPromTextContent {
    public NdPromSrlGenericTypeContent() {
    }

    public NdPromSrlGenericTypeContent(String text) {
        super(text);
    }

    /** The type that the text names, or null when the text is empty. */
    public NdPromSrlGenericType getSrlGenericType() {
        return NdPromSrlGenericTypeContentUtil.parse(getText());
    }
}
